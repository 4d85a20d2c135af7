package com.baijiayun.livebase.models;

import com.google.gson.JsonObject;

/** Carries a message's raw JSON. */
public class LPJsonModel extends LPDataModel {
    /**
     * Kept as raw JSON, not mapped onto fields. Readers pick members by name.
     */
    public JsonObject data;
}
