// Stands in for the uni-app runtime's host side: reads the plug-in registration (assets/dcloud_uniplugins.json),
// runs the app hooks, creates modules and components by registered name in a page, calls @UniJSMethod /
// sets @UniComponentProp members by name with JSON arguments, forwards the page Activity's lifecycle and
// results to components, and reports every callback and event to a listener (and the messages list).
package io.dcloud.feature.uniapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class UniHost {
    /** kind is "event" (name = event type), "callback" or "callbackKeepAlive" (name = method). */
    public static class Message {
        public final String from, kind, name;
        public final Object data;

        Message(String from, String kind, String name, Object data) {
            this.from = from;
            this.kind = kind;
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return kind + " " + from + "." + name + " " + JSON.toJSONString(data);
        }
    }

    public interface Listener {
        void onMessage(Message message);
    }

    public final List<Message> messages = new CopyOnWriteArrayList<>();
    private final Application app;
    private final List<String> hooks = new ArrayList<>();
    private final Map<String, String[]> plugins = new HashMap<>();
    private final Map<String, Object> objects = new HashMap<>();
    private final Map<Context, UniSDKInstance> instances = new HashMap<>();
    private final Listener listener;

    public UniHost(Application app, Listener listener) throws Exception {
        this.app = app;
        this.listener = listener;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject reg = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
            for (Object p : reg.getJSONArray("nativePlugins")) {
                JSONObject plugin = (JSONObject) p;
                if (plugin.containsKey("hooksClass")) hooks.add(plugin.getString("hooksClass"));
                for (Object e : plugin.getJSONArray("plugins")) {
                    JSONObject entry = (JSONObject) e;
                    plugins.put(entry.getString("name"), new String[]{entry.getString("type"), entry.getString("class")});
                }
            }
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { forEach(a, UniComponent::onActivityCreate); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { forEach(a, UniComponent::onActivityResume); }
            public void onActivityPaused(Activity a) { forEach(a, UniComponent::onActivityPause); }
            public void onActivityStopped(Activity a) { forEach(a, UniComponent::onActivityStop); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { forEach(a, UniComponent::onActivityDestroy); }
        });
    }

    public void runHooks() throws Exception {
        for (String hook : hooks) {
            ((UniAppHookProxy) Class.forName(hook).getDeclaredConstructor().newInstance()).onCreate(app);
        }
    }

    /** Creates the module or component registered under name in the page context (an Activity for components). */
    public Object create(String name, Context context) throws Exception {
        String[] plugin = plugins.get(name);
        if (plugin == null) throw new IllegalArgumentException("not registered: " + name);
        UniSDKInstance instance = instances.computeIfAbsent(context, c -> new UniSDKInstance(c, this));
        Class<?> cls = Class.forName(plugin[1]);
        Object object;
        if ("component".equals(plugin[0])) {
            UniComponent<?> component = (UniComponent<?>) cls.getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                    .newInstance(instance, new AbsVContainer(), new AbsComponentData(name));
            View view = component.createView();
            if (context instanceof Activity) addToPage((Activity) context, view);
            object = component;
        } else {
            UniModule module = (UniModule) cls.getDeclaredConstructor().newInstance();
            module.mUniSDKInstance = instance;
            object = module;
        }
        objects.put(name, object);
        return object;
    }

    public Object get(String name) {
        return objects.get(name);
    }

    /** Calls the @UniJSMethod (or sets the @UniComponentProp) member of the object created under name; jsonArgs is a JSON array. */
    public void call(String name, String member, String jsonArgs) throws Exception {
        Object target = objects.get(name);
        if (target == null) throw new IllegalStateException("not created: " + name);
        JSONArray args = jsonArgs == null ? new JSONArray() : JSON.parseArray(jsonArgs);
        for (Method m : target.getClass().getMethods()) {
            UniComponentProp prop = m.getAnnotation(UniComponentProp.class);
            if (prop != null ? !prop.name().equals(member) : !(m.getName().equals(member) && m.isAnnotationPresent(UniJSMethod.class))) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == UniJSCallback.class) {
                    values[i] = callback(name, member);
                } else if (next < args.size()) {
                    values[i] = args.getObject(next++, types[i]);
                } else if (types[i].isPrimitive()) {
                    values[i] = types[i] == boolean.class ? false : TypeUtils.cast(0, types[i], null);
                }
            }
            try {
                // The method runs at once on the caller's thread, whatever its @UniJSMethod
                // uiThread flag says, whereas the uni-app runtime runs a method marked uiThread =
                // true on the UI thread.
                m.invoke(target, values);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
            return;
        }
        throw new NoSuchMethodException(name + "." + member);
    }

    /** The page Activity hands its onActivityResult here; it goes to every component in that Activity. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        forEach(activity, c -> c.onActivityResult(requestCode, resultCode, data));
    }

    void post(String from, String kind, String name, Object data) {
        Message message = new Message(from, kind, name, data);
        messages.add(message);
        if (listener != null) listener.onMessage(message);
    }

    private UniJSCallback callback(String from, String method) {
        return new UniJSCallback() {
            public void invoke(Object data) { post(from, "callback", method, data); }
            public void invokeAndKeepAlive(Object data) { post(from, "callbackKeepAlive", method, data); }
        };
    }

    private void forEach(Activity activity, Consumer<UniComponent<?>> action) {
        for (Object o : new ArrayList<>(objects.values())) {
            if (o instanceof UniComponent && ((UniComponent<?>) o).getContext() == activity) action.accept((UniComponent<?>) o);
        }
    }

    private static void addToPage(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        LinearLayout page = content.findViewWithTag(UniHost.class);
        if (page == null) {
            page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setTag(UniHost.class);
            content.addView(page, new ViewGroup.LayoutParams(-1, -1));
        }
        page.addView(view, new LinearLayout.LayoutParams(-1, 0, 1));
    }
}
