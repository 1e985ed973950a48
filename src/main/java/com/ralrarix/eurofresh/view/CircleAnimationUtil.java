/*
 * Plays a one-shot animation that moves a bitmap snapshot of one view onto another view while
 * shrinking it to a fifth of its size. The chained setters store the activity, the two views, the
 * duration and an optional listener, and they must all run before startAnimation, which reads
 * every one of them. startAnimation lays the snapshot over the window's decor view, animates
 * position and scale together, and removes the snapshot when the animation ends. Each call adds
 * its own snapshot, so overlapping calls do not interfere.
 */
package com.ralrarix.eurofresh.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * "Fly to cart" animation: a copy of the target view moves onto the destination view while shrinking.
 */
public class CircleAnimationUtil {

    private Activity activity;
    private View targetView;
    private View destView;
    /**
     * In milliseconds; stays 0 if never set, so the animation jumps straight to its end values.
     */
    private int moveDuration;
    private Animator.AnimatorListener animationListener;

    public CircleAnimationUtil attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CircleAnimationUtil setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public CircleAnimationUtil setDestView(View destView) {
        this.destView = destView;
        return this;
    }

    public CircleAnimationUtil setMoveDuration(int moveDuration) {
        this.moveDuration = moveDuration;
        return this;
    }

    public CircleAnimationUtil setAnimationListener(Animator.AnimatorListener animationListener) {
        this.animationListener = animationListener;
        return this;
    }

    /**
     * Needs activity, targetView and destView set and laid out; a null one throws a
     * NullPointerException here.
     */
    public void startAnimation() {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        // picture of the target view, put over everything at the target's place on the screen
        int width = Math.max(targetView.getWidth(), 1);
        int height = Math.max(targetView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The snapshot shows the target as it looks now; later changes to the target do not appear
        // in the moving copy.
        targetView.draw(new Canvas(bitmap));
        final ImageView copyView = new ImageView(activity);
        copyView.setImageBitmap(bitmap);

        int[] decorLocation = new int[2];
        int[] targetLocation = new int[2];
        int[] destLocation = new int[2];
        decorView.getLocationOnScreen(decorLocation);
        targetView.getLocationOnScreen(targetLocation);
        destView.getLocationOnScreen(destLocation);

        // setX and setY are relative to the parent, so screen positions are turned into decor-view
        // positions; for example, a decor view at (0, 0) and a target at (40, 300) give a start of
        // (40, 300).
        float startX = targetLocation[0] - decorLocation[0];
        float startY = targetLocation[1] - decorLocation[1];
        // center of the copy ends on the center of the destination
        float endX = destLocation[0] - decorLocation[0] + (destView.getWidth() - width) / 2f;
        float endY = destLocation[1] - decorLocation[1] + (destView.getHeight() - height) / 2f;

        // Added last, so the copy draws above the window's content.
        decorView.addView(copyView, new FrameLayout.LayoutParams(width, height));
        copyView.setX(startX);
        copyView.setY(startY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(copyView, "x", startX, endX),
                ObjectAnimator.ofFloat(copyView, "y", startY, endY),
                ObjectAnimator.ofFloat(copyView, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(copyView, "scaleY", 1f, 0.2f));
        animatorSet.setDuration(moveDuration);
        // Animator also calls onAnimationEnd after a cancel, so the copy is removed even when the
        // animation is cancelled.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                decorView.removeView(copyView);
            }
        });
        // Added after the removal listener, so the caller is notified after the copy has already
        // been removed.
        if (animationListener != null) {
            animatorSet.addListener(animationListener);
        }
        animatorSet.start();
    }
}
