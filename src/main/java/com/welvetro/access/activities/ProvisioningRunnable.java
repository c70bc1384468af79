/*
 * Defers one of three InitialScreenActivity$3 handlers for a ProvisioningModel until run() is
 * called, choosing the handler by index.
 */
package com.welvetro.access.activities;

import com.welvetro.access.model.provisioning.ProvisioningModel;

public final class ProvisioningRunnable implements Runnable {
    public final int index;
    public final InitialScreenActivity$3 target;
    public final ProvisioningModel model;

    /**
     * The parameter order is target, model, index, unlike the field order. Index 0 runs
     * applyStartupSteps, 1 runs applyViewModel, and any other value runs applyViewAndStep.
     */
    public ProvisioningRunnable(InitialScreenActivity$3 target, ProvisioningModel model, int index) {
        this.index = index;
        this.target = target;
        this.model = model;
    }

    @Override
    public final void run() {
        int i = this.index;
        ProvisioningModel provisioningModel = this.model;
        InitialScreenActivity$3 callback = this.target;
        switch (i) {
            case 0:
                InitialScreenActivity$3.applyStartupSteps(callback, provisioningModel);
                return;
            case 1:
                InitialScreenActivity$3.applyViewModel(callback, provisioningModel);
                return;
            default:
                InitialScreenActivity$3.applyViewAndStep(callback, provisioningModel);
                return;
        }
    }
}
