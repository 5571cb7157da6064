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
    private fun target(mapView: MapView): View =
        (0 until mapView.childCount).map { mapView.getChildAt(it) }.filterIsInstance<MapTextureView>().single()

    private var downTime = 0L

    fun send(mapView: MapView, action: Int, vararg points: Pair<Float, Float>) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis()
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = points.map { (x, y) -> MotionEvent.PointerCoords().apply { this.x = x; this.y = y } }.toTypedArray()
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        target(mapView).dispatchTouchEvent(event)
        event.recycle()
        advance(16)
    }

    fun advance(millis: Long) = shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun drag(mapView: MapView, fromX: Float, fromY: Float, toX: Float, toY: Float, steps: Int = 5) {
        send(mapView, MotionEvent.ACTION_DOWN, fromX to fromY)
        for (step in 1..steps) {
            send(mapView, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / steps to fromY + (toY - fromY) * step / steps)
        }
        send(mapView, MotionEvent.ACTION_UP, toX to toY)
    }

    /** A tap, confirmed once the double-tap window has passed. */
    fun tap(mapView: MapView, x: Float, y: Float) {
        send(mapView, MotionEvent.ACTION_DOWN, x to y)
        send(mapView, MotionEvent.ACTION_UP, x to y)
        advance(ViewConfiguration.getDoubleTapTimeout() + 50L)
    }

    fun longPress(mapView: MapView, x: Float, y: Float) {
        send(mapView, MotionEvent.ACTION_DOWN, x to y)
        advance(ViewConfiguration.getLongPressTimeout() + 100L)
        send(mapView, MotionEvent.ACTION_UP, x to y)
    }
}
