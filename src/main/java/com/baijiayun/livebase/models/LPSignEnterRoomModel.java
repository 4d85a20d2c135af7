package com.baijiayun.livebase.models;

/** What a signed enter-room URL carries: room, user and sign. */
public class LPSignEnterRoomModel extends LPDataModel {
    public long roomId;
    public LPUserModel user;
    public String sign;
    public String customStr;
    /**
     * The constructor sets only roomId, user and sign, so these stay null unless set.
     */
    public String replaceUserNumber;
    public String replaceUserRole;

    public LPSignEnterRoomModel(long roomId, LPUserModel user, String sign) {
        this.roomId = roomId;
        this.user = user;
        this.sign = sign;
    }
}
