package sdk

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.vk.maps.MapTextureView
import com.vk.maps.MapView
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Finger input on the map's render view, as the platform delivers it. */
object Touches {
    /** A map takes touches on its render view; any other view on itself. */
    private fun target(view: View): View = if (view !is MapView) view else
        (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<MapTextureView>().single()

    private var downTime = 0L

    fun send(mapView: View, action: Int, vararg points: Pair<Float, Float>) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis()
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = points.map { (x, y) -> MotionEvent.PointerCoords().apply { this.x = x; this.y = y } }.toTypedArray()
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        target(mapView).dispatchTouchEvent(event)
        event.recycle()
        advance(16)
    }

    fun advance(millis: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun drag(mapView: View, fromX: Float, fromY: Float, toX: Float, toY: Float, steps: Int = 5) =
        twoFingers(mapView, listOf(fromX to fromY), listOf(toX to toY), steps)

    /**
     * The fingers go down at [from] one after another, move in [steps] straight to [to] together,
     * and lift in reverse order.
     */
    fun twoFingers(view: View, from: List<Pair<Float, Float>>, to: List<Pair<Float, Float>>, steps: Int = 5) {
        send(view, MotionEvent.ACTION_DOWN, from[0])
        if (from.size == 2) send(view, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *from.toTypedArray())
        for (step in 1..steps) {
            val points = from.zip(to) { (x0, y0), (x1, y1) -> x0 + (x1 - x0) * step / steps to y0 + (y1 - y0) * step / steps }
            send(view, MotionEvent.ACTION_MOVE, *points.toTypedArray())
        }
        if (to.size == 2) send(view, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *to.toTypedArray())
        send(view, MotionEvent.ACTION_UP, to[0])
    }

    /** A tap, confirmed once the double-tap window has passed. */
    fun tap(mapView: View, x: Float, y: Float) {
        send(mapView, MotionEvent.ACTION_DOWN, x to y)
        send(mapView, MotionEvent.ACTION_UP, x to y)
        advance(ViewConfiguration.getDoubleTapTimeout() + 50L)
    }

    fun longPress(mapView: View, x: Float, y: Float) {
        send(mapView, MotionEvent.ACTION_DOWN, x to y)
        advance(ViewConfiguration.getLongPressTimeout() + 100L)
        send(mapView, MotionEvent.ACTION_UP, x to y)
    }
}
