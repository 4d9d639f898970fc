/*
 * Exercises the app's Retrofit clients, the main web service, the classroom, sample lesson and
 * chat services, against BackendServer under Robolectric. Result gathers one callback, and its
 * await pumps the main looper until an answer arrives. trialLogin signs in a trial user and stores
 * the token on the application that the singleton service holds, and the calls made afterwards in
 * the same test depend on that token. The tests cover a profile read with a valid and with an
 * unknown token, dropping a second lesson evaluation while one is running, the error from a
 * repeated class join, and a chat reply that reports earned goals.
 */
package com.application.xeropan.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.chat.net.ChatWebServerService_;
import com.application.xeropan.classroom.model.ClassRoomError;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.utils.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import server.BackendServer;

/**
 * The app's HTTP clients against the stand-in backend (started once on a free port).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerServiceTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.start();
    }

    /** Collects one callback; Retrofit hands it to the main looper. */
    private static final class Result<T> implements Callback<T> {
        /**
         * The fields are atomic so that writes made on the thread running the callback are visible
         * to the test thread that reads them.
         */
        final AtomicReference<T> value = new AtomicReference<>();
        final AtomicReference<RetrofitError> error = new AtomicReference<>();
        /**
         * calls counts answers of either kind, success or failure, so await also stops on an
         * error, and a test can check that no callback arrived at all.
         */
        final AtomicInteger calls = new AtomicInteger();

        @Override
        public void success(T t, Response response) {
            value.set(t);
            calls.incrementAndGet();
        }

        @Override
        public void failure(RetrofitError e) {
            error.set(e);
            calls.incrementAndGet();
        }

        /**
         * await polls up to 500 times, sleeping 10 ms each time and then draining the paused main
         * looper, where Retrofit posts the callback. That gives about five seconds before the
         * assertion fails. Without the idle() call, callbacks queued on the looper would never
         * run. await returns this so that calls can be chained, as in login.await().value.get().
         */
        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && calls.get() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer from the stand-in server", calls.get() > 0);
            return this;
        }
    }

    private static XeropanApplication app() {
        // The cast holds because Robolectric builds the application class that the manifest names.
        return (XeropanApplication) RuntimeEnvironment.getApplication();
    }

    /** The beans are process-wide singletons: the token goes to the application they hold. */
    private static UserDTO trialLogin(WebServerService service) throws InterruptedException {
        Result<UserDTO> login = new Result<>();
        service.loginTutorial("android-id", "fcm", "device", "en", 1, 1, true, false, null, null, "en", false, login);
        UserDTO user = login.await().value.get();
        // The token is set on service.app before any later request is made, so the profile,
        // evaluation and join calls in the same test run as this user.
        service.app.setAccessToken(user.getAccessToken());
        return user;
    }

    @Test
    public void trialLoginThenProfileComesBackForTheSameUser() throws Exception {
        WebServerService service = WebServerService_.getInstance_(app());
        UserDTO user = trialLogin(service);
        assertNotNull(user.getAccessToken());

        Result<ProfileDTO> profile = new Result<>();
        // getForSimpleUser chooses the profile scopes; the returned user id must match the id from
        // the login, which shows the token was applied.
        service.getProfileWithScopes(ProfileScopes.getForSimpleUser(), profile);
        ProfileDTO dto = profile.await().value.get();
        assertTrue(dto.isValid());
        assertEquals(user.getId(), dto.getUser().getId());
    }

    @Test
    public void unknownTokenGivesAnInvalidProfile() throws Exception {
        WebServerService service = WebServerService_.getInstance_(app());
        // An unknown token still arrives through success, as a profile whose isValid is false and
        // which carries an error message. That is why value is read here and error is not.
        service.app.setAccessToken("no-such-token");
        Result<ProfileDTO> profile = new Result<>();
        service.getProfileWithScopes(ProfileScopes.getForSimpleUser(), profile);
        ProfileDTO dto = profile.await().value.get();
        assertFalse(dto.isValid());
        assertNotNull(dto.getErrorMessage());
    }

    @Test
    public void evaluationWhileAnotherIsRunningIsDropped() throws Exception {
        WebServerService service = WebServerService_.getInstance_(app());
        trialLogin(service);
        LessonResult result = new LessonResult();
        result.setLessonId(1);
        HashMap<Integer, Boolean> answers = new HashMap<>();
        answers.put(101, true);
        answers.put(102, true);
        answers.put(103, true);
        result.setTestResults(answers);

        Result<LessonResultResponse> first = new Result<>();
        Result<LessonResultResponse> second = new Result<>();
        // The second call is made before the first has answered, and the service drops it without
        // ever calling back, so second.calls stays 0 even after first has been awaited. The third
        // call comes after the first answered, so it is served again. Three correct answers, for
        // ids 101, 102 and 103, give three stars both times.
        service.evaluateLesson(1, result, first);
        service.evaluateLesson(1, result, second);
        assertEquals(3, first.await().value.get().getStars());
        // This check is reliable only because first.await() has already drained the looper, so any
        // callback for second would have run by now.
        assertEquals(0, second.calls.get());

        Result<LessonResultResponse> third = new Result<>();
        service.evaluateLesson(1, result, third);
        assertEquals(3, third.await().value.get().getStars());
    }

    @Test
    public void joiningAClassTwiceFailsWithAlreadyMember() throws Exception {
        WebServerService service = WebServerService_.getInstance_(app());
        UserDTO user = trialLogin(service);
        // The Student carries the signed-in token and the trial user's id. The same object is sent
        // twice to the same class code.
        Student student = new Student("Learner", service.app.getAccessToken(), null, null, 0, user.getId(), 0, "", new ArrayList<>(), "trial");

        Result<Student> join = new Result<>();
        ClassRoomWebServerService_.getInstance_(app()).joinToClassWithoutInvitationToken("ABC123", student, join);
        assertNotNull(join.await().value.get());

        Result<Student> again = new Result<>();
        ClassRoomWebServerService_.getInstance_(app()).joinToClassWithoutInvitationToken("ABC123", student, again);
        // The repeated join arrives as a failure. The error's response body holds the raw JSON,
        // which is read as bytes and parsed with the app's shared Gson into ClassRoomError, and
        // its type must be ALREADY_MEMBER.
        RetrofitError error = again.await().error.get();
        String body = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
        assertEquals(ClassRoomError.Type.ALREADY_MEMBER, GsonProvider.getGson().fromJson(body, ClassRoomError.class).getType());
    }

    @Test
    public void sampleLessonAndChatBotAnswerThroughTheirClients() throws Exception {
        // No one signs in for this test. The sample lesson is fetched by id 14, and its chatbot's
        // endpoint and partner address the chat message. The reply must report exactly one earned
        // goal.
        Result<LessonDTO> lesson = new Result<>();
        SampleTestWebServerService_.getInstance_(app()).getSampleLesson(14, lesson);
        LessonDTO chatLesson = lesson.await().value.get();
        assertNull(lesson.error.get());

        Result<ChatMessageDTO> reply = new Result<>();
        ChatWebServerService_.getInstance_(app()).sendMessage(chatLesson.getChatbot().getEndpoint(), "sample-1", "en",
                new ChatMessageForm("Learner", "Hello!", chatLesson.getChatbot().getPartner()), reply);
        assertEquals(1, reply.await().value.get().getEarnedGoals().size());
    }
}
