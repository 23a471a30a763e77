package loyalty

/**
 * Equality and hashing use only these constructor fields, so stamps differing only in dirty
 * compare equal.
 */
data class Stamp(
    val text: String,
    val imageUrl: String?,
    val isCollected: Boolean,
    val isAutoTrigger: Boolean,
    val pointValue: Int,
    val tierName: String?
) {
    // Kept out of equals, hashCode and toString.
    var dirty: Boolean = false
}
