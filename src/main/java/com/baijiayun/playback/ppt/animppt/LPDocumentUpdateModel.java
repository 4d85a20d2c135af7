/*
 * Builds a document update message: a type that defaults to "doc_update", a document id, a
 * timestamp string and an extra block.
 */
package com.baijiayun.playback.ppt.animppt;

import com.google.gson.annotations.SerializedName;

public class LPDocumentUpdateModel {
    @SerializedName("message_type")
    public String messageType = "doc_update";
    @SerializedName("doc_id")
    public String docId;
    @SerializedName("ts")
    public String ts;

    /**
     * Created up front, so callers can set fields on extra without checking it for null.
     */
    @SerializedName("extra")
    public LPDocExtraModel extra = new LPDocExtraModel();


}
