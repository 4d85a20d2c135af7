// Stands in for the uni-app runtime: the page instance a module or component runs in.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;
    final UniHost host;

    UniSDKInstance(Context context, UniHost host) {
        this.context = context;
        this.host = host;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String ref, String type, Object data) {
        host.post(ref, "event", type, data);
    }
}
