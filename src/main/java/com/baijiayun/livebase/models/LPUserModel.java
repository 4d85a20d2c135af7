/*
 * A room user mapped by Gson from the server's JSON, with field names bound through SerializedName
 * and read through the IUserModel getters. Each getter returns its field unchanged. The user
 * number is what canReplaceOtherUser compares to decide whether two entries are the same person.
 */
package com.baijiayun.livebase.models;

import com.baijiayun.livebase.context.LPConstants;
import com.baijiayun.livebase.models.imodels.IUserModel;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class LPUserModel extends LPDataModel implements IUserModel {
    @SerializedName("id")
    public String userId;
    @SerializedName("number")
    public String number;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("type")
    public LPConstants.LPUserType type;
    @SerializedName("end_type")
    public LPConstants.LPEndType endType;
    @SerializedName("group")
    public int groupId;
    @SerializedName("replace_number")
    public String replaceNumber;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNumber() {
        return number;
    }

    /** The same person (number) may take the place of an entry. */
    @Override
    public boolean canReplaceOtherUser(IUserModel other) {
        // Both numbers must be present and equal. A null own number never matches, so two users
        // without numbers are not the same person: "1001" vs "1001" is true, null vs null is
        // false.
        return other != null && number != null && Objects.equals(number, other.getNumber());
    }

    @Override
    public String getUserNumberReplaceMe() {
        // Returns the user's own number, the same key that canReplaceOtherUser compares.
        return number;
    }

    @Override
    public String getReplaceNumber() {
        return replaceNumber;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // For logs; avatar, group, end type and replace number are left out.
        return "{id=" + userId + ", number=" + number + ", name=" + name + ", type=" + type + "}";
    }
}
