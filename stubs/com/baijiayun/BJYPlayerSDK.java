// Stand-in for the player engine SDK's entry class (com.baijiayun.BJYPlayerSDK): global settings.
package com.baijiayun;

import android.app.Application;

public class BJYPlayerSDK {
    public static String CUSTOM_DOMAIN;
    public static boolean IS_ENCRYPT;
    public static Application application;
    public static boolean supportPiP = true;
    public static Boolean enableScreenshot;
    public static Boolean enableScreenRecording;

    public static class Builder {
        private final Application app;
        private boolean encrypt;
        private String customDomain;

        public Builder(Application app) {
            this.app = app;
        }

        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setCustomDomain(String customDomain) {
            this.customDomain = customDomain;
            return this;
        }

        public void build() {
            application = app;
            IS_ENCRYPT = encrypt;
            CUSTOM_DOMAIN = customDomain;
        }
    }
}
