/*
 * Hosts a preference hierarchy in a leanback VerticalGridView. onCreate builds a themed context
 * and a PreferenceManager2, inflates the preference resource named in the arguments (optionally
 * narrowed to one sub-screen) and adds a preference for each active device. onCreateView builds
 * the grid through createPreferenceView and wraps it in a frame, and onViewCreated binds an
 * adapter through bindPreferences. setPreferenceScreen records a screen change and, once a view
 * exists, queues message 1 on updateHandler. Clicks, nested screens and dialog requests are passed
 * to a parent PreferenceHost, and the click and dialog callbacks are registered only between
 * onStart and onStop.
 */
package unnamed;

import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.preference.DialogPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import com.norvovik.access.R;
import com.welvetro.access.activities.AllDeviceActivity;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.fragment.AllDeviceFragment;
import com.welvetro.access.fragment.DevicePreference;
import com.welvetro.access.model.device.MyDeviceModelData;

public abstract class LeanbackPreferenceFragment extends Fragment implements OnPreferenceStartScreenCallback, OnPreferenceClickCallback, OnPreferenceDisplayDialogCallback, FragmentCallbacks {

    /**
     * Created in onCreate. Every method except findPreference dereferences it unchecked, so they
     * must run after onCreate.
     */
    public PreferenceManager2 preferenceManager;

    public ContextThemeWrapper styledContext;

    public VerticalGridView listView;

    /**
     * Set at the end of bindPreferences. Until it is true, setPreferenceScreen only records the
     * change and sends no update message.
     */
    public boolean viewCreated;

    /**
     * Set when a different screen is installed. bindPreferences attaches an adapter and
     * onDestroyView detaches the screen only when it is true.
     */
    public boolean screenChanged;

    public final DividerDecoration dividerDecoration = new DividerDecoration(this, 0);

    /**
     * Default layout, replaced by the theme's layout attribute in createPreferenceView when the
     * theme sets one.
     */
    public int layoutResourceId = R.layout.preference_list_fragment;

    public final UpdateHandler updateHandler = new UpdateHandler(this, 12);

    /**
     * Posted to updateHandler once the grid is built, and removed again in onDestroyView.
     */
    public final UpdateRunnable updateRunnable = new UpdateRunnable(this, 5);

    @Override // unnamed.FragmentCallbacks
    public final Preference findPreference(CharSequence charSequence) {
        PreferenceManager2 preferenceManager2 = this.preferenceManager;
        PreferenceScreen preferenceScreen;
        if (preferenceManager2 == null) {
            return null;
        }
        preferenceScreen = (PreferenceScreen) preferenceManager2.preferenceScreen;
        if (preferenceScreen == null) {
            return null;
        }
        return preferenceScreen.findPreference(charSequence);
    }

    /**
     * Reads four preferenceFragment style attributes: index 0 is the layout, 1 the divider
     * drawable, 2 the divider height (-1 when absent) and 3 whether a divider follows the last
     * item (default true). It then inflates the layout with an inflater cloned into the styled
     * context, so the preference theme applies. Returns null when the layout lacks a ViewGroup
     * with id list_container.
     */
    public final View createPreferenceView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        VerticalGridView verticalGridView;
        Context context = this.styledContext;
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(null, StyleableAttributes.preferenceFragment, ThemeUtils.getAttr(context, R.attr.preferenceFragmentStyle, android.R.attr.preferenceFragmentStyle), 0);
        this.layoutResourceId = typedArrayObtainStyledAttributes.getResourceId(0, this.layoutResourceId);
        Drawable drawable = typedArrayObtainStyledAttributes.getDrawable(1);
        int dimensionPixelSize = typedArrayObtainStyledAttributes.getDimensionPixelSize(2, -1);
        boolean allowDividerAfterLastItem = typedArrayObtainStyledAttributes.getBoolean(3, true);
        // All four values are read before recycling, because a recycled TypedArray must not be
        // read again.
        typedArrayObtainStyledAttributes.recycle();
        LayoutInflater themedInflater = layoutInflater.cloneInContext(this.styledContext);
        View view = themedInflater.inflate(this.layoutResourceId, viewGroup, false);
        View viewFindViewById = view.findViewById(android.R.id.list_container);
        if (!(viewFindViewById instanceof ViewGroup)) {
            Logger3.illegalState("Content has view with id attribute 'android.R.id.list_container' that is not a ViewGroup class");
            verticalGridView = null;
        } else {
            ViewGroup viewGroup2 = (ViewGroup) viewFindViewById;
            // The grid is inflated with list_container as its parent for layout parameters but not
            // attached, so it is added explicitly below.
            VerticalGridView verticalGridView2 = (VerticalGridView) themedInflater.inflate(R.layout.leanback_preferences_list, viewGroup2, false);
            verticalGridView2.setWindowAlignment(3);
            verticalGridView2.setFocusScrollStrategy(0);
            verticalGridView2.setAccessibilityDelegateCompat(new AccessibilityDelegate(verticalGridView2));
            this.listView = verticalGridView2;
            DividerDecoration dividerDecoration = this.dividerDecoration;
            verticalGridView2.addItemDecoration(dividerDecoration);
            // The height starts as the drawable's intrinsic height, or 0 with no drawable. An
            // explicit dimension then overrides it: a 2px drawable with a 4px attribute gives 4.
            if (drawable != null) {
                dividerDecoration.getClass();
                dividerDecoration.dividerHeight = drawable.getIntrinsicHeight();
            } else {
                dividerDecoration.dividerHeight = 0;
            }
            // After each change the owner fragment's grid invalidates its decorations; this works
            // because the decoration was built with this fragment as owner and listView is already
            // assigned.
            dividerDecoration.divider = drawable;
            ((LeanbackPreferenceFragment) dividerDecoration.owner).listView.invalidateItemDecorations();
            if (dimensionPixelSize != -1) {
                dividerDecoration.dividerHeight = dimensionPixelSize;
                ((LeanbackPreferenceFragment) dividerDecoration.owner).listView.invalidateItemDecorations();
            }
            dividerDecoration.allowDividerAfterLastItem = allowDividerAfterLastItem;
            // Added only when it has no parent, because a view that already has a parent cannot be
            // added to a second one.
            if (this.listView.getParent() == null) {
                viewGroup2.addView(this.listView);
            }
            this.updateHandler.post(this.updateRunnable);
            verticalGridView = verticalGridView2;
        }
        if (verticalGridView != null) {
            return view;
        }
        return null;
    }

    /**
     * Restores the per-preference state saved under "android:preferences" by onSaveInstanceState.
     * It attaches a new adapter and the screen only if a screen was set, then sets viewCreated so
     * later screen changes send update messages.
     */
    public final void bindPreferences(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (bundle != null) {
            Bundle bundle2 = bundle.getBundle("android:preferences");
            if (bundle2 != null) {
                PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(bundle2);
                }
            }
        }
        if (this.screenChanged) {
            PreferenceScreen preferenceScreen2 = (PreferenceScreen) this.preferenceManager.preferenceScreen;
            if (preferenceScreen2 != null) {
                this.listView.setAdapter(new PreferenceAdapter(preferenceScreen2));
                preferenceScreen2.onAttached();
            }
        }
        this.viewCreated = true;
    }

    /**
     * Does nothing when the same screen is passed. Otherwise it detaches the old screen before
     * replacing it, and the hasMessages check keeps at most one message 1 queued.
     */
    public final void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        PreferenceManager2 preferenceManager2 = this.preferenceManager;
        PreferenceScreen preferenceScreen2 = (PreferenceScreen) preferenceManager2.preferenceScreen;
        if (preferenceScreen != preferenceScreen2) {
            if (preferenceScreen2 != null) {
                preferenceScreen2.onDetached();
            }
            preferenceManager2.preferenceScreen = preferenceScreen;
            this.screenChanged = true;
            if (this.viewCreated) {
                UpdateHandler updateHandler = this.updateHandler;
                if (!updateHandler.hasMessages(1)) {
                    updateHandler.obtainMessage(1).sendToTarget();
                }
            }
        }
    }

    @Override // unnamed.OnPreferenceStartScreenCallback
    public final void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        String str = preferenceScreen.mKey;
        if (!(getParentFragment() instanceof PreferenceHost)) {
            getActivity();
            return;
        }
        PreferenceHost preferenceHost = (AllDeviceFragment) getParentFragment();
        preferenceHost.getClass();
        preferenceHost.startPreferenceFragment(AllDeviceFragment.newInstance(str));
    }

    @Override // unnamed.OnPreferenceClickCallback
    public final boolean onPreferenceTreeClick(Preference preference) {
        boolean handled = false;
        String str = preference.mKey;
        String str1 = preference.mFragment;
        if (str1 != null) {
            if (getParentFragment() instanceof PreferenceHost) {
                PreferenceHost preferenceHost = (AllDeviceFragment) getParentFragment();
                preferenceHost.getClass();
                preferenceHost.startPreferenceFragment(AllDeviceFragment.newInstance(str));
                handled = true;
            }
            if (!handled) {
                getActivity();
            }
        }
        return handled;
    }

    @Override // unnamed.OnPreferenceDisplayDialogCallback
    public final void onDisplayPreferenceDialog2(DialogPreference dialogPreference) {
        PreferenceDialog multiSelectPreferenceDialog;
        // The host parent gets the first chance. If it handles the request, or a dialog with the
        // shared tag is already showing, no second dialog is created.
        boolean handled = getParentFragment() instanceof PreferenceHost ? ((PreferenceHost) getParentFragment()).onPreferenceDisplayDialog(this, dialogPreference) : false;
        if (!handled) {
            getActivity();
        }
        // The tag check stops repeated requests from stacking dialogs on top of each other.
        if (handled || getFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") != null) {
            return;
        }
        // The preference key goes into the dialog arguments for each of the three supported types.
        // Any other DialogPreference is reported through Logger3 and no dialog is shown.
        boolean isEditText = dialogPreference instanceof EditTextPreference;
        String str = dialogPreference.mKey;
        if (isEditText) {
            multiSelectPreferenceDialog = new EditTextPreferenceDialog(0);
            Bundle bundle = new Bundle(1);
            bundle.putString("key", str);
            multiSelectPreferenceDialog.setArguments(bundle);
        } else if (dialogPreference instanceof ListPreference) {
            multiSelectPreferenceDialog = new ListPreferenceDialog(0);
            Bundle bundle2 = new Bundle(1);
            bundle2.putString("key", str);
            multiSelectPreferenceDialog.setArguments(bundle2);
        } else {
            if (!(dialogPreference instanceof MultiSelectListPreference)) {
                Logger3.illegalArgument("Tried to display dialog for unknown preference type. Did you forget to override onDisplayPreferenceDialog()?");
                return;
            }
            multiSelectPreferenceDialog = new MultiSelectPreferenceDialog();
            Bundle bundle3 = new Bundle(1);
            bundle3.putString("key", str);
            multiSelectPreferenceDialog.setArguments(bundle3);
        }
        // The target fragment links the dialog back to this fragment, and the fixed tag is what
        // the duplicate check above looks up.
        multiSelectPreferenceDialog.setTargetFragment(this, 0);
        multiSelectPreferenceDialog.show(getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TypedValue typedValue = new TypedValue();
        // Uses the activity theme's preferenceTheme. A resource id of 0 means it is unset and
        // falls back to PreferenceThemeOverlay.
        getActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        int i = typedValue.resourceId;
        if (i == 0) {
            i = R.style.PreferenceThemeOverlay;
        }
        this.styledContext = new ContextThemeWrapper(getActivity(), i);
        PreferenceManager2 preferenceManager2 = new PreferenceManager2(this.styledContext);
        this.preferenceManager = preferenceManager2;
        // Registered here rather than in onStart, so nested screens reach onNavigateToScreen for
        // the whole life of the manager.
        preferenceManager2.startScreenCallback = this;
        if (getArguments() != null) {
            getArguments().getString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT");
        }
        // The cast means every instance must be an AllDevicePreferenceFragment, or onCreate throws
        // ClassCastException. getArguments() must be non-null here.
        AllDeviceFragment.AllDevicePreferenceFragment allDevicePreferenceFragment = (AllDeviceFragment.AllDevicePreferenceFragment) this;
        String string = allDevicePreferenceFragment.getArguments().getString("root", null);
        int i2 = allDevicePreferenceFragment.getArguments().getInt("preferenceResource");
        PreferenceManager2 preferenceManager22 = allDevicePreferenceFragment.preferenceManager;
        // Without a "root" argument the whole resource is inflated into the current screen. With
        // one, the resource is inflated fresh and the preference with that key must be a
        // PreferenceScreen, or the error is logged and setup stops.
        if (string == null) {
            if (preferenceManager22 == null) {
                Logger3.illegalState("This should be called after super.onCreate.");
                return;
            }
            allDevicePreferenceFragment.setPreferenceScreen(preferenceManager22.inflateFromResource(allDevicePreferenceFragment.styledContext, i2, (PreferenceScreen) preferenceManager22.preferenceScreen));
        } else {
            if (preferenceManager22 == null) {
                Logger3.illegalState("This should be called after super.onCreate.");
                return;
            }
            Preference rootPreference = preferenceManager22.inflateFromResource(allDevicePreferenceFragment.styledContext, i2, null).findPreference(string);
            if (!(rootPreference instanceof PreferenceScreen)) {
                Logger3.illegalArgument(StringUtils.concat("Preference object with key ", string, " is not a PreferenceScreen"));
                return;
            }
            allDevicePreferenceFragment.setPreferenceScreen((PreferenceScreen) rootPreference);
        }
        allDevicePreferenceFragment.allDeviceActivity = (AllDeviceActivity) allDevicePreferenceFragment.getActivity();
        // The summary is set only when the inflated screen contains "keyMessage".
        PreferenceScreen messagePreference = (PreferenceScreen) allDevicePreferenceFragment.findPreference("keyMessage");
        if (messagePreference != null) {
            messagePreference.setSummary("You are logged in on another device. Do you want to log out from other devices and login on this one?");
        }
        PreferenceCategory preferenceCategory = (PreferenceCategory) allDevicePreferenceFragment.findPreference("pref");
        // Only active devices are added, each with the preference_list layout. When any device is
        // active, the screen must contain a "pref" category, because it is used without a null
        // check.
        for (MyDeviceModelData myDeviceModelData : MasterActivity.myDeviceList) {
            if (myDeviceModelData.getDeviceActive()) {
                DevicePreference devicePreference = new DevicePreference(allDevicePreferenceFragment, allDevicePreferenceFragment.allDeviceActivity, myDeviceModelData);
                devicePreference.mLayoutResId = R.layout.preference_list;
                preferenceCategory.addPreference(devicePreference);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The preference view is placed inside the main_frame of leanback_preference_fragment.
        // That layout is inflated with the preference view's own context, which is the styled one.
        View viewCreatePreferenceView = createPreferenceView(layoutInflater, viewGroup, bundle);
        View viewInflate = LayoutInflater.from(viewCreatePreferenceView.getContext()).inflate(R.layout.leanback_preference_fragment, viewGroup, false);
        ((ViewGroup) viewInflate.findViewById(R.id.main_frame)).addView(viewCreatePreferenceView);
        return viewInflate;
    }

    @Override
    public final void onDestroyView() {
        // The runnable and any queued message 1 are removed before listView is cleared, so neither
        // runs against a destroyed view.
        this.updateHandler.removeCallbacks(this.updateRunnable);
        this.updateHandler.removeMessages(1);
        // The screen is detached only if it was attached through screenChanged, matching
        // bindPreferences.
        if (this.screenChanged) {
            PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
            if (preferenceScreen != null) {
                preferenceScreen.onDetached();
            }
        }
        this.listView = null;
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same key that bindPreferences reads on restore. Nothing is saved when no
        // screen is set.
        PreferenceScreen preferenceScreen = (PreferenceScreen) this.preferenceManager.preferenceScreen;
        if (preferenceScreen != null) {
            Bundle bundle2 = new Bundle();
            preferenceScreen.saveHierarchyState(bundle2);
            bundle.putBundle("android:preferences", bundle2);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        PreferenceManager2 preferenceManager2 = this.preferenceManager;
        // Clicks and dialog requests reach this fragment only while it is started, because onStop
        // clears both callbacks.
        preferenceManager2.preferenceClickCallback = this;
        preferenceManager2.displayDialogCallback = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
        PreferenceManager2 preferenceManager2 = this.preferenceManager;
        preferenceManager2.preferenceClickCallback = null;
        preferenceManager2.displayDialogCallback = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        bindPreferences(view, bundle);
        CharSequence charSequence = ((PreferenceScreen) this.preferenceManager.preferenceScreen).mTitle;
        View view2 = getView();
        TextView textView = view2 == null ? null : (TextView) view2.findViewById(R.id.decor_title);
        if (textView != null) {
            textView.setText(charSequence);
        }
    }
}
