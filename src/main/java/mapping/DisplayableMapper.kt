package mapping

import com.vallera.branovan.android.client.whitelabel.lib.utils.Displayable

/**
 * Wraps server items (sites, offers, loyalty schemes...) as displayables, in order.
 */
object DisplayableMapper {

    @JvmStatic
    fun toDisplayables(items: List<*>?): List<Displayable> {
        val result = ArrayList<Displayable>()
        if (items != null) {
            for (item in items) {
                result.add(Displayable.fromObject(item))
            }
        }
        return result
    }
}
