package items

/**
 * A list of items; [add] appends all the items of another list.
 */
class ItemList {
    private val items = ArrayList<Any?>()

    /**
     * Appends the items of [other] in their order; a null list adds nothing.
     */
    fun add(other: ItemList?) {
        if (other != null) {
            items.addAll(other.items)
        }
    }
}
