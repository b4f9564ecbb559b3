/*
 * Draws the launcher scrim along with dock decorations: a blurred drawer shadow, a glow child
 * view, a soft dock shadow, a solid dock background and a blurred strip of wallpaper behind the
 * dock. After the first global layout that follows each attach, the shadow, dock background and
 * blur bitmaps are built from the laid-out sizes, and preference changes rebuild them later.
 * Inset, transition and dock-progress callbacks only store offsets and alphas. drawScrim reads
 * those values on every frame and paints the layers in a fixed order: the drawer shadow, the base
 * scrim, the glow, the dock shadow, the dock background and then the dock blur.
 */
package projekt.launcher.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.BitmapBlur;
import com.android.launcher3.Checks;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DeviceState;
import com.android.launcher3.DrawerShadowDrawable;
import com.android.launcher3.Hotseat;
import com.android.launcher3.Interpolators;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ProviderFactory;
import com.android.launcher3.ScrimView;
import com.android.launcher3.ShadowHelper;
import com.android.launcher3.StateManager;
import com.android.launcher3.BitmapUtils;
import com.android.launcher3.ColorUtils;
import com.android.launcher3.RoundedCornerDrawable;
import com.android.launcher3.WallpaperUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Manages the opacity and translation of the blurred surface when showing the App Drawer.
 */
public final class CustomScrimView extends ScrimView implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Paints the dock blur bitmap. DST_OVER puts it beneath pixels already on the canvas, and
     * setDrawerAlpha sets its alpha.
     */
    public final Paint dockPaint;
    /**
     * Paints the dock background bitmap, also with DST_OVER. setShadowAlpha sets its alpha.
     */
    public final Paint backgroundPaint;
    public final float cornerRadius;
    public final float shadowRadius;
    /**
     * Shadow image that shadowHelper stretches around the dock. It stays null until onGlobalLayout
     * builds it.
     */
    public Bitmap shadowBitmap;
    public Bitmap dockBackgroundBitmap;
    public Bitmap dockBlurBitmap;
    public final Matrix dockBlurMatrix = new Matrix();
    public final ShadowHelper shadowHelper = new ShadowHelper();
    public final int dockSpacing;
    /**
     * Distance from the view's bottom to the dock's top in a bottom-dock layout. It is zero in the
     * vertical bar layout.
     */
    public float dockOffset;
    /**
     * transitionProgress clamped to at most zero, so the dock only moves up with the drawer and
     * never below its resting place.
     */
    public float transitionOffset;
    public final Rect insetsRect = new Rect();
    public final boolean dockShadowEnabled;
    /**
     * Dock progress clamped by setDockProgress to the range 0 to 1.
     */
    public float progress;
    public DrawerShadowDrawable drawerShadowDrawable;
    public final PassiveGlowView glowView;
    /**
     * Width of the last drawer blur bitmap. While it is zero, setDockProgress leaves the drawer
     * shadow offset untouched.
     */
    public int drawerBlurWidth;

    /**
     * Used only in the vertical bar layout and kept empty otherwise. Its left and right values
     * select how the dock shadow is drawn.
     */
    public final Rect paddingRect = new Rect();

    /**
     * Resolved on the first getHotseat call rather than at construction time.
     */
    public final Lazy hotseat = LazyKt.lazy(new Function0<Hotseat>() {
        @Override
        public Hotseat invoke() {
            return CustomScrimView.this.launcher.hotseat;
        }
    });

    public CustomScrimView(Context context, AttributeSet set) {
        super(context, set);
        this.dockPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.dockPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        this.backgroundPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        // The dock offset, the wallpaper crop height and the side-dock background position all
        // reuse this spacing.
        this.dockSpacing = getResources().getDimensionPixelSize(R.dimen.bz);
        this.cornerRadius = getResources().getDimension(R.dimen.op);
        this.shadowRadius = getResources().getDimension(R.dimen.by);

        SharedPreferences prefs = App.Companion.getPreferences().prefs;
        // dockShadowEnabled is final, so it keeps the value read here for the view's whole
        // lifetime.
        this.dockShadowEnabled = prefs.getBoolean("pages_enable_dock_shadow", false);

        // Both calls run before glowView and drawerShadowDrawable are assigned, which is why
        // updateTransition checks them for null.
        updateScrimColor();
        updateTransition();

        if (DeviceState.isDrawerBlurEnabled(launcher)) {
            DrawerShadowDrawable drawable = new DrawerShadowDrawable();
            DrawerShadowDrawable.CornerRadii radii = new DrawerShadowDrawable.CornerRadii(cornerRadius, 0.0f);
            // Skips the path rebuild when the radii already match.
            if (!Checks.areEqual(drawable.cornerRadii, radii)) {
                drawable.cornerRadii = radii;
                // Each corner takes two entries (x and y radius) of the radii array.
                float[] values = drawable.radii;
                values[1] = values[0] = radii.topLeft;
                values[3] = values[2] = radii.topRight;
                values[5] = values[4] = radii.bottomRight;
                values[7] = values[6] = radii.bottomLeft;
                drawable.invalidatePath(false);
            }
            // In the constructor the view has no layout yet, so these bounds are zero. drawScrim
            // sets the real shadow bounds on every draw.
            drawable.setBounds(getLeft(), getTop(), getRight(), getBottom());
            this.drawerShadowDrawable = drawable;
        }

        // The glow starts invisible. drawScrim draws it straight onto the scrim canvas.
        this.glowView = new PassiveGlowView(context, set);
        addView(this.glowView);
        this.glowView.setVisibility(View.INVISIBLE);
        App.Companion.getPreferences().registerPrefsListener(this);
    }

    public final Hotseat getHotseat() {
        return (Hotseat) hotseat.getValue();
    }

    @Override
    public int blendColorAlpha(int alpha) {
        // Keeps the RGB of scrimColor and replaces only its alpha.
        return ColorUtils.setAlpha(scrimColor, alpha);
    }

    @Override
    public void updateScrimColor() {
        final int opacityLevel = App.Companion.getPreferences().getDrawerOpacity();
        int color;
        // A level of -1 or lower means the theme attribute color is used. Otherwise the percentage
        // becomes an alpha value, so level 40 gives round(40 × 2.55) = 102, applied to the custom
        // color.
        if (opacityLevel > -1) {
            int alpha = MathKt.roundToInt(opacityLevel * 2.55);
            int customColor = App.Companion.getPreferences().getCustomDrawerBackgroundColor();
            color = ColorUtils.setAlpha(customColor, alpha);
        } else {
            color = ProviderFactory.resolveAttrColor(launcher, R.attr.ag);
        }
        this.scrimColor = color;
        // Caches the alpha so the base scrim can scale it without decoding the color again.
        this.scrimAlpha = Color.alpha(color);
    }

    public final Bitmap createDockBackground() {
        Bitmap swap;
        int color = App.Companion.getPreferences().getDockBackgroundColor();
        // Returns null when the color is -1 or the dock is disabled, and drawScrim then draws no
        // background.
        if (color != -1 && dockEnabled) {

            BaseActivity launcher = this.launcher;
            DeviceProfile deviceProfile = launcher.getDeviceProfile();
            boolean isSeascapeOrLandscape = deviceProfile.isVerticalBarLayout();

            float radius = getResources().getDimension(R.dimen.op);
            boolean shouldUseSquareCorners = useSquareCorners;

            final Hotseat hotseat = getHotseat();
            // A vertical bar layout uses the hotseat width as the dock thickness and fills the
            // full view height. Otherwise a portrait hotseat 200 tall in a 1080-wide view yields a
            // 1080 × 200 bitmap.
            int dockHeight = isSeascapeOrLandscape ? hotseat.getWidth() : hotseat.getHeight();
            int dockPadding = deviceProfile.workspacePadding.bottom;
            // Math.max(1, …) keeps the size at least 1, because Bitmap.createBitmap throws on a
            // zero width or height before layout.
            int width = Math.max(1, isSeascapeOrLandscape ? dockHeight : this.getWidth());
            int height = Math.max(1, isSeascapeOrLandscape ? this.getHeight() : dockHeight);

            Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            backgroundBitmap.eraseColor(color);
            // With square corners the plain filled bitmap is returned without rounding.
            if (shouldUseSquareCorners) {
                return backgroundBitmap;
            }

            Resources resources = getResources();
            RoundedCornerDrawable roundedBitmapDrawable = new RoundedCornerDrawable(resources, backgroundBitmap);

            if (roundedBitmapDrawable.cornerRadius != radius) {
                roundedBitmapDrawable.mipmapEnabled = false;
                // A radius at or below .05 clears the shader, so the drawable's paint has no
                // bitmap shader.
                roundedBitmapDrawable.paint.setShader(radius > .05f ? roundedBitmapDrawable.shader : null);
                roundedBitmapDrawable.cornerRadius = radius;
                roundedBitmapDrawable.invalidateSelf();
            }
            // Renders the rounded drawable into a new bitmap.
            return BitmapUtils.toBitmap(roundedBitmapDrawable);
        } else {
            swap = null;
        }
        return swap;
    }

    public final void updateDockBlur() {
        final boolean isDockBlurEnabled = DeviceState.isDockBlurEnabled(launcher);
        final boolean isDrawerBlurEnabled = DeviceState.isDrawerBlurEnabled(launcher);

        // With both blurs off, the dock blur is dropped. The drawer shadow keeps whatever blur
        // shader it already has.
        if (!isDockBlurEnabled && !isDrawerBlurEnabled) {
            this.dockBlurBitmap = null;
        } else {
            Launcher launcher = this.launcher;
            Bitmap wallpaperBitmap = WallpaperUtils.getWallpaperBitmap(launcher);
            // A missing or recycled wallpaper clears the dock blur and returns early.
            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                this.dockBlurBitmap = null;
                invalidate();
                return;
            } else {

                if (isDockBlurEnabled && dockEnabled) {
                    BaseActivity activity = this.launcher;
                    DeviceProfile deviceProfile = activity.getDeviceProfile();
                    int dockHeight = deviceProfile.hotseatHeight;
                    int dockPadding = deviceProfile.workspacePadding.bottom;
                    // Crops the bottom rows of the wallpaper that sit behind the dock. For a
                    // wallpaper 2400 tall with hotseatHeight 300, padding 50 and spacing 30,
                    // dockSpace is 380 and rows 2020 through 2399 are taken.
                    int dockSpace = dockHeight + dockPadding + this.dockSpacing;
                    // Math.max clamps the start row to 0 when the wallpaper is shorter than
                    // dockSpace.
                    int translation = wallpaperBitmap.getHeight() - dockSpace;

                    Bitmap sourceBitmap = Bitmap.createBitmap(wallpaperBitmap, 0, Math.max(translation, 0), wallpaperBitmap.getWidth(), dockSpace);

                    int radius = App.Companion.getPreferences().prefs.getInt("pages_dock_blur_strength", 50);
                    // The blur strength defaults to 50 when the preference is unset.
                    this.dockBlurBitmap = BitmapBlur.blur(sourceBitmap, radius);

                } else {
                    this.dockBlurBitmap = null;
                }

                if (isDrawerBlurEnabled) {
                    int radius = App.Companion.getPreferences().prefs.getInt("pages_drawer_blur_strength", 50);
                    // The drawer blur covers the whole wallpaper. Its width is stored so
                    // setDockProgress can slide it.
                    Bitmap sourceBitmap = BitmapBlur.blur(wallpaperBitmap, radius);
                    this.drawerBlurWidth = sourceBitmap.getWidth();

                    DrawerShadowDrawable drawable = this.drawerShadowDrawable;
                    // The shader is replaced only when the bitmap differs. CLAMP repeats the edge
                    // pixels wherever the drawable extends past the bitmap.
                    if (drawable != null && !Checks.areEqual(drawable.blurBitmap, sourceBitmap)) {
                        drawable.blurBitmap = sourceBitmap;
                        Shader.TileMode mode = Shader.TileMode.CLAMP;
                        drawable.paint.setShader(new BitmapShader(sourceBitmap, mode, mode));
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    public void updateTransition() {
        super.updateTransition();

        float calculatedOffset = transitionProgress;
        // Positive progress maps to 0, so transitionOffset is always zero or negative.
        this.transitionOffset = calculatedOffset > 0.0f ? 0.0f : calculatedOffset;

        // Null during the constructor call, or when drawer blur is off.
        if (drawerShadowDrawable != null) {
            // Drawer shadow alpha comes from transitionProgress through DeviceState.mapRange, with
            // alphaStart, alphaEnd and a clamped linear interpolator, then rounded to an int.
            final int value = MathKt.roundToInt(DeviceState.mapRange(this.transitionProgress, 0.0f, alphaStart, 255.0f, alphaEnd,
                    Interpolators.clamp(Interpolators.LINEAR, .5f, 1f)));
            drawerShadowDrawable.setAlpha(value);
        }

        if (glowView != null) {
            // Glow fades as the drawer opens: progress 0.25 gives alpha 0.75. The glow redraws
            // only when the value changes and the glow is active.
            final float glowAlpha = 1 - transitionProgress;
            if (glowView.glowAlpha != glowAlpha) {
                glowView.glowAlpha = glowAlpha;
                if (glowView.active) {
                    glowView.invalidate();
                }
            }
        }
    }

    /**
     * Dock blur and drawer shadow get complementary alphas, so i = 200 gives the shadow 55.
     */
    public final void setDrawerAlpha(int i) {
        dockPaint.setAlpha(i);
        final DrawerShadowDrawable drawable = drawerShadowDrawable;
        if (drawable != null) {
            drawable.setAlpha(255 - i);
        }
        invalidate();
    }

    public final void setShadowAlpha(int i) {
        // The dock background and the dock shadow fade together with the same alpha.
        backgroundPaint.setAlpha(i);
        Paint paint = shadowHelper.paint;
        paint.setAlpha(i);
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Waits for layout so the view and hotseat sizes are real. The listener removes itself, so
        // this runs once per attach.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Bitmap bitmap;
                // Builds the top half of a shadowed rounded square. With corner 16 and shadow 8,
                // radius is 24, size is 68, the bitmap is 68 × 34 and the rect spans 8 to 60.
                float radius = cornerRadius + shadowRadius;
                RectF rect = new RectF();
                float cornerRadius = useSquareCorners ? 0.0f : CustomScrimView.this.cornerRadius;

                float shadowRadius = CustomScrimView.this.shadowRadius;
                int size = MathKt.roundToInt(radius) * 2 + 20;
                bitmap = Bitmap.createBitmap(size, size / 2, Bitmap.Config.ARGB_8888);

                float edgeOffset = CustomScrimView.this.shadowRadius;
                float baseOffset = 2 * radius + 20.0f;

                rect.set(edgeOffset, edgeOffset, baseOffset - edgeOffset, baseOffset - edgeOffset);
                Canvas canvas = new Canvas(bitmap);

                Paint basePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
                basePaint.setColor(Color.TRANSPARENT);
                // Two shadow passes at alpha 61 and then 30 stack into one darker, softer edge.
                basePaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, ColorUtils.setAlpha(Color.BLACK, 61));
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, basePaint);

                basePaint.setShadowLayer(shadowRadius, 0.0f, 0.0f, ColorUtils.setAlpha(Color.BLACK, 30));
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, basePaint);

                if (Color.alpha(Color.TRANSPARENT) < 255) {
                    // CLEAR with an opaque shape erases the rect's interior, so only the blur
                    // outside the rounded rect remains.
                    basePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    basePaint.clearShadowLayer();
                    basePaint.setColor(Color.BLACK);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, basePaint);
                    basePaint.setXfermode(null);
                    basePaint.setColor(Color.TRANSPARENT);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, basePaint);
                }

                shadowBitmap = bitmap;

                // Built here, after shadowBitmap, so both use laid-out hotseat and view sizes.
                dockBackgroundBitmap = createDockBackground();
                updateDockBlur();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Color keys recompute the scrim color and dock keys rebuild the background bitmap. Every
        // key, handled or not, is still passed to the base class.
        switch (key) {
            case "pref_custom_drawer_background_color":
            case "pref_enable_custom_drawer_background":
            case "pref_drawer_opacity_level":
                updateScrimColor();
                invalidate();
                break;
            case "pref_dock_background_color":
            case "pref_dock_background_color_toggle":
                dockBackgroundBitmap = createDockBackground();
                invalidate();
                break;
        }

        super.onSharedPreferenceChanged(preferences, key);
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        this.insetsRect.set(insets);
        BaseActivity launcher = this.launcher;
        DeviceProfile deviceProfile = launcher.getDeviceProfile();

        // Vertical bar layout: the device profile padding is widened by the side insets, the top
        // is replaced by the top inset, and the bottom is zeroed. dockOffset becomes 0, so dockTop
        // depends on the top inset instead.
        if (deviceProfile.isVerticalBarLayout()) {
            paddingRect.set(deviceProfile.paddingRect);

            paddingRect.bottom = 0;
            paddingRect.left += insetsRect.left;
            paddingRect.top = insetsRect.top;
            paddingRect.right += insetsRect.right;
            this.dockOffset = 0.0f;
        } else {
            paddingRect.setEmpty();

            // Bottom dock: with hotseatHeight 300, bottom inset 48 and spacing 30, dockOffset is
            // 378.
            int dockBase = deviceProfile.hotseatHeight + insets.bottom;
            this.dockOffset = dockBase + dockSpacing;
        }
        invalidate();
    }

    public final void setDockProgress(float f) {
        // Clamps to the range 0 to 1. Because the second test is negated, NaN also becomes 0.
        if (f > 1.0f) {
            f = 1.0f;
        }

        if (!(0.0f < f)) {
            f = 0.0f;
        }
        this.progress = f;

        boolean hasDrawer = drawerShadowDrawable != null;
        if (hasDrawer) {
            boolean isWideEnough = drawerBlurWidth > 0;
            if (isWideEnough) {
                Hotseat hotseat = getHotseat();
                int hotseatWidth = hotseat.getWidth();
                hotseat = getHotseat();
                hotseatWidth -= hotseat.getPaddingLeft();

                hotseat = getHotseat();
                hotseatWidth -= hotseat.getPaddingRight();

                // Slides the drawer blur by the gap between the hotseat's inner width and the blur
                // width. With an inner width of 1000 and a blur 1080 wide, blurTravel is -80, so
                // progress 0.5 gives an offsetX of 40.
                float blurTravel = (float) hotseatWidth - drawerBlurWidth;
                DrawerShadowDrawable drawable = this.drawerShadowDrawable;
                if (drawable != null) {
                    float offsetX = 0.0f + (-(blurTravel * progress));
                    if (drawable.offsetX != offsetX) {
                        drawable.offsetX = offsetX;
                        drawable.invalidateSelf();
                        drawable.invalidatePath(false);
                    }
                }
            }
        }
        invalidate();
    }

    @Override
    public void drawScrim(Canvas canvas) {
        DrawerShadowDrawable drawerDrawable = drawerShadowDrawable;
        if (drawerDrawable != null) {
            Launcher launcher = this.launcher;
            StateManager stateManager = launcher.stateManager;

            // No drawer shadow is drawn in the HIDDEN state. Its bounds run from drawerTop to
            // cornerRadius past the bottom edge.
            if (!Checks.areEqual(stateManager.currentState, LauncherState.HIDDEN)) {
                drawerDrawable.setShadowBounds(0.0f, this.drawerTop, (float) getWidth(), (float) getHeight() + cornerRadius);
                drawerDrawable.draw(canvas);
            }
        }

        super.drawScrim(canvas);
        if (this.glowView != null) {
            this.glowView.draw(canvas);
        }

        // With height 2400, transitionOffset 0, dockOffset 378 and a top padding of 0, dockTop is
        // 2022.
        final float dockTop = getHeight() + this.transitionOffset - this.dockOffset + this.paddingRect.top;
        final float dockEnd = getWidth() - this.paddingRect.right;

        if (this.dockShadowEnabled && dockEnabled) {

            // Without side padding, one shadow call covers the dock. Otherwise the shadow is
            // drawn, and then its edge is stretched to the view bottom.
            if (this.paddingRect.left <= 0 && this.paddingRect.right <= 0) {
                ShadowHelper shadowHelper = this.shadowHelper;
                Bitmap bitmap = this.shadowBitmap;
                float shadowRadius = this.shadowRadius;
                shadowHelper.drawShadow(bitmap, canvas, this.paddingRect.left - shadowRadius, dockTop - shadowRadius, dockEnd + shadowRadius);
            } else {
                final ShadowHelper shadowHelper = this.shadowHelper;
                final Bitmap shadowBitmap = this.shadowBitmap;

                float shadowRadius = this.shadowRadius;
                final float dockStart = this.paddingRect.left - shadowRadius;
                final float shadowTop = dockTop - shadowRadius;
                final float shadowEnd = dockEnd + shadowRadius;
                final float viewHeight = getHeight();
                shadowHelper.drawShadow(shadowBitmap, canvas, dockStart, shadowTop, shadowEnd);

                // Stretch the bottom rows of the shadow down to the bottom of the view.
                final int shadowHeight = shadowBitmap.getHeight();
                // The last 5 rows of the shadow bitmap are stretched from the shadow's bottom down
                // to the view's bottom.
                shadowHelper.shadowRect.top = shadowHeight - 5;
                shadowHelper.shadowRect.bottom = shadowHeight;

                shadowHelper.shadowRectF.top = shadowTop + shadowHeight;
                shadowHelper.shadowRectF.bottom = viewHeight;
                shadowHelper.drawShadowEdge(shadowBitmap, canvas, dockStart, shadowEnd);
            }
        }

        Bitmap bitmap = this.dockBackgroundBitmap;
        if (bitmap != null) {
            // A bottom dock draws at (0, dockTop). A side dock draws at y 0 and at x 0 in
            // landscape, or at dockEnd minus dockSpacing otherwise.
            boolean dockOnSide = DeviceState.isDockOnSide();
            boolean isLandscapeDock = false;
            if (dockOnSide) {
                BaseActivity launcher = this.launcher;
                DeviceProfile deviceProfile = launcher.getDeviceProfile();
                if (deviceProfile.isLandscapeLayout()) {
                    isLandscapeDock = !isLandscapeDock;
                }
            }

            float f2 = isLandscapeDock ? 0.0f : dockEnd - this.dockSpacing;
            canvas.drawBitmap(bitmap, !dockOnSide ? 0.0f : f2, dockOnSide ? 0.0f : dockTop, this.backgroundPaint);
        }


        // The hotseat's inner width and height decide how far the blur slides horizontally.
        if (this.dockBlurBitmap != null && this.progress <= 1) {
            Bitmap blurBitmap = this.dockBlurBitmap;
            int width = blurBitmap.getWidth();
            int height = blurBitmap.getHeight();

            Hotseat hotseat = getHotseat();
            int hotseatWidth = hotseat.getWidth();

            hotseat = getHotseat();
            hotseatWidth -= hotseat.getPaddingLeft();

            hotseat = getHotseat();
            hotseatWidth -= hotseat.getPaddingRight();

            hotseat = getHotseat();
            int hotseatHeight = hotseat.getHeight();

            hotseat = getHotseat();
            hotseatHeight -= hotseat.getPaddingTop();

            hotseat = getHotseat();

            hotseatHeight -= hotseat.getPaddingBottom();

            // Horizontal scale is dockOffset over the blur height: 378 over 380 gives about 0.995.
            float scaleX = dockOffset / height;
            // When the blur's aspect is wider than the hotseat's inner area, the offset becomes
            // hotseatWidth minus the blur width, which is negative. Otherwise it is 0, and
            // progress scales it.
            float dockBlurOffsetX = (hotseatHeight * width > height * hotseatWidth) ? hotseatWidth - width : 0.0f;

            dockBlurMatrix.reset();
            dockBlurMatrix.setScale(scaleX, 1.0f);
            // The translate is applied after the scale, so dockTop stays in unscaled view
            // coordinates.
            dockBlurMatrix.postTranslate(progress * dockBlurOffsetX, dockTop);

            // dockPaint's DST_OVER places the blur beneath whatever is already drawn at these
            // pixels.
            canvas.drawBitmap(blurBitmap, dockBlurMatrix, dockPaint);
        }
    }

} // end CustomScrimView
