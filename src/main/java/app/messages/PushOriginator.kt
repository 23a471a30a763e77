package app.messages

/**
 * Where a [PushHolder] came from: a push message or a beacon.
 */
enum class PushOriginator {
    PUSH,
    BEACON
}
