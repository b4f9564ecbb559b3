package com.android.launcher3

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.PathParser
import projekt.launcher.App

/** The icon shapes: the system's, and the one the user chose (empty for the system's). */
object ShapeConfig {
    fun systemShapePath(): String = App.preferences.defaultIconMask

    fun overrideShapePath(): String = App.preferences.overrideIconShape
}

/** Path data, in a 100 by 100 box, as a Path. */
fun parsePath(pathData: String): Path = PathParser.createPathFromPathData(pathData)

fun Context.loadDrawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/** An adaptive icon drawn in a shape: the background, then the foreground, clipped to the path. */
class AdaptiveShapeDrawable(
    private val background: Drawable?,
    private val foreground: Drawable?,
    private val shape: Path
) : Drawable() {
    private val scaled = Path()

    override fun draw(canvas: Canvas) {
        shape.transform(Matrix().apply {
            setScale(bounds.width() / 100f, bounds.height() / 100f)
            postTranslate(bounds.left.toFloat(), bounds.top.toFloat())
        }, scaled)
        canvas.save()
        canvas.clipPath(scaled)
        background?.bounds = bounds
        background?.draw(canvas)
        foreground?.bounds = bounds
        foreground?.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        background?.alpha = alpha
        foreground?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        foreground?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}

/** A colour attribute of the context's theme. */
fun resolveThemeColor(context: Context, attr: Int) = ProviderFactory.resolveAttrColor(context, attr)
