package ru.solmetia.tltmap

import ru.solmetia.tltmap.ui.map.MapViewModel

internal class MainActivityMapScreenClosure5x1x3x2x1x1(
    private val viewModel: MapViewModel
) : (String) -> Unit {
    /**
     * Passes every text change straight through, including an empty query.
     */
    override fun invoke(query: String) = viewModel.onSearchChanged(query)
}
