/*
 * Sends a JSON body as a POST over HttpURLConnection and turns each answer or failure into an
 * HttpResponse. execute calls send once per attempt and passes each result to the Transmittable.
 * It stops on a success or when the answer is not retry, and returns the last response. send
 * throws no I/O or runtime error: it reports it as a failed response with a 60-second wait.
 * Headers from addHeader are set after Content-Type, so one with the same name replaces it.
 */
package http;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import json.mapping.JsonFactory;
import json.mapping.JsonObject;
import json.mapping.JsonResult;

/**
 * A JSON POST over HttpURLConnection. execute() sends it, asks the Transmittable after each
 * attempt, and tries a failed request again (at most three attempts) only when told to retry.
 */
public final class HttpRequestBuilder
{
    /**
     * Counts the first try, so a request is sent at most three times in all.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * Applies separately to connecting and to reading, so one attempt can take up to about a
     * minute.
     */
    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * Used when the Retry-After header is missing or not a number of seconds, and after an
     * exception.
     */
    private static final long DEFAULT_RETRY_AFTER_MILLIS = 60000L;

    @NonNull private final Uri url;
    @NonNull private final String body;
    /**
     * Keeps the order headers were added; adding the same name again replaces the earlier value.
     */
    @NonNull private final Map<String, String> headers = new LinkedHashMap<>();

    HttpRequestBuilder(@NonNull final Uri url, @NonNull final String body)
    {
        this.url = url;
        this.body = body;
    }

    @NonNull
    public HttpRequestBuilder addHeader(@NonNull final String name, @NonNull final String value)
    {
        headers.put(name, value);
        return this;
    }

    /**
     * Must not be called on the main thread.
     */
    @NonNull
    public HttpResponse execute(final int requestId, @NonNull final Transmittable transmittable)
    {
        // Null only before the loop, which runs at least once, so the result is never null.
        HttpResponse response = null;
        for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
            response = send(requestId);
            // attempt is zero-based, so the Transmittable sees 0, 1, 2 as retryCount.
            final ResponseAction action = transmittable.handleResponse(attempt, response.isSuccess(), new JsonResult(response.getData()));
            // With a handler that always answers retry and a server that keeps failing, the third
            // failed response is returned.
            if (response.isSuccess() || !action.isRetry()) {
                break;
            }
        }
        return response;
    }

    @NonNull
    private HttpResponse send(final int requestId)
    {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Needed before getOutputStream so the connection accepts a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Encoded as UTF-8 to match the charset in the Content-Type header.
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The stream is closed before the response code is read, which completes the request
            // body.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            final int code = connection.getResponseCode();
            // Only 2xx counts as success: 204 succeeds, while 304 or 404 fail.
            final boolean success = code >= 200 && code < 300;
            // An error answer can come with no error stream, so in may be null here.
            final InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
            final JsonObject data = JsonFactory.parseObject(in == null ? null : readAll(in));
            // A success carries a wait of 0, matching HttpResponse.getRetryAfter.
            final long retryAfter = success ? 0L : retryAfterMillis(connection.getHeaderField("Retry-After"));
            return new HttpResponse(success, retryAfter, data,
                    "Request #" + requestId + " to " + url + " answered " + code);
        } catch (final IOException | RuntimeException ex) {
            // The failure reason goes into the log message; the data is an empty object, never
            // null.
            return new HttpResponse(false, DEFAULT_RETRY_AFTER_MILLIS, JsonFactory.newObject(),
                    "Request #" + requestId + " to " + url + " failed: " + ex.getMessage());
        } finally {
            if (connection != null) {
                // Done in finally so the connection is let go on success and on failure alike.
                connection.disconnect();
            }
        }
    }

    private static long retryAfterMillis(final String header)
    {
        if (header != null) {
            try {
                // "120" gives 120000 ms; a negative number such as "-5" is raised to 0.
                return Math.max(0L, Long.parseLong(header.trim()) * 1000L);
            } catch (final NumberFormatException ex) {
                // A date form is not read; the default wait applies.
            }
        }
        return DEFAULT_RETRY_AFTER_MILLIS;
    }

    @NonNull
    private static String readAll(@NonNull final InputStream in) throws IOException
    {
        // Closing here releases the response stream once it has been read to the end.
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
