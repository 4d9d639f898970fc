package http;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Builds the SDK's requests.
 */
public final class HttpRequests
{
    private HttpRequests()
    {
    }

    /**
     * A POST of a JSON body to url.
     */
    @NonNull
    public static HttpRequestBuilder createPost(@NonNull final Context context, @NonNull final Uri url, @NonNull final String body)
    {
        return new HttpRequestBuilder(url, body);
    }
}
