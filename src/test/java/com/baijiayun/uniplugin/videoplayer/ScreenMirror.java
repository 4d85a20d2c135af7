package com.baijiayun.uniplugin.videoplayer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;

/**
 * Plays the system's part in screen capture, which Robolectric lacks: the consent a user grants (a projection
 * token in the result Intent) and the compositor mirroring the screen into the virtual display's surface.
 */
@Implements(MediaProjection.class)
public class ScreenMirror {
    static View screen;
    @RealObject
    private MediaProjection real;

    /** The result data of an approved screen-capture consent request. */
    static Intent consent() {
        Binder binder = new Binder();
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "asBinder": return binder;
                        case "hashCode": return System.identityHashCode(p);
                        case "equals": return p == a[0];
                        case "toString": return "consent";
                    }
                    Class<?> t = m.getReturnType();
                    return t == boolean.class ? (Object) true : t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : null;
                });
        binder.attachInterface(token, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                                  VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = reflector(Direct_.class, real).createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        if (screen != null && screen.getWidth() > 0 && surface != null) {
            Canvas canvas = surface.lockCanvas(null);
            canvas.scale((float) width / screen.getWidth(), (float) height / screen.getHeight());
            screen.draw(canvas);
            surface.unlockCanvasAndPost(canvas);
        }
        return display;
    }

    @ForType(MediaProjection.class)
    interface Direct_ {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags, Surface surface,
                                            VirtualDisplay.Callback callback, Handler handler);
    }
}
