/*
 * A small working replacement for the Leonids particle library, which no registry here serves.
 * Own code, written from this game's calls alone, with only the members Variables uses.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Particles drawn with one bitmap over the activity's content, each moving from the emitter's
 * centre with its own scale, speed, direction and spin, and fading out at the end of its life.
 * Speeds are in pixels per millisecond, acceleration in pixels per millisecond squared at an angle
 * in degrees (90 is down), rotation speeds in degrees per second.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final Random random = new Random();

    private float minScale = 1, maxScale = 1;
    private float minSpeed, maxSpeed;
    private float accelerationX, accelerationY;
    private float minRotationSpeed, maxRotationSpeed;
    private long fadeOutTime;
    private Interpolator fadeOutInterpolator;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = bitmap;
        this.timeToLive = timeToLive;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /**
     * Speeds are used here as raw pixels per millisecond, while Leonids takes them in dp per
     * millisecond and converts them to pixels. Leonids' setters also return the ParticleSystem for
     * chaining, but these return nothing.
     */
    public void setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    /**
     * The acceleration is likewise applied as pixels, with no conversion from dp as Leonids does.
     */
    public void setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    public void setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutTime = milliseconds;
        fadeOutInterpolator = interpolator;
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Emits count particles (at most maxParticles) at once from the emitter's centre; they are
     * removed when their time to live is over.
     */
    public void oneShot(View emitter, int count) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        int[] emitterPlace = new int[2];
        int[] contentPlace = new int[2];
        emitter.getLocationInWindow(emitterPlace);
        content.getLocationInWindow(contentPlace);
        float x = emitterPlace[0] - contentPlace[0] + emitter.getWidth() / 2f;
        float y = emitterPlace[1] - contentPlace[1] + emitter.getHeight() / 2f;

        final Particle[] particles = new Particle[Math.min(count, maxParticles)];
        for (int i = 0; i < particles.length; i++)
            particles[i] = new Particle(x, y);

        final ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive);
        final View view = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                float time = (Float) animator.getAnimatedValue();
                for (Particle particle : particles)
                    particle.draw(canvas, time);
            }
        };
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        animator.setDuration(timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                content.removeView(view);
            }
        });
        animator.start();
    }

    private class Particle {
        final float startX, startY, speedX, speedY, scale, startAngle, rotationSpeed;
        final Paint paint = new Paint();

        Particle(float x, float y) {
            startX = x;
            startY = y;
            double direction = random.nextFloat() * 2 * Math.PI;
            float speed = between(minSpeed, maxSpeed);
            speedX = (float) (speed * Math.cos(direction));
            speedY = (float) (speed * Math.sin(direction));
            scale = between(minScale, maxScale);
            startAngle = random.nextFloat() * 360;
            rotationSpeed = between(minRotationSpeed, maxRotationSpeed);
        }

        void draw(Canvas canvas, float time) {
            float fadeStart = timeToLive - fadeOutTime;
            float alpha = 1;
            if (time > fadeStart && fadeOutTime > 0)
                alpha = 1 - fadeOutInterpolator.getInterpolation((time - fadeStart) / fadeOutTime);
            paint.setAlpha((int) (255 * alpha));

            canvas.save();
            canvas.translate(startX + speedX * time + accelerationX * time * time / 2,
                    startY + speedY * time + accelerationY * time * time / 2);
            canvas.rotate(startAngle + rotationSpeed * time / 1000);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
            canvas.restore();
        }
    }
}
