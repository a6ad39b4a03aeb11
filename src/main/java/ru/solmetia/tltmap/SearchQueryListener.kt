/*
 * Forwards every search text change unchanged to the view model's onSearchChanged.
 */
package ru.solmetia.tltmap

import ru.solmetia.tltmap.ui.map.MapViewModel

internal class SearchQueryListener(
    private val viewModel: MapViewModel
) : (String) -> Unit {
    override fun invoke(query: String) = viewModel.onSearchChanged(query)
}
