/*
 * Fetches lessons, expression tests and placement tests from the web service and submits their
 * results. Each of these requests switches between a plain and an encrypted endpoint, depending on
 * whether the session belongs to a DKT member. On the encrypted path, outgoing results are
 * serialized with the shared Gson and encrypted into a LessonResultWrapper. Incoming bodies arrive
 * as encrypted strings, which are decrypted, parsed into a LessonDTOWrapper and reduced to one
 * LessonDTO before the caller's callback runs. startLesson opens the chatbot or content activity
 * for unlocked lessons and reports the outcome through LessonCallback, while sample lessons go
 * straight to a separate service.
 */
package com.application.xeropan.modules;

import android.content.Context;
import android.util.Log;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonDTOWrapper;
import com.application.xeropan.models.dto.PlacementTestResultDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.models.tests.LessonResultWrapper;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.net.DateDeserializer;
import com.application.xeropan.net.SampleTestWebServerService;
import com.application.xeropan.net.WebServerService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.crypto.AesCipher;

import java.util.Date;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton scope: the generated subclass keeps one instance, so every caller shares these
 * injected services.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LessonManager {

    /**
     * The injected fields are assigned by the generated subclass's init_, so they are set before
     * any public method can be reached through getInstance_.
     */
    @Bean
    protected WebServerService webServerService;
    @Bean
    protected SampleTestWebServerService sampleTestWebServerService;
    @Bean
    protected SessionManager sessionManager;
    @Bean
    protected DeviceManager deviceManager;
    @Bean
    protected LessonManager lessonManager;

    /**
     * Static and built lazily by initializeGson on first use, so result serialization and lesson
     * parsing share one configured instance.
     */
    private static Gson gson = null;

    /**
     * Serializes the result to JSON and encrypts the whole string with AesCipher, giving the
     * single value that the encrypted evaluate endpoints carry in a LessonResultWrapper.
     */
    private String getEncryptedLessonResult(LessonResult lessonResult) {
        if (gson == null) {
            initializeGson();
        }

        try {
            String json = gson.toJson(lessonResult);
            return AesCipher.encrypt(json);
        } catch (JsonSyntaxException e) {
            // A JsonSyntaxException is only logged; the empty string returned below is still
            // wrapped and sent by the caller.
            Log.d("LESSON_EVALUATE", "failed to serialize lesson result: " + e.toString());
        }

        return "";
    }

    /**
     * Decrypts a response body and parses it into a wrapper. A JsonSyntaxException is logged and
     * rethrown for the success callbacks to report as a failure; any other exception reaches the
     * caller, so inside a success callback the caller's callback is then never called.
     */
    private LessonDTOWrapper getLessonDtoWrapperFromEncryptedData(String data) {
        try {
            if (gson == null) {
                initializeGson();
            }

            // Decryption comes before parsing, so Gson only ever sees the plaintext JSON.
            String decryptedData = AesCipher.decrypt(data);
            return gson.fromJson(decryptedData, LessonDTOWrapper.class);
        } catch (JsonSyntaxException e) {
            Log.d("LESSON_GET", "failed to parse lesson result: " + e.toString());
            throw e;
        }
    }

    /**
     * Hands the lesson in an encrypted body to the callback, or a parse failure to its failure.
     */
    private void deliverLesson(String data, Response response, Callback<LessonDTO> callback) {
        LessonDTO lesson;
        try {
            lesson = getLessonFromEncryptedData(data);
        } catch (JsonSyntaxException e) {
            // The parse error is wrapped as an unexpected RetrofitError carrying the request URL,
            // so callers handle it through the same failure path as network errors.
            callback.failure(RetrofitError.unexpectedError(response.getUrl(), e));
            return;
        }
        // success is called outside the try, so a JsonSyntaxException thrown by the caller's own
        // success handler is not turned into a failure call.
        callback.success(lesson, response);
    }

    /**
     * Picks the first non-null entry in the order lesson, chatbot lesson, expression test,
     * placement test. Returns null when all four are null, and callers pass that null straight to
     * success; a parse failure throws JsonSyntaxException.
     */
    private LessonDTO getLessonFromEncryptedData(String data) {
        final LessonDTOWrapper lessonDtoWrapper = getLessonDtoWrapperFromEncryptedData(data);
        if (lessonDtoWrapper != null) {
            if (lessonDtoWrapper.getLesson() != null) {
                return lessonDtoWrapper.getLesson();
            } else if (lessonDtoWrapper.getChatbotLesson() != null) {
                return lessonDtoWrapper.getChatbotLesson();
            } else if (lessonDtoWrapper.getExpressionTest() != null) {
                return lessonDtoWrapper.getExpressionTest();
            } else if (lessonDtoWrapper.getPlacementTest() != null) {
                return lessonDtoWrapper.getPlacementTest();
            }
        }

        return null;
    }

    /**
     * Sets a fixed date pattern and registers DateDeserializer for Date, so both directions go
     * through one configuration.
     */
    private void initializeGson() {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer()).create();
    }

    /**
     * In the encrypted branch the LessonResult travels as one encrypted string; in the plain
     * branch the object itself is sent. In both branches the caller's callback is handed to the
     * service unchanged, and the two evaluate methods below follow the same pattern.
     */
    public void evaluateExpressionTest(LessonResult lessonResult, Callback<LessonResultResponse> callback) {
        if (hasToUseEncryptedEndpoint()) {
            webServerService.evaluateExpressionTestEncrypted(new LessonResultWrapper(getEncryptedLessonResult(lessonResult)), callback);
        } else {
            webServerService.evaluateExpressionTest(lessonResult, callback);
        }
    }

    public void evaluateLesson(int id, LessonResult lessonResult, Callback<LessonResultResponse> callback) {
        if (hasToUseEncryptedEndpoint()) {
            webServerService.evaluateLessonEncrypted(id, new LessonResultWrapper(getEncryptedLessonResult(lessonResult)), callback);
        } else {
            webServerService.evaluateLesson(id, lessonResult, callback);
        }
    }

    public void evaluatePlacementTest(LessonResult lessonResult, Callback<PlacementTestResultDTO> callback) {
        if (hasToUseEncryptedEndpoint()) {
            webServerService.evaluatePlacementTestEncrypted(new LessonResultWrapper(getEncryptedLessonResult(lessonResult)), callback);
        } else {
            webServerService.evaluatePlacementTest(lessonResult, callback);
        }
    }

    /**
     * The encrypted endpoint answers with a raw String, so an adapter callback decrypts it through
     * deliverLesson and passes failures through unchanged. Both branches send the device language
     * code alongside languageCode.
     */
    public void getExpressionTest(String id, String languageCode, final Callback<LessonDTO> callback) {
        if (hasToUseEncryptedEndpoint()) {
            webServerService.getExpressionTestEncrypted(id, languageCode, deviceManager.getDeviceLanguageCode(), new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    deliverLesson(s, response, callback);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        } else {
            webServerService.getExpressionTest(id, languageCode, deviceManager.getDeviceLanguageCode(), callback);
        }
    }

    /**
     * Unlike getExpressionTest, neither branch sends the device language code here.
     */
    public void getExpressionTestByCategory(String id, String languageCode, Integer index, final Callback<LessonDTO> callback) {
        if (hasToUseEncryptedEndpoint()) {
            webServerService.getExpressionTestByCategoryEncrypted(id, languageCode, index, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    deliverLesson(s, response, callback);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        } else {
            webServerService.getExpressionTestByCategory(id, languageCode, index, callback);
        }
    }

    /**
     * The generated subclass overrides this method to run its body on BackgroundExecutor, so the
     * caller returns before the request is issued.
     */
    @Background
    public void getLesson(final int id, final Callback<LessonDTO> callback) {
        // The session is read once for this log and again for the branch below.
        Log.d("LESSON_GET", "Use encryption: " + hasToUseEncryptedEndpoint());

        if (hasToUseEncryptedEndpoint()) {
            webServerService.getLessonEncrypted(id, deviceManager.getDeviceLanguageCode(), new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    deliverLesson(s, response, callback);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        } else {
            webServerService.getLesson(id, deviceManager.getDeviceLanguageCode(), callback);
        }
    }

    /**
     * Follows the same adapter pattern as getLesson but runs on the calling thread and sends only
     * the given language code.
     */
    public void getPlacementTest(String languageCode, final Callback<LessonDTO> callback) {
        Log.d("PLACEMENT_TEST_GET", "Use encryption: " + hasToUseEncryptedEndpoint());

        if (hasToUseEncryptedEndpoint()) {
            webServerService.getPlacementTestEncrypted(languageCode, new Callback<String>() {
                @Override
                public void success(String s, Response response) {
                    deliverLesson(s, response, callback);
                }

                @Override
                public void failure(RetrofitError error) {
                    callback.failure(error);
                }
            });
        } else {
            webServerService.getPlacementTest(languageCode, callback);
        }
    }

    public void startLesson(Context c, LessonVM vm, int appQuickstartCode, LessonCallback callback) {
        // Defaults to no assignment, class mates' results hidden and no class code.
        startLesson(c, vm, appQuickstartCode, callback, null, false, null);
    }

    public void startLesson(Context c, LessonVM vm, int appQuickstartCode, LessonCallback callback, String assignmentId, Boolean showClassMates, String classCode) {
        // When no thematic index is given, -1 is passed as thematicId.
        startLesson(c, vm, appQuickstartCode, callback, assignmentId, showClassMates, classCode, -1);
    }

    /**
     * Only a non-null view model with a non-null, non-LOCKED subscription state opens an activity;
     * a null vm or null state is reported as locked. The lesson type must then be non-null. For
     * CHAT_BOT the vm is cast to LessonDTO and passed whole, so it must be one. Other lesson types
     * pass only the id, type and name to ContentActivity.
     */
    public void startLesson(Context c, LessonVM vm, int appQuickstartCode, LessonCallback callback, String assignmentId, Boolean showClassMates, String classCode, int thematicIndex) {
        if(vm != null && vm.getSubscriptionState() != null && !vm.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
            if(vm.getLessonType().equals(LessonType.CHAT_BOT))
                ChatBotActivity_.intent(c).classCode(classCode).assignmentId(assignmentId).lesson((LessonDTO)vm)
                        .showClassMatesResults(showClassMates).thematicId(thematicIndex).startForResult(appQuickstartCode);
            else
                ContentActivity_.intent(c).lessonType(vm.getLessonType()).classCode(classCode).id(vm.getId())
                        .assignmentId(assignmentId).title(vm.getName()).showClassMatesResults(showClassMates).thematicId(thematicIndex).startForResult(appQuickstartCode);
            // onLessonStarted fires right after the activity is launched, before it returns any
            // result to appQuickstartCode.
            if (callback != null) {
                callback.onLessonStarted();
            }
        }
        else {
            if(callback != null)
                callback.onLessonLocked();
        }
    }

    // DKT members are served through the encrypted endpoints
    private boolean hasToUseEncryptedEndpoint() {
        return sessionManager.isDktMember();
    }

    /**
     * Sample requests skip the DKT encryption switch and always use the plain sample service.
     */
    public void evaluateSampleLesson(int lessonId, LessonResult lessonResult, Callback<LessonResultResponse> callback) {
        sampleTestWebServerService.evaluateSampleLesson(lessonId, lessonResult, callback);
    }

    public void getSampleLesson(int id, Callback<LessonDTO> callback) {
        sampleTestWebServerService.getSampleLesson(id, callback);
    }

    /**
     * The language set here applies to later sample requests made through this manager's sample
     * service.
     */
    public void setLanguageSampleTestWebServerService(String language) {
        sampleTestWebServerService.setLanguage(language);
    }

    /**
     * When a callback is given, each startLesson call invokes exactly one of these two methods.
     */
    public interface LessonCallback {
        void onLessonStarted();

        void onLessonLocked();
    }
}
