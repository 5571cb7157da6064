/*
 * MapView is a FrameLayout that hosts a natively rendered map and builds all its parts on
 * construction. It inflates a layout, creates a MapViewStateHolder, adds a surface or texture
 * render view chosen by the SDK config, and wires the overlay, camera, compass, zoom,
 * current-location and user-pointer controllers to one shared MapEventsListeners dispatcher. The
 * mode property drives follow behaviour: setting it may fly the camera to the user and notifies
 * the button and listeners. Location updates recenter the camera outside Free mode unless a
 * current-location fly-to is still marked as animating. Style edits and MapState ownership pass
 * through mapState and the bridge, and destroy cancels the coroutine scope and cleans up the state
 * holder.
 */
package com.vk.maps

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.vk.maps.compass.CompassView
import com.vk.maps.controllers.CameraController
import com.vk.maps.controllers.OverlayController
import com.vk.maps.controllers.UserPointerController
import com.vk.maps.controllers.UserPointerListener
import com.vk.maps.data.AnimationOptions
import com.vk.maps.data.CameraOptions
import com.vk.maps.data.FeatureId
import com.vk.maps.data.LatLon
import com.vk.maps.data.MapEvent
import com.vk.maps.data.PointD
import com.vk.maps.data.internal.NativeMapEvent
import com.vk.maps.location.CurrentLocationBtnController
import com.vk.maps.location.CurrentLocationButton
import com.vk.maps.location.MapMode
import com.vk.maps.style.Style
import com.vk.maps.zoom.InvisibleScrollView
import com.vk.maps.zoom.ZoomView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MapView : FrameLayout {

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes)

    /**
     * Single fan-out point for map events: the listener setters below forward into it, and init
     * registers the state holder, overlay view, location button controller and a compass listener
     * with it.
     */
    private val mapEventsListeners = MapEventsListeners()
    /**
     * Runs on Dispatchers.Default, and SupervisorJob stops a failure in one launch (style load,
     * flag clearing) from cancelling the others. It is cancelled only by destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Assigned in init. The gesture flags below start as true through their field initializers,
     * which do not run the setters, so the holder is written only when a caller later assigns a
     * flag.
     */
    internal lateinit var mapViewStateHolder: MapViewStateHolder
        private set

    /**
     * Read once from the SDK config at construction, so a later config change does not switch the
     * render view of an existing MapView.
     */
    private val renderTarget = MapsSdk.mapViewConfig.renderTarget

    internal val mapOverlayView: MapOverlayView
    var overlayController: OverlayController? = null

    var cameraController: CameraController? = null

    internal val currentLocationBtnController: CurrentLocationBtnController
    internal val compassView: CompassView
    var userPointerController: UserPointerController? = null

    /**
     * Becomes null after extractMapState hands the state out; style, the sprite methods and
     * setStyle then do nothing until setMapState is called.
     */
    private var mapState: MapState? = null

    private val zoomView: ZoomView
    private val currentLocationButton: CurrentLocationButton
    private val invisibleScrollView: InvisibleScrollView

    private val logoView: LogoView

    /**
     * The stored value is whatever nextModeListener returns, not necessarily the assigned one, so
     * that listener can redirect a mode change. modeUpdated runs on every assignment, even when
     * the mode is unchanged.
     */
    var mode: MapMode = MapMode.Free
        set(value) {
            field = nextModeListener(value)
            modeUpdated(field)
        }

    private fun modeUpdated(nextMode: MapMode) {
        // Only FollowLocation and FollowBearingAndLocation move the camera; Free just updates the
        // button and notifies modeUpdateListener.
        if (nextMode !== MapMode.Free) {
            when (nextMode) {
                MapMode.FollowLocation,
                MapMode.FollowBearingAndLocation,
                -> {
                    moveToCurrentLocation()
                }
                else -> Unit
            }
        }
        currentLocationButton.setMode(nextMode)
        modeUpdateListener(nextMode)
    }

    /**
     * Внимание! Этот колбэк вызывается до изменения значения: mode
     */
    var nextModeListener: (MapMode) -> MapMode = MapViewNextModeListener

    var modeUpdateListener: (MapMode) -> Unit = MapViewModeUpdateListener

    /**
     * Assigning replaces the listener both in this field and in mapEventsListeners, which is what
     * delivers the events; errorListener and onFeatureSelectedListener below follow the same
     * pattern.
     */
    var eventsListener: (MapEvent) -> Unit = MapViewEventsListener
        set(value) {
            field = value
            mapEventsListeners.eventsListener = value
        }

    var errorListener: (String) -> Unit = MapViewErrorListener
        set(value) {
            field = value
            mapEventsListeners.errorListener = value
        }

    var onFeatureSelectedListener: (featureId: FeatureId, point: PointD, coordinate: LatLon) -> Unit =
        MapViewFeatureSelectedListener
        set(value) {
            field = value
            mapEventsListeners.onFeatureSelectedListener = value
        }

    /**
     * Each gesture flag keeps its own field and mirrors every assignment into mapViewStateHolder.
     */
    var scrollGesturesEnabled = true
        set(value) {
            field = value
            mapViewStateHolder.scrollGesturesEnabled = value
        }

    var zoomGesturesEnabled = true
        set(value) {
            field = value
            mapViewStateHolder.zoomGesturesEnabled = value
        }

    var rotateGesturesEnabled = true
        set(value) {
            field = value
            mapViewStateHolder.rotateGesturesEnabled = value
        }

    var pitchGesturesEnabled = true
        set(value) {
            field = value
            mapViewStateHolder.pitchGesturesEnabled = value
        }

    /**
     * These visibility toggles use INVISIBLE rather than GONE, so a hidden control keeps its place
     * in the layout.
     */
    var scrollToZoomAreaEnabled = true
        set(value) {
            field = value
            invisibleScrollView.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var zoomButtonsVisible = true
        set(value) {
            field = value
            zoomView.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var compassVisible = true
        set(value) {
            field = value
            compassView.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var currentLocationButtonVisible = true
        set(value) {
            field = value
            currentLocationButton.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    // Runs after all property initializers above, for every constructor
    init {
        // Must run before the findViewById calls below, which look up the compass, zoom, location
        // button and scroll views from this layout.
        inflate(context, R.layout.map_view_native, this)

        mapViewStateHolder = MapViewStateHolder(context, mapEventsListeners).also {
            mapEventsListeners.addMapEventListener(it)
        }

        // The render view is inserted at index 0, so it stays beneath the overlay view at index 1
        // and beneath the inflated controls; the state holder keeps a reference to it.
        when (renderTarget) {
            RenderTarget.Surface -> MapSurfaceView(context, mapViewStateHolder).apply {
                mapViewStateHolder.view = this
                addView(this, 0)
            }

            RenderTarget.Texture -> {
                MapTextureView(context, mapViewStateHolder).apply {
                    mapViewStateHolder.view = this
                    addView(this, 0)
                }
            }
        }

        // Registered as an event listener and placed at index 1, directly above the render view.
        mapOverlayView = MapOverlayView(context, mapViewStateHolder.mapViewBridge).also {
            mapEventsListeners.addMapEventListener(it)
            addView(it, 1)
        }
        overlayController = OverlayController(
            mapViewStateHolder.mapViewBridge,
            mapOverlayView
        )
        // Marker taps come from two paths: taps on platform markers in the overlay, and single
        // taps confirmed by the state holder's gesture handling.
        mapOverlayView.markerTapListener = PlatformMarkerTapHandler(this)
        mapViewStateHolder.onSingleTapConfirmed = MarkerTapDetector(this)

        cameraController = CameraController(mapViewStateHolder.mapViewBridge)
        currentLocationBtnController = CurrentLocationBtnController(this).also {
            mapEventsListeners.addMapEventListener(it)
        }

        // Set only after overlayController exists, so the dispatcher never sees a null controller
        // that is still pending.
        mapEventsListeners.overlayController = overlayController

        // The compass click resets the rotation and drops FollowBearingAndLocation to
        // FollowLocation; otherwise bearing following would keep rotating the map away from north.
        compassView = findViewById<CompassView>(R.id.compassView).apply {
            setOnClickListener {
                this@MapView.compassView.handleCompassClick {
                    CompassResetAction(this@MapView).invoke()
                    if (this@MapView.mode === MapMode.FollowBearingAndLocation) {
                        this@MapView.mode = MapMode.FollowLocation
                    }
                }
            }
            // At this point mode still holds its initial Free value, because the property
            // initializer does not run the setter.
            setMapMode(this@MapView.mode)
        }

        mapEventsListeners.addMapEventListener(
            listener = object : MapEventListener {
                override fun onMapEvent(event: NativeMapEvent) {
                    this@MapView.compassView.handleMapEvent(
                        nativeMapEvent = event,
                        currentMode = this@MapView.mode
                    )
                }
            }
        )

        userPointerController = UserPointerController(
            mapViewBridge = mapViewStateHolder.mapViewBridge,
            userPointerListener = object : UserPointerListener {
                override fun setCurrentLocation(
                    coordinates: LatLon?,
                    bearingDegrees: Double?,
                    durationMillis: Int?,
                ) {
                    // The camera follows only when coordinates are known and mode is not Free.
                    // Bearing is applied only in FollowBearingAndLocation; for example, in
                    // FollowLocation a reported bearing of 90 is discarded and CameraOptions gets
                    // a null bearing.
                    if (coordinates !== null && this@MapView.mode !== MapMode.Free) {
                        val controller = cameraController ?: return
                        var bearing: Double? = null
                        if (this@MapView.mode === MapMode.FollowBearingAndLocation) {
                            bearing = bearingDegrees
                        }
                        val cameraOptions = CameraOptions(
                            coordinates = CameraOptions.Coordinates.Center(coordinates),
                            bearing = bearing,
                        )
                        // A null durationMillis gives null animation options; otherwise the move
                        // runs linearly for exactly that many milliseconds.
                        val animationOptions = durationMillis?.let {
                            AnimationOptions(
                                easing = AnimationOptions.Easing.Linear,
                                duration = AnimationOptions.Duration.ExactMillis(it),
                            )
                        }
                        // Follow updates are skipped while a current-location fly-to is marked as
                        // animating, so they do not cut that animation short.
                        if (!currentLocationBtnController.isAnimating) {
                            controller.flyTo(
                                cameraOptions = cameraOptions,
                                animationOptions = animationOptions,
                                cameraMovingReason = MapEvent.CameraMovingReason.FollowMode,
                            )
                        }
                    }
                }

                override fun setCurrentBearing(bearingDegrees: Double) {
                    this@MapView.compassView.handleBearingUpdate(
                        mode = this@MapView.mode,
                        bearingDegrees = bearingDegrees,
                    )
                }
            },
        )

        // The MapState created here is the one attached to the bridge; setMapState and
        // extractMapState swap or detach it later.
        mapState = MapState(context).also { mapViewStateHolder.mapViewBridge.setMapState(it) }

        zoomView = findViewById<ZoomView>(R.id.zoomView).apply {
            onPlusButtonClicked = ZoomInButtonAction(this@MapView)
            onMinusButtonClicked = ZoomOutButtonAction(this@MapView)
        }

        currentLocationButton = findViewById<CurrentLocationButton>(R.id.currentLocationButtonView).apply {
            setOnClickListener {
                // With a known user position the mode advances through next(); without one it
                // falls back to Free. The compass then handles the click, with
                // moveToCurrentLocation passed as its callback.
                this@MapView.mode = when (userPointerController?.coordinates != null) {
                    true -> this@MapView.mode.next()
                    false -> MapMode.Free
                }
                compassView.handleMyLocationBtnClick(this@MapView.mode) { moveToCurrentLocation() }
            }
        }

        invisibleScrollView = findViewById<InvisibleScrollView>(R.id.invisibleScrollView).also {
            it.onScroll = ZoomAreaAction(this)
        }

        // The logo spans the full width at the configured height; its gravity and margins come
        // from the logo config.
        val logoParams = getLogoParams()
        logoView = LogoView(context, logoParams)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, logoParams.height, logoParams.gravity).apply {
            setMargins(logoParams.marginLeft, logoParams.marginTop, logoParams.marginRight, logoParams.marginBottom)
        }
        addView(logoView, layoutParams)

        mapViewStateHolder.rotationListener = MapRotationHandler(this)

        // A style load starts only when the SDK config supplies one; it runs on the background
        // scope, so construction does not wait for it.
        MapsSdk.mapViewConfig.style?.also { styleType ->
            scope.launch { loadStyleSafely(styleType) }
        }
    }

    val style: Style?
        get() = mapState?.style

    /**
     * style reads mapState?.style on each access, and use closes that instance when the block
     * ends, even if the block throws.
     */
    fun getSpriteURL(key: String): String? =
        style?.use { style -> style.getSpriteURL(key) }

    fun setSpriteURL(url: String, key: String) {
        style?.use { style ->
            style.setSpriteURL(url, key)
            // The edited style is pushed back through setStyle, which goes through mapState;
            // setSprite and removeSprite below use the same read, edit and apply pattern.
            setStyle(style)
        }
    }

    fun setSprite(png: ByteArray, metadata: String, key: String) {
        style?.use { style ->
            style.setSprite(png, metadata, key)
            setStyle(style)
        }
    }

    fun removeSprite(key: String) {
        style?.use { style ->
            style.removeSprite(key)
            setStyle(style)
        }
    }

    /**
     * A no-op while mapState is null. The force flag is passed through to MapState.setStyle
     * unchanged.
     */
    fun setStyle(style: Style, force: Boolean = false) {
        mapState?.setStyle(style, force)
    }

    /**
     * Hands ownership of the current state to the caller and detaches it from the bridge; later
     * style calls do nothing until setMapState is called.
     */
    fun extractMapState(): MapState? {
        val state = mapState ?: return null
        mapState = null
        mapViewStateHolder.mapViewBridge.extractMapState()
        return state
    }

    /**
     * The current state is closed first. The bridge may return a different state, which is kept
     * instead of the one passed in, while the passed state's mapStateBridge is cleared in either
     * case.
     */
    fun setMapState(state: MapState) {
        this.mapState?.close()

        val anotherMapState = mapViewStateHolder.mapViewBridge.setMapState(state)

        state.mapStateBridge.clear()
        this.mapState = anotherMapState ?: state
    }

    /**
     * Cancelling the scope first stops pending style loads and flag-clearing jobs before the state
     * holder is cleaned up.
     */
    fun destroy() {
        scope.cancel()
        mapViewStateHolder.cleanup()
    }

    /**
     * Kept only as a deprecated no-op; the angle is ignored.
     */
    @Deprecated("Don't use this method. See UserPointerController setCurrentLocationBearing method")
    fun rotateCompassArrow(angle: Float) {}

    /**
     * Each Style.Type variant maps to one way of building a Style: from a URL, JSON, a predefined
     * style or an existing instance. The result is applied through setStyle.
     */
    internal suspend fun loadStyle(type: Style.Type) {
        val style = when (type) {
            is Style.Type.Url -> Style.createFromUrl(url = type.url)
            is Style.Type.Json -> Style.createFromJson(json = type.json)
            is Style.Type.Predefined -> Style.createWithPredefinedStyle(type.predefined)
            is Style.Type.Instance -> type.style
        }
        setStyle(style)
    }

    private fun moveToCurrentLocation() {
        val coordinates = userPointerController?.coordinates ?: return
        val cameraController = cameraController ?: return
        // Free resets the bearing to 0.0 (north up), FollowLocation leaves bearing null in
        // CameraOptions, and FollowBearingAndLocation uses the pointer's last bearing.
        val bearing = when (mode) {
            MapMode.Free -> 0.0
            MapMode.FollowLocation -> null
            MapMode.FollowBearingAndLocation -> userPointerController?.bearingDegrees
        }

        // Zoom is clamped to the range 15–20: a current zoom of 12 flies to 15, 22 flies to 20,
        // and 17 stays at 17.
        if (!currentLocationBtnController.isAnimating) {
            cameraController.flyTo(
                cameraOptions = CameraOptions(
                    coordinates = CameraOptions.Coordinates.Center(coordinates),
                    zoom = cameraController.zoom.coerceIn(15.0, 20.0),
                    bearing = bearing,
                ),
                animationOptions = AnimationOptions(
                    easing = AnimationOptions.Easing.FlyTo(),
                    duration = AnimationOptions.Duration.MaxMillis(5000),
                ),
                cameraMovingReason = MapEvent.CameraMovingReason.Control(
                    control = MapEvent.Control.CurrentLocation,
                ),
            )
            // Set after flyTo so that follow updates and repeat clicks skip while the fly-to runs;
            // the 5000 ms delay matches the animation's MaxMillis cap.
            currentLocationBtnController.isAnimating = true

            // Clears the animating flag once the fly-to animation has had time to finish
            scope.launch { clearAnimatingFlagAfter(5000) }
        }
    }

    /**
     * Custom logo sizes in dp are converted to pixels, otherwise the dimension resources are used.
     * Each margin adds the configured padding to view_margin: with horizontalDp 8, density 2 and a
     * view_margin of 16 px, the left and right margins are each 32 px.
     */
    private fun getLogoParams(): LogoParams {
        val logoConfig = MapsSdk.mapViewConfig.logoConfig
        val logoPlacement = logoConfig.logoAlignment

        val margin = resources.getDimension(R.dimen.view_margin).toInt()

        return LogoParams(
            width = logoConfig.customLogo?.widthDp?.let(::dpToPx) ?: resources.getDimension(R.dimen.logo_width).toInt(),
            height = logoConfig.customLogo?.heightDp?.let(::dpToPx) ?: resources.getDimension(R.dimen.logo_height).toInt(),
            gravity = when (logoPlacement) {
                LogoConfig.Alignment.BottomLeft -> Gravity.BOTTOM or Gravity.START
                LogoConfig.Alignment.BottomRight -> Gravity.BOTTOM or Gravity.END
                LogoConfig.Alignment.TopLeft -> Gravity.TOP or Gravity.START
                LogoConfig.Alignment.TopRight -> Gravity.TOP or Gravity.END
            },
            marginLeft = dpToPx(logoConfig.logoAdditionalPaddings.horizontalDp) + margin,
            marginTop = dpToPx(logoConfig.logoAdditionalPaddings.verticalDp) + margin,
            marginRight = dpToPx(logoConfig.logoAdditionalPaddings.horizontalDp) + margin,
            marginBottom = dpToPx(logoConfig.logoAdditionalPaddings.verticalDp) + margin,
        )
    }

    /**
     * Pixel sizes, gravity and margins for LogoView and its layout params. The defaults give
     * bottom-end placement with no margins.
     */
    data class LogoParams(
        val width: Int,
        val height: Int,
        val gravity: Int = Gravity.BOTTOM or Gravity.END,
        val marginLeft: Int = 0, val marginTop: Int = 0,
        val marginRight: Int = 0, val marginBottom: Int = 0,
    )

    companion object {
        /**
         * Uses the system display metrics, not this view's context, and truncates toward zero:
         * 10.5 dp at density 1.5 gives 15.75, returned as 15.
         */
        internal fun dpToPx(value: Int): Int {
            return dpToPx(value.toFloat())
        }

        internal fun dpToPx(value: Float): Int {
            val metrics = Resources.getSystem().displayMetrics
            return (value * metrics.density).toInt()
        }

        /**
         * Same conversion as dpToPx but without truncation; dpToPxD does the same for Double
         * values.
         */
        internal fun dpToPxF(value: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return (value * metrics.density)
        }

        internal fun dpToPxD(value: Double): Double {
            val metrics = Resources.getSystem().displayMetrics
            return (value * metrics.density)
        }

        /**
         * Uses scaledDensity, which includes the user's font scale, so text sizes follow
         * accessibility settings.
         */
        internal fun spToPxF(value: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return (value * metrics.scaledDensity)
        }
    }

    /**
     * Chooses whether init adds a MapSurfaceView or a MapTextureView as the render view.
     */
    sealed class RenderTarget {
        object Surface : RenderTarget()
        object Texture : RenderTarget()
    }
}
