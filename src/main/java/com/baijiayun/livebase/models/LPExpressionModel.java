package com.baijiayun.livebase.models;

import com.baijiayun.livebase.widgets.emoji.IExpressionModel;
import com.google.gson.annotations.SerializedName;

/** One emoji: its key, names, picture url and the text put in the input box. */
public class LPExpressionModel extends LPDataModel implements IExpressionModel {
    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    /**
     * The JSON key name_en maps onto nameEn.
     */
    @SerializedName("name_en")
    public String nameEn;
    @SerializedName("url")
    public String url;

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameEn() {
        return nameEn;
    }

    /** "[key]", the form LPChatMessageParser recognises as this emoji. */
    @Override
    public String getBoxName() {
        // The key is wrapped as it is: key "smile" gives "[smile]", and a null key gives "[null]".
        return "[" + key + "]";
    }
}
