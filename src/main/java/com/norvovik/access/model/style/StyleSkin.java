/*
 * One entry of the wireframe skins list, holding three string keys that Gson fills and each getter
 * passes through MasterActivity.checkStringIsNull.
 */
package com.norvovik.access.model.style;

import com.norvovik.access.activities.MasterActivity;
import com.google.gson.annotations.SerializedName;

/** One entry of the wireframe "skins" list. */
public class StyleSkin {

    @SerializedName("skin_id")
    private String skinId;
    @SerializedName("skin_type")
    private String skinType;
    @SerializedName("skin_layout")
    private String skinLayout;

    /**
     * Getter names follow the JSON keys, so getSkin_id is the spelling callers use, not the
     * camel-case field name.
     */
    public String getSkin_id() {
        return MasterActivity.checkStringIsNull(skinId);
    }

    public String getSkin_type() {
        return MasterActivity.checkStringIsNull(skinType);
    }

    public String getSkin_layout() {
        return MasterActivity.checkStringIsNull(skinLayout);
    }
}
