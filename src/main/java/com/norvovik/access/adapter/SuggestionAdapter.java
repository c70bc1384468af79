/*
 * Binds a list of search hints to rows. Each hint is decoded for display, and a click hands the
 * row's current adapter position to the registered OnItemClickListener. The list is held by
 * reference, so the caller must follow any change it makes to the list with the matching notify
 * call.
 */
package com.norvovik.access.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.search.SearchHint;

import java.net.URLDecoder;
import java.util.List;

/**
 * The search suggestions under the search box. Hints arrive URL-encoded and are shown decoded; a
 * click reports the position to the {@link OnItemClickListener}.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final MasterActivity context;
    private final List<SearchHint> hints;
    private OnItemClickListener onItemClickListener;

    public SuggestionAdapter(MasterActivity context, List<SearchHint> hints) {
        this.context = context;
        this.hints = hints;
    }

    /**
     * This listener is optional; while none is set, clicks on rows are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        String hint = hints.get(position).getHint();
        // Example: "50%" becomes "50%25" and decodes back to "50%", while "rock%20music" decodes
        // to "rock music"; URLDecoder also turns each "+" into a space.
        try {
            // A "%" not followed by two hex digits is kept as a literal percent sign.
            hint = URLDecoder.decode(hint.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "utf-8");
        } catch (Exception e) {
            // If decoding still fails, the row shows the raw hint as it was received.
            ExceptionHandler.recordException(e);
        }
        holder.txtSuggestion.setText(hint);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so a row
                // shifted by later inserts or removals reports where it is now. NO_POSITION means
                // the row is leaving the list.
                int adapterPosition = holder.getBindingAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return hints.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtSuggestion;

        public ViewHolder(View itemView) {
            super(itemView);
            txtSuggestion = itemView.findViewById(R.id.txtSuggestion);
        }
    }
}
