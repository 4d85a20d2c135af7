/*
 * Holds the fields of a join-code enter-room request. The constructor sets only the code and user
 * name; avatar, role and custom string stay null until assigned.
 */
package com.baijiayun.livebase.models;

import com.baijiayun.livebase.context.LPConstants;

/** What an enter-room URL with a join code carries. */
public class LPJoinCodeEnterRoomModel extends LPDataModel {
    public String joinCode;
    public String userName;
    public String userAvatar;
    public LPConstants.LPUserType userType;
    public String customStr;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName) {
        this.joinCode = joinCode;
        this.userName = userName;
    }
}
