/*
 * Toggle button that shows a play icon while untoggled and a pause icon once toggled. Both icons
 * stay untinted because the tint ids are 0, which ToggleImageButton treats as no tint.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvomex.jiefuzi.R;

public class PlayerButton extends ToggleImageButton {

    public PlayerButton(Context context) {
        super(context);
    }

    public PlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getOnDrawable() {
        return R.mipmap.ic_pause_white_36dp;
    }

    @Override
    protected int getOffDrawable() {
        return R.mipmap.ic_play_arrow_white_36dp;
    }

    @Override
    protected int getOnDrawableTintColor() {
        return 0;
    }

    @Override
    protected int getOffDrawableTintColor() {
        return 0;
    }
}
