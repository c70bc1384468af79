/*
 * Builds the left navigation menu from the hospitality navigation entries in
 * SplashActivity.mStyleModel, and keeps the selected entry in a static index that every instance
 * shares. onAttach must run before onCreateView, because onCreateView hands the attached host to
 * the adapter it creates. onCreateView filters the entries into HeaderItems and picks the starting
 * selection from the intent's SELECTED_ID extra. It then loads the two logos, configures the grid
 * and posts focusSelectedItem. Focus changes on any entry come back through onItemFocusChange,
 * which swaps the logos.
 */
package com.norvovik.access.hospitality.fragment;

import adapters.NavigationAdapter;

import com.norvovik.access.hospitality.listener.MenuListener;

import com.norvovik.access.model.HeaderItem;

import unnamed.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.VerticalGridView;

import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.preference.AppPreferences;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleGlobal;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.model.style.StyleHospitalityNavigation;
import com.norvovik.access.model.style.StyleModel;

import java.util.ArrayList;

/**
 * Left navigation menu fragment. The attaching context must implement MenuListener, because
 * onAttach casts it without a check.
 */
public class MenuFragment extends Fragment {

    /**
     * Created in onCreateView, so selectById and focusSelectedItem must only run after the view
     * has been created.
     */
    public NavigationAdapter adapter;
    public MenuListener host = null;
    public ImageView contractLogo, expandLogo, hiddenLogo;
    /**
     * Filled only from the navigation entry with id "0"; they stay empty when no such entry passes
     * the filter.
     */
    public String expandLogoUrl = "";
    public String contractLogoUrl = "";
    public View rootView = null;
    public VerticalGridView gridView;
    /**
     * Static, so it is shared by all instances and outlives a single fragment; onCreateView resets
     * it to 0 before building the list.
     */
    public static int selectedIndex = 2;
    /**
     * Set by the host activity each time it resumes.
     */
    public boolean resumed = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the activity does not implement MenuListener.
        host = (MenuListener) context;
    }

    @Override
    public final void onDetach() {
        // Releases the host set in onAttach
        super.onDetach();
        host = null;
    }

    /* Marks the item with the given id as selected and refreshes the list */
    public final void selectById(String id) {
        NavigationAdapter navigationAdapter = this.adapter;
        // idx counts positions in adapter.items, so it is the adapter position of the match. The
        // first matching item wins, and with no match selectedIndex keeps its old value.
        int idx = 0;
        for (HeaderItem item : navigationAdapter.items) {
            if (item.getStrId().equals(id)) {
                selectedIndex = idx;
                break;
            }
            idx++;
        }
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hospitality_banner, container, false);

        // The result is discarded: the call only throws IllegalStateException when the fragment is
        // not attached, which guards the getActivity() calls below.
        requireActivity();


        selectedIndex = 0;
        String selectedId = getActivity().getIntent().getStringExtra("SELECTED_ID");
        if (selectedId != null && selectedId.equalsIgnoreCase("Tutorial")) {
            // -1 selects no entry, unless a later navigation entry's id matches "Tutorial"
            // ignoring case.
            selectedIndex = -1;
        }

        ArrayList<HeaderItem> albums = new ArrayList<>();
        // A null model, globals or header at any level leaves albums empty.
        if (SplashActivity.mStyleModel != null) {
            StyleGlobal global = SplashActivity.mStyleModel.getGlobals();
            if (global != null) {
                StyleHeader header = global.getHeader();
                if (header != null) {
                    // Advances only for entries that are added to albums, so it equals the entry's
                    // adapter position.
                    int index = 0;
                    for (StyleHospitalityNavigation navigation : header.getHospitalityNavigation()) {

                        // Entries with id "12" and entries whose action is not "1" are skipped
                        // entirely: they are not listed and supply no logos.
                        if(navigation.getId().equals("12") ||
                                !navigation.getAction().equalsIgnoreCase("1")) continue;

                        if(navigation.getId().equals("0")) {
                            expandLogoUrl = MasterActivity.checkStringIsNull(navigation.getNav_logo_expand());
                            contractLogoUrl = MasterActivity.checkStringIsNull(navigation.getNav_logo_contract());
                        }

                        // Id "8" passes the filter but is neither listed nor counted. Example: ids
                        // 0, 8, 3 with SELECTED_ID "3" give the list [0, 3], and entry 3 gets
                        // index 1.
                        if(!navigation.getId().equals("8")) {
                            // equalsIgnoreCase(null) is false, so without the extra nothing
                            // matches and the selection stays 0. If several entries match, the
                            // last one wins and is the one saved to preferences.
                            if(navigation.getId().equalsIgnoreCase(selectedId)) {
                                selectedIndex = index;

                                FragmentActivity activity = getActivity();

                                AppPreferences.savePrefs(activity, "BannerNavSelectedIndex", selectedIndex);

                            }

                            HeaderItem album = new HeaderItem();
                            album.setName(navigation.getTitle());
                            album.setStrId(navigation.getId());
                            album.setImgUrl(MasterActivity.checkStringIsNull(navigation.getImg()));

                            navigation.getTextMargin();
                            albums.add(album);
                            index++;

                        }

                    }
                }
            }
        }

        contractLogo = rootView.findViewById(R.id.contract_logo);
        expandLogo = rootView.findViewById(R.id.expand_logo);
        hiddenLogo = rootView.findViewById(R.id.hidden_logo);

        // Only expandLogo and hiddenLogo are hidden here; contractLogo keeps the layout's
        // visibility until onItemFocusChange runs.
        expandLogo.setVisibility(View.GONE);
        hiddenLogo.setVisibility(View.GONE);

        ImageLoader.load(expandLogo.getContext(), expandLogoUrl, null, null, expandLogo);
        ImageLoader.load(contractLogo.getContext(), contractLogoUrl, null, null, contractLogo);

        gridView = rootView.findViewById(R.id.leftGridView);

        int itemSpace = getResources().getDimensionPixelSize(R.dimen.details_card_hospitality_space);
        gridView.setVerticalSpacing(itemSpace);
        gridView.setItemAlignmentOffset(0);
        gridView.setWindowAlignmentOffsetPercent(30);

        gridView.setSelectedPosition(selectedIndex);
        gridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_HIGH_EDGE);
        gridView.setSaveChildrenPolicy(3);

        // Posted rather than called, so it runs after this method has assigned adapter below and
        // returned; until then the adapter field would still be null.
        gridView.post(() -> focusSelectedItem());

        // The cast requires the hosting activity to be a MasterActivity, and every entry's focus
        // change is routed to onItemFocusChange.
        adapter = new NavigationAdapter((MasterActivity) getActivity(), (view, hasFocus) -> onItemFocusChange());

        // Copied once here; clearing host in onDetach does not change adapter.host.
        adapter.host = host;
        adapter.items = albums;

        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Focuses the entry at selectedIndex and shows it focused. The row is looked up by adapter
     * position, so a missing row only logs the exception.
     */
    public final void focusSelectedItem() {
        try {
            gridView.requestFocus();
            gridView.setSelectedPosition(selectedIndex);
            gridView.getLayoutManager().findViewByPosition(selectedIndex).findViewById(R.id.navItemTitle).requestFocus();
            // Set only after the row was found and focused, because an exception on the line above
            // skips it.
            adapter.focused = true;
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Called when an entry gains or loses focus: the expand logo shows while the menu holds the
     * focus, the contract logo otherwise.
     */
    public final void onItemFocusChange() {
        // hasFocus() is true when the grid or any descendant holds focus, so moving between
        // entries keeps the expand logo shown.
        boolean menuFocused = gridView.hasFocus();
        expandLogo.setVisibility(menuFocused ? View.VISIBLE : View.GONE);
        contractLogo.setVisibility(menuFocused ? View.GONE : View.VISIBLE);
    }
}
