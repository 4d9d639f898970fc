/*
 * A Feature whose isEnabled always returns true and whose shutdown does nothing.
 */
package app.feature

object AlwaysEnabled: Feature {
    private val enabled = true

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun shutdown() {

    }
}
