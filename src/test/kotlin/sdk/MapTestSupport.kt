package sdk

import com.vk.maps.MapsSdk
import com.vk.maps.MapViewConfig
import com.vk.maps.MapView
import com.vk.maps.MapTextureView
import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import mapsserver.MapsServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.vk.flutter_vk_maps.R as PluginR

/** What the host app does for a map: SDK set up against the maps-server stand-in, view shown and sized. */
object MapTestSupport {
    const val WIDTH = 800
    const val HEIGHT = 600

    /** Runs the main looper until [condition] holds, while background work (style loads) goes on. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(5)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** [listen] runs before the view is shown, so that it sees everything the view reports. */
    fun newMapView(
        config: MapViewConfig = MapViewConfig(renderTarget = MapView.RenderTarget.Texture),
        listen: MapView.() -> Unit = {},
    ): MapView {
        MapsSdk.setup(baseUrl = MapsServer.baseUrl, apiKey = "test-key")
        MapsSdk.mapViewConfig = config
        return MapView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), PluginR.style.MapSDKTheme)).apply(listen).also { show(it) }
    }

    /** Puts the view into an Activity window, lays it out and gives its texture view a surface. */
    fun show(view: View): Activity {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setContentView(view, ViewGroup.LayoutParams(WIDTH, HEIGHT))
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, WIDTH, HEIGHT)
        val mapView = view as? MapView ?: return activity
        val texture = (0 until mapView.childCount).map { mapView.getChildAt(it) }.filterIsInstance<MapTextureView>().single()
        texture.onSurfaceTextureAvailable(SurfaceTexture(0), texture.width, texture.height)
        idle()
        return activity
    }
}
