package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import kotlin.math.MathKt;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The colour behind the app drawer. The transition progress runs from 0 (drawer open, the scrim
 * covers the screen) to 1 (drawer closed, no scrim); the scrim's top edge follows it.
 */
public class ScrimView extends FrameLayout implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected final Launcher launcher;
    private final Paint paint = new Paint();
    public int scrimColor;
    public int scrimAlpha;
    public float transitionProgress = 1f;
    /** The progress at which the scrim has faded to alphaEnd. */
    public float alphaStart = 1f;
    public float alphaEnd = 0f;
    public float drawerTop;
    public boolean dockEnabled;
    public boolean useSquareCorners;

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
        setWillNotDraw(false);
        LauncherPrefs prefs = App.Companion.getPreferences();
        dockEnabled = prefs.isDockEnabled();
        useSquareCorners = "square".equals(prefs.prefs.getString("pages_style_dock", "rounded"));
    }

    public void setProgress(float progress) {
        transitionProgress = progress;
        updateTransition();
        invalidate();
    }

    public void updateTransition() {
        drawerTop = transitionProgress * getHeight();
    }

    /** The scrim colour from the theme. */
    public void updateScrimColor() {
        scrimColor = ProviderFactory.resolveAttrColor(launcher, R.attr.ag);
        scrimAlpha = Color.alpha(scrimColor);
    }

    public int blendColorAlpha(int alpha) {
        return ColorUtils.setAlpha(scrimColor, alpha);
    }

    public void drawScrim(Canvas canvas) {
        int alpha = MathKt.roundToInt(DeviceState.mapRange(transitionProgress, 0f, alphaStart,
                scrimAlpha, alphaEnd, Interpolators.LINEAR));
        if (alpha > 0) {
            paint.setColor(blendColorAlpha(alpha));
            canvas.drawRect(0, drawerTop, getWidth(), getHeight(), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScrim(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransition();
    }

    /** After each layout the dock has its height, so the dock's place is worked out again. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(() -> onInsetsChanged(launcher.getDeviceProfile().insets));
    }

    @Override
    @SuppressWarnings("deprecation")
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        Rect rect = launcher.getDeviceProfile().insets;
        rect.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        onInsetsChanged(rect);
        return insets;
    }

    /** The system bars now take these insets. */
    public void onInsetsChanged(Rect insets) {
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("pages_enable_dock".equals(key)) {
            dockEnabled = prefs.getBoolean(key, true);
            invalidate();
        }
    }
}
