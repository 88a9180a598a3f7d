/*
 * Static factories for the property animators used by live effects. Each one returns a configured
 * but unstarted ObjectAnimator, so the caller decides when to start it or combine it with others.
 */
package com.ixdelin.mobile.module.live.effects;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;
import android.widget.TextView;

public class LiveAnimators {

    public static ObjectAnimator createTranslationX(View target, float start, float end, int duration, TimeInterpolator interpolator) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", start, end);
        translationX.setInterpolator(interpolator);
        translationX.setDuration(duration);
        return translationX;
    }

    public static ObjectAnimator createPulse(TextView view, int repeatCount) {
        int duration = 480;
        float change = 0.8f;
        // Each 480 ms cycle scales the view from 1.7 down to 0.8 and back to 1, while alpha dips
        // from 1 to 0 and back to 1. A repeatCount of 2 plays three cycles.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.7f, change, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.7f, change, 1f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0f, 1f)).setDuration(duration);
        anim.setRepeatCount(repeatCount);

        return anim;
    }

    public static ObjectAnimator createTranslationYFade(View target, float start, float end, int duration, int startDelay) {

        // Translation and fade share one duration, so the view reaches its end position just as it
        // becomes fully transparent.
        ObjectAnimator translationYAlpha = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationY", start, end),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));

        // The start delay applies before the first run only.
        translationYAlpha.setStartDelay(startDelay);
        translationYAlpha.setDuration(duration);

        return translationYAlpha;
    }

}
