/*
 * Connects a map-plugin interface to the VK Maps SDK MapView on Android. Each incoming call turns
 * plugin-side data types into SDK types, applies them to the view or one of its controllers, and
 * reports the outcome through the Result callback it was given. initialize must run before
 * anything that reads mapView, because it writes the global SDK configuration, creates the view
 * and attaches its listeners. SDK events, errors and mode requests come back through the internal
 * listener methods, are converted into plugin types and forwarded to the VKMapsListener. Style
 * handles live in companion-object state keyed by random UUID strings, and mode transitions are
 * resolved against a table supplied through setNextModes.
 */
package ru.vk.flutter_vk_maps

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.appcompat.view.ContextThemeWrapper
import com.vk.maps.CameraProjection
import com.vk.maps.MapView
import com.vk.maps.MapViewConfig
import com.vk.maps.MapsSdk
import com.vk.maps.data.MapEvent
import com.vk.maps.data.MapInsets
import com.vk.maps.data.MarkerImage
import com.vk.maps.data.MarkerImageAlignment
import com.vk.maps.data.PointD
import com.vk.maps.data.PointF
import com.vk.maps.location.MapMode as Mode
import com.vk.maps.style.Style
import java.io.ByteArrayInputStream
import java.io.File
import java.util.NoSuchElementException
import java.util.UUID
import unnamed.AnimationOptions
import unnamed.BuiltinMarker
import unnamed.CameraCoordinates
import unnamed.CameraMode
import unnamed.CameraMovingPhase
import unnamed.CameraMovingReason
import unnamed.CameraMovingReasonType
import unnamed.CameraOptions
import unnamed.CameraPosition
import unnamed.Configuration
import unnamed.Control
import unnamed.DecelerationRate
import unnamed.DurationType
import unnamed.EdgeInsets
import unnamed.EventCoordinates
import unnamed.FeaturesSelectionMode
import unnamed.LatLon
import unnamed.MapBounds
import unnamed.MapError
import unnamed.MapEventType
import unnamed.MapMode
import unnamed.MapPredefinedStyle
import unnamed.MapStyle
import unnamed.MarkerAnchor
import unnamed.MarkerIconType
import unnamed.PlatformMarker
import unnamed.VKMaps
import unnamed.VKMapsListener
import unnamed.ViewPoint

/**
 * Implements VKMaps around a single MapView. context supplies the resources used to build marker
 * bitmaps and the base for the themed view context, and listener receives every outgoing event,
 * error and mode change.
 */
class FlutterVKMapsClient(
  private val context: Context,
  private val listener: VKMapsListener,
  private val styleAPI: MapStyle
) : VKMaps {
  /**
   * State here belongs to the class rather than to an instance, so every client in the process
   * sees the same style id and registry.
   */
  companion object {
    /**
     * Id of the style last handed out by getCurrentStyleId or applied by setStyle. It is null
     * until one of those assigns it.
     */
    var currentStyleId: String? = null
    /**
     * Registry from UUID string to Style. getCurrentStyleId adds entries and releaseStyle alone
     * removes them, so a Style stays referenced here until it is released.
     */
    var styles: MutableMap<String, Style> = mutableMapOf()
  }

  /**
   * Assigned only in initialize. Reading it earlier throws UninitializedPropertyAccessException,
   * so every view-backed call depends on initialize having run.
   */
  lateinit var mapView: MapView
  /**
   * Transition table read by nextModeListener. It starts empty and is replaced whole by
   * setNextModes, never merged.
   */
  private var nextModes: Map<MapMode, MapMode> = mapOf()

  /**
   * Turns each SDK MapEvent into the plugin's MapEvent and sends it to listener. Each branch fills
   * only the fields its event type carries and leaves the rest at their defaults. The trailing
   * empty lambda drops the listener's completion result, so a failed delivery is not noticed here.
   */
  internal fun eventsListener(event: MapEvent) {
    when (event) {
      is MapEvent.BuiltinMarkerTap -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.BUILTIN_MARKER_DID_SELECT,
          builtInMarkerId = event.id.toLong(),
          coordinates = EventCoordinates(
            LatLon(
              latitude = event.coordinates.gpsCoordinates.latitude,
              longitude = event.coordinates.gpsCoordinates.longitude
            ),
            ViewPoint(
              x = event.coordinates.uiCoordinates.x,
              y = event.coordinates.uiCoordinates.y
            )
          )
        )
      ) { }

      is MapEvent.CameraMove -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.CAMERA_DID_MOVE,
          cameraPosition = CameraPosition(
            zoom = event.state.zoom,
            bearing = event.state.bearing,
            pitch = event.state.pitch,
            center = LatLon(
              latitude = event.state.center.latitude,
              longitude = event.state.center.longitude
            ),
            bounds = MapBounds(
              northeast = LatLon(
                latitude = event.state.bounds.northEast.latitude,
                longitude = event.state.bounds.northEast.longitude
              ),
              southwest = LatLon(
                latitude = event.state.bounds.southWest.latitude,
                longitude = event.state.bounds.southWest.longitude
              )
            )
          ),
          cameraMovingReason = when (event.reason) {
            // Code, FollowMode, Gesture and Inertia are matched by equality as objects. Control
            // and Custom use is checks because they carry a payload (the control, or an arbitrary
            // custom value passed through untouched).
            MapEvent.CameraMovingReason.Code -> CameraMovingReason(
              type = CameraMovingReasonType.CODE
            )
            is MapEvent.CameraMovingReason.Control -> CameraMovingReason(
              type = CameraMovingReasonType.CONTROL,
              control = when (event.reason.control) {
                // Each SDK control maps one-to-one onto the plugin's Control enum, so adding an
                // SDK control requires a new branch here.
                MapEvent.Control.Compass -> Control.COMPASS
                MapEvent.Control.CurrentLocation -> Control.CURRENT_LOCATION
                MapEvent.Control.ZoomArea -> Control.ZOOM_AREA
                MapEvent.Control.ZoomButtons -> Control.ZOOM_BUTTONS
              }
            )
            is MapEvent.CameraMovingReason.Custom -> CameraMovingReason(
              type = CameraMovingReasonType.CUSTOM,
              customReason = event.reason.any
            )
            MapEvent.CameraMovingReason.FollowMode -> CameraMovingReason(
              type = CameraMovingReasonType.FOLLOW_MODE
            )
            MapEvent.CameraMovingReason.Gesture -> CameraMovingReason(
              type = CameraMovingReasonType.GESTURE
            )
            MapEvent.CameraMovingReason.Inertia -> CameraMovingReason(
              type = CameraMovingReasonType.INERTIA
            )
          },
          cameraMovingPhase = when (event.phase) {
            // The five SDK movement phases map one-to-one onto the plugin's phases, in the same
            // order.
            MapEvent.CameraMovingPhase.Began -> CameraMovingPhase.BEGAN
            MapEvent.CameraMovingPhase.Changed -> CameraMovingPhase.CHANGED
            MapEvent.CameraMovingPhase.Ended -> CameraMovingPhase.ENDED
            MapEvent.CameraMovingPhase.Cancelled -> CameraMovingPhase.CANCELLED
            MapEvent.CameraMovingPhase.Finished -> CameraMovingPhase.FINISHED
          }
        )
      ) { }

      is MapEvent.LongTap -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.LONG_TAP,
          coordinates = EventCoordinates(
            LatLon(
              latitude = event.coordinates.gpsCoordinates.latitude,
              longitude = event.coordinates.gpsCoordinates.longitude
            ),
            ViewPoint(
              x = event.coordinates.uiCoordinates.x,
              y = event.coordinates.uiCoordinates.y
            )
          )
        )
      ) { }

      // MapShown and StyleLoaded carry no payload, so only the event type is set.
      MapEvent.MapShown -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.MAP_DID_SHOW
        )
      ) { }

      is MapEvent.PlatformMarkerTap -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.PLATFORM_MARKER_DID_SELECT,
          platformMarkerId = event.id
        )
      ) { }

      MapEvent.StyleLoaded -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.STYLE_DID_LOAD
        )
      ) { }

      is MapEvent.Tap -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.TAP,
          coordinates = EventCoordinates(
            LatLon(
              latitude = event.coordinates.gpsCoordinates.latitude,
              longitude = event.coordinates.gpsCoordinates.longitude
            ),
            ViewPoint(
              x = event.coordinates.uiCoordinates.x,
              y = event.coordinates.uiCoordinates.y
            )
          )
        )
      ) { }

      is MapEvent.BuiltinObject -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.BUILTIN_OBJECT_DID_SELECT,
          coordinates = EventCoordinates(
            LatLon(
              latitude = event.details.coordinates.gpsCoordinates.latitude,
              longitude = event.details.coordinates.gpsCoordinates.longitude
            ),
            ViewPoint(
              x = event.details.coordinates.uiCoordinates.x,
              y = event.details.coordinates.uiCoordinates.y
            )
          ),
          refId = event.details.refId,
          isLongTap = event.details.isLongTap
        )
      ) { }

      is MapEvent.GeoJSONFeature -> listener.didReceiveEvent(
        unnamed.MapEvent(
          type = MapEventType.GEO_JSON_FEATURE_DID_SELECT,
          coordinates = EventCoordinates(
            LatLon(
              latitude = event.details.coordinates.gpsCoordinates.latitude,
              longitude = event.details.coordinates.gpsCoordinates.longitude
            ),
            ViewPoint(
              x = event.details.coordinates.uiCoordinates.x,
              y = event.details.coordinates.uiCoordinates.y
            )
          ),
          geoJsonSourceId = event.details.geoJsonSourceId,
          featureId = event.details.featureId,
          isLongTap = event.details.isLongTap
        )
      ) { }
    }
  }

  /**
   * Wraps the SDK's raw error text in a MapError and forwards it. The completion result of that
   * call is discarded.
   */
  internal fun errorsListener(error: String) {
    listener.didFailWithError(MapError(error)) { }
  }

  /**
   * Reports a mode change made by the SDK. Only the three SDK modes are translated, so the
   * plugin's UNKNOWN value is never emitted from here.
   */
  internal fun modeUpdateListener(mode: Mode) {
    listener.didChangeModeTo(
      when (mode) {
        Mode.FollowBearingAndLocation -> MapMode.FOLLOW_BEARING_AND_LOCATION
        Mode.FollowLocation -> MapMode.FOLLOW_LOCATION
        Mode.Free -> MapMode.FREE
      }
    ) { }
  }

  // Looks up the configured transition for the current mode, falling back to the mode itself
  internal fun nextModeListener(nextMode: Mode): Mode = (this.nextModes[
    when (nextMode) {
      // Translates the SDK mode into the plugin enum so it can serve as the lookup key into
      // nextModes.
      Mode.FollowBearingAndLocation -> MapMode.FOLLOW_BEARING_AND_LOCATION
      Mode.FollowLocation -> MapMode.FOLLOW_LOCATION
      Mode.Free -> MapMode.FREE
    }
  ] ?: when (nextMode) {
    // Used when nextModes has no entry for the mode, so the requested mode stays unchanged. With
    // an empty table, Free yields FREE and so Free again. With the table {FREE → FOLLOW_LOCATION},
    // Free yields FOLLOW_LOCATION, which becomes FollowLocation below.
    Mode.FollowBearingAndLocation -> MapMode.FOLLOW_BEARING_AND_LOCATION
    Mode.FollowLocation -> MapMode.FOLLOW_LOCATION
    Mode.Free -> MapMode.FREE
  }).let {
    // Converts the resolved plugin mode back into the SDK type that the SDK expects as the return
    // value.
    when (it) {
      MapMode.FREE -> Mode.Free
      MapMode.FOLLOW_LOCATION -> Mode.FollowLocation
      MapMode.FOLLOW_BEARING_AND_LOCATION -> Mode.FollowBearingAndLocation
      // UNKNOWN can only arrive as a configured target in nextModes, and it resolves to Free.
      MapMode.UNKNOWN -> Mode.Free
    }
  }

  /**
   * Must complete before any call that reads mapView. The global view configuration is written
   * before MapsSdk.setup and before the MapView is constructed. Exceptions thrown here propagate
   * to the caller rather than being reported as a failed Result.
   */
  override fun initialize(
    configuration: Configuration,
    callback: (Result<Unit>) -> Unit
  ) {
    // Every optional setting falls back to a fixed default: center 0,0, zoom 0, Perspective
    // projection, the Simple predefined style, a fixed locale and no feature selection. The view
    // always renders to a texture.
    MapsSdk.mapViewConfig =
      MapViewConfig(
        center = com.vk.maps.data.LatLon(
          latitude = configuration.center?.latitude ?: 0.0,
          longitude = configuration.center?.longitude ?: 0.0
        ),
        zoomLevel = configuration.zoom ?: 0.0,
        cameraProjection = when (configuration.cameraMode) {
          CameraMode.PERSPECTIVE -> CameraProjection.Perspective()
          CameraMode.EARTH -> CameraProjection.Earth()
          null -> CameraProjection.Perspective()
        },
        style = Style.Type.Predefined(
          predefined = when (configuration.predefinedStyle) {
            MapPredefinedStyle.MAIN -> Style.PredefinedStyle.Main
            MapPredefinedStyle.SIMPLE -> Style.PredefinedStyle.Simple
            MapPredefinedStyle.DARK -> Style.PredefinedStyle.Dark
            MapPredefinedStyle.NAVIGATION_MAIN -> Style.PredefinedStyle.NavigationMain
            MapPredefinedStyle.NAVIGATION_DARK -> Style.PredefinedStyle.NavigationDark
            MapPredefinedStyle.SIMPLE_DARK -> Style.PredefinedStyle.SimpleDark
            MapPredefinedStyle.GRAY_LIGHT -> Style.PredefinedStyle.GrayLight
            null -> Style.PredefinedStyle.Simple
          }
        ),
        locale = configuration.locale ?: "ru",
        selectFeatures = when (configuration.selectFeatures) {
          FeaturesSelectionMode.NONE -> com.vk.maps.FeaturesSelectionMode.None
          FeaturesSelectionMode.HANDLE_EVENTS -> com.vk.maps.FeaturesSelectionMode.HandleEvents
          FeaturesSelectionMode.DRAW_SELECTION -> com.vk.maps.FeaturesSelectionMode.DrawSelection
          FeaturesSelectionMode.ALL -> com.vk.maps.FeaturesSelectionMode.All
          null -> com.vk.maps.FeaturesSelectionMode.None
        },
        renderTarget = MapView.RenderTarget.Texture
      )
    // Without a disk cache path no cache directory is passed. A missing cache size or file timeout
    // becomes 0. fileTimeoutSec is a Long narrowed with toInt, which keeps only the low 32 bits.
    MapsSdk.setup(
      baseUrl = configuration.baseURL ?: "https://maps.vk.com",
      apiKey = configuration.apiKey,
      cacheDir = configuration.diskCachePath?.let { File(it) },
      maxCacheSizeBytes = configuration.maxCacheSizeBytes ?: 0L,
      cacheFileTTL = (configuration.fileTimeoutSec ?: 0L).toInt()
    )

    // The view is created inside a ContextThemeWrapper with R.style.MapSDKTheme rather than
    // directly on the given context.
    mapView = MapView(ContextThemeWrapper(context, R.style.MapSDKTheme))

    // Each of the four listener slots receives an object constructed around this client. They are
    // set after the view exists, because mapView is only assigned on the line above.
    mapView.eventsListener = EventsListenerReference(this)
    mapView.errorListener = ErrorsListenerReference(this)
    mapView.modeUpdateListener = ModeUpdateListenerReference(this)
    mapView.nextModeListener = NextModeListenerReference(this)

    // Success is reported synchronously once the view and its listeners are in place.
    callback(Result.success(Unit))
  }

  /**
   * This setter and the getters and setters that follow write or read one MapView property
   * directly, and each reports success immediately.
   */
  override fun setShowsZoomButtons(shows: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.zoomButtonsVisible = shows
    callback(Result.success(Unit))
  }

  override fun getShowsZoomButtons(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.zoomButtonsVisible))
  }

  /**
   * The plugin's zoom scroll area flag is backed by the SDK's scrollToZoomAreaEnabled property.
   */
  override fun setIsZoomScrollAreaEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.scrollToZoomAreaEnabled = enabled
    callback(Result.success(Unit))
  }

  override fun getIsZoomScrollAreaEnabled(
    callback: (Result<Boolean>) -> Unit
  ) {
    callback(Result.success(mapView.scrollToZoomAreaEnabled))
  }

  override fun setShowsCompass(shows: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.compassVisible = shows
    callback(Result.success(Unit))
  }

  override fun getShowsCompass(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.compassVisible))
  }

  override fun setIsCurrentLocationButtonVisible(
    visible: Boolean,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.currentLocationButtonVisible = visible
    callback(Result.success(Unit))
  }

  override fun getIsCurrentLocationButtonVisible(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.currentLocationButtonVisible))
  }

  override fun setIsScrollGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.scrollGesturesEnabled = enabled
    callback(Result.success(Unit))
  }

  override fun getIsScrollGesturesEnabled(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.scrollGesturesEnabled))
  }

  override fun setIsZoomGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.zoomGesturesEnabled = enabled
    callback(Result.success(Unit))
  }

  override fun getIsZoomGesturesEnabled(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.zoomGesturesEnabled))
  }

  override fun setIsRotateGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.rotateGesturesEnabled = enabled
    callback(Result.success(Unit))
  }

  override fun getIsRotateGesturesEnabled(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.rotateGesturesEnabled))
  }

  override fun setIsPitchGesturesEnabled(enabled: Boolean, callback: (Result<Unit>) -> Unit) {
    mapView.pitchGesturesEnabled = enabled
    callback(Result.success(Unit))
  }

  override fun getIsPitchGesturesEnabled(callback: (Result<Boolean>) -> Unit) {
    callback(Result.success(mapView.pitchGesturesEnabled))
  }

  /**
   * cameraController is nullable. When it is null the safe call skips the move, but the callback
   * still reports success. Missing camera values default to zoom 15, bearing 0, pitch 0 and zero
   * padding on each side.
   */
  override fun flyTo(
    coordinates: CameraCoordinates,
    camera: CameraOptions?,
    animation: AnimationOptions?,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.cameraController?.flyTo(
      cameraOptions = com.vk.maps.data.CameraOptions(
        coordinates = com.vk.maps.data.CameraOptions.Coordinates.Center(
          latLon = com.vk.maps.data.LatLon(
            latitude = coordinates.coordinates.latitude,
            longitude = coordinates.coordinates.longitude
          )
        ),
        zoom = camera?.zoom ?: 15.0,
        bearing = camera?.bearingDegrees ?: 0.0,
        padding = MapInsets(
          leftDp = camera?.padding?.left ?: 0.0,
          topDp = camera?.padding?.top ?: 0.0,
          rightDp = camera?.padding?.right ?: 0.0,
          bottomDp = camera?.padding?.bottom ?: 0.0
        ),
        pitchDegrees = camera?.pitch ?: 0.0
      ),
      animationOptions = com.vk.maps.data.AnimationOptions(
        easing = com.vk.maps.data.AnimationOptions.Easing.FlyTo(),
        duration = when (animation?.durationType) {
          // Seconds become milliseconds, truncated by toInt, so 1.5 s gives 1500 ms and 0.0004 s
          // gives 0 ms. LINEAR requests an exact duration and MAX an upper bound.
          DurationType.LINEAR -> com.vk.maps.data.AnimationOptions.Duration.ExactMillis((1000 * (animation?.duration ?: 0.0)).toInt())
          DurationType.MAX -> com.vk.maps.data.AnimationOptions.Duration.MaxMillis((1000 * (animation?.duration ?: 0.0)).toInt())
          // Without a durationType the duration passed to the SDK is null, even if
          // animation.duration was set.
          null -> null
        },
        speed = com.vk.maps.data.AnimationOptions.AnimationSpeed.None
      )
    )

    callback(Result.success(Unit))
  }

  /**
   * Falls back to 0.0 when there is no camera controller, which cannot be told apart from a real
   * bearing of zero.
   */
  override fun getBearing(callback: (Result<Double>) -> Unit) {
    callback(Result.success(mapView.cameraController?.bearingDegrees ?: 0.0))
  }

  override fun setBearing(
    degrees: Double,
    animationDuration: Double,
    callback: (Result<Unit>) -> Unit
  ) {
    // animationDuration is in seconds and is converted to whole milliseconds, so 0.25 becomes 250.
    mapView.cameraController?.setBearing(
      degrees = degrees,
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  override fun getPitch(callback: (Result<Double>) -> Unit) {
    callback(Result.success(mapView.cameraController?.pitchDegrees ?: 0.0))
  }

  override fun setPitch(degrees: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit) {
    mapView.cameraController?.setPitch(
      degrees = degrees,
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  override fun getZoom(callback: (Result<Double>) -> Unit) {
    callback(Result.success(mapView.cameraController?.zoom ?: 0.0))
  }

  /**
   * The optional anchor is copied into a PointD. A null anchor is passed through as null.
   */
  override fun setZoom(zoom: Double, anchor: ViewPoint?, animationDuration: Double, callback: (Result<Unit>) -> Unit) {
    mapView.cameraController?.setZoom(
      zoom = zoom,
      anchor = anchor?.let {
        PointD(
          x = it.x,
          y = it.y
        )
      },
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  /**
   * Either bound may be null and is forwarded unchanged to the controller.
   */
  override fun setZoomRange(minZoom: Double?, maxZoom: Double?, callback: (Result<Unit>) -> Unit) {
    mapView.cameraController?.setZoomRange(
      minZoom = minZoom,
      maxZoom = maxZoom
    )

    callback(Result.success(Unit))
  }

  /**
   * step and the duration, converted to milliseconds, are forwarded as they are. With no
   * controller, nothing changes and success is still reported.
   */
  override fun zoomIn(step: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit) {
    mapView.cameraController?.zoomIn(
      step = step,
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  override fun zoomOut(step: Double, animationDuration: Double, callback: (Result<Unit>) -> Unit) {
    mapView.cameraController?.zoomOut(
      step = step,
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  /**
   * Each missing padding side defaults to 0 dp, and the duration in seconds is converted to whole
   * milliseconds before the controller call.
   */
  override fun fitBounds(bounds: MapBounds, padding: EdgeInsets?, animationDuration: Double, callback: (Result<Unit>) -> Unit) {
    // northeast is passed as northEast and southwest as southWest. Keep this pairing if the
    // mapping changes.
    mapView.cameraController?.fitBounds(
      northEast = com.vk.maps.data.LatLon(
        latitude = bounds.northeast.latitude,
        longitude = bounds.northeast.longitude
      ),
      southWest = com.vk.maps.data.LatLon(
        latitude = bounds.southwest.latitude,
        longitude = bounds.southwest.longitude
      ),
      padding = MapInsets(
        leftDp = padding?.left ?: 0.0,
        topDp = padding?.top ?: 0.0,
        rightDp = padding?.right ?: 0.0,
        bottomDp = padding?.bottom ?: 0.0
      ),
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  /**
   * Unlike fitBounds, padding is required here, so all four sides are copied without defaults.
   */
  override fun setPadding(
    padding: EdgeInsets,
    animationDuration: Double,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.cameraController?.setPadding(
      padding = MapInsets(
        leftDp = padding.left,
        topDp = padding.top,
        rightDp = padding.right,
        bottomDp = padding.bottom
      ),
      animationDurationMillis = (1000 * animationDuration).toInt()
    )

    callback(Result.success(Unit))
  }

  /**
   * Falls back to all-zero bounds when there is no controller or no bounds. A single missing
   * corner also reads as 0,0, so callers cannot tell a missing value from a real one at the
   * equator and prime meridian.
   */
  override fun getMapBounds(callback: (Result<MapBounds>) -> Unit) {
    callback(
      Result.success(
        mapView.cameraController?.mapBounds?.let {
          MapBounds(
            southwest = LatLon(
              latitude = it.southWest?.latitude ?: 0.0,
              longitude = it.southWest?.longitude ?: 0.0
            ),
            northeast = LatLon(
              latitude = it.northEast?.latitude ?: 0.0,
              longitude = it.northEast?.longitude ?: 0.0
            )
          )
        } ?: MapBounds(
          southwest = LatLon(
            latitude = 0.0,
            longitude = 0.0
          ),
          northeast = LatLon(
            latitude = 0.0,
            longitude = 0.0
          )
        )
      )
    )
  }

  /**
   * Builds the same SDK CameraOptions as flyTo, with the same defaults: zoom 15 and zero bearing,
   * pitch and padding. It then asks the controller for the bounds of those parameters.
   */
  override fun getMapBoundsByCamera(
    coordinates: CameraCoordinates,
    camera: CameraOptions,
    callback: (Result<MapBounds>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.cameraController?.getBoundsFromCameraParams(
          cameraOptions = com.vk.maps.data.CameraOptions(
            coordinates = com.vk.maps.data.CameraOptions.Coordinates.Center(
              latLon = com.vk.maps.data.LatLon(
                latitude = coordinates.coordinates.latitude,
                longitude = coordinates.coordinates.longitude
              )
            ),
            zoom = camera.zoom ?: 15.0,
            bearing = camera.bearingDegrees ?: 0.0,
            padding = MapInsets(
              leftDp = camera.padding?.left ?: 0.0,
              topDp = camera.padding?.top ?: 0.0,
              rightDp = camera.padding?.right ?: 0.0,
              bottomDp = camera.padding?.bottom ?: 0.0
            ),
            pitchDegrees = camera.pitch ?: 0.0
          )
        ).let {
          // The result may be null, either because there is no controller or because the SDK
          // returned none. In that case every coordinate falls back to 0.0.
          MapBounds(
            southwest = LatLon(
              latitude = it?.southWest?.latitude ?: 0.0,
              longitude = it?.southWest?.longitude ?: 0.0
            ),
            northeast = LatLon(
              latitude = it?.northEast?.latitude ?: 0.0,
              longitude = it?.northEast?.longitude ?: 0.0
            )
          )
        }
      )
    )
  }

  /**
   * Replaces the whole transition table that nextModeListener consults later. It does not touch
   * mapView, so it also works before initialize.
   */
  override fun setNextModes(
    modes: Map<MapMode, MapMode>,
    callback: (Result<Unit>) -> Unit
  ) {
    this.nextModes = modes

    callback(Result.success(Unit))
  }

  override fun setScrollInertiaRate(
    rate: DecelerationRate,
    callback: (Result<Unit>) -> Unit
  ) {
    // Only the numeric value of the DecelerationRate is handed to the SDK.
    mapView.cameraController?.setScrollInertiaRate(rate.value)

    callback(Result.success(Unit))
  }

  override fun setZoomInertiaRate(
    rate: Double,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.cameraController?.setZoomInertiaRate(rate)

    callback(Result.success(Unit))
  }

  override fun setBearingInertiaRate(
    rate: Double,
    callback: (Result<Unit>) -> Unit
  ) {
    // The plugin's bearing inertia maps onto the SDK's rotation inertia setter.
    mapView.cameraController?.setRotationInertiaRate(rate)

    callback(Result.success(Unit))
  }

  /**
   * All four values are nullable and are forwarded as they are. A null duration stays null rather
   * than becoming 0 ms, and a given one is converted from seconds, so 0.3 becomes 300.
   */
  override fun setUserLocationAndBearing(
    coords: LatLon?,
    bearing: Double?,
    accuracy: Double?,
    animationDuration: Double?,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.userPointerController?.setCurrentLocation(
      coordinates = coords?.let {
        com.vk.maps.data.LatLon(
          latitude = it.latitude,
          longitude = it.longitude
        )
      },
      bearingDegrees = bearing,
      accuracyMeters = accuracy,
      durationMillis = animationDuration?.let { (1000 * it).toInt() }
    )

    callback(Result.success(Unit))
  }

  /**
   * Same call as setUserLocationAndBearing, except that no bearing argument is passed to
   * setCurrentLocation.
   */
  override fun setUserLocation(
    coords: LatLon?,
    accuracy: Double?,
    animationDuration: Double?,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.userPointerController?.setCurrentLocation(
      coordinates = coords?.let {
        com.vk.maps.data.LatLon(
          latitude = it.latitude,
          longitude = it.longitude
        )
      },
      accuracyMeters = accuracy,
      durationMillis = animationDuration?.let { (1000 * it).toInt() }
    )

    callback(Result.success(Unit))
  }

  /**
   * Updates only the pointer's bearing. The duration is converted from seconds to milliseconds
   * unless it is null.
   */
  override fun setUserBearing(bearing: Double?, animationDuration: Double?, callback: (Result<Unit>) -> Unit) {
    mapView.userPointerController?.setCurrentLocationBearing(
      bearingDegrees = bearing,
      durationMillis = animationDuration?.let { (1000 * it).toInt() }
    )

    callback(Result.success(Unit))
  }

  /**
   * Reports false when there is no user pointer controller.
   */
  override fun isUserPointerVisible(
    callback: (Result<Boolean>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.userPointerController?.visible ?: false
      )
    )
  }

  /**
   * Returns null when there is no pointer controller or when the pointer has no coordinates yet.
   */
  override fun getUserLocation(
    callback: (Result<LatLon?>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.userPointerController?.coordinates?.let {
          LatLon(
            latitude = it.latitude,
            longitude = it.longitude
          )
        }
      )
    )
  }

  override fun getUserLocationAccuracy(
    callback: (Result<Double?>) -> Unit
  ) {
    // Passes the SDK's nullable accuracy through, so null covers both a missing controller and an
    // unknown accuracy.
    callback(
      Result.success(
        mapView.userPointerController?.accuracyMeters
      )
    )
  }

  override fun getUserBearing(
    callback: (Result<Double?>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.userPointerController?.bearingDegrees
      )
    )
  }

  /**
   * Builds the SDK marker image for the icon type. It throws a plain Exception when the data the
   * type needs is null or empty, and addPlatformMarker catches that and turns it into a failed
   * Result.
   */
  private fun pinFactory(marker: PlatformMarker, client: FlutterVKMapsClient): MarkerImage {
    return when (marker.icon.type) {
      MarkerIconType.STATIC_IMAGE -> {
        marker.icon.imageData?.let {
          // An empty byte array is rejected with the same message as a null one.
          if (it.isEmpty()) throw Exception("Invalid marker static image data")
          MarkerImage.Static(
            BitmapDrawable(
              client.context.resources,
              BitmapFactory.decodeByteArray(
                it,
                0,
                it.size
              )
            )
          )
        } ?: throw Exception("Invalid marker static image data")
      }
      MarkerIconType.ANIMATED -> {
        // Null entries are dropped before counting frames, and the total duration is split across
        // the frames that remain. With 2.0 s and four images each frame lasts 500 ms. With 1.5 s
        // and [a, null, b] there are two frames of 750 ms each.
        marker.icon.images?.filterNotNull()?.let { images ->
          val duration = marker.icon.duration
          if (images.isEmpty() || duration == null) throw Exception("Invalid marker animated images data")
          // The total duration is split evenly between the frames
          val frameDurationMillis = (duration * 1000 / images.size).toInt()
          // Each frame is decoded from its own bytes with BitmapFactory and wrapped in a
          // BitmapDrawable that uses the client's resources.
          MarkerImage.Animated(
            frames = images.map { data ->
              MarkerImage.Animated.Frame(
                drawable = BitmapDrawable(
                  client.context.resources,
                  BitmapFactory.decodeByteArray(
                    data,
                    0,
                    data.size
                  )
                ),
                durationMillis = frameDurationMillis
              )
            }
          )
        } ?: throw Exception("Invalid marker animated images data")
      }
      MarkerIconType.GIF -> {
        marker.icon.gifImage?.let {
          if (it.isEmpty()) throw Exception("Invalid marker gif image data")
          // GIF bytes are not decoded here. They are handed to the SDK as an input stream.
          MarkerImage.Gif(
            data = ByteArrayInputStream(it)
          )
        } ?: throw Exception("Invalid marker gif image data")
      }
    }
  }

  /**
   * If overlayController is null the safe call skips evaluating its arguments, so pinFactory never
   * runs and success is reported without the icon being checked. Otherwise any Exception from
   * pinFactory or the SDK becomes a failed Result.
   */
  override fun addPlatformMarker(
    marker: PlatformMarker,
    callback: (Result<Unit>) -> Unit
  ) {
    try {
      mapView.overlayController?.addPlatformMarker(
        marker = com.vk.maps.data.PlatformMarker(
          id = marker.id,
          coordinates = com.vk.maps.data.LatLon(
            latitude = marker.coordinates.latitude,
            longitude = marker.coordinates.longitude
          ),
          pin = pinFactory(marker, this),
          pinAlignment = MarkerImageAlignment(
            anchor = when (marker.alignment.anchor) {
              // Each plugin anchor maps one-to-one onto an SDK anchor. The same table appears in
              // addBuiltinMarker, and both must stay in step.
              MarkerAnchor.CENTER -> MarkerImageAlignment.Anchor.Center
              MarkerAnchor.TOP -> MarkerImageAlignment.Anchor.Top
              MarkerAnchor.BOTTOM -> MarkerImageAlignment.Anchor.Bottom
              MarkerAnchor.RIGHT -> MarkerImageAlignment.Anchor.Right
              MarkerAnchor.LEFT -> MarkerImageAlignment.Anchor.Left
              MarkerAnchor.BOTTOM_LEFT -> MarkerImageAlignment.Anchor.BottomLeft
              MarkerAnchor.BOTTOM_RIGHT -> MarkerImageAlignment.Anchor.BottomRight
              MarkerAnchor.TOP_LEFT -> MarkerImageAlignment.Anchor.TopLeft
              MarkerAnchor.TOP_RIGHT -> MarkerImageAlignment.Anchor.TopRight
            },
            offsetDp = PointF(
              x = marker.alignment.offset.x.toFloat(),
              y = marker.alignment.offset.y.toFloat()
            )
          )
        )
      )

      callback(Result.success(Unit))
    } catch (e: Exception) {
      callback(Result.failure(e))
    }
  }

  /**
   * Success is reported whether or not a marker with this id existed or a controller was present.
   */
  override fun removePlatformMarker(id: String, callback: (Result<Unit>) -> Unit) {
    mapView.overlayController?.removePlatformMarker(
      id = id
    )

    callback(Result.success(Unit))
  }

  /**
   * The Long id and zIndex are narrowed with toInt, which keeps the low 32 bits, so 4294967297
   * becomes 1. Unlike addPlatformMarker there is no try block, so exceptions propagate to the
   * caller.
   */
  override fun addBuiltinMarker(
    marker: BuiltinMarker,
    callback: (Result<Unit>) -> Unit
  ) {
    mapView.overlayController?.addBuiltinMarker(
      marker = com.vk.maps.data.BuiltinMarker(
        id = marker.id.toInt(),
        latLon = com.vk.maps.data.LatLon(
          latitude = marker.coordinates.latitude,
          longitude = marker.coordinates.longitude
        ),
        zIndex = marker.zIndex.toInt(),
        iconId = marker.iconId,
        alignment = MarkerImageAlignment(
          anchor = when (marker.alignment.anchor) {
            MarkerAnchor.CENTER -> MarkerImageAlignment.Anchor.Center
            MarkerAnchor.TOP -> MarkerImageAlignment.Anchor.Top
            MarkerAnchor.BOTTOM -> MarkerImageAlignment.Anchor.Bottom
            MarkerAnchor.RIGHT -> MarkerImageAlignment.Anchor.Right
            MarkerAnchor.LEFT -> MarkerImageAlignment.Anchor.Left
            MarkerAnchor.BOTTOM_LEFT -> MarkerImageAlignment.Anchor.BottomLeft
            MarkerAnchor.BOTTOM_RIGHT -> MarkerImageAlignment.Anchor.BottomRight
            MarkerAnchor.TOP_LEFT -> MarkerImageAlignment.Anchor.TopLeft
            MarkerAnchor.TOP_RIGHT -> MarkerImageAlignment.Anchor.TopRight
          },
          offsetDp = PointF(
            x = marker.alignment.offset.x.toFloat(),
            y = marker.alignment.offset.y.toFloat()
          )
        )
      )
    )

    callback(Result.success(Unit))
  }

  /**
   * The id is narrowed the same way as in addBuiltinMarker, so it matches the Int stored when the
   * marker was added.
   */
  override fun removeBuiltinMarker(id: Long, callback: (Result<Unit>) -> Unit) {
    mapView.overlayController?.removeBuiltinMarker(
      id = id.toInt()
    )

    callback(Result.success(Unit))
  }

  override fun removeAllMarkers(
    callback: (Result<Unit>) -> Unit
  ) {
    // Removes markers through the overlay controller. With no controller nothing happens, and
    // success is still reported.
    mapView.overlayController?.removeAllMarkers()

    callback(Result.success(Unit))
  }

  /**
   * Falls back to 0,0 when there is no controller or no center coordinates.
   */
  override fun getCenterCoordinates(
    callback: (Result<LatLon>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.cameraController?.centerCoordinates?.let {
          LatLon(
            latitude = it.latitude,
            longitude = it.longitude
          )
        } ?: LatLon(
          latitude = 0.0,
          longitude = 0.0
        )
      )
    )
  }

  /**
   * The result is nullable: it is null when there is no controller or when the SDK returns no
   * point for the coordinates.
   */
  override fun viewPointByCoordinates(
    coordinates: LatLon,
    callback: (Result<ViewPoint?>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.cameraController?.viewPointByCoordinates(
          coordinates = com.vk.maps.data.LatLon(
            latitude = coordinates.latitude,
            longitude = coordinates.longitude
          )
        )?.let {
          ViewPoint(
            x = it.x,
            y = it.y
          )
        }
      )
    )
  }

  /**
   * Reverse of viewPointByCoordinates. A null result from the SDK, or a missing controller, is
   * passed through as null.
   */
  override fun coordinatesByViewPoint(point: ViewPoint, callback: (Result<LatLon?>) -> Unit) {
    callback(
      Result.success(
        mapView.cameraController?.coordinatesByViewPoint(
          point = PointD(
            x = point.x,
            y = point.y
          )
        )?.let {
          LatLon(
            latitude = it.latitude,
            longitude = it.longitude
          )
        }
      )
    )
  }

  /**
   * Falls back to 0.0 when there is no controller. That value cannot be used as a divisor for the
   * inverse conversion.
   */
  override fun pointsPerMeter(
    zoom: Double,
    coordinates: LatLon,
    callback: (Result<Double>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.cameraController?.pointsPerMeter(
          zoom = zoom,
          coordinates = com.vk.maps.data.LatLon(
            latitude = coordinates.latitude,
            longitude = coordinates.longitude
          )
        ) ?: 0.0
      )
    )
  }

  /**
   * Counterpart of pointsPerMeter, with the same 0.0 fallback when there is no controller.
   */
  override fun metersPerPoint(
    zoom: Double,
    coordinates: LatLon,
    callback: (Result<Double>) -> Unit
  ) {
    callback(
      Result.success(
        mapView.cameraController?.metersPerPoint(
          zoom = zoom,
          coordinates = com.vk.maps.data.LatLon(
            latitude = coordinates.latitude,
            longitude = coordinates.longitude
          )
        ) ?: 0.0
      )
    )
  }

  /**
   * Once currentStyleId is set, it is returned without consulting mapView. Otherwise the view's
   * current Style is stored under a new id, which becomes current. The call fails only when the
   * view has no style.
   */
  override fun getCurrentStyleId(callback: (Result<String>) -> Unit) {
    currentStyleId?.let {
      callback(Result.success(it))
      return
    }
    mapView.style?.let {
      // A random UUID is used as the id so that setStyle and releaseStyle can reject malformed ids
      // before looking them up.
      val id = UUID.randomUUID().toString()
      currentStyleId = id
      styles[id] = it
      callback(Result.success(id))
    } ?: callback(Result.failure(NoSuchElementException("something went wrong, please contact with VKMaps team")))
  }

  /**
   * Malformed ids and unknown ids produce different failure messages. Only an id already in the
   * registry can be applied.
   */
  override fun setStyle(id: String, callback: (Result<Unit>) -> Unit) {
    try {
      // The parsed value is discarded. The call exists only because UUID.fromString throws
      // IllegalArgumentException for text that is not a UUID.
      UUID.fromString(id)
    } catch (e: IllegalArgumentException) {
      callback(Result.failure(Exception("invalid style id!")))
      return
    }
    // Applies the stored Style to the view and only then records it as current. An unknown id
    // changes nothing.
    styles[id]?.let {
      mapView.setStyle(it)
      currentStyleId = id
      callback(Result.success(Unit))
    } ?: callback(Result.failure(Exception("Style with id: $id, not exist. Check id!")))
  }

  /**
   * Validates the id like setStyle, then drops the registry entry. The view's applied style and
   * currentStyleId are not changed here.
   */
  override fun releaseStyle(id: String, callback: (Result<Unit>) -> Unit) {
    try {
      UUID.fromString(id)
    } catch (e: IllegalArgumentException) {
      callback(Result.failure(Exception("invalid style id!")))
      return
    }
    // An id that was already released, or never registered, reports the same "not exist" failure
    // as an unknown id in setStyle.
    styles[id]?.let {
      styles.remove(id)
      callback(Result.success(Unit))
    } ?: callback(Result.failure(Exception("Style with id: $id, not exist. Check id!")))
  }
}
