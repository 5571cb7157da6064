/*
 * Checks a database file and an export directory, keeps their absolute paths, and carries time and
 * distance settings for tracking.
 */
package com.vk.maps.corendk.tracking

import java.io.File

class Configuration(
	dbFile: File,
	exportDir: File,
	@Suppress("RedundantVisibilityModifier")
	public val timeDistParams: TimeDistanceParams = TimeDistanceParams()
) {
	data class TimeDistanceParams(
		val autoFlushPeriodS: Float = 0f,
		val autoFlushDistanceM: Float = 0f,
		val autoStopPeriodS: Float = 0f,
		val autoStopDistanceM: Float = 0f,
		val checkTravelTimeWndS: Float = DefaultTravelTimeWndS,
		val checkTravelDistM: Float = DefaultTravelDistM
	)

	private val dbFilePath: String
	private val exportDirPath: String

	companion object {
		const val DefaultTravelTimeWndS = 3f
		const val DefaultTravelDistM = 1.1f
	}

	init {
		// A missing db file passes; an existing one must be a regular, writable file.
		if ((dbFile.exists()) && ((!dbFile.isFile) || (!dbFile.canWrite()))) {
			throw RuntimeException("Invalid db file")
		}
		dbFilePath = dbFile.absolutePath

		// A missing export directory passes; an existing path must be a directory.
		if (exportDir.exists() && (!exportDir.isDirectory)) {
			throw RuntimeException("Invalid export directory")
		}
		exportDirPath = exportDir.absolutePath
	}
}
