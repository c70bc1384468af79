/*
 * One object that can play many unrelated callback and provider roles. Each constructor fixes kind
 * and fills the two untyped slots, first and second, with the objects that role needs. Each method
 * casts the slots to the types its role stores, so a method is only meaningful on an instance
 * built for that role. Shared state is guarded by locking on one slot: the lock object in second
 * for the work-token roles, the status cache for availability, and each pending map for itself.
 * The backend registry fills second lazily on its first lookup.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.session.MediaController;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.media.session.MediaSessionCompat$Token;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsAnimation;

import androidx.viewpager.widget.ViewPager;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.welvetro.access.model.tutorials.Item;
import com.welvetro.access.model.tutorials.UserGuide;
import com.welvetro.access.model.yondoo.YondooDetailCast;
import com.welvetro.access.model.yondoo.YondooDetailCastCrew;
import com.welvetro.access.model.yondoo.YondooDetailModel;
import com.welvetro.access.model.yondoo.YondooDetailRecommendation;
import com.welvetro.access.model.yondoo.YondooDetailSimilar;
import com.welvetro.access.snavigation.SNavigationActivity;

import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiRoleHolder implements ListProvider, ViewEventListener, ValueProvider, ResetCallback, RequestCallback, DecodeCallbacks, ItemFilter, InsetsListener {
   // Selects which role this instance plays; first and second are interpreted accordingly.
   public final int kind;
   /**
    * Role-specific slot: for example, kind 29 keeps the availability status cache here and kind 25
    * keeps the lower inset bound.
    */
   public Object first;
   /**
    * Role-specific partner of first: for example, the lock object for kind 19 or the backend map
    * for kind 2.
    */
   public Object second;

   /**
    * Fresh slot contents for the listed kinds: two StateHolders for 6, two counters for 7, a
    * 16-slot reference array plus a ReferenceQueue for 24, two synchronized weak-keyed maps for
    * 28, and an empty status cache plus the shared checker for 29. Kind 12 and every unlisted kind
    * leave both slots null.
    */
   public MultiRoleHolder(int kind) {
      this.kind = kind;
      switch (kind) {
         case 6:
            this.first = new StateHolder();
            this.second = new StateHolder();
            break;
         case 7:
            this.first = new AtomicInteger();
            this.second = new AtomicInteger();
            break;
         case 12:
            this.first = null;
            this.second = null;
            break;
         case 24:
            this.first = new ReferenceArray(new Reference[16]);
            this.second = new ReferenceQueue();
            break;
         case 28:
            this.first = Collections.synchronizedMap(new WeakHashMap());
            this.second = Collections.synchronizedMap(new WeakHashMap());
            break;
         case 29:
            AvailabilityChecker checker = AvailabilityChecker.INSTANCE;
            this.first = new SparseIntArray();
            this.second = checker;
      }
   }

   public MultiRoleHolder(boolean unused) {
      this.kind = 12;
   }

   /**
    * Stores both slots exactly as given; kind alone decides which methods can read them.
    */
   public MultiRoleHolder(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   public MultiRoleHolder(EntryFactory factory) {
      this.kind = 0;
      this.first = new HashMap();
      this.second = factory;
   }

   /**
    * Kind 3 keeps the LoaderFactory that getDataClasses delegates to in first, and a LoaderCache
    * built with 2 in second.
    */
   public MultiRoleHolder(ObjectPool pool) {
      this.kind = 3;
      LoaderFactory factory = new LoaderFactory(pool);
      this.second = new LoaderCache(2);
      this.first = factory;
   }

   /**
    * Kind 11 seeds the node list with a single TreeNode built from root and the array {1}.
    */
   public MultiRoleHolder(TreeRoot root) {
      this.kind = 11;
      this.first = root;
      ArrayList nodes = new ArrayList();
      this.second = nodes;
      nodes.add(new TreeNode(root, new int[]{1}));
   }

   public MultiRoleHolder(ExecutorService executor) {
      this.kind = 13;
      this.second = new TaskQueue(0);
      this.first = executor;
   }

   /**
    * Kind 19 keeps a private Object in second that serves only as the lock for containsEntry,
    * obtainToken and releaseToken, so the adapter's entries are touched one caller at a time.
    */
   public MultiRoleHolder(CallbackAdapter adapter) {
      this.kind = 19;
      this.first = adapter;
      this.second = new Object();
   }

   /**
    * Kind 2 leaves second null so that getBackendFactory knows it still has to build the backend
    * map.
    */
   public MultiRoleHolder(Context context) {
      this.kind = 2;
      this.second = null;
      this.first = context;
   }

   /**
    * Kind 22 stores a single BoundFlags object that findViewInRange and isViewWithinBounds reuse,
    * overwriting every field before each check.
    */
   public MultiRoleHolder(BoundsCallback callback) {
      this.kind = 22;
      this.first = callback;
      BoundFlags flags = new BoundFlags();
      flags.flags = 0;
      this.second = flags;
   }

   /**
    * A null token is reported and then throw null raises a NullPointerException. Second holds the
    * registered callbacks that registerCallback and panic use to reject duplicates. SDK 29 and
    * above get MediaControllerImplApi29; older SDKs use the other implementation.
    */
   public MultiRoleHolder(Context context, MediaSessionCompat$Token token) {
      this.kind = 1;
      if (token == null) {
         Logger3.report("sessionToken must not be null");
         throw null;
      } else {
         this.second = Collections.synchronizedSet(new HashSet());
         if (Build.VERSION.SDK_INT >= 29) {
            this.first = new MediaControllerImplApi29(context, token);
         } else {
            this.first = new android.support.v4.media.session.a(context, token);
         }
      }
   }

   public MultiRoleHolder(WindowInsetsAnimation.Bounds bounds) {
      this.kind = 25;
      this.first = InsetValues.from(bounds.getLowerBound());
      this.second = InsetValues.from(bounds.getUpperBound());
   }

   /**
    * Kind 26 is used by test: first lists the excluded keys and second is the span to compare
    * against.
    */
   public MultiRoleHolder(boolean unused, List excludedKeys, Span span) {
      this.kind = 26;
      this.first = excludedKeys;
      this.second = span;
   }

   public MultiRoleHolder(ElementSource source, int[] values) {
      this.kind = 5;
      this.first = ElementLists.copyOf(source);
      this.second = values;
   }

   /**
    * The Rect in first is scratch space that onApplyWindowInsets overwrites on each call.
    */
   public MultiRoleHolder(ViewPager pager) {
      this.kind = 23;
      this.second = pager;
      this.first = new Rect();
   }

   @Override
   public List provide(Integer index) {
      // The inner provider is always asked with null; the requested index is used only to build
      // the extra entries.
      List base = ((ListProvider)this.first).provide(null);
      ListModel model = (ListModel)this.second;
      int anchor = model.anchorIndex;
      // A negative anchor means there is nothing to add, so the inner list is returned as is.
      if (anchor < 0) {
         return base;
      } else {
         List items = model.items;
         List around = model.itemsAround(items, anchor);
         List entries = ListEntries.build(model, index, anchor, around);
         // The entries built around the anchor are combined with the base list through
         // ListUtils.plus.
         return ListUtils.plus(entries, base);
      }
   }

   public boolean containsEntry(WorkKey key) {
      // This takes the same lock as obtainToken and releaseToken, so the answer is consistent with
      // their updates.
      synchronized (this.second) {
         return ((LinkedHashMap)((CallbackAdapter)this.first).entries).containsKey(key);
      }
   }

   @Override
   public void onViewChanged(View view) {
      SelectionController controller = (SelectionController)this.second;
      ViewLookup lookup = (ViewLookup)this.first;
      if (controller.variant != null) {
         ViewItem item;
         // A null view, or a view the registry does not know, produces a null item, and the
         // variant is then updated with all nulls.
         if (view == null) {
            item = null;
         } else {
            item = (ViewItem)lookup.registry.findItem(view);
         }

         VariantHolder holder = controller.variant;
         if (item == null) {
            holder.update(null, null, null, null);
         } else {
            holder.update(item.primary, item.secondary, null, null);
         }
      }
   }

   /**
    * Walks the child indices from fromIndex up to, but not including, toIndex, in either
    * direction. When the two indices are equal, it returns null without reading any child.
    */
   public View findViewInRange(int fromIndex, int toIndex, int preferredFlags, int acceptableFlags) {
      BoundFlags boundFlags = (BoundFlags)this.second;
      BoundsCallback callback = (BoundsCallback)this.first;
      int parentStart = callback.getParentStart();
      int parentEnd = callback.getParentEnd();
      int step;
      // The direction follows the index order: fromIndex 4 and toIndex 0 visit indices 4, 3, 2 and
      // 1.
      if (toIndex > fromIndex) {
         step = 1;
      } else {
         step = -1;
      }

      // The first view matching the preferred flags wins; otherwise the last acceptable one is returned.
      View acceptable = null;

      while (fromIndex != toIndex) {
         View child = callback.getChildAt(fromIndex);
         int childStart = callback.getChildStart(child);
         int childEnd = callback.getChildEnd(child);
         // All four bounds are refreshed for each child because boundsMatch reads them together
         // with whichever flags were set last.
         boundFlags.parentStart = parentStart;
         boundFlags.parentEnd = parentEnd;
         boundFlags.childStart = childStart;
         boundFlags.childEnd = childEnd;
         if (preferredFlags != 0) {
            boundFlags.flags = preferredFlags;
            if (boundFlags.boundsMatch()) {
               return child;
            }
         }

         // A zero mask skips its check. Later acceptable matches overwrite earlier ones, so the
         // last acceptable child seen is returned.
         if (acceptableFlags != 0) {
            boundFlags.flags = acceptableFlags;
            if (boundFlags.boundsMatch()) {
               acceptable = child;
            }
         }

         fromIndex += step;
      }

      return acceptable;
   }

   /**
    * Resolves a backend name to a new CctBackendFactory instance. On the first call it builds a
    * name-to-class map from the TransportBackendDiscovery service metadata and caches it in
    * second. A missing PackageManager, service info or metadata caches an empty map, so those
    * lookups are not retried and every later call returns null.
    */
   public CctBackendFactory getBackendFactory(String name) {
      if ((Map)this.second == null) {
         Context context = (Context)this.first;
         BaseBundle metadata;
         try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
               Log.w("BackendRegistry", "Context has no PackageManager.");
               metadata = null;
            } else {
               ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
               if (serviceInfo != null) {
                  metadata = serviceInfo.metaData;
               } else {
                  Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                  metadata = null;
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            Log.w("BackendRegistry", "Application info not found.");
            metadata = null;
         }

         Map backends;
         if (metadata == null) {
            Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.");
            backends = Collections.EMPTY_MAP;
         } else {
            HashMap found = new HashMap();

            // Keys look like "backend:<name>" and hold a comma-separated list of class names.
            for (String key : metadata.keySet()) {
               Object value = metadata.get(key);
               if (value instanceof String && key.startsWith("backend:")) {
                  // The -1 limit keeps trailing empty pieces, which the isEmpty check below then
                  // drops: "a,,b," yields only a and b.
                  String[] names = ((String)value).split(",", -1);

                  for (String entry : names) {
                     String backendName = entry.trim();
                     if (!backendName.isEmpty()) {
                        // Each listed name maps to the text after the 8-character "backend:"
                        // prefix. For example, key "backend:FooFactory" with value "a, b" gives
                        // a→FooFactory and b→FooFactory. When a name appears under several keys, a
                        // later key overwrites an earlier one.
                        found.put(backendName, key.substring(8));
                     }
                  }
               }
            }

            backends = found;
         }

         this.second = backends;
      }

      String className = (String)((Map)this.second).get(name);
      if (className == null) {
         return null;
      } else {
         try {
            // The class needs a no-argument constructor. Reflection failures are logged and end in
            // null, but a class that is not a CctBackendFactory subclass makes asSubclass throw
            // ClassCastException, which is not caught here.
            return Class.forName(className).asSubclass(CctBackendFactory.class).getDeclaredConstructor().newInstance();
         } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
         } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
         } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
         } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
         } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate ".concat(className), e);
         }

         return null;
      }
   }

   /**
    * Synchronized on this object, so concurrent lookups reach the factory one at a time.
    */
   public synchronized ArrayList getDataClasses(Class modelClass) {
      return ((LoaderFactory)this.first).getDataClasses(modelClass);
   }

   public TransportControlsWrapper getTransportControls() {
      MediaController.TransportControls controls = ((android.support.v4.media.session.a)this.first).a.getTransportControls();
      int sdk = Build.VERSION.SDK_INT;
      // The wrapper is chosen by SDK level: 29 and above get the Api29 wrapper, 24 to 28 get the
      // Api24 wrapper (for example, 26), and anything older gets the base wrapper.
      if (sdk >= 29) {
         return new TransportControlsWrapperApi29(controls);
      } else {
         return sdk >= 24 ? new TransportControlsWrapperApi24(controls) : new TransportControlsWrapper(controls);
      }
   }

   @Override
   public Object get() {
      // Every call builds a new object; nothing is cached. Kind 10 pairs the held context with a
      // dependency fetched from second. Every other kind treats both slots as providers of
      // TimeSource.
      switch (this.kind) {
         case 10: {
            Context context = (Context)((ContextHolder)this.first).value;
            ServiceDependency dependency = (ServiceDependency)((InstanceProvider)this.second).get();
            return new ContextService(context, dependency);
         }
         default: {
            TimeSource firstSource = (TimeSource)((InstanceProvider)this.first).get();
            TimeSource secondSource = (TimeSource)((InstanceProvider)this.second).get();
            return new TimeSourcePair(firstSource, secondSource);
         }
      }
   }

   @Override
   public void moveToEnd() {
      BufferState state = (BufferState)this.first;
      // The position is written under the state's own monitor, so code that synchronizes on the
      // same state sees the new value.
      synchronized (state) {
         state.position = state.data.length;
      }
   }

   public boolean isViewWithinBounds(View view) {
      BoundFlags boundFlags = (BoundFlags)this.second;
      BoundsCallback callback = (BoundsCallback)this.first;
      int parentStart = callback.getParentStart();
      int parentEnd = callback.getParentEnd();
      int childStart = callback.getChildStart(view);
      int childEnd = callback.getChildEnd(view);
      boundFlags.parentStart = parentStart;
      boundFlags.parentEnd = parentEnd;
      boundFlags.childStart = childStart;
      boundFlags.childEnd = childEnd;
      // The check uses a fixed flag mask instead of caller-supplied flags.
      boundFlags.flags = 24579;
      return boundFlags.boundsMatch();
   }

   public void registerCallback(ControllerCallback callback) {
      if (callback != null) {
         // The set rejects a callback that is already registered, and the warning is logged
         // without re-registering it.
         if (!((Set)this.second).add(callback)) {
            Log.w("MediaControllerCompat", "the callback has already been registered");
         } else {
            // A new Handler binds to the calling thread's Looper, so this must be called on a
            // thread that has one.
            Handler handler = new Handler();
            callback.setHandler(handler);
            android.support.v4.media.session.a impl = (android.support.v4.media.session.a)this.first;
            impl.a.registerCallback(callback.frameworkCallback, handler);
            synchronized (impl.b) {
               if (impl.e.a() != null) {
                  ExtraCallbackStub stub = new ExtraCallbackStub(callback);
                  impl.d.put(callback, stub);
                  callback.extraCallback = stub;

                  try {
                     impl.e.a().A(stub);
                     callback.postEvent(13, null, null);
                  } catch (RemoteException e) {
                     Log.e("MediaControllerCompat", "Dead object in registerCallback.", e);
                  }
               } else {
                  // Registration is deferred until the session's extra binder is available.
                  callback.extraCallback = null;
                  // The callback is kept pending, and extraCallback stays null until then.
                  impl.c.add(callback);
               }
            }
         }
      } else {
         Logger3.report("callback must not be null");
      }
   }

   public WorkToken obtainToken(WorkKey key) {
      // The getClass call rejects a null key with a NullPointerException before the lock is taken.
      key.getClass();
      WorkToken token;
      synchronized (this.second) {
         token = ((CallbackAdapter)this.first).obtainToken(key);
      }
      return token;
   }

   public WorkToken releaseToken(WorkKey key) {
      WorkToken token;
      synchronized (this.second) {
         token = ((CallbackAdapter)this.first).releaseToken(key);
      }
      return token;
   }

   public void panic(ControllerCallback callback) {
      if (callback != null) {
         // Removal from the registered set is checked first, so a callback that was never
         // registered is only logged.
         if (!((Set)this.second).remove(callback)) {
            Log.w("MediaControllerCompat", "the callback has never been registered");
         } else {
            try {
               ((android.support.v4.media.session.a)this.first).b(callback);
            } finally {
               // The handler is cleared even when unregistering throws.
               callback.setHandler(null);
            }
         }
      } else {
         Logger3.report("callback must not be null");
      }
   }

   /**
    * Returns a cached status when one exists. Otherwise it either infers the status or asks the
    * checker, and caches the result for the client's minimum version. For example, with a cache of
    * {20→0}, a request for 15 returns 0 without calling the checker, while a request for 25 calls
    * checkAvailability.
    */
   public int resolveAvailability(Context context, ApiClient client) {
      Checks.checkNotNull(context);
      Checks.checkNotNull(client);
      int minVersion = client.getMinApkVersion();
      // Here -1 means "not cached", matching the default used by getCachedStatus.
      int status = this.getCachedStatus(minVersion);
      if (status != -1) {
         return status;
      } else {
         SparseIntArray statuses = (SparseIntArray)this.first;
         synchronized (statuses) {
            int index = 0;

            // A newer version already known to be available implies this one is too.
            boolean newerAvailable;
            while (true) {
               if (index >= statuses.size()) {
                  newerAvailable = false;
                  break;
               }

               int key = statuses.keyAt(index);
               if (key > minVersion && statuses.get(key) == 0) {
                  newerAvailable = true;
                  break;
               }

               ++index;
            }

            if (newerAvailable) {
               status = 0;
            } else {
               status = ((AvailabilityChecker)this.second).checkAvailability(context, minVersion);
            }

            // Every computed status is stored, whether it was inferred or checked, so the next
            // call for this version hits the cache.
            statuses.put(minVersion, status);
            return status;
         }
      }
   }

   public int getCachedStatus(int minVersion) {
      SparseIntArray statuses = (SparseIntArray)this.first;
      synchronized (statuses) {
         // Returns -1 when the version has never been stored.
         return statuses.get(minVersion, -1);
      }
   }

   @Override
   public void onFailure(String url, int statusCode, String message) {
      switch (this.kind) {
         // Kind 20 posts a single UserGuideTask. The other kinds post DetailTask 2 and then a
         // 404-specific or general task, and the handler runs them in posting order.
         case 20: {
            ((Handler)this.first).post(new UserGuideTask(this, 2));
            break;
         }
         default: {
            Handler handler = (Handler)this.first;
            handler.post(new DetailTask(this, 2));
            if (statusCode == 404) {
               handler.post(new DetailTask(this, 3));
            } else {
               handler.post(new DetailTask(this, 4));
            }
         }
      }
   }

   @Override
   public void onFocusChange(View view) {
      SearchFragment fragment = ((SNavigationActivity)this.second).getSearchFragment();
      // Does nothing when the activity currently has no search fragment.
      if (fragment != null) {
         fragment.resultsView.refresh();
      }
   }

   @Override
   public void onItemClick(View view, int position) {
      SNavigationActivity activity = (SNavigationActivity)this.second;
      String text = (String)((ArrayList)this.first).get(position);
      SNavigationActivity instance = SNavigationActivity.instance;
      // The clicked text is appended to the activity's running builder, so clicks accumulate: with
      // "ab" already there, clicking "c" shows "abc".
      StringBuilder builder = activity.searchText.append(text);
      activity.searchEditText.setText(builder.toString());
   }

   @Override
   public void onSuccess(String response) {
      switch (this.kind) {
         case 20: {
            Handler handler = (Handler)this.first;
            try {
               UserGuide guide = (UserGuide)new JsonParser().fromJson(new StringReader(response), new TypeToken<>(UserGuide.class));
               // A null guide posts nothing. A guide with no items posts mode 1. Parse errors are
               // only logged, and no failure task is posted.
               if (guide != null) {
                  if (guide.getItems() != null && guide.getItems().size() > 0) {
                     RowListenerFactory rowFactory = new RowListenerFactory(((UserGuideFragment)this.second).masterActivity, 0);
                     ActionAdapter adapter = new ActionAdapter(rowFactory);

                     for (Item item : guide.getItems()) {
                        adapter.add(item);
                     }

                     handler.post(new RunnableTask(this, guide, rowFactory, adapter, 11));
                     // The 200 ms delay makes this task run after the RunnableTask posted just
                     // before it.
                     handler.postDelayed(new UserGuideTask(this, 0), 200L);
                  } else {
                     handler.post(new UserGuideTask(this, 1));
                  }
               }
            } catch (Exception e) {
               Logger2.log(e);
            }
            return;
         }
         default: {
            YondooDetailFragment fragment = (YondooDetailFragment)this.second;
            Handler handler = (Handler)this.first;
            // Mode 0 is posted before parsing. Mode 1 is posted only if parsing succeeds; a parse
            // error is logged and mode 1 is never posted.
            handler.post(new DetailTask(this, 0));
            try {
               YondooDetailModel model = (YondooDetailModel)new JsonParser().fromJson(new StringReader(response), new TypeToken<>(YondooDetailModel.class));
               // The result is stored even when it is null. A null model then makes getCastCrew
               // throw inside the inner try, which logs the error and still posts mode 1.
               fragment.yondooDetail = model;
               // Any exception in a section skips the sections after it, but mode 1 is still
               // posted.
               try {
                  if (model != null) {
                     DetailPresenter presenter = new DetailPresenter(fragment.masterActivity, 0, fragment.providerName, model.getPosterCDN());
                     ActionAdapter adapter = new ActionAdapter(presenter);
                     adapter.add(fragment.yondooDetail);
                     // Each section, numbered 0 to 3 in the AdapterTask, is posted only when its
                     // adapter ended up non-empty.
                     if (adapter.items.size() > 0) {
                        handler.post(new AdapterTask(adapter, 0));
                     }
                  }

                  if (fragment.yondooDetail.getCastCrew().size() > 0) {
                     CastPresenter presenter = new CastPresenter(fragment.masterActivity, fragment.providerName, fragment.yondooDetail.getPosterCDN());
                     ActionAdapter adapter = new ActionAdapter(presenter);
                     Iterator<YondooDetailCastCrew> iterator = fragment.yondooDetail.getCastCrew().iterator();

                     // Flattens the cast lists of every cast-crew entry into one adapter.
                     while (iterator.hasNext()) {
                        for (YondooDetailCast cast : iterator.next().getCast()) {
                           adapter.add(cast);
                        }
                     }

                     if (adapter.items.size() > 0) {
                        handler.post(new AdapterTask(adapter, 1));
                     }
                  }

                  if (fragment.yondooDetail.getSimilar().size() > 0) {
                     PosterPresenter presenter = new PosterPresenter(fragment.masterActivity, fragment.yondooDetail.getPosterCDN(), 3);
                     ActionAdapter adapter = new ActionAdapter(presenter);

                     for (YondooDetailSimilar similar : fragment.yondooDetail.getSimilar()) {
                        adapter.add(similar);
                     }

                     if (adapter.items.size() > 0) {
                        handler.post(new AdapterTask(adapter, 2));
                     }
                  }

                  if (fragment.yondooDetail.getRecommendations().size() > 0) {
                     PosterPresenter presenter = new PosterPresenter(fragment.masterActivity, fragment.yondooDetail.getPosterCDN(), 2);
                     ActionAdapter adapter = new ActionAdapter(presenter);

                     for (YondooDetailRecommendation recommendation : fragment.yondooDetail.getRecommendations()) {
                        adapter.add(recommendation);
                     }

                     if (adapter.items.size() > 0) {
                        handler.post(new AdapterTask(adapter, 3));
                     }
                  }
               } catch (Exception e) {
                  Logger2.log(e);
               }

               handler.post(new DetailTask(this, 1));
            } catch (Exception e) {
               Logger2.log(e);
            }
            return;
         }
      }
   }

   @Override
   public void onDecodeComplete(BitmapStore store, Bitmap bitmap) {
      IOException exception = ((ExceptionCapturingStream)this.second).exception;
      // Decoding writes through a stream that records its IOException instead of throwing. When
      // one was recorded, any decoded bitmap is returned to the store and the exception is
      // rethrown unchecked.
      if (exception != null) {
         if (bitmap != null) {
            store.put(bitmap);
         }

         throw sneakyThrow(exception);
      }
   }

   public void failPending(boolean all, Status status) {
      Map pendingResults = (Map)this.first;
      HashMap resultsCopy;
      synchronized (pendingResults) {
         // Each map is copied under its own lock, and the copies are iterated with no lock held,
         // so the originals are not locked while results are failed and may change meanwhile.
         resultsCopy = new HashMap(pendingResults);
      }

      Map pendingTasks = (Map)this.second;
      HashMap tasksCopy;
      synchronized (pendingTasks) {
         tasksCopy = new HashMap(pendingTasks);
      }

      // Entries flagged true are failed always; the others only when all is set.
      for (Map.Entry entry : (Set<Map.Entry>)resultsCopy.entrySet()) {
         if (!all && !(Boolean)entry.getValue()) {
            continue;
         }
         ((BasePendingResult)entry.getKey()).d(status);
      }

      for (Map.Entry entry : (Set<Map.Entry>)tasksCopy.entrySet()) {
         if (!all && !(Boolean)entry.getValue()) {
            continue;
         }
         ((TaskCompletionSource)entry.getKey()).trySetException(new ApiException(status));
      }
   }

   @Override
   public boolean test(Object value) {
      SpanEntry entry = (SpanEntry)value;
      Span target = (Span)this.second;
      // The getClass call rejects a null entry before any field is read.
      entry.getClass();
      Span span = entry.span;
      // Keeps only entries whose key is not excluded and whose span contains the target span or
      // lies inside it.
      return !((List)this.first).contains(entry.key) && (span.encloses(target) || target.encloses(span));
   }

   @Override
   public String toString() {
      switch (this.kind) {
         case 25:
            return "Bounds{lower=" + (InsetValues)this.first + " upper=" + (InsetValues)this.second + "}";
         default:
            return super.toString();
      }
   }

   @Override
   public WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets) {
      ViewGroup pager = (ViewPager)this.second;
      // The pager first gets default handling; insets that are already consumed are returned
      // untouched.
      WindowInsetsHolder applied = ViewInsets.onApplyWindowInsets(view, insets);
      if (applied.impl.isConsumed()) {
         return applied;
      }

      Rect bounds = (Rect)this.first;
      bounds.left = applied.getLeft();
      bounds.top = applied.getTop();
      bounds.right = applied.getRight();
      bounds.bottom = applied.getBottom();
      int childCount = pager.getChildCount();

      // Each child gets the insets; the smallest consumed amount per side is kept.
      for (int i = 0; i < childCount; i++) {
         WindowInsetsHolder childInsets = ViewInsets.dispatchApplyWindowInsets(pager.getChildAt(i), applied);
         // The minimum per side is kept. For example, if applied left is 40 and two children
         // return left 0 and 40, the result is 0. With no children, the values equal the applied
         // insets.
         bounds.left = Math.min(childInsets.getLeft(), bounds.left);
         bounds.top = Math.min(childInsets.getTop(), bounds.top);
         bounds.right = Math.min(childInsets.getRight(), bounds.right);
         bounds.bottom = Math.min(childInsets.getBottom(), bounds.bottom);
      }

      return applied.replaceInsets(bounds.left, bounds.top, bounds.right, bounds.bottom);
   }

   /**
    * Same as the three-argument constructor, but with the slot arguments in reverse order.
    */
   public MultiRoleHolder(int kind, Object second, Object first, boolean unused) {
      this.kind = kind;
      this.second = second;
      this.first = first;
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is erased, so the cast is unchecked and any Throwable escapes without a throws clause.
      // The RuntimeException return type lets callers write throw sneakyThrow(e).
      throw (T)thrown;
   }
}
