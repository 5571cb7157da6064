/*
 * Shows the map in a SurfaceView, sending touches to the view-state holder and surface lifecycle
 * callbacks to the native bridges.
 */
package com.vk.maps

import android.content.Context
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.vk.maps.bridge.MapSurfaceViewBridge

internal class MapSurfaceView(
    context: Context,
    private val viewStateHolder: MapViewStateHolder
): SurfaceView(context), SurfaceHolder.Callback {

    private var mapSurfaceViewBridge: MapSurfaceViewBridge? = null

    init {
        holder.addCallback(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = viewStateHolder.onTouchEvent(event)

    //----------------------------------------------------------------------------------------------
    // SurfaceHolder.Callback
    //----------------------------------------------------------------------------------------------

    override fun surfaceCreated(holder: SurfaceHolder) {
        viewStateHolder.mapViewBridge.surfaceCreated(holder.surface)
        // Built only after mapViewBridge has the surface, with null passed in place of a
        // TextureView.
        mapSurfaceViewBridge = MapSurfaceViewBridge(viewStateHolder.mapViewBridge, null)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Size changes that arrive before surfaceCreated are ignored because the bridge is still
        // null; screen density goes in as the scale argument.
        mapSurfaceViewBridge?.surfaceChanged(width, height, resources.displayMetrics.density)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The per-surface bridge is cleaned up before mapViewBridge learns the surface is gone.
        mapSurfaceViewBridge?.cleanup()
        viewStateHolder.mapViewBridge.surfaceDestroyed()
    }
}
