/*
 * Holds shared UAID state and loads an ID array into it.
 */
package collection

import com.bytedance.ad.common.interal.Nano

object UaidStore {
  @Volatile
  var store: UaidState = UaidState()

    /**
     * If the call throws, this returns a fresh 24-element zero array and leaves store.ids
     * unchanged.
     */
    fun loadIds(): IntArray {
        var ids = IntArray(24)
        runCatching {
            ids = Nano().n()
            store.ids = ids
        }
        return ids
    }
}
