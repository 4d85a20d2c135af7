package com.baijiayun.livebase.models;

import java.io.Serializable;

/** Texts and logo of a CustomUserDialog; empty values keep the layout's defaults. */
public class CustomUserModel implements Serializable {
    /**
     * Serializable, so the model can travel as a Bundle argument.
     */
    public int logoResId;
    public String logoUrl;
    public String title;
    public String content;
    public String positiveText;
    public String navigateText;
}
