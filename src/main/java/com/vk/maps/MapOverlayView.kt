/*
 * Draws map markers and a temporary scale bar on a layer over the map, converting each marker's
 * coordinates to view pixels through the bridge on every draw. addMarker wraps a pin as a static
 * drawable, a frame sequence or a decoded GIF, computes its anchor offset once and keeps the list
 * sorted by zIndex; onDraw and detectMarkerTap both read that list and those offsets. Camera-move
 * events set the scale-bar label and show it, and a main-dispatcher coroutine hides it two seconds
 * after the last move. Frame animations tick on main-looper handlers, which window attach restarts
 * and detach, replacement and removal stop.
 */
package com.vk.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

import com.vk.maps.bridge.MapViewBridge
import com.vk.maps.data.LatLon
import com.vk.maps.data.MarkerImage
import com.vk.maps.data.MarkerImageAlignment
import com.vk.maps.data.PlatformMarker
import com.vk.maps.data.internal.NativeMapEvent
import com.vk.maps.data.internal.NativeMapEventType

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MapOverlayView(
    context: Context,
    private val mapViewBridge: MapViewBridge
): FrameLayout(context), MapEventListener {
    /**
     * Receives the topmost marker hit in detectMarkerTap; the default does nothing.
     */
    var markerTapListener: (PlatformMarker) -> Unit = {}

    /**
     * A copy-on-write list lets onDraw and detectMarkerTap iterate while markers are added or
     * removed, since each iteration sees a snapshot. Entries are kept in ascending zIndex, so
     * later ones draw above earlier ones.
     */
    private val markers = CopyOnWriteArrayList<MapViewMarker>()
    /**
     * Shared GIF clock: each GIF's playback position is the time elapsed since this instant,
     * modulo its duration.
     */
    private var markersAnimationStartTime: Long = System.currentTimeMillis()

    /**
     * Used only for the scale-bar hide job; SupervisorJob keeps one cancelled job from cancelling
     * the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var timer: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the frame handlers that onDetachedFromWindow stopped; static and GIF markers
        // have no timer.
        markers.forEach { (it as? MapViewMarker.MapViewMarkerAnimated)?.animatedMarker?.start() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations(markers)
        post {
            timer?.cancel()
        }
    }

    /**
     * Bar length in dp; showScaleBar also converts this same value to meters for the label.
     */
    private val scaleBarHeightDp = 64f
    private val scaleBarHeight = MapView.dpToPxF(scaleBarHeightDp)
    /**
     * Set in onSizeChanged so the bar is centred in the view's height.
     */
    private var scaleBarStartY = 0f
    private var scaleBarEndY = 0f
    private var scaleBarTextY = 0f
    private val scaleBarStartX = MapView.dpToPxF(16f)
    /**
     * Start and end X are equal, so the bar is a vertical line; its label sits 8dp to the right.
     */
    private val scaleBarEndX = scaleBarStartX
    private val scaleBarTextX = scaleBarEndX + MapView.dpToPxF(8f)
    private var isScaleBarShowing = false
    private var scaleBarText = ""

    private val scaleBarPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = MapView.dpToPxF(2f)
        color = Color.GRAY
    }
    private val scaleBarTextPaint = Paint().apply {
        isAntiAlias = true
        textSize = MapView.spToPxF(14f)
        style = Paint.Style.FILL
        color = Color.GRAY
    }

    init {
        inflate(context, R.layout.markers_overlay, this)

        // FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Example: a 1000px-tall view with a 128px bar gives start 436 and end 564.
        scaleBarStartY = (height.toFloat() - scaleBarHeight) / 2f
        scaleBarEndY = scaleBarStartY + scaleBarHeight

        val textBounds = Rect()
        // The height of "0" centres the label's baseline on the bar: 436 + (128 + 20) / 2 = 510
        // places a 20px glyph's middle at 500.
        scaleBarTextPaint.getTextBounds("0", 0, 1, textBounds)
        val textHeight = textBounds.height()
        scaleBarTextY = scaleBarStartY + (scaleBarHeight + textHeight) / 2f
    }

    override fun onMapEvent(nativeMapEvent: NativeMapEvent) {
        // Only camera moves are handled; every other event type is ignored.
        when (nativeMapEvent.type) {
            NativeMapEventType.CameraMove -> {
                showScaleBar(
                    nativeMapEvent.cameraValues.zoom,
                    nativeMapEvent.cameraValues.center
                )
            }
            else -> Unit
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // Positions are recomputed each frame, so markers follow the camera; markers with no view
        // point are skipped.
        markers.forEach { marker ->
            val viewPoint = mapViewBridge.viewPointByCoordinates(marker.marker.coordinates)
            if (viewPoint != null) {
                when (marker) {
                    is MapViewMarker.MapViewMarkerStatic -> {
                        marker.image.bounds = marker.bounds
                        canvas.save()
                        // Offsets are negative anchor shifts, so the chosen anchor point of the
                        // image, not its top-left corner, lands on the coordinate.
                        canvas.translate(
                            viewPoint.x.toFloat() + marker.offsets.offsetX,
                            viewPoint.y.toFloat() + marker.offsets.offsetY
                        )
                        marker.image.draw(canvas)
                        canvas.restore()
                    }
                    is MapViewMarker.MapViewMarkerAnimated -> {
                        canvas.save()
                        canvas.translate(
                            viewPoint.x.toFloat() + marker.offsets.offsetX,
                            viewPoint.y.toFloat() + marker.offsets.offsetY
                        )
                        // Draws whichever frame the handler last selected.
                        marker.animatedMarker.draw(canvas, marker.bounds)
                        canvas.restore()
                    }
                    is MapViewMarker.MapViewMarkerGif -> {
                        // single-frame GIFs report a zero duration
                        val duration = marker.movie.duration()
                        // Example: 1500 ms since start with a 400 ms GIF sets time 300; a zero
                        // duration keeps time 0.
                        marker.movie.setTime(
                            if (duration > 0) (System.currentTimeMillis() - markersAnimationStartTime).toInt() % duration else 0
                        )
                        canvas.save()
                        canvas.translate(
                            viewPoint.x.toFloat() + marker.offsets.offsetX,
                            viewPoint.y.toFloat() + marker.offsets.offsetY
                        )
                        canvas.scale(1f, 1f)
                        marker.movie.draw(canvas, 0f, 0f)
                        canvas.restore()
                    }
                }
                // Requests another frame whenever any marker is on screen, which keeps animated
                // and GIF markers advancing.
                invalidate()
            }
        }
        // Drawn after the markers, so the bar sits above them.
        if (isScaleBarShowing) {
            canvas.drawLine(scaleBarStartX, scaleBarStartY, scaleBarEndX, scaleBarEndY, scaleBarPaint)
            canvas.drawText(scaleBarText, scaleBarTextX, scaleBarTextY, scaleBarTextPaint)
        }
    }

    internal fun addMarker(marker: PlatformMarker) {
        // Computes the top-left shift that puts the anchor point on the coordinate, plus the dp
        // offset. With left and top at 0, width and height are the image size. Example: a 40×60
        // image anchored Bottom gives (-20, -60); an offset of (0, 4)dp at density 2 makes it
        // (-20, -52).
        fun calculateOffsets(marker: PlatformMarker, bounds: Rect): Offsets {
            val width = (bounds.left + bounds.right)
            val height = (bounds.top + bounds.bottom)

            // anchors
            val (anchorX, anchorY) = when (marker.pinAlignment.anchor) {
                MarkerImageAlignment.Anchor.Center -> -width / 2f to -height / 2f
                MarkerImageAlignment.Anchor.Top -> -width / 2f to -0f
                MarkerImageAlignment.Anchor.Right -> -width * 1f to -height / 2f
                MarkerImageAlignment.Anchor.Bottom -> -width / 2f to -height * 1f
                MarkerImageAlignment.Anchor.Left -> -0f to -height / 2f
                MarkerImageAlignment.Anchor.TopLeft -> -0f to -0f
                MarkerImageAlignment.Anchor.TopRight -> -width * 1f to -0f
                MarkerImageAlignment.Anchor.BottomLeft -> -0f to -height * 1f
                MarkerImageAlignment.Anchor.BottomRight -> -width * 1f to -height * 1f
                else -> 0f to 0f
            }

            // offset
            val x = anchorX + MapView.dpToPxF(marker.pinAlignment.offsetDp.x)
            val y = anchorY + MapView.dpToPxF(marker.pinAlignment.offsetDp.y)

            return Offsets(x, y)
        }

        val newVkMapMarker = when (val pin = marker.pin) {
            is MarkerImage.Static -> {
                val bounds = Rect(
                    0,
                    0,
                    pin.image.intrinsicWidth,
                    pin.image.intrinsicHeight
                )

                MapViewMarker.MapViewMarkerStatic(
                    marker = marker,
                    bounds = bounds,
                    image = pin.image,
                    offsets = calculateOffsets(marker, bounds)
                )
            }
            is MarkerImage.Animated -> {
                if (pin.frames.isEmpty()) {
                    // Returning here also leaves any existing marker with this id in place, since
                    // replacement happens only further down.
                    return
                }

                // Only the first frame sets the size; every frame is drawn into these bounds.
                val firstFrameDrawable = pin.frames.first().drawable

                val bounds = Rect(
                    0,
                    0,
                    firstFrameDrawable.intrinsicWidth,
                    firstFrameDrawable.intrinsicHeight
                )

                // Constructing AnimatedMarker already posts its first tick.
                MapViewMarker.MapViewMarkerAnimated(
                    marker = marker,
                    bounds = bounds,
                    animatedMarker = AnimatedMarker(pin.frames),
                    offsets = calculateOffsets(marker, bounds)
                )
            }
            is MarkerImage.Gif -> {
                // Data the decoder can't read is skipped like an empty frame list.
                val movie = Movie.decodeStream(pin.data) ?: return

                val bounds = Rect(
                    0,
                    0,
                    movie.width(),
                    movie.height()
                )

                MapViewMarker.MapViewMarkerGif(
                    marker = marker,
                    bounds = bounds,
                    movie = movie,
                    offsets = calculateOffsets(marker, bounds)
                )
            }
        }

        // The old marker with this id has its handler stopped before removal, which also keeps ids
        // unique in the list.
        stopAnimations(markers.filter { it.marker.id == marker.id })
        markers.removeIf { it.marker.id == marker.id }
        markers.add(newVkMapMarker)
        if (markers.size > 1) {
            // sortBy is stable, so equal zIndex values keep insertion order and the newest is
            // drawn on top.
            markers.sortBy {
                it.marker.zIndex
            }
        }
        invalidate()
    }

    internal fun removeMarker(id: String) {
        // An unknown id changes nothing but still triggers a redraw.
        stopAnimations(markers.filter { it.marker.id == id })
        markers.removeIf { it.marker.id == id }
        invalidate()
    }

    internal fun removeAllMarkers() {
        stopAnimations(markers)
        markers.clear()
        invalidate()
    }

    private fun stopAnimations(removed: List<MapViewMarker>) =
        removed.forEach { (it as? MapViewMarker.MapViewMarkerAnimated)?.animatedMarker?.stop() }

    internal fun detectMarkerTap(tapX: Float, tapY: Float): Boolean {
        // Walks from the highest zIndex down, so the topmost marker under the tap wins. The hit
        // box is the image rectangle widened by the tap margins, with edges excluded. Example:
        // view point (100, 200), offsets (-20, -60), 40×60 bounds give x 80..120 and y 140..200; a
        // 5dp horizontal margin at density 2 widens x to 70..130.
        markers.reversed().forEach { marker ->
            val viewPoint = mapViewBridge.viewPointByCoordinates(marker.marker.coordinates)
            if (viewPoint == null) return@forEach

            val x = viewPoint.x.toFloat() + marker.offsets.offsetX
            val y = viewPoint.y.toFloat() + marker.offsets.offsetY

            val markerRight = x + marker.bounds.right
            val markerBottom = y + marker.bounds.bottom

            // Absent tap margins add nothing to the hit box.
            val horizontalTapMarginPx = MapView.dpToPx(marker.marker.tapMargins?.horizontalDp ?: 0f)
            val verticalTapMarginPx = MapView.dpToPx(marker.marker.tapMargins?.verticalDp ?: 0f)

            if (tapX > x - horizontalTapMarginPx && tapX < markerRight + horizontalTapMarginPx) {
                if (tapY > y - verticalTapMarginPx && tapY < markerBottom + verticalTapMarginPx) {
                    markerTapListener.invoke(marker.marker)
                    return true
                }
            }
        }
        return false
    }

    private fun showScaleBar(zoom: Double, center: LatLon) {
        // Cancelling the pending hide first means a continuous camera move keeps the bar visible
        // until 2 s after the last event.
        timer?.cancel()

        val pixelsToMeters = MapViewBridge.calculatePointsToMetersRatio(
            zoom,
            center.latitude,
            center.longitude
        )
        // Divides the bar's dp length by the bridge ratio; values above 1000 switch to whole
        // kilometres, truncated. Example: ratio 0.032 gives 2000, labelled 2 with the kilometers
        // string.
        val scaleBarMeters = scaleBarHeightDp / pixelsToMeters
        scaleBarText = if (scaleBarMeters > 1000) {
            "${(scaleBarMeters / 1000).toInt()} ${resources.getString(R.string.kilometers)}"
        } else {
            "${scaleBarMeters.toInt()} ${resources.getString(R.string.meters)}"
        }
        isScaleBarShowing = true
        invalidate()

        // hide the scale bar after a short delay
        timer = scope.launch(Dispatchers.Main) {
            delay(2000)
            isScaleBarShowing = false
            invalidate()
        }
    }

    /**
     * Pixel shift from a marker's view point to its image's top-left corner.
     */
    private data class Offsets(
        val offsetX: Float,
        val offsetY: Float
    )

    /**
     * Holds what both drawing and tap detection need; the subtype selects the draw path.
     */
    private sealed class MapViewMarker(
        val marker: PlatformMarker,
        val bounds: Rect,
        val offsets: Offsets
    ) {
        class MapViewMarkerStatic(
            marker: PlatformMarker,
            bounds: Rect,
            val image: Drawable,
            offsets: Offsets
        ) : MapViewMarker(marker, bounds, offsets)

        class MapViewMarkerAnimated(
            marker: PlatformMarker,
            bounds: Rect,
            val animatedMarker: AnimatedMarker,
            offsets: Offsets
        ) : MapViewMarker(marker, bounds, offsets)

        class MapViewMarkerGif(
            marker: PlatformMarker,
            bounds: Rect,
            val movie: Movie,
            offsets: Offsets
        ) : MapViewMarker(marker, bounds, offsets)
    }

    /**
     * Cycles frames on the main looper: each tick advances the index, wrapping to 0, and schedules
     * the next tick after the new frame's own duration.
     */
    private data class AnimatedMarker(
        private val frames: List<MarkerImage.Animated.Frame>,
    ) {
        private val handler = Handler(Looper.getMainLooper())
        private val runnable = Runnable { checkCurrentFrame() }

        /**
         * Starts at -1 so the first tick selects frame 0; draw shows nothing before then.
         */
        private var currentFrameIndex: Int = -1

        init {
            handler.post(runnable)
        }

        fun start() {
            // Stopping first prevents a second start from running two tick chains at once.
            stop()
            handler.post(runnable)
        }

        fun stop() = handler.removeCallbacks(runnable)

        fun draw(canvas: Canvas, bounds: Rect) {
            val currentFrame = frames.getOrNull(currentFrameIndex) ?: return
            currentFrame.drawable.bounds = bounds
            currentFrame.drawable.draw(canvas)
        }

        private fun checkCurrentFrame() {
            currentFrameIndex += 1
            if (currentFrameIndex >= frames.size) {
                currentFrameIndex = 0
            }
            val frame = frames.getOrNull(currentFrameIndex)
            // With no frames no further tick is scheduled.
            if (frame != null) {
                handler.postDelayed(runnable, frame.durationMillis.toLong())
            }
        }
    }
}
