/*
 * Creates a native view bridge tied to an existing MapViewBridge through that bridge's pointer.
 * The MapTextureView object, which may be null, is handed straight to native code. Later,
 * surfaceChanged forwards the width, height and dpi to native code.
 */
package com.vk.maps.bridge

import com.vk.maps.MapTextureView

internal class MapSurfaceViewBridge(
  val mapViewBridge: MapViewBridge,
  mapTextureView: MapTextureView?,
) : NativeBridge(
  nativeInit(
    viewBridgePtr = mapViewBridge.bridgePtr,
    surfaceView = mapTextureView,
  )
) {

  /**
   * The name comes from the runtime class, so a subclass would report its own simple name.
   */
  override fun getBridgeName(): String = javaClass.simpleName

  override fun nativeCleanup(ptr: Long) {
    nativeCleanupViewBridge(ptr)
  }

  fun surfaceChanged(width: Int, height: Int, dpi: Float) {
    makeNativeCall { nativeSurfaceChanged(it, width, height, dpi) }
  }

  companion object {

    @JvmStatic
    private external fun nativeInit(viewBridgePtr: Long, surfaceView: MapTextureView?): Long

    @JvmStatic
    private external fun nativeCleanupViewBridge(bridgePtr: Long)

    @JvmStatic
    external fun nativeSurfaceChanged(bridgePtr: Long, width: Int, height: Int, dpi: Float)
  }
}
