/*
 * Copies each animated value into both the controller's progress field and its bar, keeping the
 * field that ProgressAnimatorListener reads in step with what is shown. The animator must produce
 * Integer values, or the cast throws. Mode 0 means SystemWebController, and any other mode means
 * X5WebController.
 */
package app.web;

import android.animation.ValueAnimator;

/** Moves the progress bar of a system (mode 0) or X5 (mode 1) controller with its animation. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object controller;

    public ProgressUpdateListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            SystemWebController system = (SystemWebController) controller;
            system.progress = value;
            system.progressBar.setProgress(value);
        } else {
            X5WebController x5 = (X5WebController) controller;
            x5.progress = value;
            x5.progressBar.setProgress(value);
        }
    }
}
