/*
 * Holds two untyped slots, primary and secondary, whose meaning depends on the int type chosen by
 * the constructor that built the instance. The same object can act as a seek bar drawable helper,
 * a grid line sampler, a floating action button size source, a guarded database opener, an API
 * response and error handler, an audio offload checker, an action mode helper or a snapshot
 * wrapper. Most instance methods cast the slots to the types they expect, so a method must only be
 * called on an instance built for that role, or a ClassCastException follows. onSuccess, onFailure
 * and toString also switch on type to pick a behaviour.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Choreographer;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.NotFoundException;
import com.welvetro.access.activities.MasterActivity;
import com.welvetro.access.comman.MyApplication;
import com.welvetro.access.database.AppDB;
import com.welvetro.access.model.apps.ApplicationAppModel;
import com.welvetro.access.model.apps.ApplicationDefaultModel;
import com.welvetro.access.model.apps.ApplicationFavoriteModel;
import com.welvetro.access.model.apps.ApplicationModel;
import com.welvetro.access.model.epg.ChannelEvent;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * Many interfaces are implemented at once. For a given instance, only the ones that match its
 * constructor and type work.
 */
public class TaskHolder implements Sized, ApiCallback, DatabaseOpener, ValueProvider, ConfigProvider, AsyncCallable, Lister, FutureFactory {
    /**
     * applyProgressDrawables reads index 0 and index 1 of the obtained attributes, so the order of
     * these two entries decides which drawable goes to which setter.
     */
    public static final int[] PROGRESS_DRAWABLE_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };
    /**
     * One pool instance is shared by every holder built from an HttpCallHolder, which stores it in
     * secondary.
     */
    public static final SharedPool SHARED_POOL = new SharedPool(3);
    /**
     * Selects the role of primary and secondary. onSuccess, onFailure and toString switch on it,
     * and the int constructors fill the slots differently per value.
     */
    public int type;
    public Object primary;
    public Object secondary;

    /**
     * Type 21 gets the two parallel lists that addEntry fills. Every other type captures the
     * Choreographer and the Looper of the calling thread. That needs a thread with a Looper,
     * because Choreographer.getInstance() throws otherwise.
     */
    public TaskHolder(int i) {
        this.type = i;
        switch (i) {
            case 21:
                this.primary = new ArrayList<>();
                this.secondary = new ArrayList<>();
                return;
            default:
                this.primary = Choreographer.getInstance();
                this.secondary = Looper.myLooper();
                return;
        }
    }

    /**
     * The slots are filled crosswise: the second argument goes to secondary and the third to
     * primary, and the boolean is ignored. collectNodes builds type 15 snapshots this way, which
     * toString then reads.
     */
    public TaskHolder(int i, Object o, Object obj, boolean z) {
        this.type = i;
        this.secondary = o;
        this.primary = obj;
    }

    public TaskHolder(int i, Object obj, Object obj2) {
        this.type = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Both slots stay null. The boolean only selects this overload.
     */
    public TaskHolder(int i, boolean z) {
        this.type = i;
    }

    public TaskHolder(Object obj, int i) {
        this.type = i;
        this.primary = obj;
        this.secondary = null;
    }

    /**
     * A null or empty string is stored as null, so secondary is either null or a non-empty string.
     */
    public TaskHolder(String s) {
        this.type = 29;
        this.primary = "LibraryVersion";
        this.secondary = (s == null || s.length() <= 0) ? null : s;
    }

    /**
     * Type 0 pairs the database with a new SimpleCache in secondary.
     */
    public TaskHolder(AppDB appDB) {
        this.type = 0;
        this.primary = appDB;
        this.secondary = new SimpleCache(1);
    }

    /**
     * Reads indexedQuery.query.index right away, so both objects must be non-null. collectNodes
     * later compares this value, cast to IndexKey, with a node's key.
     */
    public TaskHolder(IndexedQuery indexedQuery) {
        this.type = 22;
        this.primary = indexedQuery;
        this.secondary = indexedQuery.query.index;
    }

    public TaskHolder(HttpCallHolder httpCallHolder) {
        this.type = 2;
        this.primary = httpCallHolder;
        this.secondary = SHARED_POOL;
    }

    /**
     * Any NotFoundException from the GridHelper constructor reaches the caller.
     * countLineTransitions and isInsideBounds read primary as the Grid.
     */
    public TaskHolder(Grid grid) throws NotFoundException {
        this.type = 19;
        this.primary = grid;
        this.secondary = new GridHelper(grid);
    }

    /**
     * secondary stays null here, so the first bitmap that wrapDrawable meets is recorded in it.
     */
    public TaskHolder(AbsSeekBar absSeekBar) {
        this.type = 1;
        this.primary = absSeekBar;
    }

    /**
     * With a non-null instance, ensureActive runs before its id is copied into primary. With null,
     * the error is logged and throw null raises a NullPointerException, so no holder is built.
     */
    public TaskHolder(AppInstance appInstance) {
        this.type = 4;
        new HashSet<>();
        this.secondary = appInstance;
        if (appInstance != null) {
            appInstance.ensureActive();
            this.primary = appInstance.id;
            return;
        }
        Log.e("FirebaseDatabase", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Log.e("FirebaseDatabase", "ERROR: You must call FirebaseApp.initializeApp() before using Firebase Database.");
        Log.e("FirebaseDatabase", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        Logger3.error("You need to call FirebaseApp.initializeApp() before using Firebase Database.");
        throw null;
    }

    /**
     * Maps the current statement row onto a new ChannelEvent. Each column is looked up by name,
     * and an index of -1 means the column is absent, so that field keeps its default. For example,
     * a row set without "poster" leaves the poster unset. Nullable text and number columns are
     * checked with isNull first, so SQL NULL becomes Java null.
     */
    public static ChannelEvent readChannelEvent(Statement statement) {
        ChannelEvent channelEvent;
        int columnIndex = DbUtil.getColumnIndex(statement, "channelNumber");
        int columnIndex2 = DbUtil.getColumnIndex(statement, "channelId");
        int columnIndex3 = DbUtil.getColumnIndex(statement, "generationId");
        int columnIndex4 = DbUtil.getColumnIndex(statement, "EventId");
        int columnIndex5 = DbUtil.getColumnIndex(statement, "eid");
        int columnIndex6 = DbUtil.getColumnIndex(statement, "title");
        int columnIndex7 = DbUtil.getColumnIndex(statement, "description");
        int columnIndex8 = DbUtil.getColumnIndex(statement, "shortname");
        int columnIndex9 = DbUtil.getColumnIndex(statement, "scheduled");
        int columnIndex10 = DbUtil.getColumnIndex(statement, "programstart");
        int columnIndex11 = DbUtil.getColumnIndex(statement, "programend");
        int columnIndex12 = DbUtil.getColumnIndex(statement, "duration");
        int columnIndex13 = DbUtil.getColumnIndex(statement, "poster");
        int columnIndex14 = DbUtil.getColumnIndex(statement, "eventStart");
        int columnIndex15 = DbUtil.getColumnIndex(statement, "eventEnd");
        int columnIndex16 = DbUtil.getColumnIndex(statement, "event_rating");
        int columnIndex17 = DbUtil.getColumnIndex(statement, "year");
        int columnIndex18 = DbUtil.getColumnIndex(statement, "eventCredits");
        int columnIndex19 = DbUtil.getColumnIndex(statement, "eventCategory");
        ChannelEvent channelEvent2 = new ChannelEvent();
        if (columnIndex != -1) {
            channelEvent = channelEvent2;
            // The (int) cast keeps only the low 32 bits of the stored long.
            channelEvent.channelNumber = (int) statement.getLong(columnIndex);
        } else {
            channelEvent = channelEvent2;
        }
        if (columnIndex2 != -1) {
            channelEvent.channelId = (int) statement.getLong(columnIndex2);
        }
        if (columnIndex3 != -1) {
            channelEvent.generationId = statement.getLong(columnIndex3);
        }
        if (columnIndex4 != -1) {
            channelEvent.setEventId((int) statement.getLong(columnIndex4));
        }
        if (columnIndex5 != -1) {
            channelEvent.setId(statement.isNull(columnIndex5) ? null : statement.getText(columnIndex5));
        }
        if (columnIndex6 != -1) {
            channelEvent.setTitle(statement.isNull(columnIndex6) ? null : statement.getText(columnIndex6));
        }
        if (columnIndex7 != -1) {
            channelEvent.setDescription(statement.isNull(columnIndex7) ? null : statement.getText(columnIndex7));
        }
        if (columnIndex8 != -1) {
            channelEvent.setShortname(statement.isNull(columnIndex8) ? null : statement.getText(columnIndex8));
        }
        // The stored integer becomes a Boolean: 0 gives false, any other value such as 1 or 7
        // gives true, and NULL gives null.
        if (columnIndex9 != -1) {
            Integer num = null;
            if (!statement.isNull(columnIndex9)) {
                num = Integer.valueOf((int) statement.getLong(columnIndex9));
            }
            channelEvent.setScheduled(num == null ? null : Boolean.valueOf(num.intValue() != 0));
        }
        if (columnIndex10 != -1) {
            channelEvent.setProgramstart(statement.isNull(columnIndex10) ? null : statement.getText(columnIndex10));
        }
        if (columnIndex11 != -1) {
            channelEvent.setProgramend(statement.isNull(columnIndex11) ? null : statement.getText(columnIndex11));
        }
        if (columnIndex12 != -1) {
            channelEvent.setDuration(statement.isNull(columnIndex12) ? null : Integer.valueOf((int) statement.getLong(columnIndex12)));
        }
        if (columnIndex13 != -1) {
            channelEvent.setPoster(statement.isNull(columnIndex13) ? null : statement.getText(columnIndex13));
        }
        if (columnIndex14 != -1) {
            // eventStart and eventEnd are read with getLong whenever the column exists, without an
            // isNull check.
            channelEvent.setEventStart(statement.getLong(columnIndex14));
        }
        if (columnIndex15 != -1) {
            channelEvent.setEventEnd(statement.getLong(columnIndex15));
        }
        if (columnIndex16 != -1) {
            channelEvent.setEventRating(statement.isNull(columnIndex16) ? null : statement.getText(columnIndex16));
        }
        if (columnIndex17 != -1) {
            channelEvent.setYear(statement.isNull(columnIndex17) ? null : statement.getText(columnIndex17));
        }
        if (columnIndex18 != -1) {
            channelEvent.setEventCredits_string(statement.isNull(columnIndex18) ? null : statement.getText(columnIndex18));
        }
        if (columnIndex19 != -1) {
            channelEvent.setEventCategoryString(statement.isNull(columnIndex19) ? null : statement.getText(columnIndex19));
        }
        return channelEvent;
    }

    /**
     * Keeps the application context rather than the passed one, so the holder does not hold on to
     * an Activity. getClass() acts as a null check and throws a NullPointerException for a null
     * provider. createSource uses both slots.
     */
    public TaskHolder(Context context, ConfigProvider configProvider) {
        this.type = 17;
        this.primary = context.getApplicationContext();
        configProvider.getClass();
        this.secondary = configProvider;
    }

    /**
     * getClass() throws a NullPointerException for a null opener before any field is set.
     * openDatabase uses the config and delegates the actual open to the opener in primary.
     */
    public TaskHolder(DatabaseConfig databaseConfig, DatabaseOpener databaseOpener) {
        this.type = 9;
        databaseOpener.getClass();
        this.secondary = databaseConfig;
        this.primary = databaseOpener;
    }

    /**
     * Type 17 gets a fresh DefaultConfig. Other types keep only the application context, or null.
     * getOffloadSupport relies on secondary starting as null, which it uses as its not-yet-cached
     * marker.
     */
    public TaskHolder(Context context, int i) {
        this.type = i;
        switch (i) {
            case 17:
                this.primary = context.getApplicationContext();
                this.secondary = new DefaultConfig(1, false);
                return;
            default:
                this.primary = context == null ? null : context.getApplicationContext();
                return;
        }
    }

    /**
     * Type 27 stores only the animator, in secondary.
     */
    public TaskHolder(Animator animator) {
        this.type = 27;
        this.primary = null;
        this.secondary = animator;
    }

    /**
     * Reads the indeterminate and progress drawables from the styled attributes and installs them
     * on the seek bar in primary. An AnimationDrawable is rebuilt frame by frame, keeping its
     * one-shot flag and each frame's duration, and every frame goes through wrapDrawable with
     * clipping. The progress drawable is wrapped without clipping at the top level. Nested layers
     * may still be clipped by wrapDrawable's id rule.
     */
    public void applyProgressDrawables(AttributeSet attributeSet, int i) {
        AbsSeekBar absSeekBar = (AbsSeekBar) this.primary;
        StyledAttributes obtainStyledAttributes = StyledAttributes.obtainStyledAttributes(i, 0, absSeekBar.getContext(), attributeSet, PROGRESS_DRAWABLE_ATTRS);
        Drawable drawableCompat = obtainStyledAttributes.getDrawableCompat(0);
        if (drawableCompat != null) {
            if (drawableCompat instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawableCompat;
                int numberOfFrames = animationDrawable.getNumberOfFrames();
                AnimationDrawable animationDrawable2 = new AnimationDrawable();
                animationDrawable2.setOneShot(animationDrawable.isOneShot());
                for (int i2 = 0; i2 < numberOfFrames; i2++) {
                    Drawable wrapDrawable = wrapDrawable(animationDrawable.getFrame(i2), true);
                    // A clipped frame shows fully only at level 10000, the maximum drawable level,
                    // so each frame and the rebuilt animation are raised to it.
                    wrapDrawable.setLevel(10000);
                    animationDrawable2.addFrame(wrapDrawable, animationDrawable.getDuration(i2));
                }
                animationDrawable2.setLevel(10000);
                drawableCompat = animationDrawable2;
            }
            absSeekBar.setIndeterminateDrawable(drawableCompat);
        }
        Drawable drawableCompat2 = obtainStyledAttributes.getDrawableCompat(1);
        if (drawableCompat2 != null) {
            absSeekBar.setProgressDrawable(wrapDrawable(drawableCompat2, false));
        }
        // Recycled only after both getDrawableCompat reads, because the attributes cannot be read
        // after recycle.
        obtainStyledAttributes.recycle();
    }

    /**
     * Recursively rebuilds a drawable so bitmaps can be tiled and clipped. A LayerDrawable is
     * copied layer by layer. A layer is wrapped with clipping only when its id equals one of the
     * two listed ids, and the id, gravity, size and insets of each layer are copied over. A
     * BitmapDrawable becomes a rounded ShapeDrawable painted with the bitmap and wrapped in a
     * ClipDrawable when z is true. Any other drawable is returned unchanged.
     */
    public Drawable wrapDrawable(Drawable drawable, boolean z) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            Drawable[] drawableArr = new Drawable[numberOfLayers];
            for (int i = 0; i < numberOfLayers; i++) {
                int id = layerDrawable.getId(i);
                drawableArr[i] = wrapDrawable(layerDrawable.getDrawable(i), id == 16908301 || id == 16908303);
            }
            LayerDrawable layerDrawable2 = new LayerDrawable(drawableArr);
            int numberOfLayers2 = layerDrawable.getNumberOfLayers();
            for (int i2 = 0; i2 < numberOfLayers2; i2++) {
                layerDrawable2.setId(i2, layerDrawable.getId(i2));
                layerDrawable2.setLayerGravity(i2, layerDrawable.getLayerGravity(i2));
                layerDrawable2.setLayerWidth(i2, layerDrawable.getLayerWidth(i2));
                layerDrawable2.setLayerHeight(i2, layerDrawable.getLayerHeight(i2));
                layerDrawable2.setLayerInsetLeft(i2, layerDrawable.getLayerInsetLeft(i2));
                layerDrawable2.setLayerInsetRight(i2, layerDrawable.getLayerInsetRight(i2));
                layerDrawable2.setLayerInsetTop(i2, layerDrawable.getLayerInsetTop(i2));
                layerDrawable2.setLayerInsetBottom(i2, layerDrawable.getLayerInsetBottom(i2));
                layerDrawable2.setLayerInsetStart(i2, layerDrawable.getLayerInsetStart(i2));
                layerDrawable2.setLayerInsetEnd(i2, layerDrawable.getLayerInsetEnd(i2));
            }
            return layerDrawable2;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap is kept. Later bitmaps do not replace it.
            if (this.secondary == null) {
                this.secondary = bitmap;
            }
            // Eight radii give an x and a y radius for each of the four corners, all 5 pixels.
            RoundRectShape roundRectShape = new RoundRectShape(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // The bitmap repeats along x and its edge pixels stretch along y. The original paint's
            // color filter is carried over so tinting is kept.
            shapeDrawable.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // The ClipDrawable reveals its content by level, so progress shows as a partial width
            // of the shape.
            return z ? new ClipDrawable(shapeDrawable, 3, 1) : shapeDrawable;
        } else {
            return drawable;
        }
    }

    /**
     * Requires the first range's min to be at most the second's. For example, mins 2 and 5 are
     * stored in that order, while mins 5 and 2 reach Checks.fail.
     */
    public TaskHolder(Range range, Range range2) {
        this.type = 12;
        if (range.min <= range2.min) {
            this.primary = range;
            this.secondary = range2;
            return;
        }
        Checks.fail();
        throw null;
    }

    // Walks the line between both points along its major axis and counts how often the grid value flips.
    public int countLineTransitions(Point2 from, Point2 to) {
        Grid grid = (Grid) this.primary;
        int fromX = (int) from.x;
        int fromY = (int) from.y;
        int toX = (int) to.x;
        int toY = (int) to.y;
        // Swapping x and y for steep lines keeps the loop stepping along the longer axis, so every
        // step moves exactly one cell on that axis.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int swap = fromX;
            fromX = fromY;
            fromY = swap;
            int swap2 = toX;
            toX = toY;
            toY = swap2;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Bresenham error term. Example from (0,0) to (4,1): dx=4, dy=1, error starts at -2 and
        // becomes -1, 0, then 1, which moves y to 1 and resets error to -3. The samples are (0,0),
        // (1,0), (2,0) and (3,1). The end cell itself is never sampled.
        int error = -dx / 2;
        int yStep = fromY < toY ? 1 : -1;
        int xStep = fromX < toX ? 1 : -1;
        int transitions = 0;
        // The swap is undone for each grid lookup, so isSet always receives the real x and then
        // the real y.
        boolean previous = grid.isSet(steep ? fromY : fromX, steep ? fromX : fromY);
        for (; fromX != toX; fromX += xStep) {
            boolean current = grid.isSet(steep ? fromY : fromX, steep ? fromX : fromY);
            if (current != previous) {
                transitions++;
                previous = current;
            }
            error += dy;
            if (error > 0) {
                // When the error asks for a minor-axis step but y has already reached its target,
                // counting stops early with the transitions found so far.
                if (fromY == toY) {
                    return transitions;
                }
                fromY += yStep;
                error -= dx;
            }
        }
        return transitions;
    }

    @Override
    public int computeHeight() {
        View button = (ExtendedFloatingActionButton) ((FabSizeSpec) this.primary).button;
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.secondary;
        int height = fab.D0;
        if (height == -1) {
            if (!(fab.getParent() instanceof View)) {
                return button.getMeasuredHeight();
            }
            View parent = (View) fab.getParent();
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            if (layoutParams != null && layoutParams.height == -2) {
                return button.getMeasuredHeight();
            }
            int paddingTop = parent.getPaddingTop();
            int verticalPadding = parent.getPaddingBottom() + paddingTop;
            ViewGroup.MarginLayoutParams marginLayoutParams;
            int verticalMargin;
            if (fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    && (marginLayoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams()) != null) {
                verticalMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
            } else {
                verticalMargin = 0;
            }
            return parent.getHeight() - verticalMargin - verticalPadding;
        }
        // A D0 of 0 or -2 falls back to the measured height. Any other value is returned as the
        // height.
        if (height != 0 && height != -2) {
            return height;
        }
        return button.getMeasuredHeight();
    }

    @Override
    public int computeWidth() {
        FabSizeSpec fallback = (FabSizeSpec) this.primary;
        View fab = (ExtendedFloatingActionButton) this.secondary;
        if (!(fab.getParent() instanceof View)) {
            return fallback.computeWidth();
        }
        View parent = (View) fab.getParent();
        ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        if (layoutParams != null && layoutParams.width == -2) {
            return fallback.computeWidth();
        }
        int paddingLeft = parent.getPaddingLeft();
        int horizontalPadding = parent.getPaddingRight() + paddingLeft;
        ViewGroup.MarginLayoutParams marginLayoutParams;
        int horizontalMargin;
        if (fab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                && (marginLayoutParams = (ViewGroup.MarginLayoutParams) fab.getLayoutParams()) != null) {
            horizontalMargin = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        } else {
            horizontalMargin = 0;
        }
        return parent.getWidth() - horizontalMargin - horizontalPadding;
    }

    @Override
    public DatabaseConnection openDatabase(String fileName) {
        try {
            DatabaseConfig databaseConfig = (DatabaseConfig) this.secondary;
            if (!fileName.equals(":memory:")) {
                fileName = ((DatabaseSettings) databaseConfig.settings).context.getDatabasePath(fileName).getAbsolutePath();
            }
            DatabaseLock databaseLock = new DatabaseLock(fileName,
                    !databaseConfig.initialized && !databaseConfig.initializing && !fileName.equals(":memory:"));
            ReentrantLock threadLock = databaseLock.threadLock;
            // The thread lock is taken before the file lock and released after the file channel is
            // closed, so the two are nested in a fixed order.
            threadLock.lock();
            try {
                ProcessFileLock fileLock = databaseLock.fileLock;
                if (fileLock != null) {
                    try {
                        fileLock.lock();
                    } catch (Throwable e) {
                        throw new IllegalStateException("Unable to open database '" + fileName
                                + "'. Was a proper path / name used in Room's database builder?", e);
                    }
                }
                DatabaseConnection connection;
                try {
                    // ReentrantLock lets the same thread pass the thread lock again, so this flag
                    // is what catches an initialize callback that reopens the database on the same
                    // thread.
                    if (databaseConfig.initializing) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }
                    connection = ((DatabaseOpener) this.primary).openDatabase(fileName);
                    if (!databaseConfig.initialized) {
                        try {
                            databaseConfig.initializing = true;
                            DatabaseConfig.initialize(databaseConfig, connection);
                        } finally {
                            // Reset in finally so a failed initialization does not leave later
                            // opens reporting recursion.
                            databaseConfig.initializing = false;
                        }
                    } else {
                        DatabaseConfig.configureConnection(connection);
                        // Write-ahead logging gets NORMAL. Every other journal mode gets FULL.
                        if (((DatabaseSettings) databaseConfig.settings).journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                            SqlUtil.exec(connection, "PRAGMA synchronous = NORMAL");
                        } else {
                            SqlUtil.exec(connection, "PRAGMA synchronous = FULL");
                        }
                        ((OpenCallback) databaseConfig.callbacks).onOpen(connection);
                    }
                } finally {
                    if (fileLock != null) {
                        // Closing the channel ends the file lock once the open or initialization
                        // finishes. Nulling the field afterwards, even if close throws, stops the
                        // same channel from being closed again.
                        FileChannel channel = (FileChannel) fileLock.channel;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                fileLock.channel = null;
                            }
                        }
                    }
                }
                return connection;
            } finally {
                threadLock.unlock();
            }
        } catch (Throwable thrown) {
            // Rethrows the original exception type without wrapping it, so callers see exactly
            // what the open or initialization threw.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void onSuccess(String str) {
        switch (this.type) {
            case 7: {
                Handler handler = (Handler) this.primary;
                AppState appState = (AppState) this.secondary;
                try {
                    // The decoded model must have at least three defaults. Entry 1 gates the
                    // favorites step, entry 0 lists the favorites and entry 2 lists the apps they
                    // are matched against. Fewer entries throw, and the catch below logs that.
                    ApplicationModel applicationModel = (ApplicationModel) new JsonDecoder()
                            .decode(new StringReader(str), new TypeRef<>(ApplicationModel.class));
                    if (((ApplicationDefaultModel) applicationModel.getDefaults().get(1)).getCategories().size() > 0) {
                        AppState appState2 = new AppState(AppState.DEFAULT, appState.source);
                        ActionAdapter actionAdapter = new ActionAdapter(appState2);
                        if (((ApplicationDefaultModel) applicationModel.getDefaults().get(0)).getFavorites().size() > 0) {
                            // favoriteIds is replaced with a fresh list in favorites order. Each
                            // favorite adds every app in entry 2 whose id matches ignoring case,
                            // so a favorite id that appears twice adds its app twice.
                            appState.favoriteIds = new ArrayList<>();
                            for (ApplicationFavoriteModel applicationFavoriteModel : ((ApplicationDefaultModel) applicationModel.getDefaults()
                                    .get(0)).getFavorites()) {
                                appState.favoriteIds.add(applicationFavoriteModel.getAppId());
                                for (ApplicationAppModel applicationAppModel : ((ApplicationDefaultModel) applicationModel.getDefaults()
                                        .get(2)).getApps()) {
                                    if (applicationAppModel.getAppId().equalsIgnoreCase(applicationFavoriteModel.getAppId())) {
                                        actionAdapter.addItem(applicationAppModel);
                                    }
                                }
                            }
                            if (actionAdapter.items.size() > 0) {
                                // The adapter is posted only when at least one favorite matched an
                                // app.
                                handler.post(new PairTask(8, this, actionAdapter));
                            }
                        }
                    }
                    // Checked whether or not the favorites step ran, so an empty banner list
                    // always posts a task for this response.
                    if (AppCache.instance.bannerItems.size() == 0) {
                        handler.post(new PostedTask(2));
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                }
                return;
            }
            case 13: {
                Executor executor = (ScheduledExecutorService) this.primary;
                DataProcessor dataProcessor = (DataProcessor) this.secondary;
                // Processing runs on the executor, so this callback returns without waiting for
                // it.
                executor.execute(new ProcessTask(dataProcessor, str, 0));
                return;
            }
            default: {
                Handler handler = (Handler) this.primary;
                try {
                    ArrayList<LandingItem> parseFreeLandingResponse = ((FreeLandingFragment) this.secondary).landingParser
                            .parseFreeLandingResponse(str, new LandingParseListener(this, 0));
                    if (!parseFreeLandingResponse.isEmpty()) {
                        handler.postDelayed(new LandingTask(this, 1), 500L);
                        handler.post(new ListTask(22, this, parseFreeLandingResponse));
                        handler.postDelayed(new LandingTask(this, 2), 200L);
                    }
                } catch (Exception e2) {
                    Logger2.logException(e2);
                }
                return;
            }
        }
    }

    @Override
    public void onFailure(String str, int i, String str2) {
        switch (this.type) {
            case 7:
                ((Handler) this.primary).post(new PostedTask(1));
                return;
            default:
                ((Handler) this.primary).post(new LandingTask(this, 0));
                return;
        }
    }

    /**
     * Type 18 keeps the holder in secondary and leaves primary null.
     */
    public TaskHolder(ValueProviderHolder valueProviderHolder) {
        this.type = 18;
        this.secondary = valueProviderHolder;
    }

    @Override
    public ListenableFuture call() throws ExecutionException {
        AtomicReference runState = (SequencerTask) this.primary;
        if (!runState.compareAndSet(RunState.NOT_RUN, RunState.STARTED)) {
            CancelledFuture cancelledFuture = CancelledFuture.INSTANCE;
            return cancelledFuture != null ? cancelledFuture : new CancelledFuture();
        }
        return ((AsyncCallable) this.secondary).call();
    }

    @Override
    public int getMinWidth() {
        return ((ExtendedFloatingActionButton) this.secondary).w0;
    }

    @Override
    public int getMinHeight() {
        return ((ExtendedFloatingActionButton) this.secondary).v0;
    }

    @Override
    public boolean isReady() {
        // Delegates to the opener in primary, the same one openDatabase uses for the actual open.
        return ((DatabaseOpener) this.primary).isReady();
    }

    /**
     * Decides whether the format can be played with audio offload. Below API 29, or when the
     * sample rate is -1, the answer is unsupported. Otherwise it checks the encoding from the MIME
     * type, the channel mask and the platform offload query for this API level. Example on API 34:
     * a direct-playback result of 3 gives format and gapless support, and 1 gives format support
     * only. Speed-change support comes from the cached variable-rate flag.
     */
    public OffloadSupport getOffloadSupport(androidx.media3.common.b format, PlaybackAttributes playbackAttributes) {
        format.getClass();
        int sampleRate = format.H;
        playbackAttributes.getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29 && sampleRate != -1) {
            Context context = (Context) this.primary;
            // secondary caches the variable-rate answer as a Boolean, so AudioManager is asked at
            // most once per holder. A null context caches false.
            Boolean cachedVariableRate = (Boolean) this.secondary;
            boolean variableRateSupported;
            if (cachedVariableRate != null) {
                variableRateSupported = cachedVariableRate;
            } else {
                if (context != null) {
                    String parameters = AudioServices.getAudioManager(context).getParameters("offloadVariableRateSupported");
                    // Only the exact reply "offloadVariableRateSupported=1" counts as supported. A
                    // null reply or any other text caches false.
                    this.secondary = parameters != null && parameters.equals("offloadVariableRateSupported=1");
                } else {
                    this.secondary = Boolean.FALSE;
                }
                variableRateSupported = (Boolean) this.secondary;
            }
            String mimeType = format.o;
            mimeType.getClass();
            int encoding = MimeUtil.getEncoding(mimeType, format.k);
            // An encoding of 0, or an API level below the minimum for that encoding, gives
            // unsupported.
            if (encoding != 0 && sdkInt >= AudioUtil.minApiForEncoding(encoding)) {
                int channelMask = AudioUtil.channelMaskFor(format.G);
                if (channelMask == 0) {
                    return OffloadSupport.UNSUPPORTED;
                }
                AudioFormat audioFormat;
                try {
                    audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask).setEncoding(encoding).build();
                } catch (IllegalArgumentException e) {
                    return OffloadSupport.UNSUPPORTED;
                }
                if (sdkInt >= 33) {
                    int directPlaybackSupport = AudioManager.getDirectPlaybackSupport(audioFormat, playbackAttributes.toPlatform());
                    // Bit 1 must be set for any support. Gapless needs both bits 1 and 2, so a
                    // result of 3 passes and 1 does not.
                    if ((directPlaybackSupport & 1) == 0) {
                        return OffloadSupport.UNSUPPORTED;
                    }
                    OffloadSupportBuilder builder = new OffloadSupportBuilder();
                    builder.formatSupported = true;
                    builder.gaplessSupported = (directPlaybackSupport & 3) == 3;
                    builder.speedChangeSupported = variableRateSupported;
                    return builder.build();
                }
                if (sdkInt >= 31) {
                    // API 31 and 32 use the older offload query, where a result of 0 means
                    // unsupported.
                    int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat, playbackAttributes.toPlatform());
                    if (playbackOffloadSupport == 0) {
                        return OffloadSupport.UNSUPPORTED;
                    }
                    OffloadSupportBuilder builder = new OffloadSupportBuilder();
                    builder.formatSupported = true;
                    builder.gaplessSupported = sdkInt > 32 && playbackOffloadSupport == 2;
                    builder.speedChangeSupported = variableRateSupported;
                    return builder.build();
                }
                // API 29 and 30 only get a yes or no answer, so gapless support stays unset.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, playbackAttributes.toPlatform())) {
                    return OffloadSupport.UNSUPPORTED;
                }
                OffloadSupportBuilder builder = new OffloadSupportBuilder();
                builder.formatSupported = true;
                builder.speedChangeSupported = variableRateSupported;
                return builder.build();
            }
            // Reached when the encoding is 0 or the device API is below what the encoding needs.
            return OffloadSupport.UNSUPPORTED;
        }
        return OffloadSupport.UNSUPPORTED;
    }

    public boolean prepareActionMenu(ActionModeWrapper actionModeWrapper, Menu menu) {
        // Insets are refreshed before the callback sees the menu. The platform menu is cached per
        // internal menu, so repeated prepares of the same menu pass the same wrapper to
        // onPrepareActionMode. The menu must be an InternalMenu for a new wrapper to be built.
        ViewGroup viewGroup = ((ActionModeHolder) this.secondary).subDecor;
        ViewUtils.refreshInsets(viewGroup);
        GroupWrapper groupWrapper = (GroupWrapper) this.primary;
        ActionMode.Callback callback = (ActionMode.Callback) groupWrapper.callback;
        PlatformActionMode platformActionMode = groupWrapper.wrapActionMode(actionModeWrapper);
        MenuCache menuCache = (MenuCache) groupWrapper.menus;
        Menu wrappedMenu = (Menu) menuCache.get(menu);
        if (wrappedMenu == null) {
            wrappedMenu = new MenuWrapper((Context) groupWrapper.context, (InternalMenu) menu);
            menuCache.put(menu, wrappedMenu);
        }
        return callback.onPrepareActionMode(platformActionMode, wrappedMenu);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams() {
        int i = ((ExtendedFloatingActionButton) this.secondary).D0;
        return new ViewGroup.LayoutParams(-1, i == 0 ? -2 : i);
    }

    @Override
    public StreamSource createSource() {
        // Wraps the delegate's source together with the application context held in primary.
        return new AppStreamSource((Context) this.primary, ((ConfigProvider) this.secondary).createSource());
    }

    @Override
    public ResultSource create(RequestSpec requestSpec, RequestContext requestContext) {
        // Both factory methods wrap the delegate's result in a type 24 CombinedHolder that carries
        // the list from secondary.
        return new CombinedHolder(24, ((FutureFactory) this.primary).create(requestSpec, requestContext), (List) this.secondary);
    }

    @Override
    public ResultSource buildListFlow() {
        return new CombinedHolder(24, ((FutureFactory) this.primary).buildListFlow(), (List) this.secondary);
    }

    @Override
    public void dispatchResult(ViewHolderBase viewHolderBase, Object obj, ValueSet valueSet, Object obj2) {
        ItemInfo itemInfo = (ItemInfo) obj2;
        int i = ((ItemPosition) ((ItemWrapper) this.primary).item).position;
        BaseFragment baseFragment = (BaseFragment) this.secondary;
        baseFragment.setSelectedPosition(i);
        ItemSelectionListener itemSelectionListener = baseFragment.selectionListener;
        if (itemSelectionListener != null) {
            itemSelectionListener.onItemSelected(viewHolderBase, obj, valueSet, itemInfo);
        }
    }

    /**
     * Ends an action mode in a fixed order. The callback's onDestroyActionMode runs first, then
     * any pending popup show is removed from the decor view so it cannot run after the mode ended.
     * Next the view fades out, the mode reference is cleared, insets are refreshed and the holder
     * is notified.
     */
    public void finishActionMode(ActionModeWrapper actionModeWrapper) {
        GroupWrapper groupWrapper = (GroupWrapper) this.primary;
        ((ActionMode.Callback) groupWrapper.callback).onDestroyActionMode(groupWrapper.wrapActionMode(actionModeWrapper));
        ActionModeHolder actionModeHolder = (ActionModeHolder) this.secondary;
        if (actionModeHolder.actionModePopup != null) {
            actionModeHolder.window.getDecorView().removeCallbacks(actionModeHolder.showActionModePopup);
        }
        if (actionModeHolder.actionModeView != null) {
            ViewAnimator previousAnimation = actionModeHolder.fadeAnimation;
            // A running fade is cancelled first so two animators never drive the same view's
            // alpha.
            if (previousAnimation != null) {
                previousAnimation.cancel();
            }
            ViewAnimator fadeOut = ViewAnimations.animate(actionModeHolder.actionModeView);
            fadeOut.alpha(0.0F);
            actionModeHolder.fadeAnimation = fadeOut;
            fadeOut.setListener(new FadeListener(this, 2));
        }
        actionModeHolder.actionMode = null;
        ViewGroup viewGroup = actionModeHolder.subDecor;
        ViewUtils.refreshInsets(viewGroup);
        actionModeHolder.onActionModeFinished();
    }

    /**
     * Keeps the entries of arrayList2 whose type matches i, sorts them with NodeComparator and
     * appends a NodeTask to arrayList for each entry and listener pair. Tasks are created only
     * when i is 5, so for other values of i the output list is left unchanged. Each task carries a
     * type 15 snapshot holding the listener's query, the indexed query's node and the entry's
     * node.
     */
    public void collectNodes(ArrayList arrayList, int i, ArrayList arrayList2, List list, IndexedNode indexedNode) {
        ArrayList arrayList3 = new ArrayList<>();
        int size = arrayList2.size();
        int pos = 0;
        while (pos < size) {
            NodeEntry u = (NodeEntry) arrayList2.get(pos);
            pos++;
            if (MessageBuilder.matches(u.type, i)) {
                arrayList3.add(u);
            }
        }
        Collections.sort(arrayList3, new NodeComparator(this, 2));
        int size2 = arrayList3.size();
        int pos2 = 0;
        while (pos2 < size2) {
            NodeEntry u2 = (NodeEntry) arrayList3.get(pos2);
            pos2++;
            for (ListenerEntry listenerEntry : (List<ListenerEntry>) list) {
                Objects.requireNonNull(listenerEntry);
                if (i == 5) {
                    int i2 = u2.type;
                    IndexedNode indexedNode2 = u2.node;
                    Path d = u2.key;
                    int i3 = u2.type;
                    NodeEntry entry;
                    if (!MessageBuilder.matches(i2, 5) && !MessageBuilder.matches(i3, 1)) {
                        Index index = indexedNode2.index;
                        IndexKey c1 = (IndexKey) this.secondary;
                        IndexKey c2 = indexedNode.key;
                        // If the node's index key is neither ANY_KEY nor this holder's key, a
                        // warning is logged and the method returns. Tasks already added to
                        // arrayList stay there, and the remaining entries are skipped.
                        if (!c2.equals(KeyIndexConstants.ANY_KEY) && !c2.equals(c1)) {
                            Logger3.warn("Index not available in IndexedNode!");
                            return;
                        }
                        indexedNode.ensureLoaded();
                        // An empty child map takes the entry's key straight into the node's index.
                        // Otherwise the map's index is searched for a ChangeRecord built from the
                        // key and index.
                        if (NodeUtils.isSame(indexedNode.childMap, IndexedNode.EMPTY)) {
                            indexedNode.index.insert(d);
                        } else {
                            ChildMap childMap = indexedNode.childMap;
                            ChangeRecord cw = new ChangeRecord(d, index);
                            ChangeRecord found = (ChangeRecord) childMap.index.find(cw);
                        }
                        // The rebuilt entry keeps the original type, node, key and extra, so
                        // entries matching 5 or 1 and rebuilt ones carry the same data.
                        entry = new NodeEntry(i3, indexedNode2, d, u2.extra);
                    } else {
                        entry = u2;
                    }
                    IndexedQuery indexedQuery = (IndexedQuery) this.primary;
                    Query query = listenerEntry.query;
                    Node node = indexedQuery.node;
                    NodeHolder nodeHolder = new NodeHolder(query, node);
                    IndexedNode b = entry.node;
                    TaskHolder snapshot = new TaskHolder(15, nodeHolder, b, false);
                    arrayList.add(new NodeTask(listenerEntry, snapshot));
                }
            }
        }
    }

    @Override
    public void handleRequestError(ApiRequest apiRequest, Throwable th) {
        ApiCallback apiCallback = (ApiCallback) this.secondary;
        if (apiRequest.isCanceled()) {
            HttpUrl httpUrl = apiRequest.getUrlInfo().a;
            Objects.toString(th);
            return;
        }
        String str = apiRequest.getUrlInfo().a.i;
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        Logger2.info("Url : " + str + " errors=" + stringWriter);
        StringBuilder sb = new StringBuilder("Url: ");
        sb.append(str);
        sb.append("\nException:");
        sb.append(th);
        sb.append("TimeOut=");
        sb.append(apiRequest.getTimeout().h());
        sb.append("\n");
        sb.append((Object) stringWriter);
        ErrorLogger.log(new Exception(sb.toString()));
        // The SSL cause is checked first, so a ConnectException caused by an SSL handshake failure
        // still goes to onFailure.
        if (th.getCause() != null && (th.getCause() instanceof SSLHandshakeException)) {
            apiCallback.onFailure(th.getMessage(), -1, str);
        } else if (th instanceof ConnectException) {
            Activity activity = (MasterActivity) this.primary;
            if (activity != null) {
                // With an activity, the follow-up runs on its UI thread. Without one, a broadcast
                // goes out instead.
                activity.runOnUiThread(new CallbackRunnable(this, 1));
                return;
            }
            Logger2.warn("No Internet after api calling and facing connection Exception so sending broadcast");
            // setPackage limits delivery of the broadcast to receivers in this app's own package.
            MyApplication.instance.getApplicationContext().sendBroadcast(new Intent("ACTION_NO_INTERNET").setPackage(MyApplication.instance.getPackageName()));
        } else {
            apiCallback.onFailure(th.getMessage(), -1, str);
        }
    }

    @Override
    public void handleResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
        MasterActivity masterActivity = (MasterActivity) this.primary;
        ApiCallback apiCallback = (ApiCallback) this.secondary;
        String str = apiRequest.getUrlInfo().a.i;
        Response response = apiResponse.raw;
        int i = response.d;
        if (response.d == 200) {
            try {
                String str2 = (String) apiResponse.body;
                // This is a literal substring match, so the spacing in "status_code": 888 must
                // match the body exactly. In the bad-token case the callback is never called. It
                // re-authenticates when an activity has a stored username and password, and logs
                // out otherwise.
                if (str2.contains("\"status_code\": 888") || str2.contains("BAD_TOKEN")) {
                    if (masterActivity != null) {
                        String string = PreferenceStore.getString(masterActivity, "LOGIN_PASSWORD");
                        String string2 = PreferenceStore.getString(masterActivity, "LOGIN_USERNAME");
                        if (!string.isEmpty() && !string2.isEmpty()) {
                            SearchUtils.execute(masterActivity, ((UsersService) SearchUtils.createService(PreferenceStore.getConfig(masterActivity).getMiddleware()).getApi()).generateDemoAuth(string2, string, MasterActivity.getDeviceID(), "1"), new ApiCallbackFactory(masterActivity, 5));
                            return;
                        }
                        MasterActivity.logout();
                        return;
                    }
                    MasterActivity.logout();
                    return;
                }
                apiCallback.onSuccess(str2);
                return;
            } catch (Exception e) {
                Logger2.logException(e);
                return;
            }
        }
        try {
            String j = apiResponse.errorBody.j();
            // A 500 always gets the fixed maintenance message and returns before error logging.
            if (i == 500) {
                apiCallback.onFailure("Our servers are undergoing maintenance. We will be back in a bit.", i, str);
                return;
            }
            // For a URL with current.json, "No matching location found" returns with only a
            // warning. Other current.json errors skip the callback but still go to ErrorLogger.
            if (str.contains("current.json")) {
                if (j.contains("No matching location found")) {
                    Logger2.warn("Location not found for Weather API");
                    return;
                }
            } else {
                // A 404 for these two URL patterns returns with no callback and no report. For
                // example, a 404 for a URL containing "updateprofile" is dropped without a trace.
                if (str.contains("updateprofile") && i == 404
                        || str.contains("/json/apps_landing.json?action=app_open") && i == 404) {
                    return;
                }
                apiCallback.onFailure(j, i, str);
            }
            ErrorLogger.log(new Exception("Url: " + str + "\nResponse:" + j + "\nCode:" + i));
        } catch (IOException e2) {
            Logger2.logException(e2);
        }
    }

    /**
     * For type 21, the two lists grow in step, so the array at index n belongs to the string at
     * index n.
     */
    public void addEntry(int[] iArr, String str) {
        ((ArrayList) this.primary).add(iArr);
        ((ArrayList) this.secondary).add(str);
    }

    /**
     * Bounds are half-open. With a grid width of 10, x = 9.5 is inside, while x = 10 and x = -0.1
     * are outside. The same rule applies to y with the height.
     */
    public boolean isInsideBounds(Point2 point2) {
        float f = point2.x;
        if (f >= 0.0f && f < ((Grid) this.primary).width) {
            float f2 = point2.y;
            if (f2 < 0.0f || f2 >= ((Grid) this.primary).height) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * primary is the file name and secondary supplies the base directory. If the file already
     * exists, createNewFile just returns false. An IOException is logged, not thrown.
     */
    public void createMarkerFile() {
        String str = (String) this.primary;
        try {
            HttpCallHolder httpCallHolder = (HttpCallHolder) this.secondary;
            Objects.requireNonNull(httpCallHolder);
            new File((File) httpCallHolder.baseDir, str).createNewFile();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".concat(str), e);
        }
    }

    @Override
    public String toString() {
        int i = this.type;
        if (i != 15) {
            if (i != 23) {
                return super.toString();
            }
            return ((AsyncCallable) this.secondary).toString();
        }
        Node node = ((NodeHolder) this.secondary).node;
        return "DataSnapshot { key = " + (node.isEmpty() ? null : node.last().name) + ", value = " + ((IndexedNode) this.primary).index.getValue(true) + " }";
    }

    /**
     * Moves each coordinate one unit away from the reference point (f, f2), and a coordinate equal
     * to the reference moves up by one. Example: (3, 5) with reference (4, 4) becomes (2, 6).
     */
    public static Point2 nudgePoint(Point2 point2, float f, float f2) {
        float f3 = point2.x;
        float f4 = point2.y;
        if (f3 < f) {
            f3 -= 1.0f;
        } else {
            f3 += 1.0f;
        }
        if (f4 < f2) {
            f4 -= 1.0f;
        } else {
            f4 += 1.0f;
        }
        return new Point2(f3, f4);
    }

    /**
     * Steps 1/(i+1) of the way from the first point to the second. Example: (0, 0) to (10, 20)
     * with i = 1 gives (5, 10). An i of -1 divides by zero in float math, which gives infinity or
     * NaN instead of an exception.
     */
    public static Point2 interpolatePoint(Point2 point2, Point2 point22, int i) {
        float f = point22.x - point2.x;
        int i2 = i + 1;
        return new Point2(point2.x + (f / i2), point2.y + ((point22.y - point2.y) / i2));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
