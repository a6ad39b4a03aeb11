/*
 * Adapts a per-address contentType function to the index form a lazy list uses; position must lie
 * within items.
 */
package ru.solmetia.tltmap

import ru.solmetia.tltmap.data.model.Address

// contentType элемента списка по его позиции
class SuggestionContentType(
    val contentType: (Address) -> Any?,
    val items: List<Address>
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? {
        return this.contentType.invoke(items[position])
    }
}
