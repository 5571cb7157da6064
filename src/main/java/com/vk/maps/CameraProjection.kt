package com.vk.maps

/**
 * Camera projection type used to determine both how the world is rendered and the behavior of camera.
 */
sealed class CameraProjection(val minPitchLerpZoom: Double, val maxPitchLerpZoom: Double) {
    /**
     * Pitch of the camera will be fixed to 0,
     * and camera position will be based on target point and zoom,
     * i.e. there will be no camera position, lookAt and up vector parameters.
     * @param minPitchLerpZoom Start value for zoom range of pitch lerp
     * @param maxPitchLerpZoom End value for zoom range of pitch lerp
     */
    class Earth(minPitchLerpZoom: Double = 8.0, maxPitchLerpZoom: Double = 16.0) :
        CameraProjection(minPitchLerpZoom, maxPitchLerpZoom)

    /**
     * Map is flat and each tile is rendered at it's true position. Tiles are flipped horizontally
     * and vertically. If camera is outside of tile bounds after animation camera position is teleported
     * to a corresponding location inside canonical tiles (like it happens for Web Mercator projection).
     * World can be wrapped horizontally.
     * @param minPitchLerpZoom Start value for zoom range of pitch lerp
     * @param maxPitchLerpZoom End value for zoom range of pitch lerp
     * @param wrapX Wrap the world horizontally
     * @param wrapY Wrap the world vertically
     */
    class Perspective(
        minPitchLerpZoom: Double = 8.0,
        maxPitchLerpZoom: Double = 16.0,
        val wrapX: Boolean = true,
        val wrapY: Boolean = false,
    ) : CameraProjection(minPitchLerpZoom, maxPitchLerpZoom)
}
