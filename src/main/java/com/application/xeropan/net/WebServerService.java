/*
 * Wraps the Retrofit 1 interface RESTWebService in an app-wide singleton that hands callers plain
 * payloads instead of the server's RestResponse envelope. init, which AndroidAnnotations runs once
 * app and deviceManager have been injected, builds the Gson converter, an OkHttp 3 client with
 * 60-second timeouts and a request interceptor that stamps every request with auth, locale, device
 * and clock headers, then creates the proxy kept in service; any request method called before that
 * would hit a null service. Most public methods forward their arguments to a matching service call
 * through an anonymous callback that passes RetrofitError straight through and delivers
 * getResponse() on success. The six evaluate methods share the evaluationStarted flag, so only one
 * result submission is outstanding at a time, and the classroom sync key read during init is added
 * to two of the requests.
 */
package com.application.xeropan.net;

import com.jakewharton.retrofit.Ok3Client;

import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.LessonIdListRequest;
import com.application.xeropan.classroom.model.NameRequest;
import com.application.xeropan.core.event.TimerDTO;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.UpdateProfileImageRequest;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.ChatBotGroupsDTO;
import com.application.xeropan.models.dto.CheckProductDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.CountryCheckDTO;
import com.application.xeropan.models.dto.DailyLessonsDTO;
import com.application.xeropan.models.dto.DeleteProfileResponseDTO;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.FetchGoogleContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.FriendListDTO;
import com.application.xeropan.models.dto.GoogleAuthCodeDTO;
import com.application.xeropan.models.dto.GrammarsByIdRequestDTO;
import com.application.xeropan.models.dto.GrammarsDTO;
import com.application.xeropan.models.dto.IslandDTO;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.LearningReminderSettings;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.LessonTimerRequest;
import com.application.xeropan.models.dto.MapDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OpenIslandDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.PlacementTestResultDTO;
import com.application.xeropan.models.dto.PollTokenValidation;
import com.application.xeropan.models.dto.ProductListDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.SubscriptionPurchaseDTO;
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.models.dto.ThematicDTO;
import com.application.xeropan.models.dto.UpdateResponseDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.dto.VerifySubscriptionRequestDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.models.request.EmailRequest;
import com.application.xeropan.models.request.PublicAdministrationValidationRequest;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;
import com.application.xeropan.modules.DeviceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.ZonedDateTime;

import okhttp3.OkHttpClient;

/**
 * Singleton scope makes AndroidAnnotations hand the same instance to every injection point, so
 * service, classRoomSyncKey and the evaluationStarted guard are shared by every caller in the app
 * rather than kept per screen.
 */
@EBean(scope = EBean.Scope.Singleton)
public class WebServerService {


    /**
     * Injected application object; init reads the sync key resource and log level from it, and the
     * interceptor reads token, locale, content language, time zone, platform and settings from it
     * on every request.
     */
    @App
    XeropanApplication app;

    /**
     * Supplies the device name, Android version and IP address headers; it is queried inside the
     * interceptor for each request, not once at init.
     */
    @Bean
    DeviceManager deviceManager;

    /**
     * Retrofit proxy created in init; it stays null until injection has finished, so every public
     * method depends on init having run first.
     */
    private RESTWebService service;
    /**
     * Key loaded from the classroom_sync_key string resource in init; getAllExpressionCategories
     * and getLeagueForClassroom pass it along with their other arguments.
     */
    private String classRoomSyncKey;

    /**
     * Callback built in init that only logs: non-null bodies on success, and reason plus status
     * through generalErrorHandler on failure.
     */
    private Callback<String> generalCallbackHandler;
    /**
     * True from the moment an evaluate call queues its request until that request's success or
     * failure callback runs. One flag covers all six evaluate methods, so a pending lesson
     * evaluation also blocks a placement test submission and vice versa.
     */
    private boolean evaluationStarted;

    /**
     * Runs before field injection, so only the flag can be set here; anything needing app or
     * deviceManager has to wait for init.
     */
    public WebServerService() {
        this.evaluationStarted = false;
    }

    /**
     * Submits expression test results and delivers the unwrapped LessonResultResponse. While any
     * evaluation is pending the call is dropped: no request is made and handler is never invoked,
     * so a caller must not block waiting for it in that case.
     */
    public void evaluateExpressionTest(LessonResult results, final Callback<LessonResultResponse> handler) {
        // Example: a double tap calls this twice in quick succession; the first call sets the flag
        // and sends, the second finds the flag true and returns here without a request or
        // callback.
        if (this.evaluationStarted) {
            return;
        }
        // Set before the request is queued so that a second call arriving before the response
        // comes back is already rejected by the check above.
        this.evaluationStarted = true;
        this.service.evaluateExpressionTest(results, new Callback<RestResponse<LessonResultResponse>>() {
            // The flag is cleared before handler runs, so a handler that retries the submission
            // from inside failure is not rejected by the request that just failed.
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            // Clearing first also lets the success handler start the next evaluation immediately;
            // the envelope is stripped and only its payload reaches handler.
            public void success(RestResponse<LessonResultResponse> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Same guard and reset order as evaluateExpressionTest, but the body is a LessonResultWrapper
     * sent to the encrypted endpoint; the result is still a plain LessonResultResponse.
     */
    public void evaluateExpressionTestEncrypted(LessonResultWrapper results, final Callback<LessonResultResponse> handler) {
        if (this.evaluationStarted) {
            return;
        }
        this.evaluationStarted = true;
        this.service.evaluateExpressionTestEncrypted(results, new Callback<RestResponse<LessonResultResponse>>() {
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            public void success(RestResponse<LessonResultResponse> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Evaluates results for the lesson identified by lessonId; it shares the evaluationStarted
     * guard, so it is ignored while any other evaluation, including a placement test, is
     * outstanding.
     */
    public void evaluateLesson(int lessonId, LessonResult results, final Callback<LessonResultResponse> handler) {
        if (this.evaluationStarted) {
            return;
        }
        this.evaluationStarted = true;
        this.service.evaluateLesson(lessonId, results, new Callback<RestResponse<LessonResultResponse>>() {
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            public void success(RestResponse<LessonResultResponse> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Wrapped-results counterpart of evaluateLesson: the LessonResultWrapper goes to
     * evaluateLessonEncrypted with the same lessonId, under the same single-flight guard.
     */
    public void evaluateLessonEncrypted(int lessonId, LessonResultWrapper results, final Callback<LessonResultResponse> handler) {
        if (this.evaluationStarted) {
            return;
        }
        this.evaluationStarted = true;
        this.service.evaluateLessonEncrypted(lessonId, results, new Callback<RestResponse<LessonResultResponse>>() {
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            public void success(RestResponse<LessonResultResponse> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Placement test submission; the payload type is PlacementTestResultDTO rather than
     * LessonResultResponse, but the guard and the clear-before-handler order match the lesson
     * evaluations.
     */
    public void evaluatePlacementTest(LessonResult results, final Callback<PlacementTestResultDTO> handler) {
        if (this.evaluationStarted) {
            return;
        }
        this.evaluationStarted = true;
        this.service.evaluatePlacementTest(results, new Callback<RestResponse<PlacementTestResultDTO>>() {
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            public void success(RestResponse<PlacementTestResultDTO> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Combines the LessonResultWrapper body of the encrypted variants with the
     * PlacementTestResultDTO result; a pending expression or lesson evaluation blocks it too.
     */
    public void evaluatePlacementTestEncrypted(LessonResultWrapper results, final Callback<PlacementTestResultDTO> handler) {
        if (this.evaluationStarted) {
            return;
        }
        this.evaluationStarted = true;
        this.service.evaluatePlacementTestEncrypted(results, new Callback<RestResponse<PlacementTestResultDTO>>() {
            public void failure(RetrofitError error) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.failure(error);
            }

            public void success(RestResponse<PlacementTestResultDTO> response, Response rawResponse) {
                WebServerService webServerService = WebServerService.this;
                webServerService.evaluationStarted = false;
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Logs HTTP failures under the "REST" tag as the reason phrase, " | ", then the status code,
     * for example "Not Found | 404".
     */
    protected void generalErrorHandler(RetrofitError error) {
        // A RetrofitError with no Response, such as a connection timeout or unreachable host, has
        // no reason or status, so nothing is logged for it.
        if (error != null && error.getResponse() != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(error.getResponse().getReason());
            sb.append(" | ");
            sb.append(error.getResponse().getStatus());
            Log.d("REST", sb.toString());
        }
    }

    /**
     * Convenience overload: passes a null language to the three-argument getLessonInfo, which does
     * the envelope unwrapping.
     */
    public void getLessonInfo(int lessonId, final Callback<LessonInfoDTO> handler) {
        this.getLessonInfo(lessonId, null, handler);
    }

    /**
     * No-argument notification request, distinct from the overload that takes a notificationId;
     * the NotificationDTO payload is unwrapped for handler.
     */
    public void getNotification(final Callback<NotificationDTO> handler) {
        this.service.getNotification(new Callback<RestResponse<NotificationDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<NotificationDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Requests the profile restricted to the given scope names; unlike the overload below, no
     * query string is sent.
     */
    public void getProfileWithScopes(List<String> scopes, final Callback<ProfileDTO> handler) {
        this.service.getProfileWithScopes(scopes, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * AndroidAnnotations calls this once, after app and deviceManager are injected; it is the only
     * place service, classRoomSyncKey and generalCallbackHandler are assigned.
     */
    @AfterInject
    void init() {
        // Reading resources needs the injected app, which is why this happens here and not in the
        // constructor.
        this.classRoomSyncKey = this.app.getResources().getString(R.string.classroom_sync_key);
        // The base URL comes from a static constant on XeropanApplication, so it is fixed for the
        // process lifetime; changing servers means changing that constant. Dates Gson writes use
        // the pattern below, while incoming Date fields go through the registered
        // DateDeserializer.
        String endpoint = XeropanApplication.WEB_ENDPOINT_ADDRESS;
        // provide custom GSON deserializer
        final Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        // The Gson converter turns JSON into the RestResponse envelopes and DTOs, Ok3Client lets
        // Retrofit 1 run on an OkHttp 3 client with 60-second connect, write and read limits, and
        // the log level is taken from app when the adapter is built.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(new OkHttpClient.Builder()
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .build()))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor((request) -> {
                    // All headers are added inside this check, so a null request passes through
                    // with none of them.
                    if (request != null) {
                        // The interceptor runs for every request, so each value is read fresh: a
                        // new token, locale or content language set on app applies to the next
                        // call without rebuilding the adapter.
                        request.addHeader("Accept-Content-Language", app.getContentLanguage());
                        request.addHeader("Accept-Language", app.getCurrentLocale());
                        request.addHeader("X-Client-Signature", "");
                        // Carries app.getAccessToken() as it is when the request is built, so
                        // requests sent before login completes go out with whatever token app held
                        // then.
                        request.addHeader("Auth-Token", app.getAccessToken());
                        // A fixed literal rather than a value read from the installed package, so
                        // it has to be edited here whenever the reported version should change.
                        request.addHeader("App-Version", "4.0.91");
                        request.addHeader("Device-Token", app.getSettings().getFcmToken());
                        request.addHeader("Time-Zone", app.getTimeZone());
                        request.addHeader("platform", app.getPlatform());
                        // String.valueOf sends the boolean as the text "true" or "false"; the
                        // collision header below uses the same conversion.
                        request.addHeader("Is-Power-Safe-Mode", String.valueOf(app.isPowerSafeMode()));
                        request.addHeader("user_agent", "");
                        // Device details are looked up through deviceManager at request time, so a
                        // changed IP address shows up on the next call.
                        request.addHeader("device_name", deviceManager.getDeviceName());
                        request.addHeader("os_version", deviceManager.getAndroidVersion());
                        request.addHeader("app_name", app.getPackageName());
                        request.addHeader("ip", deviceManager.getIpAddress());
                        // Both clock headers take ZonedDateTime.now() as ISO-8601 text with offset
                        // and zone id; they are two separate calls, so the values can differ by
                        // the time between them.
                        request.addHeader("client_time_with_zone", ZonedDateTime.now().toString());
                        request.addHeader("real_time_with_zone", ZonedDateTime.now().toString());
                        request.addHeader("Prevent-Learned-Language-Difference-Error", String.valueOf(app.isUserInLanguageCollision()));
                    }
                })
                .build();


        // Sets a process-wide system property, read by the platform's HttpURLConnection, after the
        // adapter has been built; it changes behaviour for any code in the process that consults
        // http.keepAlive, not only this class.
        System.setProperty("http.keepAlive", "false");
        // Retrofit builds the proxy from RESTWebService's annotations; every request method below
        // goes through this single instance and its interceptor.
        this.service = restAdapter.create(RESTWebService.class);
        // Logs non-null response bodies under the "REST RESPONSE" tag; a null body produces no log
        // line.
        this.generalCallbackHandler = new Callback<String>() {
            public void success(String body, Response rawResponse) {
                if (body != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(body);
                    sb.append("");
                    Log.d("REST RESPONSE", sb.toString());
                }
            }

            // Failures reuse generalErrorHandler, so only errors that carry an HTTP response are
            // logged.
            public void failure(RetrofitError error) {
                WebServerService.this.generalErrorHandler(error);
            }
        };
    }

    /**
     * Full form of getLessonInfo; language is null when reached through the two-argument overload,
     * and the LessonInfoDTO payload is unwrapped for handler.
     */
    public void getLessonInfo(int lessonId, String language, final Callback<LessonInfoDTO> handler) {
        this.service.getLessonInfo(lessonId, language, new Callback<RestResponse<LessonInfoDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonInfoDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads one notification by its id and delivers the NotificationDTO from the envelope.
     */
    public void getNotification(int notificationId, final Callback<NotificationDTO> handler) {
        this.service.getNotification(notificationId, new Callback<RestResponse<NotificationDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<NotificationDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Adds a query string to the scoped profile request; scopes, query and the unwrapped
     * ProfileDTO otherwise behave as in the scopes-only overload.
     */
    public void getProfileWithScopes(List<String> scopes, String query, final Callback<ProfileDTO> handler) {
        this.service.getProfileWithScopes(scopes, query, new Callback<RestResponse<ProfileDTO>>() {
                    public void failure(RetrofitError error) {
                        handler.failure(error);
                    }

                    public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                        handler.success(response.getResponse(), rawResponse);
                    }
                });
    }

    /**
     * Takes no caller input apart from handler; the request argument is a constant fixed here, and
     * the SubscriptionCancelResponse payload is unwrapped.
     */
    public void cancelSubscriptionForDkt(final Callback<SubscriptionCancelResponse> handler) {
        this.service.cancelSubscriptionForDkt("", new Callback<RestResponse<SubscriptionCancelResponse>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<SubscriptionCancelResponse> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Delegates to the service's checkEuropeanCountry; on success the CountryCheckDTO payload goes
     * to handler.
     */
    public void checkCountry(final Callback<CountryCheckDTO> handler) {
        this.service.checkEuropeanCountry(new Callback<RestResponse<CountryCheckDTO>>() {
            public void failure(RetrofitError error) {
            }

            public void success(RestResponse<CountryCheckDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Passes the shared EmptyOutput.INSTANCE as the request argument, so the caller supplies only
     * the handler; the UpdateResponseDTO is taken out of the envelope.
     */
    public void checkForUpdates(final Callback<UpdateResponseDTO> handler) {
        this.service.checkForUpdates(EmptyOutput.INSTANCE, new Callback<RestResponse<UpdateResponseDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UpdateResponseDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * checkId is forwarded unchanged and the CheckProductDTO payload is unwrapped; errors reach
     * handler.failure as they came from Retrofit.
     */
    public void checkProductSales(String checkId, final Callback<CheckProductDTO> handler) {
        service.checkProductSales(checkId, new Callback<RestResponse<CheckProductDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<CheckProductDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends EmptyOutput.INSTANCE and returns the updated UserDTO, unlike collectGiftCoins, which
     * returns a ProfileDTO.
     */
    public void collectAchievement(final Callback<UserDTO> handler) {
        this.service.collectAchievement(EmptyOutput.INSTANCE, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Same empty-argument shape as collectAchievement, but the payload type is ProfileDTO.
     */
    public void collectGiftCoins(final Callback<ProfileDTO> handler) {
        this.service.collectGiftCoins(EmptyOutput.INSTANCE, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the caller's SurveyDTO and delivers the resulting UserDTO from the envelope.
     */
    public void completeSurvey(SurveyDTO surveyDTO, final Callback<UserDTO> handler) {
        this.service.completeSurvey(surveyDTO, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Uses raw Callback and RestResponse types, so the payload reaches handler as an unchecked
     * Object in whatever form Gson built for an untyped field; callers must not assume a DTO
     * class.
     */
    public void consumeNotification(int notificationId, final Callback handler) {
        this.service.consumeNotification(notificationId, new Callback<RestResponse>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends EmptyOutput.INSTANCE and delivers the DeleteProfileResponseDTO; any follow-up such as
     * clearing local state is left to handler.
     */
    public void deleteProfile(final Callback<DeleteProfileResponseDTO> handler) {
        this.service.deleteProfile(EmptyOutput.INSTANCE, new Callback<RestResponse<DeleteProfileResponseDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<DeleteProfileResponseDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards the GoogleAuthCodeDTO as given and unwraps the FetchGoogleContactsDTO result.
     */
    public void fetchGoogleContacts(GoogleAuthCodeDTO authcode, final Callback<FetchGoogleContactsDTO> handler) {
        this.service.fetchGoogleContacts(authcode, new Callback<RestResponse<FetchGoogleContactsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<FetchGoogleContactsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the target user id together with EmptyOutput.INSTANCE and delivers the FollowDTO
     * payload.
     */
    public void follow(int id, final Callback<FollowDTO> handler) {
        this.service.follow(id, EmptyOutput.INSTANCE, new Callback<RestResponse<FollowDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<FollowDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends classRoomSyncKey ahead of language, so this depends on init having loaded the key; the
     * result type is ExpressionLearnerDTO, the same as getExpressionCategories.
     */
    public void getAllExpressionCategories(String language, final Callback<ExpressionLearnerDTO> handler) {
        this.service.getAllExpressionCategories(this.classRoomSyncKey, language, new Callback<RestResponse<ExpressionLearnerDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionLearnerDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Delivers the friends as a List of FriendDTO taken from the envelope.
     */
    public void getAllFriends(final Callback<List<FriendDTO>> handler) {
        this.service.getAllFriends(new Callback<RestResponse<List<FriendDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<FriendDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * pageNumber, maxPage and perPage are boxed Integers forwarded as given, so callers may pass
     * null; the result is a List of LessonCatalogueCategoryDTO.
     */
    public void getCatalogue(Integer pageNumber, Integer maxPage, Integer perPage, final Callback<List<LessonCatalogueCategoryDTO>> handler) {
        this.service.getCatalogue(pageNumber, maxPage, perPage, new Callback<RestResponse<List<LessonCatalogueCategoryDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<LessonCatalogueCategoryDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Returns a List of NotificationDTO, in contrast to getNotification's single item.
     */
    public void getCeoMessages(final Callback<List<NotificationDTO>> handler) {
        this.service.getCeoMessages(new Callback<RestResponse<List<NotificationDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<NotificationDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Fetches every chat bot group as a List of ChatBotGroupsDTO; getChatBotsForLevel below
     * returns one group.
     */
    public void getChatBots(final Callback<List<ChatBotGroupsDTO>> handler) {
        this.service.getChatBots(new Callback<RestResponse<List<ChatBotGroupsDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<ChatBotGroupsDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Returns the single ChatBotGroupsDTO for the given level number.
     */
    public void getChatBotsForLevel(int level, final Callback<ChatBotGroupsDTO> handler) {
        this.service.getChatBotsForLevel(level, new Callback<RestResponse<ChatBotGroupsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ChatBotGroupsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Fetches one content asset by assetId and unwraps its AssetDTO.
     */
    public void getContentAsset(int assetId, final Callback<AssetDTO> handler) {
        this.service.getContentAsset(assetId, new Callback<RestResponse<AssetDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<AssetDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards the testTypes array and count unchanged; the tests come back bundled in a single
     * LessonDTO.
     */
    public void getDebugTests(Integer[] testTypes, int count, final Callback<LessonDTO> handler) {
        this.service.getDebugTests(testTypes, count, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads a single expression by id and delivers its ExpressionDTO.
     */
    public void getExpression(int expressionId, final Callback<ExpressionDTO> handler) {
        this.service.getExpression(expressionId, new Callback<RestResponse<ExpressionDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Same result type as getAllExpressionCategories but sends neither the sync key nor a
     * language.
     */
    public void getExpressionCategories(final Callback<ExpressionLearnerDTO> handler) {
        this.service.getExpressionCategories(new Callback<RestResponse<ExpressionLearnerDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionLearnerDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * count is passed as a String here, while getExpressionTestByCategory takes an int limit; the
     * test arrives as a LessonDTO.
     */
    public void getExpressionTest(String category, String language, String count, final Callback<LessonDTO> handler) {
        this.service.getExpressionTest(category, language, count, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Category-based test request with an int limit; the parsed LessonDTO is handed to handler.
     */
    public void getExpressionTestByCategory(String category, String language, int limit, final Callback<LessonDTO> handler) {
        this.service.getExpressionTestByCategory(category, language, limit, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * The payload is delivered as a String instead of a parsed LessonDTO, so turning it into a
     * lesson is left to the caller.
     */
    public void getExpressionTestByCategoryEncrypted(String category, String language, int limit, final Callback<String> handler) {
        this.service.getExpressionTestByCategoryEncrypted(category, language, limit, new Callback<RestResponse<String>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<String> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * String-payload counterpart of getExpressionTest, taking the same category, language and
     * String count arguments.
     */
    public void getExpressionTestEncrypted(String category, String language, String count, final Callback<String> handler) {
        this.service.getExpressionTestEncrypted(category, language, count, new Callback<RestResponse<String>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<String> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * limit is a String and page a boxed Integer, both forwarded as given; the page of expressions
     * arrives as an ExpressionCategoryDTO.
     */
    public void getExpressions(String category, String limit, Integer page, final Callback<ExpressionCategoryDTO> handler) {
        this.service.getExpressions(category, limit, page, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionCategoryDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Pages through expressions filtered by category, level and goal; the same
     * ExpressionCategoryDTO type as getExpressions is returned.
     */
    public void getExpressionsByPage(String category, String level, int goal, Integer page, final Callback<ExpressionCategoryDTO> handler) {
        this.service.getExpressionsByPage(category, level, goal, page, new Callback<RestResponse<ExpressionCategoryDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionCategoryDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * filter is forwarded unchanged and the FriendListDTO payload is unwrapped.
     */
    public void getFriendList(String filter, final Callback<FriendListDTO> handler) {
        this.service.getFriendList(filter, new Callback<RestResponse<FriendListDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<FriendListDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads another user's profile by userId; the result shares the ProfileDTO type with the
     * user's own profile calls.
     */
    public void getFriendProfile(int userId, final Callback<ProfileDTO> handler) {
        this.service.getFriendProfile(userId, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Always sends true as the first argument together with the caller's offset, which separates
     * it from getInAppNotifications below; the result is an InAppNotificationsWrapperDTO.
     */
    public void getFriendsInAppNotifications(int offset, final Callback<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO> handler) {
        this.service.getFriendsInAppNotifications(true, offset, new Callback<RestResponse<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Delivers all grammar groups as a List of GrammarsDTO.
     */
    public void getGrammars(final Callback<List<GrammarsDTO>> handler) {
        this.service.getGrammars(new Callback<RestResponse<List<GrammarsDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<GrammarsDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the ids wrapped in GrammarsByIdRequestDTO; the results come back as LessonDTO items,
     * not GrammarsDTO.
     */
    public void getGrammarsForIdList(GrammarsByIdRequestDTO ids, final Callback<List<LessonDTO>> handler) {
        this.service.getGrammarsForIdList(ids, new Callback<RestResponse<List<LessonDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<LessonDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Returns the single GrammarsDTO for one level.
     */
    public void getGrammarsForLevel(int level, final Callback<GrammarsDTO> handler) {
        this.service.getGrammarsForLevel(level, new Callback<RestResponse<GrammarsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<GrammarsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Offset-based in-app notification page without the fixed flag that
     * getFriendsInAppNotifications adds.
     */
    public void getInAppNotifications(int offset, final Callback<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO> handler) {
        this.service.getInAppNotifications(offset, new Callback<RestResponse<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<com.application.xeropan.models.dto.InAppNotificationsWrapperDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads the progression entry for one islandId as an IslandProgressionItemDTO.
     */
    public void getIslandProgressionItem(int islandId, final Callback<IslandProgressionItemDTO> handler) {
        this.service.getIslandProgressionItem(islandId, new Callback<RestResponse<IslandProgressionItemDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<IslandProgressionItemDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Delivers progression for all islands as a List of IslandProgressionDTO.
     */
    public void getIslandProgressionList(final Callback<List<IslandProgressionDTO>> handler) {
        this.service.getIslandProgressionList(new Callback<RestResponse<List<IslandProgressionDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<IslandProgressionDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Progression in map form: the payload is a MapDTO rather than a list.
     */
    public void getIslandsProgression(final Callback<MapDTO> handler) {
        service.getIslandsProgression(new Callback<RestResponse<MapDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<MapDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends topUsers followed by classRoomSyncKey, so the key loaded in init is required here as
     * well; the LeagueDTO is unwrapped.
     */
    public void getLeagueForClassroom(String topUsers, final Callback<LeagueDTO> handler) {
        this.service.getLeagueForClassroom(topUsers, this.classRoomSyncKey, new Callback<RestResponse<LeagueDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LeagueDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads a lesson by id for the given language and delivers it parsed as a LessonDTO.
     */
    public void getLesson(int lessonId, String language, final Callback<LessonDTO> handler) {
        this.service.getLesson(lessonId, language, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Same lessonId and language as getLesson, but the payload stays a String and is not parsed
     * here.
     */
    public void getLessonEncrypted(int lessonId, String language, final Callback<String> handler) {
        this.service.getLessonEncrypted(lessonId, language, new Callback<RestResponse<String>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<String> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Takes the ids inside a LessonIdListRequest body and returns the matching lessons as a List
     * of LessonDTO.
     */
    public void getLessonsByLessonIds(LessonIdListRequest request, final Callback<List<LessonDTO>> handler) {
        this.service.getLessonsByLessonIds(request, new Callback<RestResponse<List<LessonDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<LessonDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Takes only a lessonId, with no language argument, and delivers a LessonDTO.
     */
    public void getMonsterLesson(int lessonId, final Callback<LessonDTO> handler) {
        this.service.getMonsterLesson(lessonId, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Fetches the placement test for a language as a LessonDTO; results are later sent with
     * evaluatePlacementTest.
     */
    public void getPlacementTest(String language, final Callback<LessonDTO> handler) {
        this.service.getPlacementTest(language, new Callback<RestResponse<LessonDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * String-payload form of getPlacementTest; its results go back through
     * evaluatePlacementTestEncrypted.
     */
    public void getPlacementTestEncrypted(String language, final Callback<String> handler) {
        this.service.getPlacementTestEncrypted(language, new Callback<RestResponse<String>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<String> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Takes no arguments besides handler and unwraps the ProductListDTO.
     */
    public void getProductList(final Callback<ProductListDTO> handler) {
        this.service.getProductList(new Callback<RestResponse<ProductListDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProductListDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Looks up the profile tied to a subscription orderId and delivers the ProfileDTO.
     */
    public void getProfileBySubscriptionOrderId(String orderId, final Callback<ProfileDTO> handler) {
        this.service.getProfileBySubscriptionOrderId(orderId, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the requested scopes together with an invitation code; the invited-by profile comes
     * back as a ProfileDTO.
     */
    public void getProfileForFriendInvitation(List<String> scopes, String code, final Callback<ProfileDTO> handler) {
        this.service.getProfileForFriendInvitation(scopes, code, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Reads the current LearningReminderSettings; setPushNotificationSettings writes the same type
     * back.
     */
    public void getPushNotificationSettings(final Callback<LearningReminderSettings> handler) {
        this.service.getPushNotificationSettings(new Callback<RestResponse<LearningReminderSettings>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LearningReminderSettings> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Loads the user's options as an OptionsDTO, the same type setOption returns after a change.
     */
    public void getSettings(final Callback<OptionsDTO> handler) {
        this.service.getSettings(new Callback<RestResponse<OptionsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<OptionsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Fetches one thematic by id as a ThematicDTO.
     */
    public void getThematic(int thematicId, final Callback<ThematicDTO> handler) {
        this.service.getThematic(thematicId, new Callback<RestResponse<ThematicDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ThematicDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Argument order is language then level; the thematics arrive grouped in an IslandDTO.
     */
    public void getThematicsByLevel(String language, int level, final Callback<IslandDTO> handler) {
        this.service.getThematicsByLevel(language, level, new Callback<RestResponse<IslandDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<IslandDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * weekOffset is forwarded as given to select the week; the DailyLessonsDTO payload is
     * unwrapped.
     */
    public void getWeeklyLessons(final int weekOffset, final Callback<DailyLessonsDTO> handler) {
        this.service.getWeeklyLessons(weekOffset, new Callback<RestResponse<DailyLessonsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<DailyLessonsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards provider, token, email and name unchanged and returns the signed-in UserDTO.
     */
    public void idpAuthentication(String provider, String token, String email, String name, final Callback<UserDTO> handler) {
        this.service.idpAuthentication(provider, token, email, name, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * All thirteen values are forwarded positionally, so their order must match
     * RESTWebService.login exactly; gclid and referralCode may be null since they are reference
     * types, and the UserDTO is unwrapped.
     */
    public void login(String email, String password, String name, String learnedLanguage, String nativeLanguage, String token, Boolean consent, boolean newsletter, boolean wantSubscription, Boolean termsAccepted, String gclid, Integer referralCode, boolean isPublicAdmin, final Callback<UserDTO> handler) {
        this.service.login(email, password, name, learnedLanguage, nativeLanguage, token, consent, newsletter, wantSubscription, termsAccepted, gclid, referralCode, isPublicAdmin, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Prepends the constant "trial" as the first argument and forwards the remaining twelve values
     * in order; the created UserDTO is unwrapped for handler.
     */
    public void loginTutorial(String name, String learnedLanguage, String nativeLanguage, String deviceId, int lessonId, int grade, boolean acceptTerms, boolean gclid, String referralCode, Integer campaignId, String isPublicAdmin, boolean consent, final Callback<UserDTO> handler) {
        this.service.loginTutorial("trial", name, learnedLanguage, nativeLanguage, deviceId, lessonId, grade, acceptTerms, gclid, referralCode, campaignId, isPublicAdmin, consent, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Marks one notification as read and returns its updated NotificationDTO.
     */
    public void markNotificationAsRead(int notificationId, final Callback<NotificationDTO> handler) {
        this.service.markNotificationAsRead(notificationId, new Callback<RestResponse<NotificationDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<NotificationDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the OpenIslandDTO and delivers the boxed Boolean from the envelope, which callers
     * should treat as possibly null.
     */
    public void openIsland(OpenIslandDTO openIslandDTO, final Callback<Boolean> handler) {
        this.service.openIsland(openIslandDTO, new Callback<RestResponse<Boolean>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<Boolean> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards the coupon code unchanged; the outcome is a RedeemCouponRestResponse taken out of
     * the envelope.
     */
    public void redeemCoupon(String code, final Callback<RedeemCouponRestResponse> handler) {
        this.service.redeemCoupon(code, new Callback<RestResponse<RedeemCouponRestResponse>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<RedeemCouponRestResponse> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Calls the service's refreshFriends for the given lessonId and delivers the LessonFriendsDTO.
     */
    public void refreshLessonFriends(int lessonId, final Callback<LessonFriendsDTO> handler) {
        this.service.refreshFriends(lessonId, new Callback<RestResponse<LessonFriendsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LessonFriendsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards deviceToken, platform and language; on success the registered UserDTO is handed to
     * handler.
     */
    public void registerDevice(String deviceToken, String platform, String language, final Callback<UserDTO> handler) {
        this.service.registerDevice(deviceToken, platform, language, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the user id with EmptyOutput.INSTANCE and returns the resulting ProfileFriendsDTO.
     */
    public void removeFriend(int userId, final Callback<ProfileFriendsDTO> handler) {
        this.service.removeFriend(userId, EmptyOutput.INSTANCE, new Callback<RestResponse<ProfileFriendsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileFriendsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Free-text catalogue search; the result has the same List of LessonCatalogueCategoryDTO shape
     * as getCatalogue.
     */
    public void searchInCatalogue(String query, final Callback<List<LessonCatalogueCategoryDTO>> handler) {
        this.service.searchInCatalogue(query, new Callback<RestResponse<List<LessonCatalogueCategoryDTO>>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<List<LessonCatalogueCategoryDTO>> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the enum's getValue() rather than its name, alongside time; a null userAction throws
     * NullPointerException before any request is made.
     */
    public void sendUserAction(UserActionType userAction, long time, final Callback<UserDTO> handler) {
        this.service.sendUserAction(userAction.getValue(), time, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the expression id with EmptyOutput.INSTANCE and returns the updated ExpressionDTO.
     */
    public void setFavouriteExpression(int expressionId, final Callback<ExpressionDTO> handler) {
        this.service.setFavouriteExpression(expressionId, EmptyOutput.INSTANCE, new Callback<RestResponse<ExpressionDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ExpressionDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * The nested map is serialized by Gson as a JSON object of objects; the full OptionsDTO comes
     * back after the change.
     */
    public void setOption(HashMap<String, HashMap<String, String>> options, final Callback<OptionsDTO> handler) {
        this.service.setOption(options, new Callback<RestResponse<OptionsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<OptionsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Writes the given LearningReminderSettings and delivers the settings echoed back in the
     * envelope.
     */
    public void setPushNotificationSettings(LearningReminderSettings settings, final Callback<LearningReminderSettings> handler) {
        this.service.setPushNotificationSettings(settings, new Callback<RestResponse<LearningReminderSettings>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<LearningReminderSettings> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * EmptyOutput.INSTANCE comes before certificationId in this call, the reverse of follow and
     * removeFriend, which put the id first.
     */
    public void shareCertification(String certificationId, final Callback<CertificationShareDTO> handler) {
        this.service.shareCertification(EmptyOutput.INSTANCE, certificationId, new Callback<RestResponse<CertificationShareDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<CertificationShareDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Builds a LessonTimerRequest from started and time and forwards it; this is the one call
     * whose result is not wrapped in RestResponse.
     */
    public void syncTimer(boolean started, long time, final Callback<TimerDTO> handler) {
        LessonTimerRequest dto = new LessonTimerRequest(started, time);

        // The service callback is typed TimerDTO directly, so the body is passed on as received
        // without calling getResponse().
        this.service.syncTimer(dto, new Callback<TimerDTO>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(TimerDTO timer, Response rawResponse) {
                handler.success(timer, rawResponse);
            }
        });
    }

    /**
     * Sends the new address as a bare String and returns the updated ProfileDTO.
     */
    public void updateEmail(String email, final Callback<ProfileDTO> handler) {
        this.service.updateEmail(email, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the address inside an EmailRequest body, unlike updateEmail's bare String.
     */
    public void updateEmailForSubscription(EmailRequest emailRequest, final Callback<ProfileDTO> handler) {
        this.service.updateEmailForSubscription(emailRequest, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Adds a constant true after the two language codes; the updated ProfileDTO is unwrapped.
     */
    public void updateLanguage(String learnedLanguage, String nativeLanguage, final Callback<ProfileDTO> handler) {
        this.service.updateLanguage(learnedLanguage, nativeLanguage, true, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Forwards the five profile fields followed by a constant true; grade is a boxed Integer, so
     * callers can pass null.
     */
    public void updateProfile(String name, int level, int goal, Integer grade, String gender, final Callback<ProfileDTO> handler) {
        this.service.updateProfile(name, level, goal, grade, gender, true, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the UpdateProfileImageRequest unchanged and returns the updated ProfileDTO.
     */
    public void updateProfileImage(UpdateProfileImageRequest request, final Callback<ProfileDTO> handler) {
        this.service.updateProfileImage(request, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Always sends Boolean.TRUE, so it can only mark the tutorial complete, never reset it.
     */
    public void updateTutorialComplete(final Callback<ProfileDTO> handler) {
        this.service.updateTutorialComplete(Boolean.TRUE, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Calls the service's updateGoal with the new goal and returns the updated ProfileDTO.
     */
    public void updateUserGoal(int goal, final Callback<ProfileDTO> handler) {
        this.service.updateGoal(goal, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the name inside a NameRequest body and delivers the updated ProfileDTO.
     */
    public void updateUserName(NameRequest nameRequest, final Callback<ProfileDTO> handler) {
        this.service.updateUserName(nameRequest, new Callback<RestResponse<ProfileDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<ProfileDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * sync and overwrite are forwarded with the contacts as given; the UploadedContactsDTO payload
     * is unwrapped.
     */
    public void uploadContacts(ContactsDTO contactsDTO, boolean sync, boolean overwrite, final Callback<UploadedContactsDTO> handler) {
        this.service.uploadContacts(contactsDTO, sync, overwrite, new Callback<RestResponse<UploadedContactsDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UploadedContactsDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the PublicAdministrationValidationRequest and returns a PollTokenValidation, which
     * validatePollTokenWithServer later takes as its input.
     */
    public void validateAuthTokenForPublicAdministration(PublicAdministrationValidationRequest pubAdminData,
                                                         final Callback<PollTokenValidation> handler) {
        this.service.validateAuthTokenForPublicAdministration(pubAdminData, new Callback<RestResponse<PollTokenValidation>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<PollTokenValidation> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Calls the service's validatePollTokenForPublicAdministration with the token from the
     * previous step and delivers the resulting UserDTO.
     */
    public void validatePollTokenWithServer(PollTokenValidation token, final Callback<UserDTO> handler) {
        this.service.validatePollTokenForPublicAdministration(token, new Callback<RestResponse<UserDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<UserDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }

    /**
     * Sends the VerifySubscriptionRequestDTO and delivers the SubscriptionPurchaseDTO from the
     * envelope.
     */
    public void verifySubscription(VerifySubscriptionRequestDTO verifyObject, final Callback<SubscriptionPurchaseDTO> handler) {
        this.service.verifySubscription(verifyObject, new Callback<RestResponse<SubscriptionPurchaseDTO>>() {
            public void failure(RetrofitError error) {
                handler.failure(error);
            }

            public void success(RestResponse<SubscriptionPurchaseDTO> response, Response rawResponse) {
                handler.success(response.getResponse(), rawResponse);
            }
        });
    }
}
