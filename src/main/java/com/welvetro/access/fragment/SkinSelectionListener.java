/*
 * Applies a skin chosen from a list. The selected id is looked up case-insensitively in
 * ProfileFragment.skinIds, and the layout and type at the same position in skinLayouts and
 * skinTypes are read. When the id differs from the stored SkinId, the listener announces the
 * change, stores the new id and pauses the EPG player. It then finishes the task's activities and
 * starts the home activity for that skin, chosen by layout when one is set and otherwise by skin
 * id. Any failure inside, including an unmatched id, is only reported.
 */
package com.welvetro.access.fragment;

import android.content.Intent;
import android.os.Handler;

import com.welvetro.access.activities.HomeActivity;
import com.welvetro.access.activities.YFActivity;
import com.welvetro.access.fragment.ProfileFragment.ProfileSettingsFragment;
import com.welvetro.access.model.Franchise;
import com.welvetro.access.snavigation.SNavigationActivity;

import unnamed.ActionRunnable;
import unnamed.ErrorLogger;
import unnamed.Logger2;
import unnamed.PreferenceStore;
import unnamed.SelectionListener;

public final class SkinSelectionListener implements SelectionListener {
    public final ProfileSettingsFragment fragment;

    public SkinSelectionListener(ProfileSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelect(Object data) {
        // Concatenation turns any object into its toString text and a null selection into "null".
        String skin = "" + data;
        ProfileSettingsFragment fragment = this.fragment;
        // position of the selected skin id, or the array length when none matches
        int index = 0;
        String[] skinIdArray = ProfileFragment.skinIds;
        for (String skinId : skinIdArray) {
            // Example: skinIds {"a", "B"} with selection "b" stops at index 1; selection "c"
            // leaves index at 2.
            if (skinId.equalsIgnoreCase(skin)) {
                break;
            }
            index += 1;
        }
        Logger2.debug("Selected Skin index --> " + index);
        try {
            // An unmatched id gives an index past the end of the array, which throws here and is
            // reported below with nothing changed; the three arrays must share positions.
            String skinLayout = ProfileFragment.skinLayouts[index];
            String skinType = ProfileFragment.skinTypes[index];
            Logger2.debug(" Selected Values --> SkinLayout=" + skinLayout + " SkinType=" + skinType);

            String currentSkinId = PreferenceStore.getString(fragment.activity, "SkinId");
            Logger2.debug("Current Skin Id --> " + currentSkinId + " while selected Skin Id=" + skin);
            // This check is case-sensitive, unlike the lookup above, so ids differing only in case
            // count as a change.
            if (!currentSkinId.equals(skin)) {
                fragment.activity.generateClickEvent("Change Skin", "Settings");
                // setPackage keeps both broadcasts inside this app.
                fragment.activity.sendBroadcast(new Intent("FranchiseChanged").setPackage(fragment.activity.getPackageName()));
                PreferenceStore.putString(fragment.activity, "SkinId", skin);
                fragment.activity.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE").setPackage(fragment.activity.getPackageName()));
                // The Handler binds to the calling thread's looper, so ActionRunnable(8) runs
                // there about 200 ms later, after finishAffinity has been requested.
                new Handler().postDelayed(new ActionRunnable(8), 200);
                fragment.activity.finishAffinity();
                Logger2.debug("Loading Skin skinLayout=" + skinLayout);
                // With a layout set, the activity is chosen by layout. A layout matching none of
                // the three still stores SkinLayout and SkinType but starts nothing.
                if (!skinLayout.isEmpty()) {
                    PreferenceStore.putString(fragment.activity, "SkinLayout", skinLayout);
                    PreferenceStore.putString(fragment.activity, "SkinType", skinType);
                    if (skinLayout.equalsIgnoreCase(Franchise.WELVETRO.skinLayout)) {
                        Logger2.debug("Loading Skin Top " + skinLayout);
                        // KeyLastVisible is reset to 0 for the WELVETRO and HOSPITALITY layouts
                        // but left as it is for SNAVIGATION.
                        PreferenceStore.putInt(0, fragment.activity, "KeyLastVisible");
                        // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so activities above an
                        // existing instance of the target are closed rather than a new copy being
                        // stacked on them.
                        fragment.activity.startActivity(new Intent(fragment.activity, YFActivity.class).addFlags(67108864));
                    } else if (skinLayout.equalsIgnoreCase(Franchise.SNAVIGATION.skinLayout)) {
                        Logger2.debug("Loading Skin Side " + skinLayout);
                        fragment.activity.startActivity(new Intent(fragment.activity, SNavigationActivity.class).addFlags(67108864));
                    } else if (skinLayout.equalsIgnoreCase(Franchise.HOSPITALITY.skinLayout)) {
                        Logger2.debug("Loading Skin Banner " + skinLayout);
                        PreferenceStore.putInt(0, fragment.activity, "KeyLastVisible");
                        fragment.activity.startActivity(new Intent(fragment.activity, HomeActivity.class).addFlags(67108864));
                    }
                } else {
                    Logger2.debug("Loading Skin with Skinid --> " + skinLayout);
                    // Without a layout, the skin id decides and the matching franchise is stored;
                    // any id matching none of the first three falls through to HOSPITALITY.
                    if (skin.equalsIgnoreCase(Franchise.WELVETRO.skinId)) {
                        Logger2.debug("Loading Skin with Skinid --> Top " + skinLayout);
                        PreferenceStore.putInt(0, fragment.activity, "KeyLastVisible");
                        PreferenceStore.putString(fragment.activity, "Franchise", Franchise.WELVETRO.franchise);
                        fragment.activity.startActivity(new Intent(fragment.activity, YFActivity.class).addFlags(67108864));
                    } else if (skin.equalsIgnoreCase(Franchise.SNAVIGATION.skinId)) {
                        Logger2.debug("Loading Skin with Skinid --> Side" + skinLayout);
                        PreferenceStore.putString(fragment.activity, "Franchise", Franchise.SNAVIGATION.franchise);
                        fragment.activity.startActivity(new Intent(fragment.activity, SNavigationActivity.class).addFlags(67108864));
                    } else if (skin.equalsIgnoreCase(Franchise.RESIDENTIAL.skinId)) {
                        Logger2.debug("Loading Skin with Skinid --> Residential " + skinLayout);
                        PreferenceStore.putInt(0, fragment.activity, "KeyLastVisible");
                        PreferenceStore.putString(fragment.activity, "Franchise", Franchise.RESIDENTIAL.franchise);
                        fragment.activity.startActivity(new Intent(fragment.activity, HomeActivity.class).addFlags(67108864));
                    } else {
                        Logger2.debug("Loading Skin with Skinid -->  Hospitality" + skinLayout);
                        PreferenceStore.putInt(0, fragment.activity, "KeyLastVisible");
                        PreferenceStore.putString(fragment.activity, "Franchise", Franchise.HOSPITALITY.franchise);
                        fragment.activity.startActivity(new Intent(fragment.activity, HomeActivity.class).addFlags(67108864));
                    }
                }
            } else {
                Logger2.debug("Skin id is matched so its not changed.");
            }
        } catch (Exception e) {
            // Steps done before a failure, such as the broadcasts, the stored SkinId or
            // finishAffinity, are not undone.
            ErrorLogger.report(e);
        }
    }
}
