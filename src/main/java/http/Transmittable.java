package http;

import androidx.annotation.NonNull;

import json.mapping.JsonResult;

/**
 * The sender of a request, asked after each attempt what to do next. A failed attempt is retried
 * only when it answers retry.
 */
public interface Transmittable
{
    @NonNull
    ResponseAction handleResponse(int retryCount, boolean isSuccess, @NonNull JsonResult result);
}
