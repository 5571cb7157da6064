/*
 * Inflates the SDK's map layout under the plug-in's MapSDKTheme and checks that the compass, zoom
 * and location controls each got a drawable and that the invisible scroll area is present. A
 * resource that fails to resolve under the theme would show up as a null drawable.
 */
package sdk

import com.vk.maps.R
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import org.robolectric.RuntimeEnvironment
import com.vk.maps.compass.CompassView
import com.vk.maps.location.CurrentLocationButton
import com.vk.maps.zoom.InvisibleScrollView
import com.vk.maps.zoom.ZoomView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.vk.flutter_vk_maps.R as PluginR

@RunWith(RobolectricTestRunner::class)
class MapLayoutTest {

    @Test
    fun mapLayoutInflatesEveryControlWithItsDrawable() {
        // The layout is inflated with the theme applied, so theme-dependent drawables resolve as
        // they would inside the plug-in.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), PluginR.style.MapSDKTheme)
        val root = FrameLayout(context)
        FrameLayout.inflate(context, R.layout.map_view_native, root)

        val compass = root.findViewById<CompassView>(R.id.compassView)
        assertNotNull(compass.findViewById<ImageView>(R.id.arrow).drawable)
        assertNotNull(compass.findViewById<ImageView>(R.id.background).drawable)
        val zoom = root.findViewById<ZoomView>(R.id.zoomView)
        assertNotNull(zoom.findViewById<ImageView>(R.id.plus).drawable)
        assertNotNull(zoom.findViewById<ImageView>(R.id.minus).drawable)
        assertNotNull(root.findViewById<CurrentLocationButton>(R.id.currentLocationButtonView).drawable)
        assertNotNull(root.findViewById<InvisibleScrollView>(R.id.invisibleScrollView))
    }
}
