// Stand-in for the map engine's native library (maps_native_sdk): styles with their sources, layers,
// sprites and images, and the style JSON and encoded-polyline readers that the shadows share.
package nativestub

import com.vk.maps.data.LatLon
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class SourceData(val id: String, val type: Int, @Volatile var geoJson: String?, @Volatile var receiveTaps: Boolean) {
    /** The Point features of the GeoJSON, each with its numeric id (or its index) and position. */
    fun points(): List<Pair<Long, LatLon>> {
        val root = runCatching { JSONObject(geoJson ?: return emptyList()) }.getOrNull() ?: return emptyList()
        val features = root.optJSONArray("features")?.let { array -> List(array.length()) { array.getJSONObject(it) } }
            ?: listOf(root)
        return features.mapIndexedNotNull { index, feature ->
            val geometry = feature.optJSONObject("geometry") ?: return@mapIndexedNotNull null
            if (geometry.optString("type") != "Point") return@mapIndexedNotNull null
            val coordinates = geometry.getJSONArray("coordinates")
            val id = feature.opt("id") as? Number
            (id?.toLong() ?: index.toLong()) to LatLon(coordinates.getDouble(1), coordinates.getDouble(0))
        }
    }
}

class LayerData(val id: String, val sourceId: String?, @Volatile var visible: Boolean)

class StyleData(val name: String) {
    val sources = CopyOnWriteArrayList<SourceData>()
    val layers = CopyOnWriteArrayList<LayerData>()
    val spriteUrls = java.util.concurrent.ConcurrentHashMap<String, String>()
    val sprites = java.util.concurrent.ConcurrentHashMap<String, Pair<ByteArray, String>>()
    val images = java.util.concurrent.ConcurrentHashMap<String, IntArray>()

    fun addSource(source: SourceData) {
        sources.removeIf { it.id == source.id }
        sources.add(source)
    }
}

object StyleJson {
    private val sourceTypes = listOf("vector", "raster", "geojson")

    /** Reads name, sources and layers of a style; throws on JSON that isn't a style object. */
    fun parse(json: String): StyleData {
        val root = JSONObject(json)
        val style = StyleData(root.optString("name", ""))
        root.optJSONObject("sources")?.let { sources ->
            for (id in sources.keys()) {
                val source = sources.getJSONObject(id)
                val type = sourceTypes.indexOf(source.optString("type")).coerceAtLeast(0)
                style.addSource(SourceData(id, type, source.opt("data")?.toString(), false))
            }
        }
        val layers = root.optJSONArray("layers") ?: JSONArray()
        for (index in 0 until layers.length()) {
            style.layers.add(layer(layers.getJSONObject(index)))
        }
        root.optString("sprite").takeIf { it.isNotEmpty() }?.let { style.spriteUrls["default"] = it }
        return style
    }

    /** A layer takes its id, and is visible unless layout.visibility is "none". */
    fun layer(layer: JSONObject) = LayerData(
        layer.getString("id"),
        layer.optString("source").takeIf { it.isNotEmpty() },
        layer.optJSONObject("layout")?.optString("visibility") != "none",
    )
}

object Polyline {
    /** Decodes an encoded polyline (precision 1e5) into a GeoJSON LineString; null when malformed. */
    fun toGeoJson(encoded: String): String? {
        val coordinates = JSONArray()
        var index = 0
        var latitude = 0L
        var longitude = 0L
        fun next(): Long? {
            var result = 0L
            var shift = 0
            while (true) {
                if (index >= encoded.length) return null
                val chunk = encoded[index++].code - 63
                if (chunk < 0 || chunk > 63) return null
                result = result or ((chunk and 0x1f).toLong() shl shift)
                shift += 5
                if (chunk < 0x20) break
            }
            return if (result and 1L != 0L) (result shr 1).inv() else result shr 1
        }
        while (index < encoded.length) {
            latitude += next() ?: return null
            longitude += next() ?: return null
            coordinates.put(JSONArray().put(longitude / 1e5).put(latitude / 1e5))
        }
        if (coordinates.length() == 0) return null
        return JSONObject().put("type", "LineString").put("coordinates", coordinates).toString()
    }
}
