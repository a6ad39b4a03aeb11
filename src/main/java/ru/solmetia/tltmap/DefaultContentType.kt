package ru.solmetia.tltmap

// contentType по умолчанию для элементов списка
object DefaultContentType : (Any?) -> Nothing? {
    /**
     * Returning null gives every item the same content type, so all rows can reuse one another's
     * compositions.
     */
    override fun invoke(params: Any?): Nothing? {
        // Null is the item content type when none is given.
        return null
    }
}
