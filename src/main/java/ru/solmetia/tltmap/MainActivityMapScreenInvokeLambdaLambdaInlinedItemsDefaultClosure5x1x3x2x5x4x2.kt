package ru.solmetia.tltmap

import ru.solmetia.tltmap.data.model.Address

// Ключ элемента списка по его позиции
class MainActivityMapScreenInvokeLambdaLambdaInlinedItemsDefaultClosure5x1x3x2x5x4x2(
    val key: (Address) -> Any,
    val items: List<Address>
) : (Int) -> Any {
    /**
     * Position must be within items; an index outside it throws rather than yielding a key.
     */
    override fun invoke(position: Int): Any {
        return this.key.invoke(items[position])
    }
}
