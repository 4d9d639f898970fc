/*
 * Pairs an ApiError with the raw error body, which defaults to empty.
 */
package app.chat.api

class ApiErrorResponse(private val apiError: ApiError, private val errorBody: String? = "")
