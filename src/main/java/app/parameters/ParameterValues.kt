package app.parameters

import org.koin.core.error.NoParameterFoundException

/**
 * Class to define values to provide to the injection
 */
class ParameterValues(
    private vararg val values: Any?
) {
    /**
     * get parameter at given index
     */
    private operator fun <T> get(i: Int): T {
        // Any index at or past the stored count throws, so first() on an empty set fails here.
        if (values.size <= i) {
            throw NoParameterFoundException("Can't get parameter value #$i from $this")
        }
        // Unchecked cast: with erased T, a wrong type surfaces later as ClassCastException where
        // the value is used.
        return values[i] as T
    }

    /**
     * get first parameter
     */
    fun <T> first(): T {
        return get(0)
    }

    companion object {

    }
}
