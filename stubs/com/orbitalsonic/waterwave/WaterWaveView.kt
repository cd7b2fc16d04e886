/*
 * Stand-in for the water-wave progress view (com.orbitalsonic.waterwave), which no registry here
 * serves: the members this app calls. It fills progress percent of its height, under a wave that
 * moves while animated.
 */
package com.orbitalsonic.waterwave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.PI
import kotlin.math.sin

class WaterWaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    private var speed = 0
    private var phase = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x3F, 0x51, 0xB5) }
    private val path = Path()
    private val frame = object : Runnable {
        override fun run() {
            phase += speed / 1000f
            invalidate()
            postDelayed(this, 16)
        }
    }

    fun setAnimationSpeed(speed: Int) {
        this.speed = speed
    }

    fun startAnimation() {
        removeCallbacks(frame)
        post(frame)
    }

    fun stopAnimation() {
        removeCallbacks(frame)
    }

    override fun onDraw(canvas: Canvas) {
        val level = height * (100 - progress) / 100f
        path.reset()
        path.moveTo(0f, height.toFloat())
        for (x in 0..width step 4)
            path.lineTo(x.toFloat(), level + height / 40f * sin(2 * PI * x / width + phase).toFloat())
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
