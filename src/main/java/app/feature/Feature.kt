package app.feature

/**
 * A switchable feature: whether it is on, and a release of what it holds.
 */
interface Feature {
    fun isEnabled(): Boolean

    fun shutdown()
}
