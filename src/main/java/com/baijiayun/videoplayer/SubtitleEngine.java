/*
 * Loads a primary subtitle file and an optional secondary one, either local or over http/https,
 * and turns the player's playing-time ticks into cue updates for a listener. Decoding and tick
 * handling both run as messages on one background HandlerThread: what 0 decodes and what 1 handles
 * a tick. Cue lookup and delivery are posted to the main thread. The constructor registers the
 * tick listener and starts the thread, a load call stores the paths and queues a decode, and
 * subtitleLoaded and suspended gate each tick. release() unregisters from the player, clears
 * queued work and stops the thread.
 */
package com.baijiayun.videoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.subtitle.Cue;
import com.baijiayun.videoplayer.subtitle.OnCubChangeListener;
import com.baijiayun.videoplayer.subtitle.Subtitle;
import com.baijiayun.videoplayer.subtitle.SubtitleDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SubtitleEngine
{
    /**
     * Only paths whose text after the last dot equals this value are loaded; String.equals is
     * case-sensitive, so "a.VTT" is ignored.
     */
    public String subtitleType = "vtt";
    /**
     * Cleared when a new primary path is accepted, and set once decoding finishes without an
     * IOException; ticks are dropped while it is false.
     */
    public AtomicBoolean subtitleLoaded = new AtomicBoolean(false);
    /**
     * While true, ticks are dropped and no cue update is posted.
     */
    public AtomicBoolean suspended = new AtomicBoolean(false);

    public IBJYVideoPlayer player;
    public OnCubChangeListener cubChangeListener;
    public HandlerThread engineThread;
    public Handler engineHandler;
    public Handler mainHandler;

    public String subtitlePath;
    public String secondarySubtitlePath;
    public OnPlayingTimeChangeListener playingTimeListener;

    public Subtitle primarySubtitle = null;
    public Subtitle secondarySubtitle = null;
    public SubtitleDecoder decoder;

    public SubtitleEngine(IBJYVideoPlayer player)
    {
        this.player = player;

        // The tick lambda reads engineHandler when it runs, not when it is created here.
        addPlayingTimeListener();
        initEngineThread();

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void loadSubtitle(String subPath)
    {
        loadSubtitleWithSecondary(subPath, "");
    }

    public final void initEngineThread()
    {
        engineThread = new HandlerThread("SubtitleEngine");
        engineThread.start();
        // Runs on the engine thread. Returning false passes each message on to the Handler's own
        // handleMessage, which does nothing here.
        engineHandler = new Handler(engineThread.getLooper(), msg -> {
            switch (msg.what)
            {
                // 0: decode the subtitle files
                case 0:
                    if (decoder != null)
                    {
                        try
                        {
                            if (subtitlePath.startsWith("http://") || subtitlePath.startsWith("https://"))
                            {
                                primarySubtitle = decoder.decode(new URL(subtitlePath).openStream());
                            } else
                            {
                                File file = new File(subtitlePath);
                                primarySubtitle = decoder.decode(new FileInputStream(file));
                            }

                            // A secondary subtitle is optional; without one no earlier
                            // secondarySubtitle stays to be merged.
                            secondarySubtitle = null;
                            if (!TextUtils.isEmpty(secondarySubtitlePath))
                            {
                                if (secondarySubtitlePath.startsWith("http://") || secondarySubtitlePath.startsWith("https://"))
                                {
                                    secondarySubtitle = decoder.decode(new URL(secondarySubtitlePath).openStream());
                                } else
                                {
                                    File file = new File(secondarySubtitlePath);
                                    secondarySubtitle = decoder.decode(new FileInputStream(file));
                                }
                            }

                            // Reached only after both decodes succeed. An IOException leaves the
                            // flag false, so ticks are ignored until a later load succeeds, even
                            // though primarySubtitle may already hold the new decode.
                            subtitleLoaded.set(true);
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    break;
                // 1: playing time changed, arg1 holds the current time
                case 1:
                    if (!subtitleLoaded.get() || suspended.get())
                    {
                        break;
                    }

                    // The long literal keeps the product from overflowing int: arg1 = 3000 gives
                    // 3,000,000,000, which is beyond int's 2,147,483,647.
                    long playTime = msg.arg1 * 1000000L;

                    if (cubChangeListener == null)
                    {
                        break;
                    }

                    // Past the end of the last primary cue, null is delivered instead of a cue
                    // list.
                    if (playTime > primarySubtitle.getLastCueEndTime())
                    {
                        mainHandler.post(() -> {
                            // release() may have run since the post and left no listener.
                            if (cubChangeListener != null)
                            {
                                cubChangeListener.onCubChange(null);
                            }
                        });
                    } else
                    {
                        // Taken here, as a decode on this thread may replace them before the task runs.
                        Subtitle primary = primarySubtitle, secondary = secondarySubtitle;
                        mainHandler.post(() -> {
                            // The cue lookup and merge run on the main thread inside the posted
                            // task; release() may have run since the post and left no listener.
                            List<Cue> primaryCueList = null;
                            if (primary != null && cubChangeListener != null)
                            {
                                primaryCueList = primary.getCues(playTime);
                                if (secondary != null)
                                {
                                    List<Cue> secondaryCueList = secondary.getCues(playTime);
                                    // Cues are paired by position, only up to the shorter list.
                                    // With 2 primary cues and 1 secondary cue, only the first
                                    // primary cue gets secondary text.
                                    for (int i = 0; i < secondaryCueList.size() && i < primaryCueList.size(); i++)
                                    {
                                        Cue secondaryCue = secondaryCueList.get(i);
                                        Cue chineseCue = primaryCueList.get(i);
                                        // The flag stops the same Cue object from getting the
                                        // secondary text appended again on a later tick.
                                        if (chineseCue != null && !chineseCue.hasConcat)
                                        {
                                            // Primary text A and secondary text B become "A\nB",
                                            // with the secondary line below.
                                            chineseCue.text = chineseCue.text + "\n" + secondaryCue.text;
                                            chineseCue.hasConcat = true;
                                        }
                                    }
                                }
                                cubChangeListener.onCubChange(primaryCueList);
                            }
                        });

                    }
                    break;
            }

            return false;
        });
    }

    public final void requestDecode()
    {
        // Dropping a decode that is still queued means back-to-back loads run one decode, and the
        // handler reads the path fields only when it runs, so that decode uses the latest ones.
        engineHandler.removeMessages(0);
        engineHandler.sendEmptyMessage(0);
    }

    public void loadSubtitleWithSecondary(String subPath, String subSecondaryPath)
    {
        // An empty path, or the primary path already loaded, returns at once. A call that changes
        // only the secondary path while keeping the same primary therefore has no effect.
        if (TextUtils.isEmpty(subPath) || subPath.equals(subtitlePath))
        {
            return;
        }

        String suffix = "";
        int idx = subPath.lastIndexOf(".");
        if (idx > 0)
        {
            suffix = subPath.substring(idx + 1);
        }

        String secondarySuffix = "";
        // Reset on every call that passes the guard, so a call without a matching secondary drops
        // any earlier one.
        secondarySubtitlePath = null;
        if (!TextUtils.isEmpty(subSecondaryPath))
        {
            idx = subSecondaryPath.lastIndexOf(".");
            if (idx > 0)
            {
                secondarySuffix = subSecondaryPath.substring(idx + 1);
            }
            // A secondary path with the wrong suffix is not stored, and no secondary is decoded.
            if (subtitleType.equals(secondarySuffix))
            {
                secondarySubtitlePath = subSecondaryPath;
            }
        }

        // A primary with another suffix loads nothing and keeps the old subtitlePath, even though
        // secondarySubtitlePath was already updated above.
        if (subtitleType.equals(suffix))
        {
            subtitleLoaded.set(false);
            subtitlePath = subPath;

            // A new decoder is created for each accepted load before the decode is queued; the
            // decode step does nothing while decoder is null.
            decoder = SubtitleDecoderFactory.createDecoder(subtitleType);
            requestDecode();
        }
    }

    /**
     * Unregisters from the player and clears the cue listener, so main-thread tasks still pending
     * deliver nothing. It then drops queued messages on both handlers and quits the engine thread,
     * after which messages sent to engineHandler are not handled.
     */
    public void release()
    {
        if (null != player)
        {
            player.removeOnPlayingTimeChangeListener(playingTimeListener);
            player = null;
        }

        cubChangeListener = null;
        engineHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        engineThread.quit();
    }

    public final void addPlayingTimeListener()
    {
        playingTimeListener = (time, duration) -> {
            // Only the newest tick stays queued, so a slow engine thread skips stale times instead
            // of falling behind.
            engineHandler.removeMessages(1);
            Message msg = engineHandler.obtainMessage();
            msg.what = 1;
            // arg1 carries the time the player reported; case 1 multiplies it by 1,000,000.
            msg.arg1 = time;
            engineHandler.sendMessage(msg);
        };
        player.addOnPlayingTimeChangeListener(playingTimeListener);
    }

    public void setSuspended(boolean suspended)
    {
        this.suspended.set(suspended);
    }

    public void setCubChangeListener(OnCubChangeListener cubChangeListener)
    {
        this.cubChangeListener = cubChangeListener;
    }

}
