/*
 * Shows a list of strings as keypad keys. Each bound key gets the key listener passed to the
 * constructor, plus a click handler that reports the key's position to the OnItemClickListener
 * when one is set. The first holder attached after the adapter is created requests focus, and this
 * happens once per adapter instance.
 */
package com.norvovik.access.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;

import java.util.List;

public class KeypadAdapter extends RecyclerView.Adapter {

    private final Activity context;
    private final List<String> mItem;
    /**
     * Holds the last holder bound by this instance.
     */
    private ViewHolder viewHolders;
    private final View.OnKeyListener keyListener;
    /**
     * Set after the first attach, so later attaches do not take focus.
     */
    private boolean isLoaded = false;
    private OnItemClickListener mItemClickListener;


    /**
     * Click handlers read this field when clicked, so setting or replacing it also affects keys
     * that are already bound.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public KeypadAdapter(Activity context, List<String> mItem, View.OnKeyListener onKeyListener) {
        this.context = context;
        this.mItem = mItem;
        this.keyListener = onKeyListener;
    }

    public List<String> getItem() {
        return mItem;
    }

    private String getItem(int position) {
        return mItem.get(position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!isLoaded) {
            holder.itemView.requestFocus();
            isLoaded = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tv_keypad_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final int position = i;
        if (!mItem.isEmpty() && mItem != null) {
            viewHolders = ((ViewHolder) holder);

            // register key handler
            (viewHolders).keypadParent.setOnKeyListener(keyListener);

            (viewHolders).txtKeypad.setText(mItem.get(i));

            (viewHolders).keypadParent.setTag(i);
            (viewHolders).keypadParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(view, position);
                    }
                }
            });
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

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout keypadParent;
        public TextView txtKeypad;

        public ViewHolder(View itemView) {
            super(itemView);

            keypadParent = (LinearLayout) itemView.findViewById(R.id.keypadParent);
            txtKeypad = (TextView) itemView.findViewById(R.id.txtKeypad);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
