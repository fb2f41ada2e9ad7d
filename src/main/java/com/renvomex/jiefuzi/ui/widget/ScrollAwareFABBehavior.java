/*
 * Coordinator behavior for a floating action button: it hides the button when content scrolls down
 * and shows it again when content scrolls up. Nested-scroll callbacks from the CoordinatorLayout
 * decide between hide and show. Hide animates the button to zero scale and alpha and then sets it
 * GONE. Show makes the button visible and animates it back to full size. The isHiding flag stays
 * set while a hide animation runs, so repeated downward scroll events do not start another hide.
 * Newer platforms use a ViewCompat property animation and older ones a 200 ms fade.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * One interpolator is shared by every instance and by both the show and hide animations.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Set when a hide animation starts and cleared when it ends or is cancelled.
     */
    boolean isHiding = false;

    /**
     * This constructor signature lets the behavior be named from a layout attribute; it reads
     * nothing from the attributes.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical nested scrolls is what routes them to onNestedScroll. Other axes fall
        // back to the base behavior's answer.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Positive dyConsumed is a downward scroll. The button hides only when it is visible and
        // not already hiding. A negative value shows it again when it is not VISIBLE, for example
        // GONE after a finished hide.
        if (dyConsumed > 0 && !isHiding && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            show(child);
        }
    }

    private void show(FloatingActionButton button) {
        // A GONE view draws nothing, so the button is made visible before its animation starts.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Animates back to scale 1 and alpha 1. It also clears the listener left on the view's
            // animator by hide, whose end callback would otherwise set the button GONE again.
            ViewCompat.animate(button).scaleX(1f).scaleY(1f).alpha(1f).setInterpolator(interpolator).withLayer().setListener(null).start();
        } else {
            // Older platforms only fade in over 200 ms; scale is not animated on this path.
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), android.R.anim.fade_in);
            anim.setDuration(200L);
            anim.setInterpolator(interpolator);
            button.startAnimation(anim);
        }
    }

    private void hide(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Shrinks and fades the button to 0 while holding a hardware layer.
            ViewCompat.animate(button).scaleX(0f).scaleY(0f).alpha(0f).setInterpolator(interpolator).withLayer().setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    isHiding = true;
                }

                @Override
                public void onAnimationEnd(View view) {
                    isHiding = false;
                    // The button becomes GONE only when the animation completes. A cancelled hide
                    // only resets the flag and leaves visibility unchanged.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    isHiding = false;
                }
            }).start();
        } else {
            // Older platforms fade out over 200 ms and then set the button GONE in onAnimationEnd.
            Animation anim = AnimationUtils.loadAnimation(button.getContext(), android.R.anim.fade_out);
            anim.setInterpolator(interpolator);
            anim.setDuration(200L);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isHiding = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isHiding = false;
                    button.setVisibility(View.GONE);
                }
            });
            button.startAnimation(anim);
        }
    }
}
