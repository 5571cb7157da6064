/*
 * Wraps a native track recorder behind a Long handle. The constructor creates the recorder from a
 * Configuration and the app's package name and version. Each public method passes that handle and
 * its own arguments to a matching external function. Results come back as TrackStatus, TrackInfo
 * or MapLocation values built on the native side. The handle is the only state shared between
 * calls, and calls made after destroy pass a handle of 0.
 */
package com.vk.maps.corendk.tracking

import com.vk.maps.corendk.MapLocation
import kotlin.jvm.JvmStatic

class TrackRecorder(config: Configuration, appInfo: AppInfo) {

    private companion object {
        @JvmStatic
        private external fun nativeInit(configuration: Configuration, appId: String, version: String): Long

        @JvmStatic
        private external fun nativeDestroy(recorderPtr: Long)

        @JvmStatic
        private external fun nativeStartRecord(
            recorderPtr: Long,
            config: Configuration,
            userInfo: String
        ): TrackStatus

        @JvmStatic
        private external fun nativeGetRecord(recorderPtr: Long, trackId: Int): TrackInfo

        @JvmStatic
        private external fun nativeGetAllRecords(recorderPtr: Long): Array<TrackInfo>

        @JvmStatic
        private external fun nativeStopRecord(recorderPtr: Long): TrackStatus

        @JvmStatic
        private external fun nativeDeleteRecord(recorderPtr: Long, trackId: Int): TrackStatus

        @JvmStatic
        private external fun nativePush(recorderPtr: Long, location: MapLocation): TrackStatus

        @JvmStatic
        private external fun nativeFlush(recorderPtr: Long): TrackStatus

        @JvmStatic
        private external fun nativeExportRecord(
            recorderPtr: Long,
            trackId: Int,
            formatId: Int,
            outFile: String
        ): TrackStatus

        @JvmStatic
        private external fun nativeSetUserInfo(recorderImpl: Long, trackId: Int, userInfo: String): TrackStatus

        @JvmStatic
        private external fun nativeGetRecordContent(recorderPtr: Long, trackId: Int): Array<MapLocation>

        /**
         * This block runs when the companion is first initialized, which happens at the
         * constructor's nativeInit call. That way the library is loaded before any external
         * function is invoked.
         */
        init {
            System.loadLibrary("core-native-sdk")
        }
    }

    // Handle of the native recorder; reset to 0 by destroy()
    private var recorderImpl: Long

    init {
        recorderImpl = nativeInit(
            configuration = config,
            appId = appInfo.packageName,
            version = appInfo.version,
        )
    }

    /**
     * Releases the native recorder, then zeroes the handle so that later calls forward 0 instead
     * of the released value.
     */
    fun destroy() {
        nativeDestroy(recorderImpl)
        recorderImpl = 0L
    }

    /**
     * When no user info is given, the literal string "{}" is passed through unchanged.
     */
    fun startRecord(config: Configuration, userInfo: String = "{}"): TrackStatus =
        nativeStartRecord(recorderImpl, config, userInfo)

    fun getRecord(trackId: Int = 0): TrackInfo = nativeGetRecord(recorderImpl, trackId)

    fun getAllRecords(): Array<TrackInfo> = nativeGetAllRecords(recorderImpl)

    fun stopRecord(): TrackStatus = nativeStopRecord(recorderImpl)

    fun deleteRecord(trackId: Int): TrackStatus = nativeDeleteRecord(recorderImpl, trackId)

    fun push(location: MapLocation): TrackStatus = nativePush(recorderImpl, location)

    fun flush(): TrackStatus = nativeFlush(recorderImpl)

    /**
     * The format goes to the native side as its enum ordinal, so reordering the ExportFormat
     * constants changes which id native code receives.
     */
    fun exportRecord(trackId: Int, format: ExportFormat, outputFile: String): TrackStatus =
        nativeExportRecord(recorderImpl, trackId, format.ordinal, outputFile)

    fun setUserInfo(trackId: Int, userInfo: String): TrackStatus =
        nativeSetUserInfo(recorderImpl, trackId, userInfo)

    fun getRecordContent(trackId: Int = 0): Array<MapLocation> =
        nativeGetRecordContent(recorderImpl, trackId)
}
