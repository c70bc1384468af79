/*
 * Builds the side navigation menu from the entries of SplashActivity.mStyleModel and shows them in
 * a leanback VerticalGridView through NavigationAdapter. onCreateView turns each entry with action
 * "1" into a HeaderItem, except id "8", which only supplies the expand and contract logo URLs, and
 * preselects the entry named by the activity's "SELECTED_ID" extra. That position lives in the
 * static selectedIndex, which focusSelectedItem, posted after layout, and selectItem also use.
 */
package com.norvovik.access.snavigation.fragment;

import adapters.NavigationAdapter;


import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.HeaderItem;
import com.norvovik.access.model.style.StyleGlobal;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleModel;
import com.norvovik.access.model.style.StyleSideNavigation;
import com.norvovik.access.preference.AppPreferences;
import com.norvovik.access.snavigation.listener.SMenuListener;

import java.util.ArrayList;

import unnamed.ImageLoader;

public class SMenuFragment extends Fragment {

    public View rootView;
    public VerticalGridView gridView;
    public NavigationAdapter adapter;
    public SMenuListener listener = null;
    public ImageView contractLogoView, expandLogoView,thirdLogoView;
    public String expandLogoUrl = "";
    public String contractLogoUrl = "";
    /**
     * Static, so shared by all instances of this fragment; onCreateView resets it to 0, then sets
     * it to the list position of the preselected entry, or -1 for "Tutorial".
     */
    public static int selectedIndex = 1;

    public SMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement SMenuListener, or this cast throws ClassCastException
        // during attach.
        this.listener = (SMenuListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_navigation, container, false);
        ArrayList<HeaderItem> list = new ArrayList<>();

        selectedIndex = 0;
        // Without the "SELECTED_ID" extra, the entry with id "2" is preselected.
        String selectedItem = getActivity().getIntent().getStringExtra("SELECTED_ID");
        if (selectedItem == null){
            selectedItem = "2";
        }
        // For "Tutorial" the index starts at -1 instead of 0, and only changes if an entry's id
        // equals "Tutorial" ignoring case.
        if (selectedItem.equalsIgnoreCase("Tutorial")){
            selectedIndex = -1;
        }
        // The style model, its globals and its header are each null-checked; if one is missing the
        // list stays empty and both logo URLs stay empty strings.
        StyleModel styleModel = SplashActivity.mStyleModel;
        if (styleModel != null) {
            StyleGlobal styleGlobal = styleModel.getGlobals();
            if (styleGlobal != null) {
                StyleHeader styleHeader = styleGlobal.getHeader();
                if (styleHeader != null) {
                    // Counts only entries added to the list, so it equals the adapter position.
                    // Example: entries with ids "8", "2", "5", all action "1": "8" gives the
                    // logos, "2" gets position 0 and "5" position 1, so the default "2" selects
                    // index 0.
                    int nav_index = 0;
                    for (StyleSideNavigation style : styleHeader.getSideNavigation()) {
                        if (style.getAction().equalsIgnoreCase("1")) {
                            //Set Menu logo
                            if (style.getId().equals("8")) {
                                expandLogoUrl = MasterActivity.checkStringIsNull(style.getNav_logo_expand());
                                contractLogoUrl = MasterActivity.checkStringIsNull(style.getNav_logo_contract());
                            } else {
                                if (style.getId().equalsIgnoreCase(selectedItem)) {
                                    selectedIndex = nav_index;
                                    // The index is also stored under "SideNavSelectedIndex"; if
                                    // several ids match, the last match wins.
                                    AppPreferences.savePrefs(getActivity(), "SideNavSelectedIndex", selectedIndex);
                                }
                                HeaderItem menu = new HeaderItem();
                                menu.setName(style.getTitle());
                                menu.setStrId(style.getId());
                                menu.setImgUrl(MasterActivity.checkStringIsNull(style.getImg()));
                                style.getTextMargin();
                                list.add(menu);
                                nav_index++;
                            }
                        }
                    }
                }
            }
        }

        contractLogoView = rootView.findViewById(R.id.contract_logo);
        expandLogoView = rootView.findViewById(R.id.expand_logo);
        thirdLogoView = rootView.findViewById(R.id.third_logo);
        // The menu starts in its collapsed look: expand and third logos hidden, contract logo
        // shown.
        expandLogoView.setVisibility(View.GONE);
        thirdLogoView.setVisibility(View.GONE);


        // Both logos are loaded up front, so switching between them later is only a visibility
        // change.
        ImageLoader.load(expandLogoView.getContext(), expandLogoUrl, null, null, expandLogoView);
        ImageLoader.load(contractLogoView.getContext(), contractLogoUrl, null, null, contractLogoView);

        gridView = (VerticalGridView) rootView.findViewById(R.id.gridview);

        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen._10dp));
        gridView.setItemAlignmentOffset(0);
        gridView.setWindowAlignmentOffsetPercent(30);
        gridView.setSelectedPosition(selectedIndex);
        gridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_HIGH_EDGE);
        gridView.setSaveChildrenPolicy(BaseGridView.SAVE_ALL_CHILD);

        //For setting focus for custom item add the delay to bringin the focus
        gridView.post(this::focusSelectedItem);

        // The adapter gets onItemFocusChange as its focus callback and a copy of the listener
        // reference taken in onAttach.
        adapter = new NavigationAdapter((MasterActivity) getActivity(), this::onItemFocusChange);
        adapter.listener = listener;
        adapter.items = list;
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    /**
     * Runs from the post in onCreateView so the rows have been laid out, since findViewByPosition
     * returns null for a row not laid out. Focus moves to the row's title view and the adapter
     * redraws in its focused state; with selectedIndex -1 the row is null, the call throws, and
     * ExceptionHandler records it.
     */
    public void focusSelectedItem() {
        try {
            gridView.requestFocus();
            gridView.setSelectedPosition(selectedIndex);
            View selectedRow = gridView.getLayoutManager().findViewByPosition(selectedIndex);
            View title = selectedRow.findViewById(R.id.navItemTitle);
            title.requestFocus();
            adapter.focused = true;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Takes the focus off the menu list and drops the menu's focused look, without moving the
     * focus anywhere else. Any failure is logged and ignored.
     */
    public void unfocusSelectedItem() {
        try {
            gridView.clearFocus();
            adapter.focused = false;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * The menu's own reaction to an entry gaining or losing focus: while an entry holds the focus
     * (the menu is open) the expand logo shows instead of the contract logo.
     */
    public void onItemFocusChange(View view, boolean hasFocus) {
        expandLogoView.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        contractLogoView.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks up the item's position by string id and passes it to adapter.select. If no id matches,
     * selectedIndex keeps its old value and i ends at the list size, which is what select
     * receives.
     */
    public void selectItem(String id) {
        int i = 0;
        for (HeaderItem item : adapter.items) {
            if (item.getStrId().equals(id)) {
                selectedIndex = i;
                break;
            }
            i++;
        }
        adapter.select(i);
    }

}
