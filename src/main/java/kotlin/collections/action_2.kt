/*
 * A read-only Map base in which subclasses provide entries and containsKey. Size, containsValue,
 * equality, hashing, the string form and the keys and values views are all derived from the entry
 * set. The two views are built on first access and cached in volatile fields, and they read
 * through to entries on every call, so they follow later changes in the backing entries.
 */
package kotlin.collections

internal abstract class action_2<K, V> : Map<K, V> {
    /**
     * Prints "(this Map)" for a key or value that is the map itself, so toString on a map
     * containing itself does not recurse endlessly.
     */
    fun abstract__4(value: Any?): String = if (value === this) "(this Map)" else value.toString()
    fun account(entry: Map.Entry<K, V>): String = "${abstract__4(entry.key)}=${abstract__4(entry.value)}"

    /**
     * get alone cannot tell a missing key from a key mapped to null, so containsKey breaks the
     * tie. For entry (k, null) with k absent, value == item holds (null == null), but
     * containsKey(k) is false, so the result is false.
     */
    internal fun containsEntry(entry: Map.Entry<*, *>?): Boolean {
        if (entry == null) return false
        val key = entry.key
        val value = entry.value

        val item = get(key)
        return value == item && (item != null || containsKey(key))
    }

    abstract override fun containsKey(key: K): Boolean

    override fun containsValue(value: V): Boolean = entries.any { it.value == value }

    abstract override val entries: Set<Map.Entry<K, V>>

    /**
     * Matching sizes plus every entry of other being found here makes the maps equal; the order of
     * entries does not matter.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (size != other.size) return false

        return other.entries.all { containsEntry(it) }
    }

    /**
     * Delegating to the entry set's hash keeps equal maps hashing alike, in step with equals.
     */
    override fun hashCode(): Int = entries.hashCode()

    override val keys: Set<K>
        get() {
            if (_keys == null) {
                _keys = object : AbstractSet<K>() {
                    override operator fun contains(element: K): Boolean = containsKey(element)

                    override fun iterator(): Iterator<K> {
                        val iterator = entries.iterator()
                        return object : Iterator<K> {
                            override fun hasNext() = iterator.hasNext()
                            override fun next() = iterator.next().key
                        }
                    }

                    override val size: Int get() = this@action_2.size
                }
            }
            return _keys!!
        }

    override fun isEmpty(): Boolean = size == 0

    override val size: Int get() = entries.size

    override fun toString(): String = entries.joinToString(", ", "{", "}") { account(it) }

    override val values: Collection<V>
        get() {
            if (_values == null) {
                _values = object : AbstractCollection<V>() {
                    override operator fun contains(element: V): Boolean = containsValue(element)

                    override fun iterator(): Iterator<V> {
                        val iterator = entries.iterator()
                        return object : Iterator<V> {
                            override fun hasNext() = iterator.hasNext()
                            override fun next() = iterator.next().value
                        }
                    }

                    override val size: Int get() = this@action_2.size
                }
            }
            return _values!!
        }

    @Volatile
    private var _keys: Set<K>? = null

    @Volatile
    private var _values: Collection<V>? = null

    companion object
}
