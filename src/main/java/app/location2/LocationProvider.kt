/*
 * Declares one no-argument, no-result location request for implementers.
 */
package app.location2

interface LocationProvider {
    fun getLocation()
}
