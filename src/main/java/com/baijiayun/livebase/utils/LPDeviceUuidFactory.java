package com.baijiayun.livebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LPDeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static UUID uuid;

    private LPDeviceUuidFactory() {
    }

    public static LPDeviceUuidFactory getInstance() {
        return LPDeviceUuidFactory.SingleInstanceHolder.instance;
    }

    /**
     * The lock on the class guards the static uuid, so concurrent first calls cannot each create
     * and save a different id.
     */
    public UUID getDeviceUuid(Context context) {
        synchronized (LPDeviceUuidFactory.class) {
            if (uuid == null) {
                // The id lasts until the prefs file is removed, so it
                // resets on reinstall or data clear.
                final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null);

                // Once loaded, the id is cached in memory and the context argument is ignored on
                // later calls.
                if (id != null) {
                    // Use the id previously computed and stored in the prefs file
                    uuid = UUID.fromString(id);

                } else {
                    uuid = UUID.randomUUID();
                    // Write the value out to the prefs file
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                }
            }
        }
        return uuid;
    }

    private static class SingleInstanceHolder {

        private final static LPDeviceUuidFactory instance = new LPDeviceUuidFactory();
    }

}
