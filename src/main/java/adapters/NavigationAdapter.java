package adapters;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.hospitality.listener.MenuListener;
import com.norvovik.access.model.HeaderItem;
import com.norvovik.access.snavigation.listener.SMenuListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * Side-menu entries (icon and title) of the side navigation (SMenuFragment) and the hospitality
 * menu (MenuFragment). The entry chosen (and the one the menu first focuses) is reported to the
 * menu's host, and its key presses go to the host first.
 */
public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.ViewHolder> {

    private final MasterActivity activity;
    /**
     * The owning fragment's own reaction to an entry gaining or losing focus.
     */
    private final View.OnFocusChangeListener focusListener;
    /**
     * Host of the side navigation menu; null in the hospitality menu.
     */
    public SMenuListener listener;
    /**
     * Host of the hospitality menu; null in the side navigation menu.
     */
    public MenuListener host;
    public List<HeaderItem> items = new ArrayList<>();
    /**
     * True while the menu holds the focus. Outside it the current entry keeps the focused style.
     */
    public boolean focused = false;
    /**
     * The current entry: the last one focused, or the one given to select.
     */
    private int selectedPosition = -1;

    public NavigationAdapter(MasterActivity activity, View.OnFocusChangeListener focusListener) {
        this.activity = activity;
        this.focusListener = focusListener;
    }

    /**
     * Makes the entry at position the current one; a position outside the list marks none.
     */
    public void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_navigation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HeaderItem item = items.get(position);
        holder.title.setText(item.getName());
        ImageLoader.load(holder.icon.getContext(), item.getImgUrl(), null, null, holder.icon);
        applyStyle(holder.title, holder.title.hasFocus() || (!focused && position == selectedPosition));

        holder.title.setOnFocusChangeListener((view, hasFocus) -> {
            int pos = holder.getBindingAdapterPosition();
            if (hasFocus && pos != RecyclerView.NO_POSITION) {
                // the menu's first focus (no current entry yet) opens that entry; later ones only
                // move the highlight, and an entry opens when chosen
                boolean first = selectedPosition < 0 || selectedPosition >= getItemCount();
                selectedPosition = pos;
                if (first)
                    open(pos);
            }
            applyStyle(holder.title, hasFocus || (!focused && pos == selectedPosition));
            if (focusListener != null)
                focusListener.onFocusChange(view, hasFocus);
        });

        holder.title.setOnClickListener(view -> open(holder.getBindingAdapterPosition()));

        holder.title.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return false;
            if (listener != null)
                return listener.onKeyDown(keyCode);
            if (host != null)
                return host.onKeyDown(keyCode);
            return false;
        });
    }

    private void open(int position) {
        if (position == RecyclerView.NO_POSITION)
            return;
        if (listener != null)
            listener.headerFocused(items.get(position));
        if (host != null)
            host.headerFocused(items.get(position));
    }

    private void applyStyle(TextView title, boolean highlighted) {
        if (highlighted)
            activity.setFocusButtonStyle(title);
        else
            activity.setNormalButtonStyle(title);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.navItemIcon);
            title = itemView.findViewById(R.id.navItemTitle);
        }
    }
}
