package ru.solmetia.tltmap

import ru.solmetia.tltmap.data.model.Address

// Ключ элемента списка по его позиции
class SuggestionKey(
    val key: (Address) -> Any,
    val items: List<Address>
) : (Int) -> Any {
    /**
     * Position must be within items; an index outside it throws rather than yielding a key.
     */
    override fun invoke(position: Int): Any {
        // Keys must be unique across items, since the lazy list rejects duplicate keys.
        return this.key.invoke(items[position])
    }
}
