/*
 * Pauses the given MapView when the owning Compose disposable effect is disposed.
 */
package ru.solmetia.tltmap

import androidx.compose.runtime.DisposableEffectResult
import org.osmdroid.views.MapView

class PauseMapOnDispose(
    private val mapView: MapView
) : DisposableEffectResult {
    override fun dispose() {
        mapView.onPause()
    }
}
