package it.solmevo.m2o.utils

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.util.Size
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

object Utils {

    /**
     * A null context or window service leaves the metrics empty, so the result is 0×0.
     */
    fun getScreenSize(context: Context?): Size {
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        // The default display's metrics can exclude system bars, so the height may be less than
        // the physical screen.
        windowManager?.defaultDisplay?.getMetrics(outMetrics)
        return Size(outMetrics.widthPixels,outMetrics.heightPixels)
    }

    /**
     * Draws the drawable (a vector too) at its intrinsic size; null if the id has no drawable.
     */
    fun getBitmapFromVectorDrawable(context: Context, drawableId: Int): Bitmap? =
        ContextCompat.getDrawable(context, drawableId)?.toBitmap()

}
