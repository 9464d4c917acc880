/*
 * Checks the controller's progress field when an animation ends, so a run that stops at 95, as
 * page starts do, leaves the bar visible. Mode 0 casts to SystemWebController and any other mode
 * to X5WebController; a mismatch throws ClassCastException.
 */
package app.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar of a system (mode 0) or X5 (mode 1) controller once it reaches 100. */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object controller;

    public ProgressAnimatorListener(int mode, Object controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int progress = mode == 0 ? ((SystemWebController) controller).progress : ((X5WebController) controller).progress;
        ProgressBar bar = mode == 0 ? ((SystemWebController) controller).progressBar : ((X5WebController) controller).progressBar;
        if (progress >= 100) bar.setVisibility(View.GONE);
    }
}
