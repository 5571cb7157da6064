/*
 * Lists the four formats: GPX, simple GPX, KML and GeoJSON.
 */
package com.vk.maps.corendk.tracking

enum class ExportFormat {
	GPX,
	GPX_SIMPLE,
	KML,
	GEOJSON
}
