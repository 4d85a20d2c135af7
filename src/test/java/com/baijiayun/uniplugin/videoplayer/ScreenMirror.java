/*
 * Acts as the system side of screen capture by shadowing MediaProjection. consent() builds the
 * result intent a capture request expects, carrying a binder whose IMediaProjection proxy returns
 * the binder from asBinder and true from every boolean method. createVirtualDisplay first creates
 * the real display, then paints one frame of the static screen view into the caller's surface,
 * scaled to the requested size. NoFrameYet is a separate ImageReader shadow whose
 * acquireLatestImage returns no image. screen must be assigned before a display is created.
 */
package com.baijiayun.uniplugin.videoplayer;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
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
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Proxy;

/** The system's part of screen capture: the user's consent (a projection token) and the compositor mirroring the screen into the virtual display. */
@Implements(MediaProjection.class)
public class ScreenMirror {
    /**
     * This is static because Robolectric makes shadow instances itself; callers set it once and
     * every projection reads it.
     */
    static View screen;
    @RealObject
    private MediaProjection real;

    static Intent consent() {
        Binder binder = new Binder();
        binder.attachInterface((IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? binder
                        : m.getReturnType() == boolean.class ? (Object) true : null), IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        return new Intent().putExtras(extras);
    }

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int w, int h, int dpi, int flags, Surface surface, VirtualDisplay.Callback cb, Handler handler) {
        // The @Direct reflector call runs MediaProjection's own implementation rather than this
        // shadow, which avoids recursion.
        VirtualDisplay display = reflector(Real.class, real).createVirtualDisplay(name, w, h, dpi, flags, surface, cb, handler);
        // Only one frame is drawn, when the display is created; later changes to the screen do not
        // reach the surface.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(frame));
        Canvas canvas = surface.lockHardwareCanvas();
        // A null source rect takes the whole bitmap, and the destination rect stretches it to the
        // requested w by h.
        canvas.drawBitmap(frame, null, new Rect(0, 0, w, h), null);
        // This posts the canvas taken by lockHardwareCanvas; the two calls must stay paired on the
        // same surface.
        surface.unlockCanvasAndPost(canvas);
        return display;
    }

    /** A capture whose first frame has not arrived yet. */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class NoFrameYet extends ShadowNativeImageReader {
        @Implementation
        protected Image acquireLatestImage() {
            // Returning null means no image is available.
            return null;
        }
    }

    /**
     * This interface gives the reflector access to MediaProjection's unshadowed method.
     */
    @ForType(MediaProjection.class)
    interface Real {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int w, int h, int dpi, int flags, Surface surface, VirtualDisplay.Callback cb, Handler handler);
    }
}
