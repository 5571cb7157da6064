/*
 * Describes what a map reports to listeners as a sealed hierarchy of events: style and display
 * milestones, taps and long taps, GeoJSON feature and built-in object hits, marker taps and camera
 * moves. Plain nested types carry the payloads and are not events themselves; these are coordinate
 * pairs, camera position and the context of a move. Camera phases and animation results convert
 * from native integer and boolean values.
 */
package com.vk.maps.data

sealed class MapEvent {

    /**
     * Pairs the geographic position of a touch with its screen point, so tap, marker and object
     * events carry both.
     */
    data class EventCoordinates(
        val gpsCoordinates: LatLon,
        val uiCoordinates: PointD,
    )

    object StyleLoaded : MapEvent()

    object MapShown : MapEvent()

    class Tap(val coordinates: EventCoordinates) : MapEvent()

    class LongTap(val coordinates: EventCoordinates) : MapEvent()

    data class GeoJSONFeatureDetails(
        val geoJsonSourceId: String,
        val featureId: Long,
        val isLongTap: Boolean,
        val coordinates: EventCoordinates,
    )

    data class BuiltinObjectDetails(
        val refId: String,
        val isLongTap: Boolean,
        val coordinates: EventCoordinates,
    )

    class GeoJSONFeature(val details: GeoJSONFeatureDetails) : MapEvent()

    class CameraMove(
        val state: CameraPosition,
        val reason: CameraMovingReason,
        val phase: CameraMovingPhase,
    ) : MapEvent()

    data class CameraPosition(
        val zoom: Double,
        val bearing: Double,
        val pitch: Double,
        val center: LatLon,
        val bounds: MapBounds,
    )

    /**
     * The optional callback receives a MapCameraAnimationResult once the move concludes.
     */
    class CameraMovingContext(
        val reason: CameraMovingReason,
        val callback: ((MapCameraAnimationResult) -> Unit)? = null,
    )

    class PlatformMarkerTap(val id: String) : MapEvent()

    class BuiltinMarkerTap(val id: Int, val coordinates: EventCoordinates) : MapEvent()

    class BuiltinObject(val details: BuiltinObjectDetails) : MapEvent()

    /**
     * jniValue is the integer exchanged with native code; find maps it back to an entry.
     */
    enum class CameraMovingPhase(internal val jniValue: Int) {
        Began(0),
        Changed(1),
        Ended(2),
        Cancelled(3),
        Finished(4),
        ;

        companion object {
            // Unknown native values are treated as Finished.
            internal fun find(jniValue: Int): CameraMovingPhase =
                entries.find { it.jniValue == jniValue } ?: Finished
        }
    }

    sealed class CameraMovingReason {
        object Gesture : CameraMovingReason()
        object Inertia : CameraMovingReason()
        object Code : CameraMovingReason()
        /**
         * Wraps any value the caller supplies to tag its own camera moves.
         */
        class Custom(val any: Any) : CameraMovingReason()
        class Control(val control: MapEvent.Control) : CameraMovingReason()
        object FollowMode : CameraMovingReason()
    }

    sealed class Control {
        object ZoomButtons : Control()
        object ZoomArea : Control()
        object Compass : Control()
        object CurrentLocation : Control()
    }

    sealed interface MapCameraAnimationResult {
        object Ended : MapCameraAnimationResult
        object Cancelled : MapCameraAnimationResult

        companion object {
            /**
             * Only Ended and Cancelled produce a result; for example, Changed or Finished return
             * null.
             */
            fun fromCameraMovingPhase(phase: CameraMovingPhase): MapCameraAnimationResult? =
                when (phase) {
                    CameraMovingPhase.Ended -> Ended
                    CameraMovingPhase.Cancelled -> Cancelled
                    else -> null
                }

            /**
             * A true native result means Cancelled and false means Ended.
             */
            internal fun fromNativeResult(result: Boolean): MapCameraAnimationResult =
                if (result) Cancelled else Ended
        }
    }
}
