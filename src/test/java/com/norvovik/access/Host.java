package com.norvovik.access;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as Android would: launches the manifest's launcher activity, starts the services and
 * follows the activities that the app starts or ends, lets time pass on the main thread as it passes
 * for the app's other threads, and sends remote-control keys through the window's input stages.
 */
public class Host {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Every activity the app started, by simple class name, and every message it showed.
     */
    public final List<String> started = new ArrayList<>();
    public final List<String> messages = new ArrayList<>();
    /**
     * Set when the app ended its process (System.exit).
     */
    public boolean ended;
    private final Application application = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public void launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(application.getPackageName());
        ResolveInfo launcher = application.getPackageManager().queryIntentActivities(launch, 0).get(0);
        start(launch.setClassName(application, launcher.activityInfo.name));
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private boolean start(Intent intent) {
        if (intent.getComponent() == null) {
            // a link: the activity the manifest's intent filters pick for it
            ResolveInfo target = application.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("no activity on this TV for " + intent);
                return false;
            }
            intent.setClassName(application, target.activityInfo.name);
        }
        String name = intent.getComponent().getClassName();
        started.add(name.substring(name.lastIndexOf('.') + 1));
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (!stack.isEmpty())
                stack.peek().pause();
            stack.push(controller);
            controller.setup();
            // Robolectric's activity answers getCurrentFocus from a field of its own: keep it the
            // window's focus, as on a device
            View decor = controller.get().getWindow().getDecorView();
            shadowOf(controller.get()).setCurrentFocus(decor.findFocus());
            decor.getViewTreeObserver().addOnGlobalFocusChangeListener((from, to) -> shadowOf(controller.get()).setCurrentFocus(decor.findFocus()));
            System.out.println("activity " + type.getSimpleName());
        } catch (ClassNotFoundException e) {
            System.out.println("activity " + name + " started (not in this build)");
            stack.clear();
        }
        return true;
    }

    /**
     * Lets the app run for the given time.
     */
    public void settle(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && (messages.isEmpty() || !toast.equals(messages.get(messages.size() - 1)))) {
                messages.add(toast);
                System.out.println("message \"" + toast + "\"");
            }
            Intent service = shadowOf(application).getNextStartedService();
            if (service != null) {
                String name = service.getComponent().getClassName();
                try {
                    if (!services.containsKey(name))
                        services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                    services.get(name).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    System.out.println("service " + name + " (not in this build)");
                }
            }
            Intent stopped = shadowOf(application).getNextStoppedService();
            if (stopped != null && services.containsKey(stopped.getComponent().getClassName()))
                services.remove(stopped.getComponent().getClassName()).destroy();
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next == null)
                next = shadowOf(application).getNextStartedActivity();
            if (next != null) {
                ActivityController<? extends Activity> from = stack.peek();
                if (!start(next))
                    continue;
                if (from.get().isFinishing()) {
                    from.stop().destroy();
                    stack.remove(from);
                } else {
                    from.stop();
                }
                continue;
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                    System.out.println("activity " + current().getClass().getSimpleName());
                }
            }
        }
    }

    /**
     * The user leaves the app (Home) and comes back to the screen on top.
     */
    public void leaveAndReturn() {
        stack.peek().pause().stop().restart().resume();
    }

    /**
     * Ends the app's screens and services, as leaving the app does.
     */
    public void close() {
        if (!stack.isEmpty())
            stack.pop().pause().stop().destroy();
        while (!stack.isEmpty())
            stack.pop().destroy();
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        services.clear();
    }

    /**
     * up down left right ok back, a digit, long:KEY (held), or text:WORD typed key by key.
     */
    public void press(String key) {
        View window = window();
        if (key.startsWith("text:")) {
            KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
            for (KeyEvent event : map.getEvents(key.substring(5).toCharArray()))
                dispatch(window, event);
            return;
        }
        boolean held = key.startsWith("long:");
        String name = held ? key.substring(5) : key;
        int code;
        switch (name) {
            case "up": code = KeyEvent.KEYCODE_DPAD_UP; break;
            case "down": code = KeyEvent.KEYCODE_DPAD_DOWN; break;
            case "left": code = KeyEvent.KEYCODE_DPAD_LEFT; break;
            case "right": code = KeyEvent.KEYCODE_DPAD_RIGHT; break;
            case "ok": code = KeyEvent.KEYCODE_DPAD_CENTER; break;
            case "back": code = KeyEvent.KEYCODE_BACK; break;
            default:
                if (!name.matches("[0-9]"))
                    throw new IllegalArgumentException("unknown key " + key);
                code = KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
        }
        long now = SystemClock.uptimeMillis();
        String on = current().getClass().getSimpleName();
        // the app's System.exit (the exit prompt's Exit) ends the app, not the JVM that hosts it
        System.setSecurityManager(new ExitCatcher());
        try {
            dispatch(window, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            if (held) {
                // held as Android repeats a held key: past the long-press time, a repeat flagged
                // as the long press
                long timeout = ViewConfiguration.getLongPressTimeout();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeout));
                dispatch(window, new KeyEvent(now, now + timeout, KeyEvent.ACTION_DOWN, code, 1, 0,
                        KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_LONG_PRESS));
            }
            dispatch(window, new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        } catch (ExitCatcher.Exit exit) {
            close();
            ended = true;
            System.out.println("app ended (System.exit(" + exit.status + "))");
        } finally {
            System.setSecurityManager(null);
        }
        System.out.println("key " + key + " on " + on);
    }

    private static class ExitCatcher extends SecurityManager {
        static class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }
    }

    /**
     * The window that has the keys: a popup window that shows, else a dialog that shows, else the
     * screen's.
     */
    private View window() {
        View popup = popup();
        if (popup != null)
            return popup;
        Dialog dialog = ShadowDialog.getLatestDialog();
        Window window = dialog != null && dialog.isShowing() ? dialog.getWindow() : current().getWindow();
        return window.getDecorView();
    }

    /**
     * The root view of the last popup window (PopupWindow) shown over the screen, null when none shows.
     */
    private View popup() {
        View popup = null;
        ShadowWindowManagerImpl windows = Shadow.extract(current().getWindowManager());
        for (View view : windows.getViews())
            if (view.getClass().getName().startsWith(PopupWindow.class.getName()) && view.isAttachedToWindow())
                popup = view;
        return popup;
    }

    private void dispatch(View window, KeyEvent event) {
        // through the window's input stages, which also move the focus for the D-pad
        ViewRootImpl root = window.getViewRootImpl();
        // only when the window lacks it: a focus change resets the key tracking, and Back acts on
        // its tracked key-up
        if (!window.hasWindowFocus())
            root.windowFocusChanged(true);
        root.dispatchInputEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a PNG of the screen, with a dialog that shows on top of it.
     */
    public void screenshot(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        View popup = popup();
        if (popup != null) {
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) popup.getLayoutParams();
            canvas.setMatrix(null);
            if ((at.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                canvas.drawColor(Color.argb((int) (at.dimAmount * 255), 0, 0, 0));
            // kept on the screen, as the window manager places a popup
            canvas.translate(Math.max(0, Math.min(at.x, root.getWidth() - popup.getWidth())),
                    Math.max(0, Math.min(at.y, root.getHeight() - popup.getHeight())));
            popup.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
