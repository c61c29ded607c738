/*
 * Animates a view's layout height from a start value to an end value and requests a new layout on
 * every frame.
 */
package com.galrerio.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    protected final int startHeight;
    protected float heightDelta;
    protected final View view;

    public HeightAnimation(View v, int startHeight, int endHeight) {
        this.view = v;

        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100, end 300 and interpolatedTime 0.5 give 100 + 200 * 0.5 = 200; the int
        // cast truncates any fraction.
        view.getLayoutParams().height = (int) (startHeight + heightDelta
                * interpolatedTime);
        view.requestLayout();
    }

    @Override 
    public boolean willChangeBounds() {
        return true;
    }
}
