/*
 * Builds the side menu from the style model held by SplashActivity. B inflates the layout and
 * turns each side navigation entry with action "1" into a HeaderItem. It also picks the entry
 * whose id matches the intent's SELECTED_ID, loads the two logo images and hands the items to a
 * FocusController bound to the grid. The static selectedIndex links B, restoreFocus and
 * selectItemById, so whichever ran last decides which row is selected or focused. The
 * SearchListener comes from the context passed to z, is copied into the adapter during B and is
 * cleared by E.
 */
package com.welvetro.access.snavigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.b;
import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.activities.SplashActivity;
import com.welvetro.access.model.HeaderItem;
import com.welvetro.access.model.style.StyleModel;
import com.welvetro.access.model.style.navigation.StyleSideNavigation;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CachePolicy;
import unnamed.FocusController;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ItemCallback;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.SearchListener;
import unnamed.ViewTask;

/**
 * This Fragment shows all the menu in side menu;
 * it contains all menu from the style model.
 */
public class SMenuFragment extends b {

    public View rootView;
    public VerticalGridView menuList;
    public String expandLogoUrl = "";
    public String collapseLogoUrl = "";
    public ImageView expandLogo, collapseLogo;
    /**
     * Static, so every instance reads and writes one shared value. B resets it to 0 on each
     * inflation, so the initial 1 is overwritten before the grid uses it.
     */
    public static int selectedIndex = 1;
    public SearchListener listener = null;
    public ImageView expandSubscriptionLogo;
    public FocusController adapter;

    @Override
    public final View B(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        ArrayList<HeaderItem> items = new ArrayList<>();
        selectedIndex = 0;


        String extra_id = k().getIntent().getStringExtra("SELECTED_ID");
        if (extra_id == null) {
            // Without a SELECTED_ID extra, the entry with id "2" is the one sought.
            extra_id = "2";
        }
        if (extra_id.equalsIgnoreCase("Tutorial")) {
            // -1 remains only if no entry's id matches "Tutorial". In that case restoreFocus skips
            // the row lookup and focuses just the grid.
            selectedIndex = -1;
        }

        StyleModel mStyleModel = SplashActivity.mStyleModel;
        if (mStyleModel != null
                && mStyleModel.getGlobals() != null
                && mStyleModel.getGlobals().getHeader() != null) {
            int i = 0;
            // i counts only entries that are added to items, so selectedIndex is a position in
            // items. Example: entries (action 1, id 8), (1, 2), (0, 3), (1, 5) with SELECTED_ID 5
            // give items [2, 5] and selectedIndex 1.
            for (StyleSideNavigation sideNavigation : mStyleModel.getGlobals().getHeader().getSideNavigation()) {
                if (sideNavigation.getAction().equalsIgnoreCase("1")) {
                    // The entry with id 8 only carries the logo URLs, it is not a menu item
                    if (sideNavigation.getId().equals("8")) {
                        expandLogoUrl = MasterActivity.checkStringIsNull(sideNavigation.getNav_logo_expand());
                        collapseLogoUrl = MasterActivity.checkStringIsNull(sideNavigation.getNav_logo_contract());
                        continue;
                    }
                    if (sideNavigation.getId().equalsIgnoreCase(extra_id)) {
                        // If several ids match, the last one wins, and each match also writes its
                        // index to the store.
                        selectedIndex = i;

                        PreferenceStore.putInt(selectedIndex, k(), "SideNavSelectedIndex");
                    }
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.setName(sideNavigation.getTitle());
                    headerItem.setStrId(sideNavigation.getId());
                    headerItem.setImgUrl(MasterActivity.checkStringIsNull(sideNavigation.getImg()));
                    headerItem.setMargin(sideNavigation.getTextMargin());
                    items.add(headerItem);
                    i++;
                }
            }

        }

        collapseLogo = rootView.findViewById(R.id.imgCollapseLogo);
        expandLogo = rootView.findViewById(R.id.imgExpandLogo);
        expandLogo.setVisibility(View.GONE);
        expandSubscriptionLogo = rootView.findViewById(R.id.imgExpandSubscriptionLogo);
        expandSubscriptionLogo.setVisibility(View.GONE);
        ImageOptions options = (ImageOptions) new ImageOptions().withCachePolicy(CachePolicy.STANDARD);
        ImageLoader.load(expandLogo.getContext(), expandLogoUrl, null, options, expandLogo);
        ImageLoader.load(collapseLogo.getContext(), collapseLogoUrl, null, options, collapseLogo);

        menuList = rootView.findViewById(R.id.menu_list);
        menuList.setVerticalSpacing(p().getDimensionPixelSize(R.dimen.lb_browse_headers_vertical_spacing));
        menuList.setItemAlignmentOffset(0);
        menuList.setWindowAlignmentOffsetPercent(30f);
        menuList.setSelectedPosition(selectedIndex);
        menuList.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_HIGH_EDGE);
        menuList.setSaveChildrenPolicy(VerticalGridView.SAVE_ALL_CHILD);

        // post queues the task on the grid's message queue, so it runs after this method has
        // returned rather than during inflation.
        menuList.post(new ViewTask(this, 6));
        adapter = new FocusController((MasterActivity) k(), new ItemCallback(this, 20));
        // The adapter keeps its own reference, so E clearing the fragment's field leaves the
        // adapter's copy in place.
        adapter.listener = listener;
        adapter.items = items;
        menuList.setAdapter(adapter);
        adapter.d();
        return rootView;
    }

    @Override
    public final void E() {
        Z = true;
        listener = null;
    }


    /**
     * The row is looked up by adapter position. When no row is laid out at selectedIndex, only the
     * list itself is focused.
     */
    public final void restoreFocus() {
        // Any exception, for example a null grid or adapter, is logged instead of thrown.
        try {
            menuList.requestFocus();
            menuList.setSelectedPosition(selectedIndex);
            View row = selectedIndex >= 0 && menuList.getLayoutManager() != null
                    ? menuList.getLayoutManager().findViewByPosition(selectedIndex) : null;
            if (row != null) {
                row.findViewById(R.id.header_view).requestFocus();
            }
            // The flag is set even when no row was laid out, before the adapter is refreshed.
            adapter.focused = true;
            adapter.d();
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public final void selectItemById(String id) {
        FocusController focusController = this.adapter;
        Iterator it = focusController.items.iterator();
        int i = 0;
        while (it.hasNext()) {
            if (((HeaderItem) it.next()).getStrId().equals(id)) {
                selectedIndex = i;
                break;
            }
            i++;
        }
        // When no id matches, i ends at the item count and is passed on, while selectedIndex keeps
        // its old value. On a match, the index passed is the one just stored.
        focusController.e(i);
    }


    @Override
    public final void z(Context context) {
        super.z(context);
        // The context must implement SearchListener, otherwise this cast throws
        // ClassCastException.
        listener = (SearchListener) context;
    }
}
