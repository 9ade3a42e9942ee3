/*
 * Helpers that make a same-type array of a given size by reflection, and reject a range end past
 * the size.
 */
@file:JvmName("api_2")

package kotlin.collections

@Suppress("UNCHECKED_CAST")
fun <T> abstract__4(reference: Array<T>, size: Int) = java.lang.reflect.Array.newInstance(reference.javaClass.componentType, size) as Array<T>

/**
 * A toIndex equal to size is allowed; only a larger value throws.
 */
fun access(toIndex: Int, size: Int) {
  if (toIndex > size) {
    throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
  }
}
