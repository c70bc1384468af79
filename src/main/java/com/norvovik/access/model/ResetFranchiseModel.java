package com.norvovik.access.model;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Franchise reset response (provisioning with franchise_reset=T): a message and the locations to choose from. */
public class ResetFranchiseModel {

    @SerializedName(value = "message", alternate = {"init_message"})
    private String message;
    @SerializedName("init_id")
    private List<InitId> initId;

    public String getMessage() {
        return MasterActivity.checkStringIsNull(message);
    }

    public List<InitId> getInitId() {
        return initId;
    }

    public static class InitId extends ProvisioningModel.InitId {
    }
}
