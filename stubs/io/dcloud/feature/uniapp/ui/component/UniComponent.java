// Stands in for the uni-app runtime: the base of a native component; the host makes its view once.
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private final AbsComponentData data;
    private T hostView;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, int type, AbsComponentData data) {
        this(instance, parent, data);
    }

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData data) {
        this.mUniSDKInstance = instance;
        this.data = data;
    }

    protected abstract T initComponentHostView(Context context);

    public T createView() {
        return hostView = initComponentHostView(getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(data.ref, type, params);
    }

    public void destroy() {
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
