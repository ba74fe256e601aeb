package com.ellaza.android.model;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The page transitions: forward pages come in from the right and push the old one out to the
 * left; backward pages come in from the left.
 */
public class MAnimation {

    private static final long DURATION = 300;

    public static final Animation push_left_in = slide(1f, 0f);
    public static final Animation push_left_out = slide(0f, -1f);
    public static final Animation push_right_in = slide(-1f, 0f);
    public static final Animation push_right_out = slide(0f, 1f);

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
                Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
