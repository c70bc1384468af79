/*
 * Lists the names of ProvisioningModel.InitId entries as selectable rows whose colours, font and
 * focus border come from the ProvisioningModel passed in. Clicking a row reports its bound
 * position to the OnItemClickListener, if one is set. Rows can take focus only if the list had two
 * or more entries when the adapter was made. A row's background is rebuilt with a border when it
 * gains focus and without one when it loses it.
 */
package com.norvovik.access.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.model.ProvisioningModel;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private final MasterActivity context;
    private final List<ProvisioningModel.InitId> mItem;
    private LocationAdapter.ViewHolder viewHolders;
    private LocationAdapter.OnItemClickListener mItemClickListener;
    private boolean isFocusable = false;
    private ProvisioningModel provisioningModel;


    public void setOnItemClickListener(final LocationAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public LocationAdapter(MasterActivity context, List<ProvisioningModel.InitId> mItem, ProvisioningModel provisioningModel) {
        this.context = context;
        this.mItem = mItem;
        this.provisioningModel = provisioningModel;
        // Decided once here: an empty or single-entry list makes rows that cannot take focus, and
        // clear() does not change this.
        this.isFocusable = this.mItem.size() >= 2;
    }

    public List<ProvisioningModel.InitId> getItem() {
        return mItem;
    }

    private ProvisioningModel.InitId getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_location_item, parent, false);
        return new LocationAdapter.ViewHolder(view);
    }


    /**
     * Border width is the first space-separated token with "px" removed, so "2px solid" and "2 px"
     * both give 2. Color.parseColor throws IllegalArgumentException on an unknown colour, and a
     * width token that is not an integer throws NumberFormatException.
     */
    private void setBackgroundStyle(View view, String borderWidth, String borderColor, String backgroundColor) {
        int strokeWidth = Integer.parseInt(borderWidth.split(" ")[0].replace("px", ""));
        int strokeColor = Color.parseColor(borderColor);
        int solidColor = Color.parseColor(backgroundColor);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setStroke(strokeWidth, strokeColor);
        shapeDrawable.setColor(solidColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The wild-card state matches every state, so the same shape shows whether the view is
        // focused, pressed or neither.
        stateListDrawable.addState(StateSet.WILD_CARD, shapeDrawable);

        view.setBackground(stateListDrawable);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final int position = i;
        if (!mItem.isEmpty() && mItem != null) {
            viewHolders = ((LocationAdapter.ViewHolder) holder);

            // A missing or malformed style value stops the styling at that point and prints the
            // trace, but the row still gets its text and click handler below.
            try {
                LocationAdapter.ViewHolder holders = ((LocationAdapter.ViewHolder) holder);
                holders.itemParent.setBackgroundColor(Color.parseColor(provisioningModel.getInitBackgroundColor()));
                context.getCustomFontSize(holders.itemChild, provisioningModel.getInitFontSize());
                context.getCustomFont(holders.itemChild, provisioningModel.getInitFontFamily());
                // On focus, the border uses the configured width and focus colour. Losing focus
                // passes "0 px", which parses to 0, so the button focus colour goes on a stroke of
                // zero width.
                holders.itemParent.setOnFocusChangeListener((v, hasFocus) -> {
                    String borderWidth = hasFocus ? provisioningModel.getInitBorderWidth() : "0 px";
                    String borderColor = hasFocus ? provisioningModel.getInitFocusColor() : provisioningModel.getInitButtonFocusColor();
                    String backgroundColor = provisioningModel.getInitBackgroundColor();
                    setBackgroundStyle(v, borderWidth, borderColor, backgroundColor);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The row text is set through context.stringDecode from the entry's name.
            context.stringDecode((viewHolders).itemChild, mItem.get(i).getName());

            (viewHolders).itemParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, position);
                    }
                }
            });

            (viewHolders).itemParent.setFocusable(this.isFocusable);
            (viewHolders).itemParent.setFocusableInTouchMode(this.isFocusable);
        }
    }

    @Override
    public int getItemCount() {
        return mItem.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The size is read before clearing so the notice covers every former row; for example, 3 rows
     * give notifyItemRangeRemoved(0, 3). The list is the caller's own, so it is emptied as well.
     */
    public void clear() {
        final int size = mItem.size();
        mItem.clear();
        notifyItemRangeRemoved(0, size);
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemParent;
        public TextView itemChild;

        public ViewHolder(View itemView) {
            super(itemView);

            itemParent = (RelativeLayout) itemView.findViewById(R.id.itemParent);
            itemChild = (TextView) itemView.findViewById(R.id.itemChild);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
