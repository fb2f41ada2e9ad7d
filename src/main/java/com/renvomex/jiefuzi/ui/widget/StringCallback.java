/*
 * Single-method callback that receives one String.
 */
package com.renvomex.jiefuzi.ui.widget;

public interface StringCallback {
    void accept(String string);
}
