/*
 * Pairs the app's package name with its version name, which the Context constructor reads from the
 * package manager.
 */
package com.vk.maps.corendk.tracking

import android.content.Context

data class AppInfo(
	val packageName: String,
	val version: String
) {
	constructor(context: Context) : this(context.packageName, getVersion(context))

	private companion object {
		fun getVersion(context: Context): String {
			val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
			return pInfo.versionName
		}
	}
}
