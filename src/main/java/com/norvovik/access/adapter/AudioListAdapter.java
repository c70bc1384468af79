/*
 * Shows audio entries as a single-choice list of checkboxes, where selectedPosition -1 means none
 * is chosen. A click on the chosen row clears the choice in place. A click on another row stores
 * it and rebinds all rows so the old one unchecks. Either way, the optional listener receives the
 * clicked position.
 */
package com.norvovik.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.hospitality.model.AudioListItem;

import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> {
    private final MasterActivity mCtx;
    private final List<AudioListItem> mList;
    /**
     * -1 marks no selection; any other value is the row drawn checked with white text.
     */
    private int selectedPosition = -1;

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    private OnItemClickListener mItemClickListener;

    public AudioListAdapter(MasterActivity context, List<AudioListItem> care) {
        mCtx = context;
        mList = care;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_audio_list, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        AudioListItem item = mList.get(position);

        viewHolder.audioTitle.setText(item.getKey());
        viewHolder.audioTitle.setTypeface(mCtx.getFont());
        viewHolder.audioTitle.setTextColor(position == selectedPosition ?
                mCtx.getResources().getColor(R.color.colorWhite) :
                mCtx.getResources().getColor(R.color.colorMidGray));

        // Check state is set on every bind because a recycled holder keeps the previous row's
        // state.
        viewHolder.audioCheckBox.setChecked(position == selectedPosition);

        viewHolder.audioCheckBox.setOnClickListener(view -> {
            // Clearing repaints only this row, since no other row can be checked; selecting
            // another row needs the full refresh to uncheck the old one.
            if (position == selectedPosition) {
                viewHolder.audioCheckBox.setChecked(false);
                viewHolder.audioTitle.setTextColor(mCtx.getResources().getColor(R.color.colorMidGray));
                selectedPosition = -1;
            } else {
                selectedPosition = position;
                notifyDataSetChanged();
            }
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Does not notify, so call it before the list is bound, or refresh afterwards, for the change
     * to show.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView audioTitle;
        public CheckBox audioCheckBox;
        public LinearLayout audioContainer;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            audioTitle = itemLayoutView.findViewById(R.id.audioTitle);
            audioCheckBox = itemLayoutView.findViewById(R.id.audioCheckBox);
            audioContainer = itemLayoutView.findViewById(R.id.audioContainer);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

}
