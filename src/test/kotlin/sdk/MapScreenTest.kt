/*
 * Drives a MapView the way a user would: on-screen controls, raw multi-touch sequences built with
 * Touches, the scale bar overlay, logo placement, and moving state to a second view. CameraMove
 * events are collected from the listener set in newMapView, before the view is shown, so every
 * move is recorded. Each test starts from a camera flown to zoom 10 in the constructor.
 * Touches.advance moves the clock between gestures, so the timing of taps decides whether they
 * pair into double taps or whether a lift brings inertia.
 */
package sdk

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.vk.maps.LogoConfig
import com.vk.maps.LogoView
import com.vk.maps.MapView
import com.vk.maps.MapViewConfig
import com.vk.maps.R
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.location.MapMode
import com.vk.maps.style.Style
import com.vk.maps.zoom.ZoomView
import kotlin.math.cos
import kotlin.math.log2
import kotlin.math.sin
import nativestub.ShadowMapViewBridge
import nativestub.StyleData
import nativestub.Handles
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    private val moves = mutableListOf<MapEvent.CameraMove>()
    /**
     * The listener is installed inside newMapView's block, which runs before show(), so moves made
     * during showing are also caught.
     */
    private val mapView = MapTestSupport.newMapView { eventsListener = { if (it is MapEvent.CameraMove) moves.add(it) } }
    private val camera = mapView.cameraController!!

    init {
        // Every test starts at zoom 10; the zoom-step and scale-bar assertions are computed from
        // this value.
        camera.flyTo(CameraOptions(CameraOptions.Coordinates.Center(LatLon(55.75, 37.62)), zoom = 10.0), null)
    }

    private fun engine() = ShadowMapViewBridge.view(mapView.mapViewStateHolder.mapViewBridge.bridgePtr)

    @Test
    fun onScreenControlsMoveTheCamera() {
        val zoom = mapView.findViewById<ZoomView>(R.id.zoomView)
        zoom.findViewById<View>(R.id.plus).performClick()
        MapTestSupport.idle()
        // A zoom button changes zoom by log2(1.5), about 0.585, so plus takes 10 to about 10.585;
        // minus then brings it back to 10.
        assertEquals(10.0 + log2(1.5), camera.zoom, 1e-6)
        assertEquals(MapEvent.Control.ZoomButtons, (moves.last().reason as MapEvent.CameraMovingReason.Control).control)
        zoom.findViewById<View>(R.id.minus).performClick()
        assertEquals(10.0, camera.zoom, 1e-6)

        val area = mapView.findViewById<View>(R.id.invisibleScrollView)
        // A downward vertical drag on the invisible scroll area zooms in, and is reported with the
        // ZoomArea control as its reason.
        Touches.drag(area, 20f, 50f, 20f, 150f)
        MapTestSupport.idle()
        assertTrue(camera.zoom > 10.0)
        assertEquals(MapEvent.Control.ZoomArea, (moves.last().reason as MapEvent.CameraMovingReason.Control).control)

        camera.setBearing(90.0, 0)
        mapView.findViewById<View>(R.id.compassView).performClick()
        MapTestSupport.idle()
        assertEquals(0.0, camera.bearingDegrees, 1e-9)
        assertEquals(MapEvent.Control.Compass, (moves.last().reason as MapEvent.CameraMovingReason.Control).control)

        // The location button stays in Free while no location is known. Once a location is set,
        // each press moves it on: Free, then FollowLocation, then FollowBearingAndLocation.
        val button = mapView.findViewById<View>(R.id.currentLocationButtonView)
        button.performClick()
        assertEquals(MapMode.Free, mapView.mode)
        mapView.userPointerController!!.setCurrentLocation(LatLon(55.0, 37.0), 10.0)
        button.performClick()
        assertEquals(MapMode.FollowLocation, mapView.mode)
        button.performClick()
        assertEquals(MapMode.FollowBearingAndLocation, mapView.mode)
    }

    /** Two fingers 200 px apart around (400, 300), turned by [degrees] in [steps]. */
    private fun rotate(degrees: Double, steps: Int = 6) {
        // Places the fingers 100 px on either side of (400, 300) along the given angle: at 0° they
        // sit at (300, 300) and (500, 300), at 90° at (400, 200) and (400, 400).
        fun fingers(angle: Double) = Math.toRadians(angle).let { a ->
            arrayOf(400 - 100 * cos(a).toFloat() to 300 - 100 * sin(a).toFloat(), 400 + 100 * cos(a).toFloat() to 300 + 100 * sin(a).toFloat())
        }
        Touches.send(mapView, MotionEvent.ACTION_DOWN, fingers(0.0)[0])
        // The pointer index 1 shifted into the action marks the second finger as the one going
        // down; the up event further on does the same for its lift.
        Touches.send(mapView, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(0.0))
        // The angle grows linearly per step: with 40° in 6 steps the moves sit at about 6.7°,
        // 13.3°, up to 40°.
        for (step in 1..steps) Touches.send(mapView, MotionEvent.ACTION_MOVE, *fingers(degrees * step / steps))
        Touches.send(mapView, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *fingers(degrees))
        Touches.send(mapView, MotionEvent.ACTION_UP, fingers(degrees)[0])
    }

    /**
     * The fingers start 100 px apart and end 400 px apart, a spread that zooms in.
     */
    private fun pinch() = Touches.twoFingers(mapView, listOf(350f to 300f, 450f to 300f), listOf(200f to 300f, 600f to 300f))

    /**
     * Both fingers move together 300 px upward, which the pitch gesture turns into tilt.
     */
    private fun pitchUp() = Touches.twoFingers(mapView, listOf(300f to 500f, 500f to 500f), listOf(300f to 200f, 500f to 200f), steps = 6)

    /**
     * A 400 px drag over only 3 steps leaves the gesture with speed at lift-off, which is what
     * starts inertia.
     */
    private fun fling() = Touches.drag(mapView, 200f, 300f, 600f, 300f, steps = 3)

    @Test
    fun gesturesMoveTheCameraUnlessTheirFlagIsOff() {
        val center = camera.centerCoordinates
        Touches.drag(mapView, 400f, 300f, 300f, 200f)
        // Dragging left and up pulls the map along with the fingers, so the center moves east and
        // its longitude grows.
        assertTrue(camera.centerCoordinates.longitude > center.longitude)
        // The flyTo in the constructor produces moves with the Code reason, so those are skipped
        // to find the first move the drag caused.
        assertEquals(MapEvent.CameraMovingReason.Gesture, moves.first { it.reason != MapEvent.CameraMovingReason.Code }.reason)
        fun gesturePhases() = moves.filter { it.reason == MapEvent.CameraMovingReason.Gesture }.map { it.phase }.distinct()
        assertEquals(listOf(MapEvent.CameraMovingPhase.Began, MapEvent.CameraMovingPhase.Changed), gesturePhases())

        val zoom = camera.zoom
        moves.clear()
        pinch()
        assertTrue(camera.zoom > zoom)
        assertEquals(listOf(MapEvent.CameraMovingPhase.Began, MapEvent.CameraMovingPhase.Changed), gesturePhases())
        rotate(40.0)
        // With a delta of 1.0, this requires the bearing to differ from 0 by more than one degree
        // after the 40° turn.
        assertNotEquals(0.0, camera.bearingDegrees, 1.0)
        pitchUp()
        assertTrue(camera.pitchDegrees > 0.0)

        // A pinch held still before the fingers lift gets no inertia.
        Touches.send(mapView, MotionEvent.ACTION_DOWN, 350f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350f to 300f, 450f to 300f)
        // The fingers spread to 330/470 and then 310/490, wait 500 ms, and report the same
        // positions again before lifting.
        for (x in listOf(330f, 310f)) Touches.send(mapView, MotionEvent.ACTION_MOVE, x to 300f, 800f - x to 300f)
        Touches.advance(500)
        Touches.send(mapView, MotionEvent.ACTION_MOVE, 310f to 300f, 490f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 310f to 300f, 490f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_UP, 310f to 300f)

        val beforeTaps = camera.zoom
        Touches.tap(mapView, 400f, 300f)
        Touches.send(mapView, MotionEvent.ACTION_DOWN, 400f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_UP, 400f to 300f)
        // A tap followed at once by a second down/up is a double tap, which zooms in one step of
        // log2(1.5).
        assertEquals(beforeTaps + log2(1.5), camera.zoom, 1e-6)
        // The 1000 ms gap keeps the next touch from pairing with the earlier taps. Both fingers
        // then go down and up without moving, and the zoom goes back to its earlier value, so a
        // two-finger tap zooms out by the same step.
        Touches.advance(1000)
        Touches.send(mapView, MotionEvent.ACTION_DOWN, 350f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350f to 300f, 450f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 350f to 300f, 450f to 300f)
        Touches.send(mapView, MotionEvent.ACTION_UP, 350f to 300f)
        assertEquals(beforeTaps, camera.zoom, 1e-6)
        // A tap left alone for over half a second doesn't spoil the double tap after it.
        Touches.tap(mapView, 400f, 300f)
        Touches.advance(200)
        repeat(2) {
            Touches.send(mapView, MotionEvent.ACTION_DOWN, 400f to 300f)
            Touches.send(mapView, MotionEvent.ACTION_UP, 400f to 300f)
        }
        // Only one step above beforeTaps: of the three taps, only one pair counts as a double tap.
        assertEquals(beforeTaps + log2(1.5), camera.zoom, 1e-6)

        moves.clear()
        fling()
        MapTestSupport.idle()
        assertTrue(moves.any { it.reason == MapEvent.CameraMovingReason.Inertia })

        mapView.scrollGesturesEnabled = false
        mapView.zoomGesturesEnabled = false
        mapView.rotateGesturesEnabled = false
        mapView.pitchGesturesEnabled = false
        // With all four gesture flags off, none of the gestures below may change center, zoom,
        // bearing or pitch. The 1000 ms advance keeps these taps from pairing with earlier ones.
        val still = listOf(camera.centerCoordinates, camera.zoom, camera.bearingDegrees, camera.pitchDegrees)
        Touches.advance(1000)
        fling()
        pinch()
        rotate(40.0)
        pitchUp()
        Touches.tap(mapView, 400f, 300f)
        Touches.tap(mapView, 400f, 300f)
        assertEquals(still, listOf(camera.centerCoordinates, camera.zoom, camera.bearingDegrees, camera.pitchDegrees))
    }

    @Test
    fun scaleBarShowsTheScaleAndHidesTwoSecondsLater() {
        val overlay = mapView.mapOverlayView
        // The overlay is drawn onto a throwaway canvas, and the text calls that Robolectric's
        // shadow canvas recorded are read back.
        fun drawnText(): List<String> {
            val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
            overlay.draw(canvas)
            return (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it).text }
        }
        camera.setZoom(10.0)
        MapTestSupport.idle()
        // At zoom 10 the bar reads "5 km"; at 17 it reads "43 m". The label stays at 1900 ms and
        // is gone at 2100 ms, so it hides between those times, about two seconds after the last
        // change.
        assertEquals(listOf("5 km"), drawnText())
        camera.setZoom(17.0)
        MapTestSupport.idle()
        assertEquals(listOf("43 m"), drawnText())
        Touches.advance(1900)
        assertEquals(listOf("43 m"), drawnText())
        Touches.advance(200)
        assertEquals(emptyList<String>(), drawnText())
    }

    private fun logoOf(view: MapView) = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<LogoView>().single()

    @Test
    fun logoIsPlacedByItsConfig() {
        val built = logoOf(mapView)
        assertEquals(Gravity.BOTTOM or Gravity.END, (built.layoutParams as FrameLayout.LayoutParams).gravity)
        // The default logo sits at bottom-end with an 8 px margin, so its bottom is 600 − 8 = 592.
        assertEquals(MapTestSupport.HEIGHT - 8, built.bottom)

        val custom = LogoConfig.CustomLogo(ColorDrawable(Color.BLUE), 40f, 10f)
        val config = LogoConfig(LogoConfig.Alignment.TopRight, LogoConfig.AdditionalPaddings(verticalDp = 4f, horizontalDp = 6f), custom)
        val moved = logoOf(MapTestSupport.newMapView(MapViewConfig(logoConfig = config, renderTarget = MapView.RenderTarget.Texture)))
        assertEquals(Gravity.TOP or Gravity.END, (moved.layoutParams as FrameLayout.LayoutParams).gravity)
        val image = moved.getChildAt(0) as android.widget.ImageView
        assertEquals(custom.source, image.drawable)
        val bounds = listOf(moved.left + image.left, moved.top + image.top, moved.left + image.right, moved.top + image.bottom)
        // With dp equal to px here, the custom logo's top is 8 + 4 = 12 and its bottom 12 + 10 =
        // 22. Its right edge is WIDTH − (8 + 6) = WIDTH − 14, and its left edge is 40 further in,
        // at WIDTH − 54.
        assertEquals(listOf(MapTestSupport.WIDTH - 54, 12, MapTestSupport.WIDTH - 14, 22), bounds)
    }

    @Test
    fun mapStateMovesBetweenViewsAndSpritesAndSelectionReachTheEngine() {
        mapView.setStyle(kotlinx.coroutines.runBlocking { Style.createWithPredefinedStyle(Style.PredefinedStyle.Simple) })
        camera.setBearing(30.0, 0)
        // The extracted state carries bearing, center and style, and the second view must show all
        // three after setMapState.
        val state = mapView.extractMapState()!!
        val objects = mutableListOf<MapEvent.BuiltinObject>()
        val other = MapTestSupport.newMapView { eventsListener = { if (it is MapEvent.BuiltinObject) objects.add(it) } }
        other.setMapState(state)
        assertEquals(30.0, other.cameraController!!.bearingDegrees, 1e-9)
        assertEquals(55.75, other.cameraController!!.centerCoordinates.latitude, 1e-9)
        assertEquals("simple_light_style", other.style!!.name)

        other.setSpriteURL("http://127.0.0.1/sprite", "default")
        assertEquals("http://127.0.0.1/sprite", other.getSpriteURL("default"))
        // Sprite data is checked in the native stub's StyleData for the style, where sprites are
        // kept by name as a pair whose second part is the JSON.
        val styleData = Handles.get<StyleData>(other.style!!.styleBridge.bridgePtr)!!
        other.setSprite(byteArrayOf(1, 2), "{}", "icons")
        assertEquals("{}", styleData.sprites["icons"]!!.second)
        other.removeSprite("icons")
        assertTrue(styleData.sprites.isEmpty())

        val overlay = other.overlayController!!
        val engineView = ShadowMapViewBridge.view(other.mapViewStateHolder.mapViewBridge.bridgePtr)
        // Simulates the engine reporting a builtin object. The listener turns this into a
        // BuiltinObject event, whose refId then selects the same engine object, and deselecting
        // clears it to null.
        engineView.listener!!.onBuiltinObjectSelected(0xab12L, 1.0, 2.0, 55.0, 37.0, false)
        overlay.selectBuiltinObject(objects.single().details.refId)
        assertEquals(0xab12L, engineView.selectedObject)
        overlay.deselectBuiltinObject()
        assertEquals(null, engineView.selectedObject)
    }
}
