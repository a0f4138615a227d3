/*
 * Draws a circular track that starts at the top and fills clockwise, and lets the user drag a pin
 * around it to choose an angle between 0 and maxAngle. onDraw clamps angle, fixes the center and
 * the square holding the arc on the first draw, and paints the base track, the filled part and a
 * three-layer pin only while active and showTrack are set. onTouchEvent turns touches inside a
 * ring around the center into an angle, reports each move to the drag listener and the value on
 * release to the value listener. The public flags are plain fields, so callers must call
 * invalidate after changing them.
 */
package com.gartetra.m2o.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.gartetra.m2o.R
import com.gartetra.m2o.util.extension.px
import kotlin.math.atan2
import kotlin.math.hypot

class CirclePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Paint for the filled part of the track, from the top up to angle.
     */
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Paint for the full base track, swept over maxAngle.
     */
    private var strokeBasePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The three pin paints are drawn widest first (20, 16, then 8), so each narrower stroke sits
     * on the previous one and the pin shows as nested rings.
     */
    private var strokePinPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePinSpotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePinBasePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Zero means not yet set; onDraw fills these in once and keeps them afterwards.
     */
    private var centerX: Float = 0f
    private var centerY: Float = 0f

    /**
     * Top-left corner of the square box that bounds the arc.
     */
    private var startX: Float = 0f
    private var startY: Float = 0f

    /**
     * Angolo del punto.
     *
     * Default: 0
     */
    var angle: Float = 0f

    /**
     * Angolo massimo.
     *
     * Default: 359
     */
    var maxAngle: Float = 0f

    /**
     * Traccia
     *
     * Default: true
     */
    var showTrack: Boolean = false

    /**
     * Pallino
     *
     * Default: true
     */
    var showPin: Boolean = false

    /**
     * Se abilitiamo il tocco
     *
     * Default: true
     */
    var enableTouch: Boolean = false

    /**
     * Se abilitiamo il player
     *
     * Default: false
     */
    var active: Boolean = false

    /**
     * Runs after the field initializers above, so the real defaults are track, pin and touch
     * enabled and maxAngle 359.
     */
    init {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = ContextCompat.getColor(context, R.color.colorAccent)
        strokePaint.strokeWidth = 26.px.toFloat()
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND

        strokeBasePaint.style = Paint.Style.STROKE
        strokeBasePaint.color = ContextCompat.getColor(context, R.color.colorCircle)
        strokeBasePaint.strokeWidth = 26.px.toFloat()
        strokeBasePaint.strokeCap = Paint.Cap.ROUND
        strokeBasePaint.strokeJoin = Paint.Join.ROUND

        strokePinBasePaint.style = Paint.Style.STROKE
        strokePinBasePaint.color = ContextCompat.getColor(context, R.color.colorCirclePin)
        strokePinBasePaint.strokeWidth = 20.px.toFloat()
        strokePinBasePaint.strokeCap = Paint.Cap.ROUND
        strokePinBasePaint.strokeJoin = Paint.Join.ROUND

        strokePinPaint.style = Paint.Style.STROKE
        strokePinPaint.color = ContextCompat.getColor(context, R.color.colorAccent)
        strokePinPaint.strokeWidth = 16.px.toFloat()
        strokePinPaint.strokeCap = Paint.Cap.ROUND
        strokePinPaint.strokeJoin = Paint.Join.ROUND

        strokePinSpotPaint.style = Paint.Style.STROKE
        strokePinSpotPaint.color = ContextCompat.getColor(context, R.color.colorCirclePin)
        strokePinSpotPaint.strokeWidth = 8.px.toFloat()
        strokePinSpotPaint.strokeCap = Paint.Cap.ROUND
        strokePinSpotPaint.strokeJoin = Paint.Join.ROUND

        showTrack = true
        showPin = true
        enableTouch = true
        maxAngle = 359f
    }

    /**
     * The drag listener receives every accepted move, the value listener only the angle on
     * release; each setter keeps one listener and replaces any earlier one.
     */
    private var eventValueChanged: ((Float) -> Unit)? = null
    private var eventDragChanged: ((Float) -> Unit)? = null

    /**
     * Allows to receive progress updates
     */
    fun setOnValueChanged(eventValueChanged: ((Float) -> Unit)) {
        this.eventValueChanged = eventValueChanged
    }

    /**
     * Allows to receive progress updates
     */
    fun setOnDragChanged(eventValueChanged: ((Float) -> Unit)) {
        this.eventDragChanged = eventValueChanged
    }

    /**
     * Side of the arc's square box, read from resources on first use.
     */
    private val circleW  by lazy { resources.getDimension(R.dimen.circle_radius) - 69.px }
    /**
     * True from the first accepted touch until 250 ms after release; not read inside this class.
     */
    var dragging = false

    override fun onDraw(canvas: Canvas) {
        // Clamped to 0..359 whatever maxAngle is, so a maxAngle above 359 still caps the fill at
        // 359.
        if (angle < 0)
            angle = 0f

        if(angle > 359) {
            angle = 359f
        }

        // E.g. a 600x600 view gives a center of (300, 300).
        if (centerX == 0f) centerX = width.toFloat() / 2
        if (centerY == 0f) centerY = height.toFloat() / 2

        // Centers the box: with width 600 and circleW 400, startX is 100 and the box spans
        // 100..500.
        if (startX == 0f) startX = width.toFloat() / 2 - circleW / 2
        if (startY == 0f) startY = height.toFloat() / 2 - circleW / 2

        canvas.drawColor(Color.TRANSPARENT)

        // When inactive, nothing but the transparent fill is drawn.
        if(active) {
            if (showTrack) {
                // In Android arc coordinates 270 degrees is twelve o'clock and a positive sweep
                // runs clockwise.
                canvas.drawArc(
                    startX,
                    startY,
                    startX + circleW,
                    startY + circleW,
                    270f,
                    maxAngle,
                    false,
                    strokeBasePaint
                )

                canvas.drawArc(
                    startX,
                    startY,
                    startX + circleW,
                    startY + circleW,
                    270f,
                    angle,
                    false,
                    strokePaint
                )

                if(showPin) {
                    // A 0.1 degree sweep with a round cap draws a dot; starting at angle - 1 puts
                    // it one degree short of the fill's end, so at angle 0 it sits at 269, just
                    // left of the top.
                    canvas.drawArc(
                        startX,
                        startY,
                        startX + circleW,
                        startY + circleW,
                        angle - 1 + 270f,
                        0.1f,
                        false,
                        strokePinBasePaint
                    )

                    canvas.drawArc(
                        startX,
                        startY,
                        startX + circleW,
                        startY + circleW,
                        angle - 1 + 270f,
                        0.1f,
                        false,
                        strokePinPaint
                    )

                    canvas.drawArc(
                        startX,
                        startY,
                        startX + circleW,
                        startY + circleW,
                        angle - 1 + 270f,
                        0.1f,
                        false,
                        strokePinSpotPaint
                    )
                }
            }
        }

        super.onDraw(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // With any of these flags off, every event falls through to return false.
        if(active && showTrack && enableTouch) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    val d = calculateDistance(centerX, centerY, event.x, event.y)
                    // Only touches strictly between 96.px and 142.px from the center are handled;
                    // returning false on ACTION_DOWN means the view gets no further events of that
                    // gesture, and a move outside the ring leaves angle unchanged.
                    if (d <= 96.px || d >= 142.px) {
                        return false
                    }

                    dragging = true
                    // Maps screen position to degrees clockwise from the top: directly above the
                    // center, atan2(-100, 0) = -π/2, plus π gives 90, minus 90 gives 0; directly
                    // right, atan2(0, 100) = 0 gives 180 - 90 = 90; directly left gives 360 - 90 =
                    // 270.
                    angle =
                        Math.toDegrees(atan2((event.y - centerY).toDouble(), (event.x - centerX).toDouble()) + Math.PI).toFloat() - 90
                    if (angle < 0) {
                        // Just left of the top, e.g. dx -1, dy -100, gives about -0.6, which
                        // becomes about 359.4.
                        angle += 360
                    }

                    if (angle > maxAngle) {
                        // E.g. maxAngle 180 and a touch on the left (270) gives 180; a touch just
                        // left of the top (about 359) also clamps to maxAngle rather than wrapping
                        // to 0.
                        angle = maxAngle
                    }

                    eventDragChanged?.invoke(angle)
                    invalidate()
                    return true
                }
                MotionEvent.ACTION_UP -> {
                    // Release is not checked against the ring; the last angle is reported,
                    // dragging is cleared 250 ms later on the main looper, and the event still
                    // ends in return false.
                    eventValueChanged?.invoke(angle)
                    Handler(Looper.getMainLooper()).postDelayed({
                        dragging = false
                    }, 250)
                }
                else -> {
                    // Nada
                }
            }
        }

        return false
    }

    /**
     * Calcola la distanza
     *
     * @return Double
     */
    private fun calculateDistance(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        val dx = (x2 - x1).toDouble()
        val dy = (y2 - y1).toDouble()
        return hypot(dx, dy)
    }
}
