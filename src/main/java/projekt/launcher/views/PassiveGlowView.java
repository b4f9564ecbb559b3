package projekt.launcher.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.LauncherPrefs;

import projekt.launcher.App;

/**
 * The custom gradient glow at the bottom of the home screen: from the top glow colour to the
 * bottom one, glow opacity percent strong, over glow overflow percent of a quarter of the height.
 * It draws only while the custom glow is on, faded by glowAlpha.
 */
public class PassiveGlowView extends View {
    public float glowAlpha = 1f;
    public boolean active;
    private final Paint paint = new Paint();

    public PassiveGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        active = App.Companion.getPreferences().isCustomGradientGlowEnabled();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!active || glowAlpha <= 0f) {
            return;
        }
        LauncherPrefs prefs = App.Companion.getPreferences();
        View parent = (View) getParent();
        float bottom = parent.getHeight();
        float top = bottom - bottom / 4 * prefs.getGlowOverflow() / 100f;
        paint.setShader(new LinearGradient(0, top, 0, bottom, prefs.getGradientTopGlowColor(),
                prefs.getGradientBottomGlowColor(), Shader.TileMode.CLAMP));
        paint.setAlpha(Math.round(255 * glowAlpha * prefs.getGlowOpacity() / 100f));
        canvas.drawRect(0, top, parent.getWidth(), bottom, paint);
    }
}
