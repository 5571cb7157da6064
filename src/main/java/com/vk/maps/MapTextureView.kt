/*
 * Shows the map in a TextureView and wraps the SurfaceTexture it receives in a Surface for the
 * native bridge. The bridge is created and sized as soon as the texture is available. It is
 * resized on later size changes and torn down, along with the Surface, when the texture is
 * destroyed.
 */
package com.vk.maps

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import com.vk.maps.bridge.MapSurfaceViewBridge

internal class MapTextureView(
    context: Context,
    private val viewStateHolder: MapViewStateHolder
): TextureView(context), TextureView.SurfaceTextureListener {

    private var mapSurfaceViewBridge: MapSurfaceViewBridge? = null
    private var surface: Surface? = null

    init {
        surfaceTextureListener = this
        // Clears the will-not-draw flag so this view's draw pass is not skipped.
        setWillNotDraw(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = viewStateHolder.onTouchEvent(event)

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // TextureView supplies a SurfaceTexture while mapViewBridge takes a Surface, so a wrapper
        // is created here and kept so it can be released later.
        val surface = Surface(surfaceTexture)
        viewStateHolder.mapViewBridge.surfaceCreated(surface)
        val bridge = MapSurfaceViewBridge(viewStateHolder.mapViewBridge, mapTextureView = this)
        val scaleFactor = resources.displayMetrics.density
        // The initial size is sent here because onSurfaceTextureSizeChanged reports only later
        // changes.
        bridge.surfaceChanged(width = width, height = height, dpi = scaleFactor)
        mapSurfaceViewBridge = bridge
        this.surface = surface
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        mapSurfaceViewBridge?.surfaceChanged(width, height, resources.displayMetrics.density)
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        mapSurfaceViewBridge?.cleanup()
        viewStateHolder.mapViewBridge.surfaceDestroyed()
        surface?.release()
        surface = null
        // Returning true tells the TextureView to release the SurfaceTexture itself; the Surface
        // wrapper created on availability is released and cleared just above.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
