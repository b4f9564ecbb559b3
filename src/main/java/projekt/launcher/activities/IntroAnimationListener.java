/*
 * Drives the intro screen from the Lottie animation's lifecycle. While the animation plays, only
 * the welcome icon is visible. When it ends, the icon is hidden and the welcome screen, subtitle,
 * description and footer fade in. Two seconds later the first-start preference is cleared, and
 * after a further 200 ms an IntroFinishRunnable is posted for the activity. Every callback reads
 * the activity's public binding, so that binding must exist before the animation starts.
 */
package projekt.launcher.activities;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.IntroFinishRunnable;

import projekt.launcher.App;

/**
 * The animation listener.
 */
public final class IntroAnimationListener implements Animator.AnimatorListener {

    /**
     * The animation view.
     */
    public final LottieAnimationView view;

    /**
     * The animation activity.
     */
    public final IntroActivity activity;

    /**
     * Default constructor.
     *
     * @param view     the animation view
     * @param activity the animation activity
     */
    public IntroAnimationListener(final LottieAnimationView view, final IntroActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        // Showing the icon and hiding the welcome screen at start means only the animated icon is
        // on screen while it plays.
        activity.binding.welcomeIcon.setVisibility(View.VISIBLE);
        activity.binding.welcomeScreen.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        activity.binding.welcomeIcon.setVisibility(View.GONE);

        activity.binding.welcomeScreen.setVisibility(View.VISIBLE);
        // All four fades start together but last 1000, 1000, 2000 and 3000 ms, so the screen and
        // subtitle settle first and the footer last. Each view is made visible before its
        // animation is attached, so the fade is what it shows.
        Animation animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        activity.binding.welcomeScreen.setAnimation(animation);

        activity.binding.subtitle.setVisibility(View.VISIBLE);
        animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        activity.binding.subtitle.setAnimation(animation);

        activity.binding.description.setVisibility(View.VISIBLE);
        animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(2000);
        activity.binding.description.setAnimation(animation);

        activity.binding.footer.setVisibility(View.VISIBLE);
        animation = new AlphaAnimation(0, 1);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(3000);
        activity.binding.footer.setAnimation(animation);

        // The callback runs 2000 ms after the end, and the finish runnable runs at 2200 ms, which
        // is before the 3000 ms footer fade completes.
        view.postDelayed(() -> {
            final SharedPreferences.Editor editor = App.Companion.getPreferences().prefs.edit();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the UI thread does not wait.
            editor.putBoolean("pref_first_start", false);
            editor.apply();
            // Posted on the root view so it runs on the UI thread 200 ms after the preference is
            // saved.
            activity.binding.root.postDelayed(new IntroFinishRunnable(activity), 200);
        }, 2000);
    }

    @Override
    public void onAnimationCancel(final Animator animator) {

    }

    @Override
    public void onAnimationRepeat(final Animator animator) {

    }
}
