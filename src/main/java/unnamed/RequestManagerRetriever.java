/*
 * Returns the image request manager to use for a Context. On the main thread, a FragmentActivity
 * gets one manager per Lifecycle, created through the factory and cached in
 * fragmentHelper.managers, and other ContextWrappers are unwrapped to their base context. Every
 * other case gets a single application-wide manager built lazily. get and getForFragment call each
 * other: getForFragment falls back to get with the application context off the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public final class RequestManagerRetriever
        implements Handler.Callback
{
    /**
     * Used when the constructor is given a null factory.
     */
    public static final DefaultFactory DEFAULT_FACTORY = new DefaultFactory(8);
    public volatile ImageRequestManager applicationManager;
    public final ImageRequestManagerFactory factory;
    public final MultiRoleHolder fragmentHelper;
    public final ActivityRegistrar lifecycleMonitor;

    public RequestManagerRetriever(ImageRequestManagerFactory requestmanagerfactory)
    {
        if (requestmanagerfactory == null)
        {
            requestmanagerfactory = DEFAULT_FACTORY;
        }
        factory = requestmanagerfactory;
        fragmentHelper = new MultiRoleHolder(requestmanagerfactory);
        // The registrar type depends on both feature flags; getForFragment registers each activity
        // with it.
        lifecycleMonitor = FeatureFlags.firstFrameWaitEnabled && FeatureFlags.hardwareEnabled ? new FirstFrameRegistrar() : new DefaultCallbacks(26);
    }

    /**
     * Follows getBaseContext() through nested wrappers until an Activity appears, and returns null
     * if the chain ends in any other Context.
     */
    public static Activity findActivity(Context context)
    {
        if (context instanceof Activity)
        {
            return (Activity)context;
        } else
        if (context instanceof ContextWrapper)
        {
            return findActivity(((ContextWrapper)context).getBaseContext());
        } else
        {
            return null;
        }
    }

    public final ImageRequestManager get(Context context)
    {
        if (context != null)
        {
            // Off the main thread, or for an Application context, the lifecycle-scoped paths are
            // skipped and the application manager is returned.
            if (Looper.myLooper() == Looper.getMainLooper() && !(context instanceof Application))
            {
                if (context instanceof FragmentActivity)
                {
                    return getForFragment((FragmentActivity)context);
                }
                if (context instanceof ContextWrapper)
                {
                    ContextWrapper wrapper = (ContextWrapper)context;
                    // Unwraps one level and retries, so a wrapper around a FragmentActivity
                    // reaches the branch above.
                    if (wrapper.getBaseContext().getApplicationContext() != null)
                    {
                        return get(wrapper.getBaseContext());
                    }
                }
            }
            if (applicationManager == null)
            {
                // Double-checked locking on the volatile field means concurrent first calls build
                // only one application manager.
                synchronized (this)
                {
                    if (applicationManager == null)
                    {
                        Glide glide = Glide.get(context.getApplicationContext());
                        applicationManager = factory.build(glide, new AppLifecycle(20), new DefaultCallbacks(27), context.getApplicationContext());
                    }
                }
            }
            return applicationManager;
        }
        Checks.fail("You cannot start a load on a null Context");
        return null;
    }

    public final ImageRequestManager getForFragment(FragmentActivity activity)
    {
        Looper looper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        boolean visible = false;
        if (looper != mainLooper)
        {
            return get(activity.getApplicationContext());
        }
        if (!activity.isDestroyed())
        {
            lifecycleMonitor.register(activity);
            Activity found = findActivity(activity);
            // found is the activity itself here, so visible is false only when it is finishing.
            if (found == null || !found.isFinishing())
            {
                visible = true;
            }
            Glide glide = Glide.get(activity.getApplicationContext());
            LifecycleHandle lifecycle = activity.getLifecycle();
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            MultiRoleHolder helper = fragmentHelper;
            HashMap managers = (HashMap)helper.managers;
            ThreadChecks.assertMainThread();
            ThreadChecks.assertMainThread();
            // Managers are keyed by the activity's Lifecycle, so repeated calls for one activity
            // return the same instance.
            ImageRequestManager manager = (ImageRequestManager)managers.get(lifecycle);
            if (manager == null)
            {
                LifecycleAdapter adapter = new LifecycleAdapter(lifecycle);
                ImageRequestManager created = ((ImageRequestManagerFactory)helper.factory).build(glide, adapter, new ChildManagerProvider(helper, supportFragmentManager), activity);
                managers.put(lifecycle, created);
                adapter.addListener(new LifecycleRemovalListener(helper, lifecycle));
                if (visible)
                {
                    // A new manager is started immediately unless the activity is finishing.
                    created.onStart();
                }
                return created;
            }
            return manager;
        }
        Checks.fail("You cannot start a load for a destroyed activity");
        return null;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        // Returning false leaves every message unhandled by this callback.
        return false;
    }

}
