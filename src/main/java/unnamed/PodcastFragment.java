/*
 * Podcast screen fragment that embeds a ContentFragment in its container when created and binds
 * the host activity as its listener. On every resume it rebuilds its adapters, focuses the
 * watch-now button and loads genres from a bundled JSON string if the genre store is empty. It
 * also builds an ApiService and starts a background thread and two delayed runnables before
 * refreshing content. Attaching hides the host's action group, and destroying the view shows it
 * again. The host is cast to FreeAccessActivity, MasterActivity and ItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.BrowseFrameLayout;

import com.norvovik.access.R;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.hospitality.FreeAccessActivity;
import com.welvetro.access.model.genre.GenreModel;

import java.io.StringReader;

public class PodcastFragment extends BaseFragment {
    public ItemClickListener callback = null;
    public ContentFragment contentFragment;
    public ApiService presenter;
    public FreeAccessActivity activity;
    public FragmentCallback listener;
    public View rootView;
    public View cachedView = null;

    /**
     * Static, so it is shared by all instances and replaced on every resume.
     */
    public static ActionAdapter podcastAdapter;

    public PodcastFragment() {
        new Handler();
        cachedView = null;
        callback = null;
    }

    // Called when the fragment is created
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Throws ClassCastException if the host is not a FreeAccessActivity; unlike the listener
        // cast below, this one is not caught.
        activity = (FreeAccessActivity) getHostActivity();
        keepAlive = true;
        setPageMode(3);

        // Add the content fragment to the container
        contentFragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt("mode", 0);
        contentFragment.setArguments(args);
        FragmentManager mgr = getHostActivity().getSupportFragmentManager();
        mgr.getClass();
        FragmentTransactionRecord ft = new FragmentTransactionRecord(mgr);
        ft.add(R.id.yf_container, contentFragment, null, 1);
        ft.commit(false);
        // Set main callback listener
        try {
            // A failed cast is reported and leaves listener null.
            listener = (FragmentCallback) this.getHostActivity();
        } catch (ClassCastException e) {
            ErrorReporter.report(getHostActivity(), e);
        }
    }

    // Called to create the content view for this Fragment
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        setPageMode(3);
        rootView.setPadding(1, 1, 1, 1);
        MasterActivity activity = (FreeAccessActivity) getHostActivity();
        if (activity != null) {
            // Reports a screen open named "Podcast" with this class's simple name, skipped when
            // there is no host.
            activity.generateScreenOpen("Podcast", getClass().getSimpleName());
        }
        return rootView;
    }

    // Clears the attached listener and shows the action group again
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the attached listener and marks the fragment visible before the action group is
        // restored.
        callback = null;
        visible = true;

        try {
            getHostActivity().findViewById(R.id.actionGroup).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ExceptionLogger.logError(e);
        }
    }

    // Called when Fragment being viewed
    @Override
    public final void onResume() {
        super.onResume();
        visible = true;
        // The focus handling runs only when the base browse root exists.
        if (browseRoot != null) {
            // Focus the watch-now button
            View shortcut = getHostActivity().findViewById(R.id.btnWatchNow);
            shortcut.requestFocus();
            // Set up event handler
            BrowseFrameLayout frame = (BrowseFrameLayout) browseRoot.findViewById(R.id.browse_frame);
            FocusSearchListener listener = new FocusSearchListener(shortcut, 3);
            frame.setOnFocusSearchListener(listener);
        }

        // Set adapter
        MasterActivity activity = (MasterActivity) getHostActivity();
        GenreRowCallback callback = new GenreRowCallback(activity, 1);
        // Push adapter to screen
        setAdapter(podcastAdapter = new ActionAdapter(callback));

        // new Handler() binds to the calling thread's looper, the main thread in onResume, and
        // runs task 1 after one second.
        new Handler().postDelayed(new FragmentRunnable(this, 1), 1000L);

        // Load genres if none are loaded yet
        if (GenreStore.genres.size() <= 0) {
            Gson parser = new Gson();
            GenreModel model = (GenreModel) parser.fromJson(new StringReader(MasterActivity.getStaticGenre()), new TypeToken<>(GenreModel.class));
            GenreStore.genres = model.getGenres();
        }

        // The client is built from the control value stored in this activity's preferences.
        ApiService presenter = (ApiService) SearchUtils.create(PreferenceStore.forContext(this.activity).getControl()).build();
        this.presenter = presenter;
        // presenter is assigned before the thread starts, so the background task sees it.
        Thread thread = new Thread(new FragmentRunnable(this, 2));
        thread.start();

        refreshContent();
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted explicitly to the main looper, one second after refreshContent().
        Runnable proc = new RefreshRunnable(this, 29);
        handler.postDelayed(proc, 1000L);
        // Set adapter
        componentAdapter = new ComponentAdapter(this);
    }

    // Called when this Fragment is initially attached to an Activity
    @Override
    public final void onAttach(Context value) {
        super.onAttach(value);
        // Bind to caller
        callback = (ItemClickListener) value;
        if (callback != null) {
            callback.onAttached();
        }
        try {
            // The action group stays hidden while this fragment is attached. A missing view or
            // host is caught and logged rather than failing the attach.
            getHostActivity().findViewById(R.id.actionGroup).setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionLogger.logError(e);
        }
    }
}
