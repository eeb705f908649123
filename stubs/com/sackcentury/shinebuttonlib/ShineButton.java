// Stand-in for ShineButton (com.sackcentury.shinebuttonlib, not served): a like button. A click
// toggles it; turning it on plays a short pop (scale) animation, reported to the OnAnimatorListener
// when it starts and ends. Its image is tinted with the button colour when off and with the fill
// colour when on.
package com.sackcentury.shinebuttonlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class ShineButton extends ImageView {

    private boolean isChecked = false;
    private int btnColor = Color.GRAY;
    /**
     * The fill colour is fixed at black, and the constructors read no XML attributes; the
     * library's ShineButton takes its colours from attributes such as btn_color and
     * btn_fill_color.
     */
    private final int btnFillColor = Color.BLACK;
    private OnAnimatorListener animatorListener;
    private ValueAnimator shakeAnimator;

    public ShineButton(Context context) {
        super(context);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSrcColor(btnColor);
        super.setOnClickListener(v -> {
            if (!isChecked) {
                isChecked = true;
                showAnim();
            } else {
                isChecked = false;
                setCancel();
            }
        });
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        setSrcColor(checked ? btnFillColor : btnColor);
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
        setSrcColor(isChecked ? btnFillColor : btnColor);
    }

    public void setOnAnimatorListener(OnAnimatorListener listener) {
        this.animatorListener = listener;
    }

    private void setSrcColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Only a scale pop runs here; the library's button also bursts shine particles around itself
     * when turned on.
     */
    private void showAnim() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        shakeAnimator = ValueAnimator.ofFloat(0.4f, 1f, 0.9f, 1f);
        shakeAnimator.setInterpolator(new LinearInterpolator());
        shakeAnimator.setDuration(500);
        shakeAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setScaleX(value);
            setScaleY(value);
        });
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setSrcColor(btnFillColor);
                if (animatorListener != null) {
                    animatorListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
                setSrcColor(isChecked ? btnFillColor : btnColor);
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd();
                }
            }
        });
        shakeAnimator.start();
    }

    private void setCancel() {
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
        setSrcColor(btnColor);
    }

    /** Told when the pop animation of a click that turns the button on starts and ends. */
    public interface OnAnimatorListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
