/*
 * Callback that feeds each bearing sample into the bridge's shared angle filter and sends an
 * averaged bearing only when the filter reports ready.
 */
package com.vk.maps.bridge

/**
 * Lambda для [MapViewBridge.makeNativeCall] — обновление азимута текущего местоположения.
 *
 * Угол накапливается в [MapViewBridge.angleLowPassFilter]; когда фильтр готов,
 * усреднённое значение передаётся в [MapViewBridge.nativeSetCurrentLocationBearing].
 */
internal class SetCurrentLocationBearingLambda(
    private val bearingDegrees: Double?,
    private val bridge: MapViewBridge,
    private val durationMillis: Int?,
) : (Long) -> Unit {
    override fun invoke(nativePtr: Long) {
        if (bearingDegrees != null) {
            with(bridge.angleLowPassFilter) { addDegrees(bearingDegrees) }
        }
        // When the filter is not ready, the sample is only stored and nothing reaches native code.
        if (bridge.angleLowPassFilter.isReady()) {
            val bearingRadians = Math.toRadians(bridge.angleLowPassFilter.getAvgAngle())
            // Clearing right after reading makes the next average use only samples added after
            // this send.
            bridge.angleLowPassFilter.clear()

            // The flag reflects only whether this call supplied a bearing, even though the angle
            // sent is the filter's average.
            MapViewBridge.nativeSetCurrentLocationBearing(
                nativePtr,
                bearingDegrees != null,
                bearingRadians,
                durationMillis ?: 0
            )
        }
    }
}
