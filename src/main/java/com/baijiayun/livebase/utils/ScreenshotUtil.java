/*
 * Captures one frame of the screen through a MediaProjection and writes it as a PNG, optionally
 * also into the gallery. The constructor turns the capture grant (resultCode and data) into a
 * MediaProjection and sizes an ImageReader to the real display. startScreenShot mirrors the screen
 * into the reader's surface through a virtual display, waits, grabs the latest image and passes it
 * to SaveTask. SaveTask writes the file, tears down the virtual display and projection, reports
 * onFinish or onError, and stops ScreenshotService, so the projection ends after one capture.
 */
package com.baijiayun.livebase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.baijiayun.bjyutils.log.LPLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ScreenshotUtil {
    private static final String TAG = "ScreenshotUtil";
    private final ImageReader mImageReader;
    private final MediaProjection mMediaProjection;
    /**
     * Held through a SoftReference, so getContext can return null once the context is otherwise
     * unreferenced and memory runs short.
     */
    private final SoftReference<Context> mRefContext;

    private final int mWidth;
    private final int mHeight;
    private VirtualDisplay mVirtualDisplay;
    private OnShotListener mOnShotListener;
    private boolean isSaveToGallery;
    /**
     * Empty until a path is given or first needed. Once set it stays fixed, so onFinish reports
     * the same path the file was written to.
     */
    private String mLocalUrl = "";

    private MediaProjection.Callback mMediaProjectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            LPLogger.e("Screenshot onStop");
        }
    };

    public interface OnShotListener {
        void onFinish(String path);
        void onError();
    }

    /**
     * Lazily picks <app external files>/screenshot/<millis>.png and caches it. The repeated calls
     * inside SaveTask therefore all return one path.
     */
    private String getSavedPath() {
        if (TextUtils.isEmpty(mLocalUrl)) {
            this.mLocalUrl = getContext().getExternalFilesDir("screenshot").getAbsoluteFile() + "/" + System.currentTimeMillis() + ".png";
        }
        return mLocalUrl;
    }

    /**
     * resultCode and data must come from the screen-capture permission result. getRealMetrics
     * includes system bars, so the reader is sized to the full physical display.
     */
    public ScreenshotUtil(Context context, int resultCode, Intent data) {
        mRefContext = new SoftReference<>(context);
        mMediaProjection = getMediaProjectionManager().getMediaProjection(resultCode, data);
        // The callback only logs. With a null handler, it is delivered on the calling thread's
        // looper.
        mMediaProjection.registerCallback(mMediaProjectionCallback, null);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // With maxImages 1, the reader holds a single frame, and acquireLatestImage returns the
        // newest one.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
    }

    /**
     * Uses startForegroundService only above API 26, so API 26 itself takes the plain startService
     * branch. release and SaveTask stop the service again.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, ScreenshotService.class);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void stopService(Context context) {
        Intent intent = new Intent(context, ScreenshotService.class);
        context.stopService(intent);
    }

    private void virtualDisplay() {
        // Mirrors the whole display at its real size and the system density into the reader's
        // surface, so each rendered frame becomes an image the reader can hand out.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror"
                , mWidth, mHeight, Resources.getSystem().getDisplayMetrics().densityDpi
                , DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null
                , null);
    }

    /**
     * An empty localUrl makes getSavedPath generate the default path instead.
     */
    public void startScreenShot(String localUrl, OnShotListener listener) {
        this.mLocalUrl = localUrl;
        startScreenShot(listener);
    }

    public void startScreenShot(OnShotListener listener) {
        this.mOnShotListener = listener;
        virtualDisplay();
        // The 300 ms delay gives the virtual display time to render a frame. If no frame has
        // arrived yet, acquireLatestImage returns null and the save step reports an error and
        // releases the capture.
        new Handler().postDelayed(() -> {
            // The Handler binds to the looper of the thread calling startScreenShot, so that
            // thread must have one.
            Image image = mImageReader.acquireLatestImage();
            new SaveTask().doInBackground(image);
        }, 300);
    }

    /**
     * Stops the service, the virtual display if it was created, and the projection. Use it to
     * abandon a capture that will not reach SaveTask's cleanup.
     */
    public void release() {
        stopService(getContext());
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
        }
        if (mMediaProjection != null) {
            mMediaProjection.stop();
        }
    }

    private MediaProjectionManager getMediaProjectionManager() {
        return (MediaProjectionManager) getContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    private Context getContext() {
        return mRefContext.get();
    }

    public boolean isSaveToGallery() {
        return isSaveToGallery;
    }

    public void setSaveToGallery(boolean saveToGallery) {
        isSaveToGallery = saveToGallery;
    }

    /**
     * Converts the captured Image to a PNG file and closes the capture session. A missing image is
     * reported through onError, followed by release.
     */
    public class SaveTask extends AsyncTask<Image, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Image... images) {
            if (images == null || images.length < 1 || images[0] == null) {
                if (mOnShotListener != null) {
                    mOnShotListener.onError();
                }
                release();
                return null;
            }

            Bitmap bitmap = null;
            Image image = images[0];

            int width = image.getWidth();
            int height = image.getHeight();
            final Image.Plane[] planes = image.getPlanes();
            final ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Rows can be padded past the visible width. For example, width 1080 with pixelStride
            // 4 and rowStride 4352 gives rowPadding 32 bytes. The bitmap is then made 1080 + 32/4
            // = 1088 pixels wide to match the buffer layout before cropping.
            int rowPadding = rowStride - pixelStride * width;
            // create bitmap
            bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // 裁掉多余的区域，截出真正的图片大小
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            // Closing the image frees the reader's single slot once its pixels are copied.
            image.close();
            if (bitmap != null) {
                try {
                    File fileImage = new File(getSavedPath());
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();
                    }
                    try (FileOutputStream out = new FileOutputStream(fileImage)) {
                        // PNG is lossless, so Android ignores the quality value 90.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                    }
                    // setSaveToGallery must be called before the capture reaches this point to
                    // take effect.
                    if (isSaveToGallery) {
                        MediaStore.Images.Media.insertImage(getContext().getContentResolver()
                                , getSavedPath(), fileImage.getName(), null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mOnShotListener != null) {
                        mOnShotListener.onError();
                    }
                    release();
                    return null;
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            // On success, the display and projection are torn down before onFinish, and the
            // service is stopped after it.
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
            }
            if (mMediaProjection != null) {
                mMediaProjection.stop();
            }

            if (mOnShotListener != null) {
                mOnShotListener.onFinish(getSavedPath());
            }
            stopService(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
        }
    }
}
