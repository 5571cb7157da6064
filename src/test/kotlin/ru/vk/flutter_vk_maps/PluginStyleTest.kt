/*
 * Exercises map styles as a Dart caller would, through the Dart side attached to the plug-in. The
 * first test creates styles from JSON, from a URL and from a predefined name, makes one current on
 * an initialized map, releases one, and reads failures back as message strings. The second edits
 * the sources, layers and images of an empty style and checks both the replies and the data the
 * native stub keeps. The third taps a GeoJSON point on screen and expects a feature-selection
 * event. Successful calls go through dart.value; failing ones go through dart.call and error().
 */
package ru.vk.flutter_vk_maps

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import mapsserver.MapsServer
import nativestub.Handles
import nativestub.StyleData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.MapTestSupport
import unnamed.FeaturesSelectionMode
import unnamed.LatLon
import unnamed.MapEventType
import unnamed.MapPredefinedStyle
import unnamed.ViewPoint

@RunWith(RobolectricTestRunner::class)
class PluginStyleTest {
    /**
     * The name "small" is what getName and the native style's name must return once this JSON is
     * loaded.
     */
    private val styleJson = """{"name": "small", "sources": {"points": {"type": "geojson", "data": {"type": "FeatureCollection", "features": []}}},
        "layers": [{"id": "water", "type": "fill", "source": "points"}]}"""

    /**
     * Builds a line layer whose layout visibility is "visible" or "none", so getLayerVisibility
     * has a known starting value to check.
     */
    private fun layer(id: String, visible: Boolean = true) =
        """{"id": "$id", "type": "line", "layout": {"visibility": "${if (visible) "visible" else "none"}"}}"""

    /**
     * A failed reply carries its message at index 1, prefixed with the exception class name;
     * stripping the prefix lets the assertions compare the bare message.
     */
    private fun error(reply: List<*>) = (reply[1] as String).removePrefix("java.lang.Exception: ")

    @Test
    fun stylesAreCreatedNamedAndSwitched() {
        val map = InitializedMap()
        val dart = map.dart
        val fromJson = dart.value("MapStyle", "createFromJSON", styleJson) as String
        assertEquals("small", dart.value("MapStyle", "getName", fromJson))
        val fromUrl = dart.value("MapStyle", "createFromURL", MapsServer.baseUrl + "/api/styles/nav_dark_style.json") as String
        assertEquals("nav_dark_style", dart.value("MapStyle", "getName", fromUrl))
        val predefined = dart.value("MapStyle", "createPredefinedStyle", MapPredefinedStyle.GRAY_LIGHT.raw) as String
        assertEquals("gray_light_style", dart.value("MapStyle", "getName", predefined))
        // The server answers this path with 404, and the plug-in's error message is expected to
        // contain that status.
        assertTrue(error(dart.call("MapStyle", "createFromURL", MapsServer.baseUrl + "/nothing")).contains("404"))

        val current = dart.value("VKMaps", "getCurrentStyleId") as String
        assertEquals("main_light_style", dart.value("MapStyle", "getName", current))
        // Asking twice returns the same id, so the current style gets one id rather than a new one
        // per call.
        assertEquals(current, dart.value("VKMaps", "getCurrentStyleId"))

        // Counting loads before the switch proves that setStyle causes exactly one STYLE_DID_LOAD;
        // idle() runs the main looper so the event is delivered before counting again.
        val loadsBefore = map.eventTypes().count { it == MapEventType.STYLE_DID_LOAD }
        dart.value("VKMaps", "setStyle", fromJson)
        MapTestSupport.idle()
        assertEquals(loadsBefore + 1, map.eventTypes().count { it == MapEventType.STYLE_DID_LOAD })
        assertEquals("small", map.mapView.style!!.name)
        assertEquals(fromJson, dart.value("VKMaps", "getCurrentStyleId"))

        dart.value("VKMaps", "releaseStyle", fromUrl)
        val unknown = "00000000-0000-0000-0000-000000000000"
        for (method in listOf("setStyle", "releaseStyle")) {
            // Once released, the id is unknown to both setStyle and releaseStyle, so a second
            // release fails too. A malformed id such as "x" gets a different message than a
            // well-formed but unknown id, so the id's format is checked before the lookup.
            assertEquals("Style with id: $fromUrl, not exist. Check id!", error(dart.call("VKMaps", method, fromUrl)))
            assertEquals("invalid style id!", error(dart.call("VKMaps", method, "x")))
        }
        assertEquals("Style with id: $unknown, not exist. Check id!", error(dart.call("MapStyle", "getName", unknown)))
    }

    @Test
    fun sourcesLayersAndImagesOfAStyle() {
        // No map is initialized here, so creating and editing a style does not depend on a shown
        // map.
        val dart = DartSide.attach()
        val id = dart.value("MapStyle", "createEmpty") as String
        dart.value("MapStyle", "addSource", id, "points", """{"type": "FeatureCollection", "features": []}""", false)
        dart.value("MapStyle", "addSourceFromEncodedPolyline", id, "route", "_p~iF~ps|U_ulLnnqC_mqNvxq`@", true)
        assertEquals(listOf("points", "route"), dart.value("MapStyle", "getSourceIds", id))
        // Source ids keep their insertion order, so index 1 is "route". An index past the end,
        // such as 5, yields null rather than an error.
        assertEquals("route", dart.value("MapStyle", "getSourceIdByIndex", id, 1L))
        assertEquals(null, dart.value("MapStyle", "getSourceIdByIndex", id, 5L))
        dart.value("MapStyle", "setGeoJson", id, "points", """{"type": "Point", "coordinates": [1, 2]}""")
        dart.value("MapStyle", "setEncodedPolyline", id, "route", "_p~iF~ps|U")
        // Follows the style's bridge pointer into the native stub's handle table to read the
        // source data the engine side actually holds.
        val style = FlutterVKMapsClient.styles.getValue(id).styleBridge.bridgePtr.let { Handles.get<StyleData>(it)!! }
        // After setEncodedPolyline, the second source's stored GeoJSON is expected to be a
        // LineString.
        assertEquals("""{"type":"LineString","coordinates":[[-120.2,38.5]]}""", style.sources[1].geoJson)
        assertEquals("Source with id: nope, not exist. Check id!", error(dart.call("MapStyle", "setGeoJson", id, "nope", "{}")))
        assertEquals("sourceGeoJsonData shouldn't be empty!", error(dart.call("MapStyle", "addSource", id, "e", "", false)))
        dart.value("MapStyle", "removeSourceById", id, "points")
        assertEquals(listOf("route"), dart.value("MapStyle", "getSourceIds", id))

        // Order trace: addLayer appends a, giving [a]; insertLayer at 0 gives [b, a];
        // insertLayerBefore "a" gives [b, c, a].
        dart.value("MapStyle", "addLayer", id, layer("a"))
        dart.value("MapStyle", "insertLayer", id, layer("b", visible = false), 0L)
        dart.value("MapStyle", "insertLayerBefore", id, layer("c"), "a")
        assertEquals(listOf("b", "c", "a"), dart.value("MapStyle", "getLayerIds", id))
        assertEquals("c", dart.value("MapStyle", "getLayerIdByIndex", id, 1L))
        assertEquals(false, dart.value("MapStyle", "getLayerVisibility", id, "b"))
        dart.value("MapStyle", "setLayerVisibility", id, "b", true)
        assertEquals(true, dart.value("MapStyle", "getLayerVisibility", id, "b"))
        assertEquals("Layer with id: zz, not exist. Check id!", error(dart.call("MapStyle", "getLayerVisibility", id, "zz")))
        assertEquals("layerJsonData shouldn't be empty!", error(dart.call("MapStyle", "addLayer", id, "")))
        assertEquals("layerId shouldn't be empty!", error(dart.call("MapStyle", "removeLayer", id, "")))
        dart.value("MapStyle", "removeLayer", id, "c")
        assertEquals(listOf("b", "a"), dart.value("MapStyle", "getLayerIds", id))

        // Produces real PNG bytes from a 4×4 bitmap, so addImage receives a decodable image.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        dart.value("MapStyle", "addImage", id, "icon", png, 2.0)
        assertTrue(FlutterVKMapsClient.styles.getValue(id).hasImage("icon"))
        dart.value("MapStyle", "removeImage", id, "icon")
        assertEquals(false, FlutterVKMapsClient.styles.getValue(id).hasImage("icon"))
    }

    @Test
    fun aTapOnAGeoJsonPointSelectsTheFeature() {
        // HANDLE_EVENTS selection is what makes a tap on a GeoJSON feature produce a selection
        // event.
        val map = InitializedMap(selectFeatures = FeaturesSelectionMode.HANDLE_EVENTS)
        val dart = map.dart
        val current = dart.value("VKMaps", "getCurrentStyleId") as String
        // GeoJSON orders coordinates as [longitude, latitude], so [37.6, 55.74] is the same place
        // as LatLon(55.74, 37.6) used below.
        dart.value("MapStyle", "addSource", current, "pois",
            """{"type": "FeatureCollection", "features": [{"type": "Feature", "id": 42, "geometry": {"type": "Point", "coordinates": [37.6, 55.74]}}]}""",
            true)
        // The feature's screen position comes from the map's own conversion, so the tap lands on
        // the point whatever the camera is.
        val point = dart.value("VKMaps", "viewPointByCoordinates", LatLon(55.74, 37.6)) as ViewPoint
        sdk.Touches.tap(map.mapView, point.x.toFloat(), point.y.toFloat())
        val selected = map.events().last()
        assertEquals(MapEventType.GEO_JSON_FEATURE_DID_SELECT, selected.type)
        assertEquals("pois", selected.geoJsonSourceId)
        assertEquals(42L, selected.featureId)
    }
}
