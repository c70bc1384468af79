package com.norvovik.access.activities;

import com.norvovik.access.model.epg.EPGModel;
import com.norvovik.access.workers.FetchEPGWorker;

/**
 * A Runnable for the guide download that runs on an executor: kind selects the job, and target
 * and payload are cast to what that job needs.
 * <ul>
 * <li>2: FetchEPGWorker.saveEpgData(EPGModel, is4HoursEpg): store a downloaded guide.</li>
 * </ul>
 */
public final class EpgSyncTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    public EpgSyncTask(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((FetchEPGWorker) target).saveEpgData((EPGModel) payload, flag);
                return;
            default:
                throw new IllegalArgumentException("EpgSyncTask: unknown kind " + kind);
        }
    }
}
