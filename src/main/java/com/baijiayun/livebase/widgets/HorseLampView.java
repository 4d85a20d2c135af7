/*
 * Draws the text of an LPHorseLamp over this layout, either scrolling it right to left when
 * displayMode is "roll", or jumping it to random spots on a fixed interval otherwise, with one or
 * two copies. startHorseLamp stores the lamp and starts or stops; startMarqueeTape disposes old
 * subscriptions and picks the mode; getTextView builds each styled TextView and adds it just past
 * the right edge. In roll mode, emitters captured from Observable.create let a finished pass
 * request the next one after displayRollDuration seconds. onSizeChanged restarts with the stored
 * lamp, and onDetachedFromWindow stops animators and subscriptions.
 */
package com.baijiayun.livebase.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.TextViewCompat;

import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.livebase.models.LPHorseLamp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Random;
import java.util.concurrent.TimeUnit;


public class HorseLampView extends RelativeLayout {
    private final Random random = new Random();
    /**
     * Current roll animators for the second and first copy, kept so cancelMarqueeTapeAnimation can
     * stop them.
     */
    private ObjectAnimator objectAnimatorDouble;
    private ObjectAnimator objectAnimator;
    /**
     * Subscriptions driving the first and second copy in either mode; both are disposed before any
     * restart.
     */
    private Disposable disposeOfMarquee, disposeOfMarqueeDouble;
    private LPHorseLamp horseLamp;
    /**
     * Blink-mode views, kept so a restart can remove them before adding new ones.
     */
    private TextView textViewBlink, textViewBlinkDouble;

    public HorseLampView(Context context) {
        this(context, null);
    }

    public HorseLampView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorseLampView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    public HorseLampView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void startHorseLamp(LPHorseLamp lpHorseLamp) {
        horseLamp = lpHorseLamp;
        if (lpHorseLamp!=null){
            startMarqueeTape();
        } else {
            // no lamp: what runs stops and what shows goes
            cancelMarqueeTapeAnimation();
            RxUtils.dispose(disposeOfMarquee);
            RxUtils.dispose(disposeOfMarqueeDouble);
            removeAllViews();
        }
    }

    private void startMarqueeTape() {
        // Disposing first keeps a restart, such as from onSizeChanged, from leaving older timers
        // still driving views.
        RxUtils.dispose(disposeOfMarquee);
        RxUtils.dispose(disposeOfMarqueeDouble);
        if ("roll".equals(horseLamp.displayMode)) {
            cancelMarqueeTapeAnimation();

            // Subscribing runs the create lambda at once, storing the emitter in marqueeEmitter;
            // each later onNext reaches the main thread displayRollDuration seconds afterwards and
            // starts a new pass of the first copy.
            disposeOfMarquee = Observable.<Boolean>create(emitter -> marqueeEmitter = emitter)
                    .delay(horseLamp.displayRollDuration, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isDouble -> showMarqueeTapeRoll(horseLamp, isDouble));
            if (horseLamp.count == 2) {
                // The second copy's pipeline fires two seconds after the first copy starts and
                // always shows the second copy, whatever value was emitted.
                disposeOfMarqueeDouble = Observable.<Boolean>create(emitter -> secondMarqueeEmitter = emitter)
                        .delay(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aBoolean -> showMarqueeTapeRoll(horseLamp, true));
            }
            // Must come after both subscriptions, since showMarqueeTapeRoll sends on the emitters
            // they set.
            showMarqueeTapeRoll(horseLamp, false);
        } else {
            if (textViewBlink!=null){
                removeView(textViewBlink);
            }
            // Any count other than 1 gets two copies here, each in half the height: with height
            // 400, the first copy sits in 0 to 199 and the second in 200 to 399.
            int height = getMeasuredHeight();
            if (horseLamp.count == 1) {
                disposeOfMarquee = startMarqueeBlinkAnimator(horseLamp, height, false);
            } else {
                if (textViewBlinkDouble!=null){
                    removeView(textViewBlinkDouble);
                }
                disposeOfMarquee = startMarqueeBlinkAnimator(horseLamp, height / 2, false);
                disposeOfMarqueeDouble = startMarqueeBlinkAnimator(horseLamp, height / 2, true);
            }
        }
    }

    private void showMarqueeTapeRoll(LPHorseLamp horseLamp, boolean isDouble) {
        TextView textView = getTextView(horseLamp, isDouble);
        int[] unDisplayViewSize = DisplayUtils.getUnDisplayViewSize(textView);
        int totalDistance = getMeasuredWidth() + unDisplayViewSize[0];
        // Integer division gives about 30 pixels per second, truncated: width 1080 plus text 300
        // gives 1380 px, 46 s.
        int duration = totalDistance / 30;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(textView, "translationX", -totalDistance);
        objectAnimator.setDuration(duration * 1000L);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(textView);
                // With two copies only the second copy's end requests the next round, so the first
                // copy restarts and then triggers the second again.
                if (horseLamp.count == 1) {
                    marqueeEmitter.onNext(false);
                } else if (isDouble) {
                    marqueeEmitter.onNext(false);
                }
            }
        });
        objectAnimator.start();
        if (isDouble) {
            objectAnimatorDouble = objectAnimator;
        } else {
            this.objectAnimator = objectAnimator;
            // Starting the first copy of a pair is what schedules the second copy, two seconds
            // later.
            if (horseLamp.count == 2) {
                secondMarqueeEmitter.onNext(false);
            }
        }
    }

    private Disposable startMarqueeBlinkAnimator(LPHorseLamp horseLamp, int height, boolean isDouble) {
        TextView textView = getTextView(horseLamp, isDouble);
        int[] unDisplayViewSize = DisplayUtils.getUnDisplayViewSize(textView);
        // These fresh params lack the parent-end rule that getTextView set, so each tick positions
        // the view from the top-left; one params object is reused and reapplied.
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isDouble) {
            textViewBlinkDouble = textView;
        } else {
            textViewBlink = textView;
        }
        // Initial delay 0 makes the first jump happen immediately, then every displayBlinkDuration
        // seconds; text size is measured only once.
        return Observable.interval(0, horseLamp.displayBlinkDuration, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((aLong) -> {
                    int blinkTopMargin = isDouble ? height : 0;
                    int currentHeight = unDisplayViewSize[1];
                    if (currentHeight >= height) {
                        params.topMargin = blinkTopMargin;
                    } else {
                        // With band height 200 and text height 60, nextInt(140) gives a top margin
                        // of 0 to 139, offset by the band start for the second copy.
                        params.topMargin = blinkTopMargin + random.nextInt(Math.abs(height - currentHeight));
                    }
                    int currentWidth = unDisplayViewSize[0];
                    if (getMeasuredWidth() <= currentWidth) {
                        // Unary minus binds to the random value first: text width 1200 and random
                        // 400 give -100*3+300 = 0, while random 0 gives 300.
                        params.leftMargin = -random.nextInt(Math.abs(currentWidth)) / 4 * 3 + unDisplayViewSize[0] / 4;
                    } else {
                        params.leftMargin = random.nextInt(Math.abs(getWidth() - unDisplayViewSize[0]));
                    }
                    textView.setLayoutParams(params);
                    textView.invalidate();
                });
    }

    private TextView getTextView(LPHorseLamp horseLamp, boolean isDouble) {
        TextView textView = new TextView(getContext());
        textView.setText(horseLamp.value);
        // Opacity 0 to 1 becomes alpha 0 to 255, such as 0.5 to 128; Color.parseColor throws on a
        // string it cannot parse.
        textView.setTextColor(ColorUtils.setAlphaComponent(Color.parseColor(horseLamp.color), Math.round(horseLamp.opacity * 255)));
        textView.setTextSize(horseLamp.fontSize);
        textView.setSingleLine(true);
        textView.setPadding(20, 10, 20, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(horseLamp.backgroundColor), Math.round(horseLamp.backgroundOpacity * 255)));
        boolean fontBold = horseLamp.fontBold == 1;
        textView.getPaint().setFakeBoldText(fontBold);
        int[] unDisplayViewSize = DisplayUtils.getUnDisplayViewSize(textView);
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int height = getHeight();
        int halfHeight = height / 2;
        if (horseLamp.count == 1) {
            // Text taller than its band is clamped to the band height and auto-sized to fit, and
            // then starts at the band's top.
            if (unDisplayViewSize[1] >= getHeight()) {
                textView.setHeight(getHeight());
                unDisplayViewSize[1] = getHeight();
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                params.topMargin = 0;
            } else {
                params.topMargin = random.nextInt(Math.abs(height - unDisplayViewSize[1]));
            }
        } else {
            if (unDisplayViewSize[1] >= halfHeight) {
                textView.setHeight(halfHeight);
                unDisplayViewSize[1] = halfHeight;
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                params.topMargin = isDouble ? halfHeight : 0;
            } else {
                params.topMargin = (isDouble ? halfHeight : 0) + random.nextInt(Math.abs(halfHeight - unDisplayViewSize[1]));
            }
        }
        // Aligning to the parent end with a right margin of minus the text width places the view
        // just past the right edge, where the roll animation starts.
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.rightMargin = -unDisplayViewSize[0];
        addView(textView, params);
        return textView;
    }

    private void cancelMarqueeTapeAnimation() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator.removeAllListeners();
        }
        if (objectAnimatorDouble != null) {
            objectAnimatorDouble.cancel();
            objectAnimatorDouble.removeAllListeners();
        }
    }

    /**
     * Set when the roll subscriptions subscribe and fed by showMarqueeTapeRoll to schedule later
     * passes.
     */
    ObservableEmitter<Boolean> marqueeEmitter, secondMarqueeEmitter;

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Posted so the restart runs after the current layout pass, with the new size in place.
        post(() -> {
            if (horseLamp != null) {
                startMarqueeTape();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only running work is stopped here; the lamp and any added views stay.
        cancelMarqueeTapeAnimation();
        RxUtils.dispose(disposeOfMarquee);
        RxUtils.dispose(disposeOfMarqueeDouble);
    }
}
