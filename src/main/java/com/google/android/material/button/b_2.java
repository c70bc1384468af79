package com.google.android.material.button;

import com.norvovik.access.model.epg.ChannelModel;
import com.norvovik.access.workers.FetchChannelListWorker;

/**
 * A Runnable for app code that runs on an executor: kind selects the job, and target and payload
 * are cast to what that job needs.
 * <ul>
 * <li>21: FetchChannelListWorker.saveChannels(ChannelModel): store a downloaded channel list.</li>
 * </ul>
 */
public final class b_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public b_2(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 21:
                ((FetchChannelListWorker) target).saveChannels((ChannelModel) payload);
                return;
            default:
                throw new IllegalArgumentException("b_2: unknown kind " + kind);
        }
    }
}
