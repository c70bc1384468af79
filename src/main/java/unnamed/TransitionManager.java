/*
 * Multi-role class. The no-argument constructor builds an animation coordinator, getInstance
 * builds a process-wide state holder, and createStateRecord reads the fields as record-factory
 * parts. As a coordinator, runTransitions prepares each search animation listener, stores in state
 * how many completions are outstanding, then starts the springs and an animator set. If nothing is
 * outstanding, it notifies every record at once. As a state holder, setState prunes dead
 * listeners, updates state under lock and posts a refresh to each listener on its own executor.
 * Each method casts the fields to the types its role expects, so calling it on an instance built
 * for another role throws ClassCastException.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.google.android.material.search.SearchBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

// The untyped fields hold different objects depending on which role an instance serves.
public final class TransitionManager implements StateRecordFactory {
    public Object pendingActions;
    public Object lock;
    public static TransitionManager INSTANCE;
    public Object listeners;
    public int state;
    public boolean running;

    /**
     * Coordinator setup: lock holds the listener records, listeners holds spring animations and
     * pendingActions holds animators, all starting empty.
     */
    public TransitionManager() {
        pendingActions = new ArrayList<>();
        listeners = new ArrayList<>();
        lock = new ArrayList<>();
        state = 0;
        running = false;
    }

    // Leaves every field unset; the caller fills them in.
    public TransitionManager(int unused) {
    }

    /**
     * Lazily creates the singleton under the class lock. pendingActions becomes a background
     * executor, listeners a CopyOnWriteArrayList and lock a plain monitor object. An
     * IndexedRunnable with tag 19 is then queued with the given context. Later calls return the
     * same instance and ignore their context.
     */
    public static synchronized TransitionManager getInstance(Context context) {
        if (INSTANCE == null) {
            TransitionManager manager = new TransitionManager(0);
            Executor executor = Logger2.backgroundExecutor();
            manager.pendingActions = executor;
            manager.listeners = new CopyOnWriteArrayList<>();
            manager.lock = new Object();
            manager.state = 0;
            // The runnable receives the manager directly, so it does not depend on INSTANCE being
            // assigned yet. Other getInstance callers stay blocked until INSTANCE is published.
            executor.execute(new IndexedRunnable(19, manager, context));
            INSTANCE = manager;
        }
        return INSTANCE;
    }


    /**
     * Reads state under the same monitor that setState writes it under, so a caller never sees a
     * half-finished update.
     */
    public int getState() {
        synchronized (lock) {
            return state;
        }
    }


    /**
     * The running flag makes a second call a no-op while a run is in progress. It is cleared here
     * only when nothing was started.
     */
    public void runTransitions() {
        ArrayList lockedRecords = (ArrayList) this.lock;
        ArrayList springs = (ArrayList) this.listeners;
        ArrayList pending = (ArrayList) this.pendingActions;
        if (!running) {
            running = true;
            int recordCount = lockedRecords.size();
            int recordIndex = 0;
            while (recordIndex < recordCount) {
                Object item = lockedRecords.get(recordIndex);
                recordIndex++;
                SearchAnimationListener record = (SearchAnimationListener) item;
                // Kind 0 prepares an opening: it marks the controller animating, makes the content
                // container visible and hides the search bar's center view with alpha 0 when one
                // exists. Every other kind marks the controller not animating and puts the search
                // view into HIDING.
                switch (record.kind) {
                    case 0:
                        {
                            SearchAnimationHelper holder = record.helper;
                            holder.controller.setAnimating(true);
                            holder.contentContainer.setVisibility(0);
                            SearchBar searchBar = holder.searchBar;
                            searchBar.x0.getClass();
                            View centerView = searchBar.getCenterView();
                            if (centerView != null) {
                                centerView.setAlpha(0.0F);
                            }
                            continue;
                        }
                    default:
                        {
                            SearchAnimationHelper holder = record.helper;
                            holder.controller.setAnimating(false);
                            holder.searchView.setTransitionState(TransitionState.HIDING);
                            continue;
                        }
                }
            }
            // One pending count per spring, plus one for the animator set.
            state = springs.size();
            if (!pending.isEmpty()) {
                state++;
            }
            // Example: with no springs and no animators, state stays 0, every record is told at
            // once that animations finished, and running is cleared. With two springs and one
            // animator, state is 3 and the animations are started instead.
            if (state == 0) {
                int count = lockedRecords.size();
                int finishIndex = 0;
                while (finishIndex < count) {
                    Object item = lockedRecords.get(finishIndex);
                    finishIndex++;
                    ((SearchAnimationListener) item).onAnimationsFinished();
                }
                running = false;
                return;
            }
            // One EndListener instance is shared by all springs. The contains check keeps it from
            // being registered twice on the same spring.
            EndListener listener = new EndListener(this);
            int springCount = springs.size();
            int springIndex = 0;
            while (springIndex < springCount) {
                Object item = springs.get(springIndex);
                springIndex++;
                SpringAnimation spring = (SpringAnimation) item;
                ArrayList springListeners = spring.endListeners;
                if (!springListeners.contains(listener)) {
                    springListeners.add(listener);
                }
                spring.start();
            }
            // All pending animators play together as a single set, which is why they count as one
            // outstanding completion.
            if (!pending.isEmpty()) {
                AnimatorSet set = new AnimatorSet();
                // The animators are copied into a new list before being passed on, so later
                // changes to pending do not reach this set.
                AnimatorUtils.playTogether(set, new ArrayList(pending));
                set.addListener(new AnimatorCallbacks(this, 2));
                set.start();
            }
        }
    }


    /**
     * Singleton role. It first removes registered listeners whose target reference now returns
     * null, then sets the new state under lock and notifies the remaining listeners.
     */
    public void setState(int state) {
        CopyOnWriteArrayList registered = (CopyOnWriteArrayList) this.listeners;
        // Removing entries during the loop is allowed because a CopyOnWriteArrayList iterator
        // walks a snapshot of the list.
        for (StateListener listener : (CopyOnWriteArrayList<StateListener>) registered) {
            if (listener.target.get() == null) {
                registered.remove(listener);
            }
        }
        Iterator it;
        synchronized (lock) {
            // running here means a state has been set at least once. The first call therefore
            // always notifies, even for state 0, and later calls with an unchanged state return
            // early.
            if (this.running && this.state == state) {
                return;
            }
            this.running = true;
            this.state = state;
            // The iterator is a snapshot taken under lock. Listeners are handed to their executors
            // only after the monitor is released.
            it = ((CopyOnWriteArrayList) this.listeners).iterator();
        }
        while (it.hasNext()) {
            StateListener listener2 = (StateListener) it.next();
            listener2.executor.execute(new RefreshRunnable(listener2, 25));
        }
    }

    @Override
    public StateRecord createStateRecord() {
        TaskHolder holder = (TaskHolder) this.lock;
        StateRecord source = holder != null ? holder.createStateRecord() : null;
        int state = this.state;
        RecordOwner pending = (RecordOwner) this.pendingActions;
        // getClass() throws NullPointerException if pendingActions is null, before any record is
        // built.
        pending.getClass();
        return new StateSnapshot(pending, source, ((LockMonitorFactory) this.listeners).create(), !this.running && source != null ? new ParentRecord(pending) : null, state);
    }
}
