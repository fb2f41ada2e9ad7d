// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.heinrichreimersoftware.materialintro.slide;

import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the intro library that is not served: a slide that shows one layout on one
 * background colour.
 */
public class SimpleSlide {

    private final int background;
    private final int layout;

    private SimpleSlide(Builder builder) {
        background = builder.background;
        layout = builder.layout;
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(layout, container, false);
        view.setBackgroundColor(container.getResources().getColor(background));
        return view;
    }

    public static class Builder {
        private int background = android.R.color.white;
        private int layout;

        public Builder background(@ColorRes int background) {
            this.background = background;
            return this;
        }

        public Builder layout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public SimpleSlide build() {
            if (layout == 0) {
                throw new IllegalStateException("a slide needs a layout");
            }
            return new SimpleSlide(this);
        }
    }
}
