package ru.solvidor.app.model;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener whose start and repeat callbacks do nothing by default.
 */
public interface AnimationListener extends Animation.AnimationListener {

    @Override
    default void onAnimationStart(Animation animation) {
    }

    @Override
    default void onAnimationRepeat(Animation animation) {
    }
}
