/*
 * Holds one entitlements report (package name, platform, user time, identifiers and an optional
 * receipt) and maps it to and from JSON through JsonMapper using the keys in its JsonField
 * annotations. Parse and serialize failures are logged and replaced by an empty entry or an empty
 * JSON object rather than thrown. Sending posts the JSON string and passes the entry itself to the
 * request, so its handleResponse decides the follow-up.
 */
package app.report;

import android.content.Context;
import android.net.Uri;

import com.kochava.core.json.internal.JsonException;

import common.Strings;
import http.HttpRequestBuilder;
import http.HttpRequests;
import http.HttpResponse;
import http.ResponseAction;
import http.ResponseActions;
import http.Transmittable;
import annotation.JsonField;
import annotation.JsonIgnore;
import json.mapping.JsonFactory;
import json.mapping.JsonMapper;
import json.mapping.JsonObject;
import json.mapping.JsonResult;
import json.mapping.StringHasher;
import log.Logger;
import logging.LoggerFactory;

public final class ReportEntry
        implements Report, Transmittable
{
    @JsonIgnore
    private static final Logger LOG = LoggerFactory.getInstance().getLogger("Entitlements", "ReportEntry");
    @JsonField(key = "pkg")
    private final String packageName;
    @JsonField(key = "platform")
    private final String platform;
    @JsonField(key = "usertime")
    private final long userTime;
    @JsonField(key = "ids")
    private final JsonObject ids;
    /**
     * The field is declared as the Receipt interface, so interfaceImplType tells the mapper to
     * build a PurchaseReceipt when reading JSON.
     */
    @JsonField(interfaceImplType = PurchaseReceipt.class, key = "receipt", allowNull = true)
    private final Receipt receipt;

    /**
     * Empty fallback returned by fromJson when parsing fails: blank strings, zero user time, an
     * empty ids object and no receipt.
     */
    private ReportEntry() {
        this.packageName = "";
        this.platform = "";
        this.userTime = 0;
        this.ids = JsonFactory.newObject();
        this.receipt = null;
    }

    public static Report fromJson(JsonObject json) {
        try {
            return JsonMapper.fromJson(json, ReportEntry.class);
        } catch (JsonException e) {
            LOG.error("buildWithJson failed, unable to parse json");
            return new ReportEntry();
        }
    }

    @Override public JsonObject toJson() {
        try {
            return JsonMapper.toJson(this);
        } catch (JsonException e) {
            LOG.error("toJson failed, unable to serialize object");
            return JsonFactory.newObject();
        }
    }

    @Override public HttpResponse send(final Context context, int requestId, final Uri url, final String token) {
        // The body is the JSON string StringHasher makes from toJson, so a serialization failure
        // still sends a request built from an empty object.
        final HttpRequestBuilder requestBuilder = HttpRequests.createPost(context, url, StringHasher.toJsonString(toJson()));
        // A blank token sends the request without the Token header.
        if(!Strings.isBlank(token)) {
            requestBuilder.addHeader("Token", token);
        }
        return requestBuilder.execute(requestId, this);
    }

    @Override public ResponseAction handleResponse(final int retryCount, final boolean isSuccess, final JsonResult result) {
        if (!isSuccess) {
            return ResponseActions.noRetry();
        }
        return ResponseActions.retry();
    }

    private ReportEntry(final String packageName,
                        final String platform,
                        final long userTime,
                        final JsonObject ids,
                        final Receipt receipt) {
        this.packageName = packageName;
        this.platform = platform;
        this.userTime = userTime;
        this.ids = ids;
        this.receipt = receipt;
    }

    public static Report create(final String packageName,
                                final String platform,
                                final long userTime,
                                final JsonObject ids,
                                final Receipt receipt) {
        return new ReportEntry(packageName, platform, userTime, ids, receipt);
    }
}
