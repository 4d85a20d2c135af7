/*
 * Declares accessors for a user's name, number, id, end type, user type, group and avatar, plus
 * replacement checks, and extends Serializable so implementations can be serialized.
 */
package com.baijiayun.livebase.models.imodels;

import com.baijiayun.livebase.context.LPConstants;

import java.io.Serializable;

public interface IUserModel extends Serializable {
    String getName();

    String getNumber();

    boolean canReplaceOtherUser(IUserModel other);

    String getUserNumberReplaceMe();
    String getReplaceNumber();

    String getUserId();

    LPConstants.LPEndType getEndType();

    LPConstants.LPUserType getType();

    int getGroup();

    String getAvatar();
}
