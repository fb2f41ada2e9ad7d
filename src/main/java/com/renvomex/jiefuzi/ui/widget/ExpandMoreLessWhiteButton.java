/*
 * Toggle button that shows a down arrow while untoggled and an up arrow once toggled, both tinted
 * with the icon color. ToggleImageButton reads these resource ids while it is being constructed,
 * so the getters must return constants.
 */
package com.renvomex.jiefuzi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvomex.jiefuzi.R;

public class ExpandMoreLessWhiteButton extends ToggleImageButton {

    public ExpandMoreLessWhiteButton(Context context) {
        super(context);
    }

    public ExpandMoreLessWhiteButton(Context context, AttributeSet attrs) {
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
        return R.color.colorIcons;
    }

    @Override
    protected int getOffDrawableTintColor() {
        return R.color.colorIcons;
    }
}
