// Stand-in for the PhotoView library (com.github.chrisbanes:PhotoView), which no registry that this
// build reaches serves: an image view that the user can zoom with a pinch, with the members the app
// calls (the constructor that layout inflation uses; setImageBitmap is ImageView's).
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scale = (scaleX * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            scaleX = scale
            scaleY = scale
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = scaleDetector.onTouchEvent(event) || super.onTouchEvent(event)

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}
