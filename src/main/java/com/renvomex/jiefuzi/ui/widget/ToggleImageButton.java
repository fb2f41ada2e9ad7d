/*
 * Image button that flips between two drawables each time a finger is released on it. Subclasses
 * supply the drawable and tint color resource ids. initDrawables loads, wraps and tints both
 * drawables during construction. toggle swaps the shown drawable, restarts it if it is animatable,
 * and then reports the new state to the listener.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

public abstract class ToggleImageButton extends AppCompatImageButton {

    /**
     * False at construction, so onDrawable shows first; true shows offDrawable.
     */
    protected boolean toggled;

    private Drawable onDrawable;

    private Drawable offDrawable;

    private OnToggleListener toggleListener;

    public ToggleImageButton(Context context) {
        super(context);
        initDrawables(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    /**
     * Runs from both constructors, before subclass field initializers, so the abstract getters
     * must not depend on subclass fields.
     */
    private void initDrawables(Context context) {
        onDrawable = AppCompatDrawableManager.get().getDrawable(context, getOnDrawable());
        offDrawable = AppCompatDrawableManager.get().getDrawable(context, getOffDrawable());

        // Wrapping makes the drawables tintable through DrawableCompat on every platform level.
        onDrawable = DrawableCompat.wrap(onDrawable);
        offDrawable = DrawableCompat.wrap(offDrawable);
        // A tint id of 0 means no tint, and the drawable keeps its own colors.
        if (getOnDrawableTintColor() != 0) {
            DrawableCompat.setTint(onDrawable, context.getResources().getColor(getOnDrawableTintColor()));
        }
        if (getOffDrawableTintColor() != 0) {
            DrawableCompat.setTint(offDrawable, context.getResources().getColor(getOffDrawableTintColor()));
        }

        setScaleType(ScaleType.CENTER_INSIDE);
        setImageDrawable(toggled ? offDrawable : onDrawable);
    }

    protected boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    protected abstract int getOnDrawable();

    protected abstract int getOffDrawable();

    protected abstract int getOnDrawableTintColor();

    protected abstract int getOffDrawableTintColor();

    public void toggle() {
        toggled = !toggled;
        setImageDrawable(toggled ? offDrawable : onDrawable);
        // Lollipop and later: an animatable drawable is stopped if running and then started, so
        // each toggle plays its animation from the beginning.
        if (isAnimationSupported()) {
            Drawable drawable = getDrawable();
            if (drawable instanceof Animatable) {
                Animatable av = (Animatable) drawable;
                if (av.isRunning()) {
                    av.stop();
                }
                av.start();
            }
        }
        if (toggleListener != null) {
            // The listener hears the new state only after the drawable has changed.
            toggleListener.onToggle(toggled, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP toggles, including a release outside the button, while a cancelled
        // gesture does not. The toggle happens before the normal handling, so click listeners see
        // the new state.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggle();
        }
        return super.onTouchEvent(event);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }
}
