/*
 * Declares the backend's endpoints as asynchronous Retrofit 1 methods: each returns void and hands
 * the decoded reply or a failure to its trailing Callback. Annotations decide where each argument
 * goes: @Path fills a {placeholder}, @Query appends to the URL, @Field becomes a form pair under
 * @FormUrlEncoded, and @Body is serialized by the adapter's converter unless it is a TypedOutput,
 * which is written as is. Null @Query and @Field values are left out of the request. Lesson,
 * placement and expression tests come in plain and encrypted pairs, the encrypted ones using a
 * String payload or a LessonResultWrapper body.
 */
package com.application.xeropan.net;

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
import com.application.xeropan.models.dto.InAppNotificationsWrapperDTO;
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
import com.application.xeropan.models.request.EmailRequest;
import com.application.xeropan.models.request.PublicAdministrationValidationRequest;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.responses.RedeemCouponRestResponse;
import com.application.xeropan.models.responses.SubscriptionCancelResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;

import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedOutput;

/**
 * The main API of the backend (Retrofit 1). Every reply but syncTimer's comes in the RestResponse
 * envelope; WebServerService is the only caller.
 */
public interface RESTWebService {

    // Login, registration, device

    @FormUrlEncoded
    @POST("/users/login")
    void login(@Field("provider") String provider, @Field("social_token") String socialToken,
               @Field("device_token") String fcmToken, @Field("android_id") String androidId,
               @Field("device_name") String deviceName, @Field("locale") String locale,
               @Field("tutorial_success") Boolean tutorialSuccess, @Field("system_opt_in") boolean systemOptIn,
               @Field("marketing_opt_in") boolean marketingOptIn, @Field("change_account") Boolean changeAccount,
               @Field("invitation_code") String invitationCode, @Field("recommended_level") Integer recommendedLevel,
               @Field("play_trial_consumed") boolean playTrialConsumed, Callback<RestResponse<UserDTO>> callback);

    /**
     * Same /users/login path as login, but without social_token, tutorial_success or
     * change_account; goal and level are primitive ints so they are always sent, while a null
     * invitationCode or recommendedLevel drops out of the form.
     */
    @FormUrlEncoded
    @POST("/users/login")
    void loginTutorial(@Field("provider") String provider, @Field("android_id") String androidId,
                       @Field("device_token") String fcmToken, @Field("device_name") String deviceName,
                       @Field("locale") String locale, @Field("goal") int goal, @Field("level") int level,
                       @Field("system_opt_in") boolean systemOptIn, @Field("marketing_opt_in") boolean marketingOptIn,
                       @Field("invitation_code") String invitationCode, @Field("recommended_level") Integer recommendedLevel,
                       @Field("learned_language") String learnedLanguage, @Field("play_trial_consumed") boolean playTrialConsumed,
                       Callback<RestResponse<UserDTO>> callback);

    /**
     * Exchanges an SSO token for a UserDTO using just four form fields; a null deviceName or
     * fcmToken is simply omitted.
     */
    @FormUrlEncoded
    @POST("/users/idp_authentication")
    void idpAuthentication(@Field("sso_token") String ssoToken, @Field("locale") String locale,
                           @Field("device_token") String fcmToken, @Field("device_name") String deviceName,
                           Callback<RestResponse<UserDTO>> callback);

    /**
     * JSON body, not a form; its reply type, PollTokenValidation, is exactly the body
     * validatePollTokenForPublicAdministration takes, so the two calls chain.
     */
    @POST("/users/public_administration/validate")
    void validateAuthTokenForPublicAdministration(@Body PublicAdministrationValidationRequest request,
                                                  Callback<RestResponse<PollTokenValidation>> callback);

    /**
     * Posts the token object back as JSON and answers with a UserDTO, the same payload type as the
     * login calls.
     */
    @POST("/users/public_administration/login")
    void validatePollTokenForPublicAdministration(@Body PollTokenValidation token, Callback<RestResponse<UserDTO>> callback);

    /**
     * Sends both the current and the previous device token; a null oldDeviceToken leaves
     * old_device_token out of the form.
     */
    @FormUrlEncoded
    @POST("/users/device")
    void registerDevice(@Field("device_token") String fcmToken, @Field("old_device_token") String oldDeviceToken,
                        @Field("device_name") String deviceName, Callback<RestResponse<UserDTO>> callback);

    /**
     * orderId is substituted into the path; Retrofit 1 throws on a null path value instead of
     * sending a request.
     */
    @GET("/users/by_order/{orderId}")
    void getProfileBySubscriptionOrderId(@Path("orderId") String orderId, Callback<RestResponse<ProfileDTO>> callback);

    // Profile

    @GET("/profile")
    void getProfileWithScopes(@Query("scopes") List<String> scopes, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Overload adding a language query; each scopes element becomes its own pair, e.g. [a, b] with
     * "en" gives /profile?scopes=a&scopes=b&language=en.
     */
    @GET("/profile")
    void getProfileWithScopes(@Query("scopes") List<String> scopes, @Query("language") String languageCode,
                              Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Scopes go in the query while the code fills the path, e.g. code X with [a] gives
     * /profile/invitation/X?scopes=a.
     */
    @GET("/profile/invitation/{code}")
    void getProfileForFriendInvitation(@Query("scopes") List<String> scopes, @Path("code") String invitationCode,
                                       Callback<RestResponse<ProfileDTO>> callback);

    /**
     * userId is a primitive int, so the path is always filled.
     */
    @GET("/users/{id}/profile")
    void getFriendProfile(@Path("id") int userId, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * goal, level and onboardingDone are primitives and always sent; recommendedLevel is boxed and
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("/profile")
    void updateProfile(@Field("native_language") String nativeLocale, @Field("goal") int goal, @Field("level") int level,
                       @Field("recommended_level") Integer recommendedLevel, @Field("learned_language") String learnedLanguage,
                       @Field("onboarding_done") boolean onboardingDone, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Changes both languages in one call; reset is sent as true or false.
     */
    @FormUrlEncoded
    @POST("/profile/language")
    void updateLanguage(@Field("native_language") String nativeLanguage, @Field("learned_language") String learnedLanguage,
                        @Field("reset") boolean reset, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Form-encoded email field, unlike updateEmailForSubscription, which posts a JSON body to a
     * different path.
     */
    @FormUrlEncoded
    @POST("/profile/email")
    void updateEmail(@Field("email") String email, Callback<RestResponse<ProfileDTO>> callback);

    @POST("/profile/subscription_email")
    void updateEmailForSubscription(@Body EmailRequest request, Callback<RestResponse<ProfileDTO>> callback);

    @FormUrlEncoded
    @POST("/profile/goal")
    void updateGoal(@Field("goal") int goal, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * Sent as a JSON body through the converter, unlike the form-encoded profile updates around
     * it.
     */
    @POST("/profile/name")
    void updateUserName(@Body NameRequest request, Callback<RestResponse<ProfileDTO>> callback);

    @POST("/profile/image")
    void updateProfileImage(@Body UpdateProfileImageRequest request, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * complete is boxed: null leaves tutorial_complete out of the form, so the body can be empty.
     */
    @FormUrlEncoded
    @POST("/profile/tutorial")
    void updateTutorialComplete(@Field("tutorial_complete") Boolean complete, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The TypedOutput body skips the Gson converter; whatever it writes is the request body, so an
     * empty one sends a zero-length POST.
     */
    @POST("/profile/delete")
    void deleteProfile(@Body TypedOutput empty, Callback<RestResponse<DeleteProfileResponseDTO>> callback);

    /**
     * Empty-body POST like deleteProfile; the reply is a UserDTO.
     */
    @POST("/profile/achievements/collect")
    void collectAchievement(@Body TypedOutput empty, Callback<RestResponse<UserDTO>> callback);

    /**
     * Empty-body POST; the reply is a ProfileDTO.
     */
    @POST("/profile/gift_coins/collect")
    void collectGiftCoins(@Body TypedOutput empty, Callback<RestResponse<ProfileDTO>> callback);

    /**
     * The survey goes as JSON; the reply is a UserDTO rather than a profile.
     */
    @POST("/profile/survey")
    void completeSurvey(@Body SurveyDTO survey, Callback<RestResponse<UserDTO>> callback);

    /**
     * value is a primitive long and always sent, e.g. action "x" with 3 gives action=x&value=3.
     */
    @FormUrlEncoded
    @POST("/profile/actions")
    void sendUserAction(@Field("action") String action, @Field("value") long value, Callback<RestResponse<UserDTO>> callback);

    // Settings, options, push, app

    @GET("/options")
    void getSettings(Callback<RestResponse<OptionsDTO>> callback);

    /**
     * Nested map serialized as JSON, e.g. {"group": {"key": "value"}}; same path as getSettings
     * but POST.
     */
    @POST("/options")
    void setOption(@Body HashMap<String, HashMap<String, String>> options, Callback<RestResponse<OptionsDTO>> callback);

    @GET("/push_settings")
    void getPushNotificationSettings(Callback<RestResponse<LearningReminderSettings>> callback);

    /**
     * Shares /push_settings with the GET above, and sends and receives the same
     * LearningReminderSettings type.
     */
    @POST("/push_settings")
    void setPushNotificationSettings(@Body LearningReminderSettings settings, Callback<RestResponse<LearningReminderSettings>> callback);

    /**
     * Empty-body POST; only the UpdateResponseDTO reply carries data.
     */
    @POST("/app/check_updates")
    void checkForUpdates(@Body TypedOutput empty, Callback<RestResponse<UpdateResponseDTO>> callback);

    @GET("/app/country_check")
    void checkEuropeanCountry(Callback<RestResponse<CountryCheckDTO>> callback);

    // Map, islands, thematics, catalogue

    @GET("/map")
    void getIslandsProgression(Callback<RestResponse<MapDTO>> callback);

    /**
     * Mixes query and path: locale "en" and level 3 give /islands/3?language=en.
     */
    @GET("/islands/{level}")
    void getThematicsByLevel(@Query("language") String locale, @Path("level") int level, Callback<RestResponse<IslandDTO>> callback);

    /**
     * The envelope's payload is a bare Boolean.
     */
    @POST("/islands/open")
    void openIsland(@Body OpenIslandDTO openIsland, Callback<RestResponse<Boolean>> callback);

    /**
     * The island id fills the path; the payload is a single LessonDTO.
     */
    @GET("/islands/{id}/monster_lesson")
    void getMonsterLesson(@Path("id") int islandId, Callback<RestResponse<LessonDTO>> callback);

    /**
     * Progression for every island as a list; getIslandProgressionItem asks for one level.
     */
    @GET("/islands/progression")
    void getIslandProgressionList(Callback<RestResponse<List<IslandProgressionDTO>>> callback);

    /**
     * One level's progression, addressed by level in the path.
     */
    @GET("/islands/{level}/progression")
    void getIslandProgressionItem(@Path("level") int level, Callback<RestResponse<IslandProgressionItemDTO>> callback);

    @GET("/thematics/{id}")
    void getThematic(@Path("id") int id, Callback<RestResponse<ThematicDTO>> callback);

    /**
     * page is a primitive int, so page=0 is sent too.
     */
    @GET("/lessons/weekly")
    void getWeeklyLessons(@Query("page") int page, Callback<RestResponse<DailyLessonsDTO>> callback);

    /**
     * A null classCode leaves class_code off the URL.
     */
    @GET("/lessons/{id}/info")
    void getLessonInfo(@Path("id") int lessonId, @Query("class_code") String classCode, Callback<RestResponse<LessonInfoDTO>> callback);

    @GET("/lessons/{id}/friends")
    void refreshFriends(@Path("id") int lessonId, Callback<RestResponse<LessonFriendsDTO>> callback);

    /**
     * All three paging values are boxed; any null one is omitted, so three nulls request bare
     * /catalogue.
     */
    @GET("/catalogue")
    void getCatalogue(@Query("page") Integer page, @Query("max_page") Integer maxPage, @Query("per_page") Integer perPage,
                      Callback<RestResponse<List<LessonCatalogueCategoryDTO>>> callback);

    /**
     * Retrofit URL-encodes the query text, so spaces and symbols reach the server intact.
     */
    @GET("/catalogue/search")
    void searchInCatalogue(@Query("query") String query, Callback<RestResponse<List<LessonCatalogueCategoryDTO>>> callback);

    // Lessons, tests, evaluation

    @GET("/contents/lesson/{id}/")
    void getLesson(@Path("id") int id, @Query("language") String deviceLanguage, Callback<RestResponse<LessonDTO>> callback);

    /**
     * Encrypted twin of getLesson with the same id and language; the payload is a String, not a
     * parsed LessonDTO, so turning it into a lesson is left to the caller.
     */
    @GET("/contents/lesson/{id}/encrypted")
    void getLessonEncrypted(@Path("id") int id, @Query("language") String deviceLanguage, Callback<RestResponse<String>> callback);

    /**
     * Plain JSON result for the lesson whose id fills the path.
     */
    @POST("/contents/lesson/{id}/evaluate")
    void evaluateLesson(@Path("id") int id, @Body LessonResult result, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Encrypted twin: the result goes wrapped in a LessonResultWrapper to evaluate_encrypted,
     * while the reply stays a plain LessonResultResponse.
     */
    @POST("/contents/lesson/{id}/evaluate_encrypted")
    void evaluateLessonEncrypted(@Path("id") int id, @Body LessonResultWrapper result, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Takes no id; only the language query varies the request.
     */
    @GET("/contents/placement_test")
    void getPlacementTest(@Query("language") String languageCode, Callback<RestResponse<LessonDTO>> callback);

    /**
     * String payload, as with getLessonEncrypted.
     */
    @GET("/contents/placement_test/encrypted")
    void getPlacementTestEncrypted(@Query("language") String languageCode, Callback<RestResponse<String>> callback);

    /**
     * Replies with a PlacementTestResultDTO rather than the LessonResultResponse of lesson
     * evaluation.
     */
    @POST("/contents/placement_test/evaluate")
    void evaluatePlacementTest(@Body LessonResult result, Callback<RestResponse<PlacementTestResultDTO>> callback);

    /**
     * Wrapped result to the encrypted path; the reply type matches evaluatePlacementTest.
     */
    @POST("/contents/placement_test/evaluate_encrypted")
    void evaluatePlacementTestEncrypted(@Body LessonResultWrapper result, Callback<RestResponse<PlacementTestResultDTO>> callback);

    /**
     * type, group and language are Strings; any null one is omitted from the query.
     */
    @GET("/contents/expression_test")
    void getExpressionTest(@Query("type") String type, @Query("group") String group, @Query("language") String deviceLanguage,
                           Callback<RestResponse<LessonDTO>> callback);

    /**
     * Same query as getExpressionTest, String payload.
     */
    @GET("/contents/expression_test/encrypted")
    void getExpressionTestEncrypted(@Query("type") String type, @Query("group") String group, @Query("language") String deviceLanguage,
                                    Callback<RestResponse<String>> callback);

    /**
     * categoryId is a primitive int here, unlike getExpressions' Integer, so category_id is always
     * sent; there is no language parameter.
     */
    @GET("/contents/expression_test/by_category")
    void getExpressionTestByCategory(@Query("type") String type, @Query("group") String group, @Query("category_id") int categoryId,
                                     Callback<RestResponse<LessonDTO>> callback);

    /**
     * Encrypted twin with the same three query values.
     */
    @GET("/contents/expression_test/by_category/encrypted")
    void getExpressionTestByCategoryEncrypted(@Query("type") String type, @Query("group") String group, @Query("category_id") int categoryId,
                                              Callback<RestResponse<String>> callback);

    /**
     * The reply type matches lesson evaluation, LessonResultResponse.
     */
    @POST("/contents/expression_test/evaluate")
    void evaluateExpressionTest(@Body LessonResult result, Callback<RestResponse<LessonResultResponse>> callback);

    @POST("/contents/expression_test/evaluate_encrypted")
    void evaluateExpressionTestEncrypted(@Body LessonResultWrapper result, Callback<RestResponse<LessonResultResponse>> callback);

    /**
     * Array query: types {1, 2} with count 5 gives ?types=1&types=2&count=5; a null array drops
     * types.
     */
    @GET("/contents/debug_tests")
    void getDebugTests(@Query("types") Integer[] testTypes, @Query("count") int count, Callback<RestResponse<LessonDTO>> callback);

    @GET("/contents/assets/{id}")
    void getContentAsset(@Path("id") int assetId, Callback<RestResponse<AssetDTO>> callback);

    /**
     * The id list travels in a POST body rather than the URL, so its length does not grow the
     * query.
     */
    @POST("/contents/lessons_by_ids")
    void getLessonsByLessonIds(@Body LessonIdListRequest request, Callback<RestResponse<List<LessonDTO>>> callback);

    /**
     * The callback type is TimerDTO itself, so Gson decodes the reply JSON straight into it.
     */
    @POST("/lesson_timer/sync")
    void syncTimer(@Body LessonTimerRequest request, Callback<TimerDTO> callback);

    // Expressions

    @GET("/expressions/categories")
    void getExpressionCategories(Callback<RestResponse<ExpressionLearnerDTO>> callback);

    /**
     * sync_key and language are dropped when null; getExpressionCategories, by contrast, takes no
     * parameters at all.
     */
    @GET("/expressions/categories/all")
    void getAllExpressionCategories(@Query("sync_key") String syncKey, @Query("language") String language,
                                    Callback<RestResponse<ExpressionLearnerDTO>> callback);

    /**
     * Same /expressions path as getExpressionsByPage minus page; a null categoryId is omitted.
     */
    @GET("/expressions")
    void getExpressions(@Query("type") String type, @Query("group") String group, @Query("category_id") Integer categoryId,
                        Callback<RestResponse<ExpressionCategoryDTO>> callback);

    /**
     * page is always sent, e.g. type "a", group "b", page 2 and no category give
     * ?type=a&group=b&page=2.
     */
    @GET("/expressions")
    void getExpressionsByPage(@Query("type") String type, @Query("group") String group, @Query("page") int page,
                              @Query("category_id") Integer categoryId, Callback<RestResponse<ExpressionCategoryDTO>> callback);

    @GET("/expressions/{id}")
    void getExpression(@Path("id") int id, Callback<RestResponse<ExpressionDTO>> callback);

    /**
     * Empty-body POST on the expression's path; the reply is its ExpressionDTO.
     */
    @POST("/expressions/{id}/favourite")
    void setFavouriteExpression(@Path("id") int id, @Body TypedOutput empty, Callback<RestResponse<ExpressionDTO>> callback);

    // Grammar

    @GET("/grammars")
    void getGrammars(Callback<RestResponse<List<GrammarsDTO>>> callback);

    /**
     * One GrammarsDTO for a level, versus the list from getGrammars.
     */
    @GET("/grammars/level/{level}")
    void getGrammarsForLevel(@Path("level") int level, Callback<RestResponse<GrammarsDTO>> callback);

    /**
     * Ids go in a JSON body; results come back as LessonDTOs, not GrammarsDTOs.
     */
    @POST("/grammars/by_ids")
    void getGrammarsForIdList(@Body GrammarsByIdRequestDTO request, Callback<RestResponse<List<LessonDTO>>> callback);

    // Chat-bot lists

    @GET("/chatbots")
    void getChatBots(Callback<RestResponse<List<ChatBotGroupsDTO>>> callback);

    /**
     * One group for a level, versus the list from getChatBots.
     */
    @GET("/chatbots/level/{level}")
    void getChatBotsForLevel(@Path("level") int level, Callback<RestResponse<ChatBotGroupsDTO>> callback);

    // Friends, contacts, leagues

    @GET("/friends")
    void getAllFriends(Callback<RestResponse<List<FriendDTO>>> callback);

    /**
     * A null type omits the query, leaving bare /friends/list.
     */
    @GET("/friends/list")
    void getFriendList(@Query("type") String type, Callback<RestResponse<FriendListDTO>> callback);

    /**
     * User id in the path plus an empty TypedOutput body; the reply is a FollowDTO.
     */
    @POST("/users/{id}/follow")
    void follow(@Path("id") int userId, @Body TypedOutput empty, Callback<RestResponse<FollowDTO>> callback);

    /**
     * Same shape as follow, but the reply is a ProfileFriendsDTO.
     */
    @POST("/users/{id}/unfriend")
    void removeFriend(@Path("id") int userId, @Body TypedOutput empty, Callback<RestResponse<ProfileFriendsDTO>> callback);

    /**
     * JSON body plus two primitive flags that always appear in the URL, e.g.
     * ?invite=true&finish=false.
     */
    @POST("/contacts")
    void uploadContacts(@Body ContactsDTO contacts, @Query("invite") boolean invite, @Query("finish") boolean finishOnComplete,
                        Callback<RestResponse<UploadedContactsDTO>> callback);

    /**
     * The auth code object goes as a JSON body.
     */
    @POST("/contacts/google")
    void fetchGoogleContacts(@Body GoogleAuthCodeDTO authCode, Callback<RestResponse<FetchGoogleContactsDTO>> callback);

    /**
     * The class code fills the path; sync_key is added only when non-null.
     */
    @GET("/leagues/classroom/{code}")
    void getLeagueForClassroom(@Path("code") String classCode, @Query("sync_key") String syncKey, Callback<RestResponse<LeagueDTO>> callback);

    // Notifications

    @GET("/notifications/latest")
    void getNotification(Callback<RestResponse<NotificationDTO>> callback);

    /**
     * Overload by id; the parameterless getNotification hits /notifications/latest instead.
     */
    @GET("/notifications/{id}")
    void getNotification(@Path("id") int id, Callback<RestResponse<NotificationDTO>> callback);

    /**
     * POST with neither body nor fields; the id in the path is all the request carries.
     */
    @POST("/notifications/{id}/read")
    void markNotificationAsRead(@Path("id") int id, Callback<RestResponse<NotificationDTO>> callback);

    /**
     * Raw RestResponse: no payload type is declared, so whatever arrives is decoded without a DTO
     * target.
     */
    @POST("/notifications/{id}/consume")
    void consumeNotification(@Path("id") int id, Callback<RestResponse> callback);

    @GET("/notifications/ceo")
    void getCeoMessages(Callback<RestResponse<List<NotificationDTO>>> callback);

    /**
     * page is primitive and always sent.
     */
    @GET("/notifications/in_app")
    void getInAppNotifications(@Query("page") int page, Callback<RestResponse<InAppNotificationsWrapperDTO>> callback);

    /**
     * Same path as getInAppNotifications plus a friends flag, always sent as true or false.
     */
    @GET("/notifications/in_app")
    void getFriendsInAppNotifications(@Query("friends") boolean friends, @Query("page") int page,
                                      Callback<RestResponse<InAppNotificationsWrapperDTO>> callback);

    // Shop, subscription, coupons, certificates

    @GET("/shop/products")
    void getProductList(Callback<RestResponse<ProductListDTO>> callback);

    /**
     * The id is a String path segment, unlike the int ids elsewhere.
     */
    @GET("/shop/sales/{id}")
    void checkProductSales(@Path("id") String id, Callback<RestResponse<CheckProductDTO>> callback);

    /**
     * The request DTO goes as a JSON body; the reply is a SubscriptionPurchaseDTO.
     */
    @POST("/shop/verify_subscription")
    void verifySubscription(@Body VerifySubscriptionRequestDTO request, Callback<RestResponse<SubscriptionPurchaseDTO>> callback);

    /**
     * The coupon code goes as a single form field.
     */
    @FormUrlEncoded
    @POST("/shop/coupon")
    void redeemCoupon(@Field("code") String code, Callback<RestResponse<RedeemCouponRestResponse>> callback);

    /**
     * A String body, unlike the TypedOutput bodies elsewhere, goes through the Gson converter and
     * is sent as a JSON string literal.
     */
    @POST("/shop/dkt/cancel_subscription")
    void cancelSubscriptionForDkt(@Body String empty, Callback<RestResponse<SubscriptionCancelResponse>> callback);

    /**
     * The body comes before the path parameter here; Retrofit 1 binds by annotation, so the order
     * does not matter.
     */
    @POST("/certifications/{hash}/share")
    void shareCertification(@Body TypedOutput empty, @Path("hash") String userIslandHash, Callback<RestResponse<CertificationShareDTO>> callback);
}
