/*
 * Builds ParameterValues from zero to five arguments, and empty() gives an instance that holds
 * none.
 */
package app.parameters

import org.koin.core.error.DefinitionParameterException

/**
 * Create empty ParameterValues
 */
fun empty(): ParameterValues = ParameterValues()

/**
 * Create ParameterValues with given parameters
 */
fun of(vararg parameters: Any?): ParameterValues {
    // For example, of(a, b) passes both values on, while a call with six arguments throws before
    // anything is built.
    if (parameters.size > 5) {
        throw DefinitionParameterException("Can't build DefinitionParameters for more than 5 arguments")
    }
    return ParameterValues(*parameters)
}
