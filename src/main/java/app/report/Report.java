/*
 * A report that can render itself as JSON and post itself to an endpoint.
 */
package app.report;

import android.content.Context;
import android.net.Uri;

import http.HttpResponse;
import json.mapping.JsonObject;

public interface Report
{
    JsonObject toJson();

    HttpResponse send(final Context context, int requestId, final Uri url, final String token);
}
