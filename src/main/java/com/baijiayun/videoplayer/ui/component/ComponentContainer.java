package com.baijiayun.videoplayer.ui.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiayun.videoplayer.IBJYVideoPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the components over the video, keyed by name (a later component under the same key
 * replaces the earlier one), passes custom events and player changes to them and reports their
 * user actions to the listener.
 */
public class ComponentContainer extends FrameLayout {
    public static final String KEY_CONTROLLER = "controller_component";

    public interface OnComponentEventListener {
        void onComponentEvent(int eventId, Bundle bundle);
    }

    /**
     * Insertion order decides the order in which components receive events.
     */
    private final Map<String, BaseComponent> components = new LinkedHashMap<>();
    private OnComponentEventListener componentEventListener;
    private IBJYVideoPlayer player;

    public ComponentContainer(Context context) {
        this(context, null);
    }

    public ComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Components from now on follow this player's status and playing time. */
    public void attachVideoPlayer(IBJYVideoPlayer player) {
        // Every call adds new listeners and none are removed here, so attaching twice delivers
        // everything twice.
        this.player = player;
        player.addOnPlayerStatusChangeListener(status -> {
            // Iterates over a copy, so a component added or removed during delivery does not break
            // the loop.
            for (BaseComponent c : new ArrayList<>(components.values())) c.onPlayerStatusChange(status);
        });
        player.addOnPlayingTimeChangeListener((currentTime, duration) -> {
            for (BaseComponent c : new ArrayList<>(components.values())) c.onPlayingTimeChange(currentTime, duration);
        });
    }

    public IBJYVideoPlayer getPlayer() {
        return player;
    }

    public void addDefaultComponent() {
        addComponent(KEY_CONTROLLER, new ControllerComponent(getContext()));
    }

    public void addComponent(String key, BaseComponent component) {
        // The old component's view is removed and it is destroyed before the new one takes the
        // key.
        BaseComponent old = components.remove(key);
        if (old != null) {
            removeView(old.getView());
            old.onDestroy();
        }
        components.put(key, component);
        component.attach(this);
        // the controller stays on top of every later layer
        BaseComponent controller = components.get(KEY_CONTROLLER);
        // New layers go just under the controller's view. -1 appends on top, which happens when
        // there is no controller or when the controller itself is being added.
        int index = controller != null && controller != component ? indexOfChild(controller.getView()) : -1;
        addView(component.getView(), index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BaseComponent getComponent(String key) {
        return components.get(key);
    }

    public void setComponentEventListener(OnComponentEventListener listener) {
        componentEventListener = listener;
    }

    public void sendCustomEvent(int eventId, Bundle bundle) {
        // Copied for the same reason as the player listeners.
        for (BaseComponent c : new ArrayList<>(components.values())) c.onCustomEvent(eventId, bundle);
    }

    /** The listener may change the bundle before the component acts on it. */
    void dispatchComponentEvent(int eventId, Bundle bundle) {
        // Without a listener, events go nowhere, and the component still acts on the unchanged
        // bundle.
        if (componentEventListener != null) componentEventListener.onComponentEvent(eventId, bundle);
    }

    public void onDestroy() {
        // The live map is iterated, so a component's onDestroy must not add or remove components.
        for (BaseComponent c : components.values()) {
            removeView(c.getView());
            c.onDestroy();
        }
        components.clear();
    }
}
