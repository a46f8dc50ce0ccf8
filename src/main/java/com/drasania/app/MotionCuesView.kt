/*
 * Draws a full-screen grid of cyan dots with glows that drifts opposite to the device's smoothed
 * linear acceleration. Sensor callbacks low-pass each reading into the volatile sRaw fields. While
 * running, a self-reposting Choreographer callback calls tick, which smooths those values again,
 * maps them to screen axes for the current rotation and integrates a damped velocity into
 * posX/posY. onDraw then tiles the grid using those positions wrapped modulo SPACING. enable(true)
 * starts sensors and frames, and enable(false) or detaching stops them; nothing draws until
 * onSizeChanged has built the glow bitmap.
 */
package com.drasania.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.util.AttributeSet
import android.view.Choreographer
import android.view.Surface
import android.view.View
import android.view.WindowManager

/**
 * Full-screen grid of glowing dots that drifts against the device's linear
 * acceleration, serving as a visual motion cue. Uses the linear acceleration
 * sensor when available, otherwise the accelerometer with a low-pass gravity
 * estimate subtracted.
 */
class MotionCuesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), SensorEventListener {

    // ── Android services ─────────────────────────────────────────────────────
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val windowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    // Sensors
    private val linearAccelSensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
    private val accelSensor: Sensor? =
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    /**
     * True when no linear-acceleration sensor exists; accelerometer events then feed sRaw after
     * the gravity estimate is subtracted.
     */
    private val usingFallback = linearAccelSensor == null
    /**
     * Starts at standard gravity on Z, as for a device lying flat, so the slow estimate does not
     * first report about 9.81 of motion on that axis.
     */
    private var gravZ = 9.81f

    // ── Constants tuning ──────────────────────────────────────────────────────
    private val SENSOR_ALPHA  = 0.12f
    /**
     * Per-frame smoothing fraction at 60 Hz; tick scales it by dt*60.
     */
    private val RENDER_SMOOTH = 0.10f

    // Decay physics:
    // DAMPING controls the retention of velocity per frame (at 60Hz).
    private val DAMPING     = 0.82f
    /**
     * Multiplies remapped acceleration into velocity per 60 Hz frame.
     */
    private val SENSITIVITY = 1.8f
    private val Z_RATIO     = 1.0f

    /**
     * Pixel distance between dots, and also the period the scroll offsets wrap at.
     */
    private val SPACING      = 400f
    private val DOT_RADIUS   = 20f
    private val GLOW_RADIUS  = 75f

    /**
     * Alpha values on the 0–255 Paint scale.
     */
    private val DOT_ALPHA  = 160
    private val GLOW_ALPHA = 100

    // ── Sensor state ─────────────────────────────────────────────────────────
    @Volatile private var sRawX = 0f
    @Volatile private var sRawY = 0f
    @Volatile private var sRawZ = 0f

    // ── Render state ─────────────────────────────────────────────────────────
    private var accelX = 0f
    /**
     * Touched only by tick and reset.
     */
    private var accelY = 0f
    private var accelZ = 0f
    private var velX   = 0f
    private var velY   = 0f
    private var posX   = 0f
    private var posY   = 0f
    /**
     * Fallback gravity estimate; unused when the linear sensor exists.
     */
    private var gravX  = 0f
    private var gravY  = 0f

    // ── Pre-drawn glow bitmap ─────────────────────────────────────────────────
    private var glowBitmap: Bitmap? = null

    private fun buildGlowBitmap() {
        // Side length 2*GLOW_RADIUS = 150 px, with a 4 px floor.
        val s  = (GLOW_RADIUS * 2f).toInt().coerceAtLeast(4)
        val bmp = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888)

        val cx = s / 2f
        val cy = s / 2f

        val glowPos = Shader.TileMode.CLAMP
        // Opaque cyan at the centre, alpha 0x33 at 40% of the radius, fully transparent at the
        // edge.
        val shader = RadialGradient(
            cx, cy, GLOW_RADIUS,
            intArrayOf(0xFF00FBFF.toInt(), 0x3300FBFF, 0x0000FBFF),
            floatArrayOf(0f, 0.4f, 1f),
            glowPos
        )

        val canvas = android.graphics.Canvas(bmp)
        val paint  = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader }
        canvas.drawCircle(cx, cy, GLOW_RADIUS, paint)
        glowBitmap = bmp
    }

    // ── Paints ────────────────────────────────────────────────────────────────
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = 0xFF00FBFF.toInt()
        alpha = DOT_ALPHA
    }
    /**
     * Its alpha further fades the already-graded bitmap when drawn.
     */
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { alpha = GLOW_ALPHA }

    // ── Frame loop driven by Choreographer ────────────────────────────────────
    private var lastFrameNs = 0L
    private var isRunning   = false

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!isRunning) return

            // The first frame after enable uses 1/60 s; later gaps are clamped to 4–64 ms, so a
            // 200 ms stall counts as 0.064 s.
            val dt = if (lastFrameNs == 0L) 1f / 60f
                     else ((frameTimeNanos - lastFrameNs).toFloat() / 1_000_000_000f)
                            .coerceIn(0.004f, 0.064f)
            lastFrameNs = frameTimeNanos

            tick(dt)
            invalidate()
            // Frame callbacks fire once, so it must repost itself to keep the loop going.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        isClickable  = false
        isFocusable  = false
        elevation    = 100f
    }

    // ── Display-rotation axis remapping ───────────────────────────────────────
    private fun displayRotation(): Int =
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // A null display falls back to ROTATION_0.
            context.display?.rotation ?: Surface.ROTATION_0
        } else {
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.rotation
        }

    /**
     * The horizontal axis is device x or y with a sign chosen by rotation; the vertical axis is
     * always z*Z_RATIO. With ROTATION_90 and (1, 2, 3) it returns (-2, 3).
     */
    private fun remap(rot: Int, x: Float, y: Float, z: Float): Pair<Float, Float> {
        val dz = z * Z_RATIO
        return when (rot) {
            Surface.ROTATION_90  -> Pair(-y, dz)
            Surface.ROTATION_180 -> Pair(-x, dz)
            Surface.ROTATION_270 -> Pair( y, dz)
            else                 -> Pair( x, dz)
        }
    }

    /**
     * Returns every filter, velocity and position to rest so a re-enabled view does not resume a
     * stale drift.
     */
    private fun reset() {
        sRawX = 0f; sRawY = 0f; sRawZ = 0f
        accelX = 0f; accelY = 0f; accelZ = 0f
        velX   = 0f; velY   = 0f
        posX   = 0f; posY   = 0f
        gravX  = 0f; gravY  = 0f
        gravZ  = 9.81f
    }

    /**
     * Maps any a into [0, b): with a = -50 and b = 400, -50 % 400 = -50, plus 400 gives 350, and
     * 350 % 400 = 350.
     */
    private fun positiveMod(a: Float, b: Float): Float = ((a % b) + b) % b

    private fun tick(dt: Float) {
        val raw = Triple(sRawX, sRawY, sRawZ)
        // At 60 Hz, k1 = 0.10; at 30 Hz it is 0.20; it is clamped to 1 for long frames.
        val k1  = (RENDER_SMOOTH * dt * 60f).coerceIn(0f, 1f)

        // Exponential smoothing towards the latest filtered sensor values
        accelX += (raw.first  - accelX) * k1
        accelY += (raw.second - accelY) * k1
        accelZ += (raw.third  - accelZ) * k1

        val (ax, ay) = remap(displayRotation(), accelX, accelY, accelZ)

        val timeScale = dt * 60f
        // DAMPING^(dt*60), so a 30 Hz frame decays by 0.82² ≈ 0.672, matching two 60 Hz frames.
        val decay     = Math.pow(DAMPING.toDouble(), timeScale.toDouble()).toFloat()

        velX = ((velX + ax * SENSITIVITY * timeScale) * decay)
        velY = ((velY + ay * SENSITIVITY * timeScale) * decay)
        // Dead zone: small residual speeds snap to zero so the grid settles instead of creeping.
        if (Math.abs(velX) < 0.05f) velX = 0f
        if (Math.abs(velY) < 0.05f) velY = 0f

        // Subtracting moves the dots against the acceleration direction.
        posX -= velX * timeScale
        posY -= velY * timeScale
    }

    fun enable(enable: Boolean) {
        if (enable) {
            reset()
            visibility = View.VISIBLE
            // Unregistering first keeps repeated enable(true) calls from stacking registrations.
            sensorManager.unregisterListener(this)
            linearAccelSensor?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
            }
            accelSensor?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
            }
            isRunning   = true
            lastFrameNs = 0L
            // Removing before posting leaves at most one queued frame callback.
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            Choreographer.getInstance().postFrameCallback(frameCallback)
        } else {
            isRunning = false
            Choreographer.getInstance().removeFrameCallback(frameCallback)
            sensorManager.unregisterListener(this)
            visibility = View.GONE
        }
    }

    /**
     * Each event moves sRaw 12% of the way toward the new reading.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        val k = SENSOR_ALPHA

        when (event.sensor.type) {
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                sRawX += (event.values[0] - sRawX) * k
                sRawY += (event.values[1] - sRawY) * k
                sRawZ += (event.values[2] - sRawZ) * k
            }
            Sensor.TYPE_ACCELEROMETER -> {
                // When the linear sensor exists, accelerometer events are ignored even though that
                // sensor is registered.
                if (!usingFallback) return
                // Slow low-pass estimate of gravity, subtracted from the raw reading
                val kg = 0.03f
                gravX += (event.values[0] - gravX) * kg
                gravY += (event.values[1] - gravY) * kg
                gravZ += (event.values[2] - gravZ) * kg
                sRawX += ((event.values[0] - gravX) - sRawX) * k
                sRawY += ((event.values[1] - gravY) - sRawY) * k
                sRawZ += ((event.values[2] - gravZ) - sRawZ) * k
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        enable(false)
    }

    override fun onDraw(canvas: Canvas) {
        // The bitmap is null until the first onSizeChanged.
        glowBitmap ?: return
        val h     = glowBitmap!!.width / 2f
        val offX  = positiveMod(posX, SPACING)
        val offY  = positiveMod(posY, SPACING)
        // With width 1080: 1080/400 = 2, plus 2 gives 4; the loop runs col from -1 to 4, drawing 6
        // columns, so edges stay covered for any offset.
        val cols  = (width  / SPACING).toInt() + 2
        val rows  = (height / SPACING).toInt() + 2

        // Offsets lie in [0, SPACING), so starting at -1 fills the strip above and left of the
        // first offset dot.
        var row = -1
        while (row <= rows) {
            val py = offY + row * SPACING
            var col = -1
            while (col <= cols) {
                val px = offX + col * SPACING
                // Drawing at px - h centres the glow on the dot.
                canvas.drawBitmap(glowBitmap!!, px - h, py - h, glowPaint)
                canvas.drawCircle(px, py, DOT_RADIUS, dotPaint)
                col++
            }
            row++
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The bitmap's size is fixed by GLOW_RADIUS, so this rebuilds an identical bitmap each
        // time.
        buildGlowBitmap()
    }
}
