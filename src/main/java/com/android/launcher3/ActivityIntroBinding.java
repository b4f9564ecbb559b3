/*
 * Holds the eleven views of one inflated intro layout as final fields, so callers reach each view
 * without a lookup. The constructor only stores the references it is given and checks none of them
 * for null. The fields cannot be reassigned, so each binding always points at the views it was
 * built with. A new binding is needed for each new inflation of the layout.
 */
package com.android.launcher3;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/** The views of layout activity_intro, bound by IntroActivity. */
public final class ActivityIntroBinding {
    /**
     * The top FrameLayout of the layout.
     */
    public final FrameLayout root;
    public final LottieAnimationView welcomeAnimation;
    public final Button button;
    public final TextView description;
    public final TextView footer;
    public final TextView subtitle;
    public final ImageView introImage;
    public final ImageView welcomeImage;
    public final TextView title;
    public final RelativeLayout welcomeIcon;
    public final RelativeLayout welcomeScreen;

    public ActivityIntroBinding(FrameLayout root, LottieAnimationView welcomeAnimation, Button button,
            TextView description, TextView footer, TextView subtitle, ImageView introImage,
            ImageView welcomeImage, TextView title, RelativeLayout welcomeIcon, RelativeLayout welcomeScreen) {
        this.root = root;
        this.welcomeAnimation = welcomeAnimation;
        this.button = button;
        this.description = description;
        this.footer = footer;
        this.subtitle = subtitle;
        this.introImage = introImage;
        this.welcomeImage = welcomeImage;
        this.title = title;
        this.welcomeIcon = welcomeIcon;
        this.welcomeScreen = welcomeScreen;
    }
}
