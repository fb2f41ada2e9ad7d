/*
 * Toggle button that shows the enter-fullscreen icon while untoggled and the exit-fullscreen icon
 * once toggled.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvomex.jiefuzi.R;

public class FullscreenButton extends ToggleImageButton {

    public FullscreenButton(Context context) {
        super(context);
    }

    public FullscreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getOnDrawable() {
        return R.mipmap.ic_fullscreen_white_24dp;
    }

    @Override
    protected int getOffDrawable() {
        return R.mipmap.ic_fullscreen_exit_white_24dp;
    }

    @Override
    protected int getOnDrawableTintColor() {
        // A tint id of 0 makes ToggleImageButton skip tinting, so both icons keep their own
        // colors.
        return 0;
    }

    @Override
    protected int getOffDrawableTintColor() {
        return 0;
    }
}
