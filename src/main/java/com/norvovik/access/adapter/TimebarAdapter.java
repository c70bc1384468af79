/*
 * Fills a horizontal strip of time labels for a program guide, where each cell shows one timestamp
 * from the supplied list as a 12-hour clock time. The mode flag picks a small or a large variant
 * and sets both the font size and the cell size from it: 0 means small and any other value means
 * large. Styling comes from the style model held statically by SplashActivity and is applied
 * through helper methods on the hosting MasterActivity.
 */
package com.norvovik.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleProgramguide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimebarAdapter extends RecyclerView.Adapter {

    /**
     * Timestamps in epoch milliseconds, which SimpleDateFormat.format reads as a Number; the
     * constructor keeps the caller's list by reference.
     */
    private final ArrayList<Long> mItem;
    private final MasterActivity context;
    private final int mode;

    public TimebarAdapter(MasterActivity context, ArrayList<Long> mItem, int mode) {
        this.context = context;
        this.mItem = mItem;
        this.mode = mode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.tv_guide_timebar_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (mItem.isEmpty() || mItem == null)
            return;
        final ViewHolder viewHolder = (ViewHolder) holder;

        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getProgramguide() != null) {
                StyleProgramguide styleProgramguide = SplashActivity.mStyleModel.getProgramguide();
                if (styleProgramguide != null) {
                    // Styling runs only when both the style model and its program guide section
                    // exist; otherwise the cell keeps the look defined in its layout.
                    context.getTimebarStyle(viewHolder.timebarContainer, styleProgramguide);
                    context.getCustomFont(viewHolder.txtTimebar, styleProgramguide.getTimebarFontFamily());
                    context.getCustomFontColor(viewHolder.txtTimebar, styleProgramguide.getTimebarTextColor());
                    if (mode == 0)
                        context.getCustomFontSize(viewHolder.txtTimebar, styleProgramguide.getTimebarFontSizeSmall());
                    else
                        context.getCustomFontSize(viewHolder.txtTimebar, styleProgramguide.getTimebarFontSizeLarge());

                }
            }
        }

        // hh is the 12-hour hour and a is the AM/PM marker, both in the default locale and time
        // zone, so 13:05 local time shows as 01:05PM.
        final SimpleDateFormat tf = new SimpleDateFormat("hh:mma");
        viewHolder.txtTimebar.setText(tf.format(mItem.get(position)));

        if (mode == 0) {
            viewHolder.timebarContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.small_timebar_width);
            viewHolder.timebarContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.small_timebar_height);
        } else {
            viewHolder.timebarContainer.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.timebar_width);
            viewHolder.timebarContainer.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.timebar_height);
        }


    }

    @Override
    public int getItemCount() {
        // There is one fewer cell than timestamps: a list of five times gives four cells, so the
        // last entry is never drawn as its own label.
        return mItem.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout timebarContainer;
        protected TextView txtTimebar;

        public ViewHolder(View inflate) {
            super(inflate);
            timebarContainer = inflate.findViewById(R.id.timebarContainer);
            txtTimebar = inflate.findViewById(R.id.txtTimebar);
        }
    }
}
