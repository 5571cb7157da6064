/*
 * Exercises the core library through its Kotlin API. One test records a short track and checks its
 * statistics, exports, edits and deletion, along with the calls the recorder refuses out of order.
 * The others check extrapolation of a fix, decoding of an encoded route to GeoJSON, and log
 * routing through CoreNativeLogger. The logger's receiver and level are global, so the last test
 * leaves DefaultLogReceiver set.
 */
package corendk

import com.vk.maps.corendk.CoreUtils
import com.vk.maps.corendk.Extrapolate
import com.vk.maps.corendk.MapLocation
import com.vk.maps.corendk.logging.CoreNativeLogger
import com.vk.maps.corendk.logging.DefaultLogReceiver
import com.vk.maps.corendk.logging.LogLevel
import com.vk.maps.corendk.logging.LogReceiver
import com.vk.maps.corendk.network.TestsBridge
import com.vk.maps.corendk.tracking.AppInfo
import com.vk.maps.corendk.tracking.Configuration
import com.vk.maps.corendk.tracking.ExportFormat
import com.vk.maps.corendk.tracking.TrackEvent
import com.vk.maps.corendk.tracking.TrackRecorder
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CoreLibraryTest {
    /**
     * Created if absent; holds both the track database and the exported files.
     */
    private val dir = File("target/tracks").apply { mkdirs() }

    @Test
    fun trackRecordingMeasuresExportsAndRefusesOutOfOrderCalls() {
        val config = Configuration(File(dir, "tracks.db"), dir)
        val recorder = TrackRecorder(config, AppInfo("ru.vk.test", "1.0"))
        // Pushing a fix before startRecord is refused.
        assertFalse(recorder.push(MapLocation(latitude = 55.0, longitude = 37.0)).success)

        val started = recorder.startRecord(config)
        assertTrue(started.success)
        assertEquals(TrackEvent.Started, started.trackEvent)
        // A second start while a recording is open is refused.
        assertFalse(recorder.startRecord(config).success)
        // Three fixes 0.001 degrees of latitude apart (about 111 m each), 10 s apart, climbing 5 m then dropping 2 m.
        for ((step, altitude) in listOf(0 to 100f, 1 to 105f, 2 to 103f)) {
            assertTrue(recorder.push(MapLocation(1000.0 + 10 * step, 55.0 + 0.001 * step, 37.0, altitudeM = altitude)).success)
        }
        // The fixes are flushed before stopping so that the statistics below see all three.
        assertTrue(recorder.flush().success)
        assertEquals(started.trackId, recorder.stopRecord().trackId)
        // Once stopped, a second stop is refused.
        assertFalse(recorder.stopRecord().success)

        val info = recorder.getRecord(started.trackId)
        // Two gaps of about 111.2 m each give 222.4 m; the duration is 1020 − 1000 = 20 s.
        assertEquals(222.4, info.distanceM, 0.1)
        assertEquals(20.0, info.durationS, 1e-9)
        assertEquals(1000.0, info.startTime, 1e-9)
        // 111.2 m in 10 s is 11.12 m/s, and both legs are equal, so the maximum and the average
        // speed match.
        assertEquals(11.12, info.maxSpeedMpS, 0.01)
        assertEquals(11.12, info.avgSpeedMpS, 0.01)
        // Gain sums only the rises (100 → 105), and loss sums only the drops (105 → 103).
        assertEquals(5.0, info.sumHeightGainM, 1e-6)
        assertEquals(2.0, info.sumHeightLossM, 1e-6)

        assertTrue(recorder.setUserInfo(started.trackId, """{"name":"walk"}""").success)
        assertEquals("""{"name":"walk"}""", recorder.getAllRecords().single().userInfo)
        // One stored point per pushed fix.
        assertEquals(3, recorder.getRecordContent(started.trackId).size)

        val gpx = File(dir, "walk.gpx")
        assertTrue(recorder.exportRecord(started.trackId, ExportFormat.GPX, gpx.path).success)
        // Three trkpt elements, one per fix, each with latitude 55.00x and longitude 37.0.
        assertEquals(3, Regex("<trkpt lat=\"55\\.0[0-9]*\" lon=\"37.0\">").findAll(gpx.readText()).count())
        val geoJson = File(dir, "walk.geojson")
        assertTrue(recorder.exportRecord(started.trackId, ExportFormat.GEOJSON, geoJson.path).success)
        val coordinates = JSONObject(geoJson.readText()).getJSONObject("geometry").getJSONArray("coordinates")
        // The third GeoJSON position is [lon, lat], so index 1 holds the third fix's latitude,
        // 55.002.
        assertEquals(55.002, coordinates.getJSONArray(2).getDouble(1), 1e-9)

        assertTrue(recorder.deleteRecord(started.trackId).success)
        assertEquals(0, recorder.getAllRecords().size)
        recorder.destroy()
    }

    @Test
    fun extrapolationMovesTheLastFixAlongItsBearing() {
        val fix = MapLocation(timestamp = 100.0, latitude = 55.0, longitude = 37.0, speed = 10f, bearing = 0f)
        // At 10 m/s on bearing 0, 1000 ms ahead is 10 m due north: the timestamp moves by 1 s and
        // the latitude by 10 / 6 371 000 radians, while the longitude stays put.
        val ahead = Extrapolate.extrapolate(arrayOf(fix), intArrayOf(1000)).single()
        assertEquals(101.0, ahead.timestamp, 1e-9)
        assertEquals(55.0 + Math.toDegrees(10.0 / 6_371_000.0), ahead.latitude, 1e-9)
        assertEquals(37.0, ahead.longitude, 1e-9)
        // An empty fix array yields no points.
        assertEquals(0, Extrapolate.extrapolate(emptyArray(), intArrayOf(1000)).size)
    }

    @Test
    fun encodedRoutesBecomeGeoJson() {
        val line = JSONObject(CoreUtils.toGeoJson("_p~iF~ps|U_ulLnnqC_mqNvxq`@"))
        assertEquals("LineString", line.getString("type"))
        val coordinates = line.getJSONArray("coordinates")
        // The first and third decoded points come out as [longitude, latitude].
        assertEquals(listOf(-120.2, 38.5), listOf(coordinates.getJSONArray(0).getDouble(0), coordinates.getJSONArray(0).getDouble(1)))
        assertEquals(listOf(-126.453, 43.252), listOf(coordinates.getJSONArray(2).getDouble(0), coordinates.getJSONArray(2).getDouble(1)))
        // An incomplete encoding gives back an empty result instead of a partial line.
        assertEquals("", CoreUtils.toGeoJson("_p~iF~ps|"))
    }

    @Test
    fun logLinesReachTheReceiverWhenTheLevelLetsThem() {
        val lines = mutableListOf<Pair<LogLevel, String>>()
        CoreNativeLogger.receiver = object : LogReceiver {
            override fun onLogMessage(level: LogLevel, message: String) { lines.add(level to message) }
        }
        // At Debug, "one" passes and is reported at Info. At Off, "two" is dropped. With no
        // receiver, "three" is lost even at Trace.
        CoreNativeLogger.setLevel(LogLevel.Debug)
        TestsBridge.nativeLog("one")
        CoreNativeLogger.setLevel(LogLevel.Off)
        TestsBridge.nativeLog("two")
        CoreNativeLogger.setLevel(LogLevel.Trace)
        CoreNativeLogger.receiver = null
        TestsBridge.nativeLog("three")
        assertEquals(listOf(LogLevel.Info to "one"), lines)

        CoreNativeLogger.receiver = DefaultLogReceiver
        TestsBridge.nativeLog("four")
        // DefaultLogReceiver writes to the Android log under this tag, where ShadowLog captures
        // it.
        assertEquals("four", ShadowLog.getLogsForTag("core-native-sdk").single().msg)
    }
}
