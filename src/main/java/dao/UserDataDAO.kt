package dao

/**
 * Marks the user's cached data as out of date, for example after a logout.
 */
object UserDataDAO {

    @JvmStatic
    @Volatile
    var isCacheDirty: Boolean = false
}
