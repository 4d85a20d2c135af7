package com.baijiayun.livebase.context;

public class LPConstants {
    /** User roles; the int is the role number enter-room URLs carry (user_role). */
    public enum LPUserType {
        /**
         * These numbers travel in URLs, so keep them as they are. None (-1) is the answer for any
         * unknown number.
         */
        Student(0), Teacher(1), Assistant(2), Visitor(3), Shadow(4), None(-1);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The role with this number, None for an unknown number. */
        public static LPUserType from(int type) {
            for (LPUserType userType : values()) {
                if (userType.type == type) return userType;
            }
            return None;
        }
    }

    public enum LPEndType {
        PC_Client, PC_HTML, PC_H5, iOS, Android, Mac_Client, Unknown
    }
}
