/*
 * Holds one process-wide flag, ready, in a singleton object.
 */
package app.init

object AppInitState {
    /** Set when the version check starts. */
    @JvmField
    var ready = false
}
