/*
 * Builds two Retrofit clients for the classroom API, one per host, and routes every public call
 * through whichever one setRestService last selected. Each public method forwards its arguments
 * unchanged to ClassRoomService. init must run after app is injected and before any call, because
 * the clients read the log level, and later the locale and platform, from app, and service stays
 * null until then. Both clients share one Gson date setup, 60-second connect, read and write
 * timeouts, and a request interceptor that adds the same headers to every request.
 */
package com.application.xeropan.classroom.net;

import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.InterestsRequest;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentSettings;
import com.application.xeropan.net.DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit.Ok3Client;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Singleton bean for the classroom API. Two services are built in init, one for the app's own
 * classroom host and one for the partner (Nexus) host; setRestService picks the one later calls
 * use. Failures reach the callers as RetrofitErrors whose body ClassRoomErrorHandler parses.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ClassRoomWebServerService {

    @App
    XeropanApplication app;

    private ClassRoomService ownService;
    private ClassRoomService nexusService;
    /**
     * The active client. It starts as ownService, and setRestService changes it by reference only.
     */
    private ClassRoomService service;

    @AfterInject
    void init() {
        ownService = createService(XeropanApplication.CLASSROOM_API_ADDRESS);
        nexusService = createService(XeropanApplication.CLASSROOM_NEXUS_API_ADDRESS);
        service = ownService;
    }

    private ClassRoomService createService(String endpoint) {
        // Dates are written with this pattern: date, a space, then 24-hour time to the second.
        // When a Date is read, the registered DateDeserializer is used instead.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build()))
                .setLogLevel(app.getLogLevel())
                .setRequestInterceptor(request -> {
                    request.addHeader("Accept-Language", app.getCurrentLocale());
                    request.addHeader("App-Version", "4.0.91");
                    request.addHeader("platform", app.getPlatform());
                })
                .build();
        return restAdapter.create(ClassRoomService.class);
    }

    /**
     * Nexus members' classes live on the partner host; everyone else's on the app's own.
     */
    public void setRestService(boolean isNexus) {
        // Calls already made keep the client they started on; only calls made after the switch use
        // the new host.
        service = isNexus ? nexusService : ownService;
    }

    /**
     * The only call that takes the app access token; it becomes the Auth-Token header.
     */
    public void getStudentById(long externalId, String appAccessToken, Callback<Student> callback) {
        service.getStudentById(externalId, appAccessToken, callback);
    }

    public void getClassById(long externalId, String classId, Callback<ClassRoomDTO> callback) {
        service.getClassById(externalId, classId, callback);
    }

    public void getAssignmentByDktId(String dktAssignmentId, Callback<AssignmentDTO> callback) {
        service.getAssignmentByDktId(dktAssignmentId, callback);
    }

    public void getClassByCode(String code, Callback<ClassRoomDTO> callback) {
        service.getClassByCode(code, callback);
    }

    /**
     * userId fills the service's externalId path segment.
     */
    public void getClassRooms(long userId, Callback<List<ClassRoomDTO>> callback) {
        service.getClassRooms(userId, callback);
    }

    public void getOpenAssignments(long userId, Callback<AssignmentResponse> callback) {
        service.getOpenAssignments(userId, callback);
    }

    /**
     * page goes out unchanged as the query parameter; no paging state is kept here.
     */
    public void getOpenAssignmentsByStudent(long externalId, String classId, int page, Callback<AssignmentResponse> callback) {
        service.getOpenAssignmentsByStudent(externalId, classId, page, callback);
    }

    public void getClosedAssignmentsByStudent(long externalId, String classId, int page, Callback<AssignmentResponse> callback) {
        service.getClosedAssignmentsByStudent(externalId, classId, page, callback);
    }

    public void getStudentSettings(long externalId, String classId, String studentToken, Callback<StudentSettings> callback) {
        service.getStudentSettings(externalId, classId, studentToken, callback);
    }

    public void updateStudentSettings(long externalId, String classId, StudentSettings settings, String studentToken,
                                      Callback<StudentSettings> callback) {
        service.updateStudentSettings(externalId, classId, settings, studentToken, callback);
    }

    public void joinToClassWithInvitationToken(String classCode, Student student, Callback<Student> callback) {
        service.joinToClassWithInvitationToken(classCode, student, callback);
    }

    public void joinToClassWithoutInvitationToken(String classCode, Student student, Callback<Student> callback) {
        service.joinToClassWithoutInvitationToken(classCode, student, callback);
    }

    public void leaveClassByStudent(long externalId, String classId, String studentToken, Callback<Student> callback) {
        service.leaveClassByStudent(externalId, classId, studentToken, callback);
    }

    public void sendInterests(long externalId, InterestsRequest request, Callback<Student> callback) {
        service.sendInterests(externalId, request, callback);
    }
}
