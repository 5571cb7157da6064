// Stand-in for the engine's core library (core-native-sdk): CoreUtils, Extrapolate, CoreNativeLogger
// and TestsBridge, as Robolectric shadows that compute their results from their input.
package nativestub

import com.vk.maps.corendk.CoreUtils
import com.vk.maps.corendk.Extrapolate
import com.vk.maps.corendk.MapLocation
import com.vk.maps.corendk.logging.CoreNativeLogger
import com.vk.maps.corendk.network.CacheParams
import com.vk.maps.corendk.network.NetworkParams
import com.vk.maps.corendk.network.NetworkService
import com.vk.maps.corendk.network.TestsBridge
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

const val EARTH_RADIUS_M = 6_371_000.0

/** The point [distanceM] away from (latitude, longitude) along [bearingDegrees]. */
fun destination(latitude: Double, longitude: Double, bearingDegrees: Double, distanceM: Double): Pair<Double, Double> {
    val angle = distanceM / EARTH_RADIUS_M
    val bearing = Math.toRadians(bearingDegrees)
    val lat1 = Math.toRadians(latitude)
    val lat2 = asin(sin(lat1) * cos(angle) + cos(lat1) * sin(angle) * cos(bearing))
    val lon2 = Math.toRadians(longitude) + atan2(sin(bearing) * sin(angle) * cos(lat1), cos(angle) - sin(lat1) * sin(lat2))
    return Math.toDegrees(lat2) to Math.toDegrees(lon2)
}

@Implements(CoreUtils::class, isInAndroidSdk = false)
class ShadowCoreUtils {
    companion object {
        @JvmStatic @Implementation
        fun getGeoJson(encodedRoute: String): String? = Polyline.toGeoJson(encodedRoute)
    }
}

@Implements(Extrapolate::class, isInAndroidSdk = false)
class ShadowExtrapolate {
    companion object {
        /** Each later time moves the last fix on by its speed along its bearing; no fixes give null. */
        @JvmStatic @Implementation
        fun nativeExtrapolate(gpsInfos: Array<MapLocation>, laterMs: IntArray): Array<MapLocation>? {
            val last = gpsInfos.lastOrNull() ?: return null
            return Array(laterMs.size) { index ->
                val seconds = laterMs[index] / 1000.0
                val moving = last.speed > 0f && last.bearing >= 0f
                val (latitude, longitude) = if (moving) {
                    destination(last.latitude, last.longitude, last.bearing.toDouble(), last.speed * seconds)
                } else {
                    last.latitude to last.longitude
                }
                last.copy(timestamp = last.timestamp + seconds, latitude = latitude, longitude = longitude)
            }
        }
    }
}

/** The core library's log level and receiver flag. */
object CoreLog {
    @Volatile var level = 0
    @Volatile var receiverAvailable = true
}

@Implements(CoreNativeLogger::class, isInAndroidSdk = false)
class ShadowCoreNativeLogger {
    @Implementation
    fun initLog() {
        CoreLog.level = 0
        CoreLog.receiverAvailable = true
    }

    companion object {
        @JvmStatic @Implementation
        fun setLevel(level: Int) {
            CoreLog.level = level
        }

        @JvmStatic @Implementation
        fun setReceiverAvailable(available: Boolean) {
            CoreLog.receiverAvailable = available
        }
    }
}

@Implements(TestsBridge::class, isInAndroidSdk = false)
class ShadowTestsBridge {
    companion object {
        private const val INFO = 2

        /** The network loader that the last nativeCreateNetworkLoader* call built. */
        @Volatile internal var networkLoader: NetworkService? = null

        @JvmStatic @Implementation
        fun nativeCreateNetworkLoader(directoryPath: String, maxSizeBytes: Long, callTimeoutMs: Int, readWriteTimeoutMs: Int) {
            networkLoader = NetworkService(NetworkParams(callTimeoutMs, CacheParams(directoryPath, maxSizeBytes)))
        }

        @JvmStatic @Implementation
        fun nativeCreateNetworkLoaderPost(directoryPath: String, maxSizeBytes: Long, callTimeoutMs: Int, readWriteTimeoutMs: Int) =
            nativeCreateNetworkLoader(directoryPath, maxSizeBytes, callTimeoutMs, readWriteTimeoutMs)

        /** An Info line of the core library: it reaches the logger when a receiver is set and the level lets it. */
        @JvmStatic @Implementation
        fun nativeLog(message: String) {
            if (CoreLog.receiverAvailable && CoreLog.level <= INFO) CoreNativeLogger.onLogMessage(INFO, message)
        }
    }
}
