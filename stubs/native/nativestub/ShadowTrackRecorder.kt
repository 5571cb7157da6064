// Stand-in for the engine's core library (core-native-sdk): TrackRecorder's natives, as a Robolectric
// shadow. Tracks are kept in memory per recorder, measured from their fixes and exported to files.
package nativestub

import com.vk.maps.corendk.MapLocation
import com.vk.maps.corendk.tracking.Configuration
import com.vk.maps.corendk.tracking.ExportFormat
import com.vk.maps.corendk.tracking.TrackEvent
import com.vk.maps.corendk.tracking.TrackInfo
import com.vk.maps.corendk.tracking.TrackRecorder
import com.vk.maps.corendk.tracking.TrackStatus
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

class TrackData(val id: Int, var userInfo: String) {
    val fixes = mutableListOf<MapLocation>()

    fun info(travelDistanceM: Float): TrackInfo {
        var distance = 0.0
        var maxSpeed = 0.0
        var travelDuration = 0.0
        var gain = 0.0
        var loss = 0.0
        fixes.zipWithNext { a, b ->
            val meters = haversine(a, b)
            val seconds = b.timestamp - a.timestamp
            distance += meters
            if (seconds > 0) maxSpeed = maxOf(maxSpeed, meters / seconds)
            if (meters >= travelDistanceM) travelDuration += seconds
            val climb = (b.altitudeM - a.altitudeM).toDouble()
            if (climb > 0) gain += climb else loss -= climb
        }
        val start = fixes.firstOrNull()?.timestamp ?: 0.0
        val stop = fixes.lastOrNull()?.timestamp ?: 0.0
        val duration = stop - start
        return TrackInfo(
            trackId = id, userInfo = userInfo, startTime = start, stopTime = stop, distanceM = distance,
            durationS = duration, maxSpeedMpS = maxSpeed, avgSpeedMpS = if (duration > 0) distance / duration else 0.0,
            travelDurationS = travelDuration, travelAvgSpeedMpS = if (travelDuration > 0) distance / travelDuration else 0.0,
            sumHeightGainM = gain, sumHeightLossM = loss,
        )
    }

    companion object {
        fun haversine(a: MapLocation, b: MapLocation): Double {
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLon = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2).pow(2) + cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2).pow(2)
            return 2 * EARTH_RADIUS_M * asin(sqrt(h))
        }
    }
}

class RecorderData(val configuration: Configuration) {
    val tracks = LinkedHashMap<Int, TrackData>()
    var recording: TrackData? = null
    var nextId = 1
}

@Implements(TrackRecorder::class, isInAndroidSdk = false)
class ShadowTrackRecorder {
    companion object {
        private fun recorder(ptr: Long): RecorderData = Handles.get(ptr) ?: throw IllegalStateException("no recorder $ptr")

        private fun status(event: TrackEvent, message: String, trackId: Int, success: Boolean) =
            TrackStatus(event.ordinal, message, trackId, success)

        private fun track(recorder: RecorderData, trackId: Int) =
            if (trackId == TrackInfo.INVALID_ID) recorder.recording ?: recorder.tracks.values.lastOrNull() else recorder.tracks[trackId]

        @JvmStatic @Implementation
        fun nativeInit(configuration: Configuration, appId: String, version: String): Long = Handles.add(RecorderData(configuration))

        @JvmStatic @Implementation
        fun nativeDestroy(recorderPtr: Long) = Handles.forget(recorderPtr)

        @JvmStatic @Implementation
        fun nativeStartRecord(recorderPtr: Long, config: Configuration, userInfo: String): TrackStatus {
            val recorder = recorder(recorderPtr)
            recorder.recording?.let { return status(TrackEvent.Started, "A track is already being recorded", it.id, false) }
            val track = TrackData(recorder.nextId++, userInfo)
            recorder.tracks[track.id] = track
            recorder.recording = track
            return status(TrackEvent.Started, "Recording started", track.id, true)
        }

        @JvmStatic @Implementation
        fun nativePush(recorderPtr: Long, location: MapLocation): TrackStatus {
            val track = recorder(recorderPtr).recording
                ?: return status(TrackEvent.Stopped, "No track is being recorded", TrackInfo.INVALID_ID, false)
            track.fixes.add(location)
            return status(TrackEvent.Resumed, "Location added", track.id, true)
        }

        @JvmStatic @Implementation
        fun nativeFlush(recorderPtr: Long): TrackStatus {
            val track = recorder(recorderPtr).recording
                ?: return status(TrackEvent.Stopped, "No track is being recorded", TrackInfo.INVALID_ID, false)
            return status(TrackEvent.Resumed, "Flushed ${track.fixes.size} locations", track.id, true)
        }

        @JvmStatic @Implementation
        fun nativeStopRecord(recorderPtr: Long): TrackStatus {
            val recorder = recorder(recorderPtr)
            val track = recorder.recording ?: return status(TrackEvent.Stopped, "No track is being recorded", TrackInfo.INVALID_ID, false)
            recorder.recording = null
            return status(TrackEvent.Stopped, "Recording stopped", track.id, true)
        }

        @JvmStatic @Implementation
        fun nativeGetRecord(recorderPtr: Long, trackId: Int): TrackInfo {
            val recorder = recorder(recorderPtr)
            return track(recorder, trackId)?.info(recorder.configuration.timeDistParams.checkTravelDistM) ?: TrackInfo()
        }

        @JvmStatic @Implementation
        fun nativeGetAllRecords(recorderPtr: Long): Array<TrackInfo> {
            val recorder = recorder(recorderPtr)
            return recorder.tracks.values.map { it.info(recorder.configuration.timeDistParams.checkTravelDistM) }.toTypedArray()
        }

        @JvmStatic @Implementation
        fun nativeDeleteRecord(recorderPtr: Long, trackId: Int): TrackStatus {
            val recorder = recorder(recorderPtr)
            val track = recorder.tracks.remove(trackId) ?: return status(TrackEvent.Stopped, "No track $trackId", trackId, false)
            if (recorder.recording === track) recorder.recording = null
            return status(TrackEvent.Stopped, "Track deleted", trackId, true)
        }

        @JvmStatic @Implementation
        fun nativeSetUserInfo(recorderImpl: Long, trackId: Int, userInfo: String): TrackStatus {
            val track = track(recorder(recorderImpl), trackId) ?: return status(TrackEvent.Stopped, "No track $trackId", trackId, false)
            track.userInfo = userInfo
            return status(TrackEvent.Resumed, "User info set", track.id, true)
        }

        @JvmStatic @Implementation
        fun nativeGetRecordContent(recorderPtr: Long, trackId: Int): Array<MapLocation> =
            track(recorder(recorderPtr), trackId)?.fixes?.toTypedArray() ?: emptyArray()

        @JvmStatic @Implementation
        fun nativeExportRecord(recorderPtr: Long, trackId: Int, formatId: Int, outFile: String): TrackStatus {
            val track = track(recorder(recorderPtr), trackId) ?: return status(TrackEvent.Stopped, "No track $trackId", trackId, false)
            val format = ExportFormat.values().getOrNull(formatId) ?: return status(TrackEvent.Stopped, "Unknown format $formatId", track.id, false)
            val file = File(outFile)
            file.parentFile?.mkdirs()
            file.writeText(export(track, format))
            return status(TrackEvent.Stopped, "Exported to $outFile", track.id, true)
        }

        private fun export(track: TrackData, format: ExportFormat): String = when (format) {
            ExportFormat.GPX, ExportFormat.GPX_SIMPLE -> buildString {
                append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"core-native-sdk\">\n<trk><trkseg>\n")
                for (fix in track.fixes) {
                    append("<trkpt lat=\"${fix.latitude}\" lon=\"${fix.longitude}\">")
                    if (format == ExportFormat.GPX) append("<ele>${fix.altitudeM}</ele><time>${java.time.Instant.ofEpochMilli((fix.timestamp * 1000).toLong())}</time>")
                    append("</trkpt>\n")
                }
                append("</trkseg></trk>\n</gpx>\n")
            }
            ExportFormat.KML -> "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Placemark><LineString><coordinates>" +
                track.fixes.joinToString(" ") { "${it.longitude},${it.latitude},${it.altitudeM}" } +
                "</coordinates></LineString></Placemark></kml>\n"
            ExportFormat.GEOJSON -> JSONObject()
                .put("type", "Feature")
                .put("properties", JSONObject().put("trackId", track.id))
                .put("geometry", JSONObject().put("type", "LineString").put("coordinates",
                    JSONArray(track.fixes.map { JSONArray().put(it.longitude).put(it.latitude) })))
                .toString()
        }
    }
}
