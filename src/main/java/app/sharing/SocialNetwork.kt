package app.sharing

/**
 * Lists social networks; toString returns each one's lowercase label.
 */
enum class SocialNetwork constructor(val label: String) {
    FACEBOOK("facebook"), INSTAGRAM("instagram");

    override fun toString(): String {
        return label
    }
}
