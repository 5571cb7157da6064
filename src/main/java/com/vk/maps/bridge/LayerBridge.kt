/*
 * Wraps a native layer object whose pointer is held by NativeBridge. The object can be created
 * from a layer id and a data source's pointer, from a JSON description, or from an existing
 * pointer. All three constructors end in the pointer constructor, so the same setup runs for each.
 * The id is read from native code once and cached, while visibility goes to native code on every
 * access.
 */
package com.vk.maps.bridge

internal class LayerBridge : NativeBridge {

  /**
   * This runs after the super constructor has stored the pointer. The id is fetched once here, so
   * getId never reaches native code again.
   */
  private val id: String = makeNativeCallNoCheck {
    nativeGetId(bridgePtr = it)
  }

  internal constructor(ptr: Long) : super(ptr)

  constructor(
    layerId: String,
    dataSourceBridge: DataSourceBridge,
  ) : this(
    nativeInitLayerBridge(
      layerId = layerId,
      dataSourceBridgePtr = dataSourceBridge.bridgePtr,
    )
  )

  constructor(layerJson: String) : this(
    nativeInitLayerBridgeFromJson(
      layerJson = layerJson,
    )
  )

  fun getId(): String = id

  /**
   * Visibility is not cached: each read and each write is a separate native call on the current
   * pointer.
   */
  var isVisible: Boolean
    get() = makeNativeCall { nativeIsLayerVisible(bridgePtr = it) }
    set(value) {
      makeNativeCall { nativeSetLayerVisible(bridgePtr = it, isVisible = value) }
    }

  override fun getBridgeName(): String = "LayerBridge"

  override fun nativeCleanup(ptr: Long) = nativeCleanupLayerBridge(ptr)

  companion object {
    @JvmStatic
    private external fun nativeInitLayerBridge(
      layerId: String,
      dataSourceBridgePtr: Long,
    ): Long

    @JvmStatic
    private external fun nativeInitLayerBridgeFromJson(layerJson: String): Long

    @JvmStatic
    private external fun nativeCleanupLayerBridge(bridgePtr: Long)

    @JvmStatic
    external fun nativeGetId(bridgePtr: Long): String

    @JvmStatic
    external fun nativeSetLayerVisible(bridgePtr: Long, isVisible: Boolean)

    @JvmStatic
    external fun nativeIsLayerVisible(bridgePtr: Long): Boolean
  }
}
