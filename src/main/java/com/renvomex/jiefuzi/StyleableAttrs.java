package com.renvomex.jiefuzi;

/**
 * The attribute sets of the app's own views, from res/values/attrs.xml.
 */
public final class StyleableAttrs {

    /** 0: delay between pages in ms, 1: page switch duration in ms. */
    public static final int[] ScrollViewPager = R.styleable.ScrollViewPager;

    private StyleableAttrs() {
    }
}
