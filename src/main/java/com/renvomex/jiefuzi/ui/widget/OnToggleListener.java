/*
 * Callback that ToggleImageButton invokes after each toggle, passing the new state and the button.
 */
package com.renvomex.jiefuzi.ui.widget;

public interface OnToggleListener {
    public void onToggle(boolean toggled, ToggleImageButton button);
}
