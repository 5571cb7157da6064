/*
 * Builds the native map state from the SDK-wide view config and an AssetManager, or wraps a
 * pointer that already exists. The config is read only once, when the bridge is built, so later
 * config changes do not reach this native object. Styles cross the boundary as the pointers of
 * their StyleBridge. The force flag is passed through unchanged.
 */
package com.vk.maps.bridge

import android.content.res.AssetManager
import com.vk.maps.CameraProjection
import com.vk.maps.MapsSdk
import com.vk.maps.style.Style

internal class MapStateBridge : NativeBridge {

  constructor(bridgePtr: Long) : super(bridgePtr)

  constructor(assetManager: AssetManager) : this(
    bridgePtr = initBridge(assetManager),
  )

  override fun getBridgeName(): String = "MapStateBridge"

  override fun nativeCleanup(ptr: Long) = nativeCleanupMapStateBridge(ptr)

  /**
   * This only zeroes the held pointer and makes no native cleanup call itself, so whatever the
   * pointer referred to is left untouched by this method.
   */
  fun clear() {
    bridgePtr = 0
  }

  fun setStyle(style: Style, force: Boolean) {
    makeNativeCall {
      nativeSetStyle(bridgePtr = it, styleBridgePtr = style.styleBridge.bridgePtr, force = force)
    }
  }

  /**
   * Each call wraps the returned pointer in a new StyleBridge and Style. Two calls therefore give
   * distinct Kotlin objects, even when they share one native style.
   */
  fun getStyle(): Style {
    val stylePtr: Long = makeNativeCall {
      nativeGetStyle(bridgePtr = it)
    }
    return Style(StyleBridge(stylePtr = stylePtr))
  }

  companion object {

    /**
     * All camera values come from MapsSdk.mapViewConfig at this moment. The min and max pitch lerp
     * zoom are read from the projection object itself, and both config enums are sent as their
     * rawValue ints.
     */
    private fun initBridge(assetManager: AssetManager): Long {
      val mapViewConfig = MapsSdk.mapViewConfig
      val initialCameraProjection = mapViewConfig.cameraProjection
      val cameraLat = mapViewConfig.center.latitude
      val cameraLon = mapViewConfig.center.longitude
      val zoom = mapViewConfig.zoomLevel
      // The projection becomes an int code for native code. For example, a Perspective config
      // sends 0 and an Earth config sends 1.
      val cameraProjectionCode = when (initialCameraProjection) {
        is CameraProjection.Perspective -> 0
        is CameraProjection.Earth -> 1
      }
      // The locale comes from the config. wrapX and wrapY are taken only from Perspective, so Earth
      // always sends false for both.
      return nativeInitMapStateBridge(
        assetManager = assetManager,
        locale = mapViewConfig.locale,
        cameraLat = cameraLat,
        cameraLon = cameraLon,
        cameraZoom = zoom,
        cameraProjection = cameraProjectionCode,
        minPitchLerpZoom = initialCameraProjection.minPitchLerpZoom,
        maxPitchLerpZoom = initialCameraProjection.maxPitchLerpZoom,
        wrapX = initialCameraProjection is CameraProjection.Perspective && initialCameraProjection.wrapX,
        wrapY = initialCameraProjection is CameraProjection.Perspective && initialCameraProjection.wrapY,
        selectFeatures = MapsSdk.mapViewConfig.selectFeatures.rawValue,
        markersOverlapMode = MapsSdk.mapViewConfig.markersOverlapMode.rawValue,
      )
    }

    @JvmStatic
    private external fun nativeInitMapStateBridge(
      assetManager: AssetManager,
      locale: String,
      cameraLat: Double,
      cameraLon: Double,
      cameraZoom: Double,
      cameraProjection: Int,
      minPitchLerpZoom: Double,
      maxPitchLerpZoom: Double,
      wrapX: Boolean,
      wrapY: Boolean,
      selectFeatures: Int,
      markersOverlapMode: Int
    ): Long

    @JvmStatic
    private external fun nativeCleanupMapStateBridge(bridgePtr: Long)

    @JvmStatic
    external fun nativeSetStyle(bridgePtr: Long, styleBridgePtr: Long, force: Boolean)

    @JvmStatic
    external fun nativeGetStyle(bridgePtr: Long): Long

    @JvmStatic
    private external fun nativeSetLocale(bridgePtr: Long, locale: String)
  }
}
