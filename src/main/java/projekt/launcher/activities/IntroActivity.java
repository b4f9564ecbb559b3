/*
 * Shows a full-screen intro screen. It inflates the layout, checks that each required child
 * exists, wraps the children in a binding, sets the title and then plays a Lottie welcome
 * animation; IntroAnimationListener drives everything after that. The public binding field is the
 * state shared with that listener. It must be assigned before playAnimation, because the
 * listener's callbacks read it.
 */
package projekt.launcher.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.launcher3.ActivityIntroBinding;
import com.android.launcher3.BaseActivity;

import projekt.launcher.R;

/**
 * Intro activity
 */
public final class IntroActivity extends BaseActivity {

    /**
     * View binding.
     */
    public ActivityIntroBinding binding;

    /**
     * Back presses are swallowed, so the intro cannot be left until the listener finishes it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // The new flags are OR-ed onto the decor view's existing flags, so flags already set are
        // kept while the layout extends behind hidden status and navigation bars.
        window.getDecorView().setSystemUiVisibility(
                window.getDecorView().getSystemUiVisibility() |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

        // Inflated without a parent. The root is cast to FrameLayout below, so the layout's root
        // must be a FrameLayout or a ClassCastException follows.
        final View view = getLayoutInflater().inflate(R.layout.activity_intro, null, false);
        // Each lookup throws with the resource name if the id is absent, so a layout mismatch
        // fails here instead of later inside the animation callbacks.
        final LottieAnimationView welcomeAnimation = requireView(view, R.id.welcome_animation);
        final Button button = requireView(view, R.id.button);
        final TextView description = requireView(view, R.id.description);
        final TextView footer = requireView(view, R.id.footer);
        final TextView subtitle = requireView(view, R.id.subtitle);
        final ImageView introImage = requireView(view, R.id.intro_image);
        final ImageView welcomeImage = requireView(view, R.id.welcome_image);
        final TextView title = requireView(view, R.id.title);
        final RelativeLayout welcomeIcon = requireView(view, R.id.welcome_icon);
        final RelativeLayout welcomeScreen = requireView(view, R.id.welcome_screen);
        // Arguments are positional, so their order must match the binding constructor's parameter
        // order.
        binding = new ActivityIntroBinding((FrameLayout) view, welcomeAnimation, button, description, footer,
                subtitle, introImage, welcomeImage, title, welcomeIcon, welcomeScreen);

        setContentView(binding.root);

        // The title string is a format pattern that receives the name string; a pattern "Hi %s"
        // with name "N" gives "Hi N".
        binding.title.setText(String.format(getString(R.string.intro_slide_title), getString(R.string.intro_slide_title_name)));

        // animation
        final LottieAnimationView animationView = binding.welcomeAnimation;
        animationView.setAnimation(R.raw.welcome_icon);
        // At 1.2 times normal speed, an animation authored as 1000 ms plays in about 833 ms.
        animationView.setSpeed(1.2f);
        // The listener is added before playAnimation so that onAnimationStart is delivered for
        // this run.
        animationView.addAnimatorListener(new IntroAnimationListener(animationView, this));
        animationView.playAnimation();
    }

    /**
     * Finds a required child view, failing with its resource name when it is missing.
     */
    private static <T extends View> T requireView(final View root, final int id) {
        // The generic type is inferred from the caller, so a wrong type surfaces as a
        // ClassCastException at the caller's assignment, not here.
        final T child = root.findViewById(id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

}
