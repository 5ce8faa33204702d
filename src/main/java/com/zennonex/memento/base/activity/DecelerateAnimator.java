/*
 * A ValueAnimator with a linear interpolator whose inner TypeEvaluator turns the elapsed fraction
 * into a decelerating value. decayDistance gives the distance still to cover as a power of the
 * remaining time, scaled by screen density, and decayOffset subtracts that distance from a target
 * in the direction of its sign. The evaluator takes one of three paths, chosen by the bounce and
 * bounceEnabled flags: plain decay that may end the animation early, a three-phase approach,
 * overshoot and return, or plain decay added to the start value.
 */
package com.zennonex.memento.base.activity;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;

public class DecelerateAnimator extends ValueAnimator {
    private float decayFactor;
    private final float decayExponent = 2.3582017F;
    private final float pixelGravity;
    private final float restitution = 0.35F;
    private final DecelerationEvaluator evaluator;
    private final boolean bounce;
    private final float initialSpeed;
    private float timeScale = 1.0F;
    private float decayRate;
    private float startVelocity;
    private float secondPhaseVelocity;
    private float secondPhaseOffset;
    private long bounceDuration;
    private long accelerationDuration;
    private boolean bounceEnabled;

    public DecelerateAnimator(Context context) {
        this(context, 10.0F, true);
    }

    public DecelerateAnimator(Context context, float initialSpeed, boolean bounce) {
        this.initialSpeed = initialSpeed;
        this.bounce = bounce;
        evaluator = new DecelerationEvaluator();
        float pixelDensity = context.getResources().getDisplayMetrics().density;
        pixelGravity = pixelDensity * 9.80665F * 5291.328F;
        // Linear timing keeps fraction proportional to elapsed time, which decayOffset relies on
        // when it computes the remaining time as (1 - fraction) * duration.
        setInterpolator(new LinearInterpolator());
    }

    // Distance still to travel when the given time (in ms) is left before the motion stops.
    public float decayDistance(long duration, float ease) {
        // Zero or negative remaining time gives 0, so at fraction 1 decayOffset returns its target
        // exactly.
        if (duration > 0L) {
            // With 1000 ms left the power term is 1; with 500 ms left it is 0.5^2.358, about
            // 0.195, so the distance shrinks steeply as the end nears.
            return (float) (Math.pow(duration / 1000.0F, decayExponent) * decayFactor * ease * pixelGravity);
        }
        return 0.0F;
    }

    private class DecelerationEvaluator implements TypeEvaluator {
        public Float evaluateValue(float fraction, Float startValue, Float endValue) {
            float value;
            if (!bounce) {
                value = decayOffset(fraction, getDuration(), startVelocity, decayRate);
                // Stop early once the decelerating value would pass the end value.
                if (bounceEnabled && (value - endValue + startValue) * startVelocity > 0.0F) {
                    // end() is called only strictly inside the run, so the first and last frames
                    // never trigger it.
                    if (fraction > 0.0F && fraction < 1.0F) {
                        end();
                    }
                } else {
                    // On this branch the returned value is the start plus the decayed offset, and
                    // the passed end value is ignored.
                    endValue = value + startValue;
                }
            } else if (bounceEnabled) {
                // The bounce takes this share of the whole duration; for example 200 of 1000 ms
                // gives 0.2, so the phases split at fractions 0.8 and 0.9.
                float bounceEase = bounceDuration * 1.0F / getDuration();
                if (fraction <= 1.0F - bounceEase) {
                    // The fraction is rescaled to the approach phase's own length before decaying
                    // towards secondPhaseVelocity.
                    value = startValue + decayOffset(fraction * getDuration() / accelerationDuration, accelerationDuration, secondPhaseVelocity, 1.0F);
                    endValue = value;
                } else if (fraction <= (1.0F - bounceEase / 2.0F)) {
                    // Overshoot half of the bounce.
                    value = endValue + decayOffset((fraction + bounceEase - 1.0F) * 2.0F / bounceEase, bounceDuration / 2L, secondPhaseOffset, decayRate);
                    endValue = value;
                } else {
                    // Return half of the bounce.
                    value = endValue + decayOffset(2.0F * (1.0F - fraction) / bounceEase, bounceDuration / 2L, secondPhaseOffset, decayRate);
                    endValue = value;
                }
            } else {
                value = startValue + decayOffset(fraction, getDuration(), startVelocity, decayRate);
                endValue = value;
            }

            return endValue;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // The casts require Float start and end values; any other type throws
            // ClassCastException.
            return evaluateValue(fraction, (Float) startValue, (Float) endValue);
        }

        private float decayOffset(float frac, long duration, float v, float ease) {
            // Remaining time is truncated to whole milliseconds; the result falls short of v by
            // the remaining distance, approaching v from the side opposite its sign.
            return v - decayDistance((long) ((1.0F - frac) * (float) duration), ease) * Math.signum(v);
        }
    }
}
