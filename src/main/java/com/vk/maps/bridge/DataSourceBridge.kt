/*
 * Wraps one engine data source behind a native handle. Each public constructor calls a private
 * native init, from JSON plus a type code or from an encoded polyline, and passes the returned
 * handle to NativeBridge. Every getter and setter goes through makeNativeCall, whose lambda gets
 * that handle as a Long and forwards it to the matching static native function. nativeCleanup
 * releases the handle through nativeCleanupDataSourceBridge.
 */
package com.vk.maps.bridge

internal class DataSourceBridge : NativeBridge {

  /**
   * Adopts an existing handle instead of creating one; both public constructors delegate here with
   * the handle their native init returned.
   */
  internal constructor(ptr: Long) : super(ptr)

  constructor(
    id: String,
    type: Int,
    dataSourceJson: String,
    receiveTapEvents: Boolean,
  ) : this(
    nativeInitDataSourceBridge(
      id = id,
      type = type,
      dataSourceJson = dataSourceJson,
      receiveTapEvents = receiveTapEvents,
    )
  )

  constructor(
    id: String,
    encodedString: String,
    receiveTapEvents: Boolean,
  ) : this(
    nativeInitDataSourceBridgeFromEncodedPolyline(
      id = id,
      encodedString = encodedString,
      receiveTapEvents = receiveTapEvents,
    )
  )

  /**
   * Not cached: every read of id or type is a fresh native call through makeNativeCall.
   */
  val id: String
    get() = makeNativeCall { nativeGetId(bridgePtr = it) }

  val type: Int
    get() = makeNativeCall { nativeGetType(bridgePtr = it) }

  fun setHandleTapsAvailable(receive: Boolean) {
    makeNativeCall { nativeSetHandleTapsAvailable(bridgePtr = it, receive = receive) }
  }

  fun setGeoJSON(geoJSON: String) {
    makeNativeCall { nativeSetGeoJSON(bridgePtr = it, geoJSON = geoJSON) }
  }

  fun setEncodedPolyline(polyline: String) {
    makeNativeCall { nativeSetEncodedPolyline(bridgePtr = it, polyline = polyline) }
  }

  override fun getBridgeName(): String = "DataSourceBridge"

  override fun nativeCleanup(ptr: Long) = nativeCleanupDataSourceBridge(ptr)

  companion object {
    @JvmStatic
    private external fun nativeInitDataSourceBridge(
      id: String,
      type: Int,
      dataSourceJson: String,
      receiveTapEvents: Boolean,
    ): Long

    @JvmStatic
    private external fun nativeInitDataSourceBridgeFromEncodedPolyline(
      id: String,
      encodedString: String,
      receiveTapEvents: Boolean,
    ): Long

    @JvmStatic
    private external fun nativeCleanupDataSourceBridge(bridgePtr: Long)

    @JvmStatic
    external fun nativeGetId(bridgePtr: Long): String

    @JvmStatic
    external fun nativeGetType(bridgePtr: Long): Int

    @JvmStatic
    external fun nativeSetHandleTapsAvailable(bridgePtr: Long, receive: Boolean)

    @JvmStatic
    external fun nativeSetGeoJSON(bridgePtr: Long, geoJSON: String)

    @JvmStatic
    external fun nativeSetEncodedPolyline(bridgePtr: Long, polyline: String)
  }
}
