/*
 * Clears Compose focus on every confirmed single tap on the map; neither handler reports the event
 * as handled.
 */
package ru.solmetia.tltmap

import androidx.compose.ui.focus.FocusManager

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

class MapTapReceiver internal constructor(
    private val focusManager: FocusManager
) :
    MapEventsReceiver {
    override fun singleTapConfirmedHelper(p: GeoPoint?): Boolean {
        focusManager.clearFocus()
        return false
    }

    override fun longPressHelper(p: GeoPoint?) = false
}
