/*
 * Toggle button that shows a down arrow while untoggled and an up arrow once toggled, both tinted
 * with the dark primary color. ToggleImageButton reads these resource ids from its own
 * constructor, so each getter must return a constant.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvomex.jiefuzi.R;

public class ExpandMoreLessRedButton extends ToggleImageButton {

    public ExpandMoreLessRedButton(Context context) {
        super(context);
    }

    public ExpandMoreLessRedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getOnDrawable() {
        return R.mipmap.arrow_down;
    }

    @Override
    protected int getOffDrawable() {
        return R.mipmap.arrow_up;
    }

    @Override
    protected int getOnDrawableTintColor() {
        return R.color.colorPrimaryDark;
    }

    @Override
    protected int getOffDrawableTintColor() {
        return R.color.colorPrimaryDark;
    }
}
