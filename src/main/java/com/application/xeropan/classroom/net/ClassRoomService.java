/*
 * Declares the classroom endpoints as asynchronous Retrofit 1 calls: each method returns void and
 * delivers its decoded body, or a RetrofitError, to the Callback it takes last. Path segments come
 * from the @Path arguments and paging from @Query. Per-call credentials travel in headers: the app
 * access token on one call, and a per-class student token on the settings and leave calls. The
 * others carry only the ids in their path and, where present, a JSON body.
 */
package com.application.xeropan.classroom.net;

import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.InterestsRequest;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentSettings;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The classroom API (Retrofit 1), served both by the app's own classroom host and by the partner
 * (Nexus) host. Replies are bare DTOs; errors are HTTP errors whose body is a ClassRoomError.
 */
public interface ClassRoomService {

    /**
     * This is the only declaration that sends the app access token, as the Auth-Token header.
     */
    @GET("/integration/client/students/{externalId}/me")
    void getStudentById(@Path("externalId") long externalId, @Header("Auth-Token") String appAccessToken, Callback<Student> callback);

    @GET("/integration/client/students/{externalId}/classes/{classId}")
    void getClassById(@Path("externalId") long externalId, @Path("classId") String classId, Callback<ClassRoomDTO> callback);

    /**
     * Looks an assignment up by that id alone, with no student or class in the path.
     */
    @GET("/integration/client/v2/assignmentsByDktId/{dktAssignmentId}")
    void getAssignmentByDktId(@Path("dktAssignmentId") String dktAssignmentId, Callback<AssignmentDTO> callback);

    /**
     * Resolves a class from its code alone; the request carries no student id or token.
     */
    @GET("/integration/client/classes/by_code/{code}")
    void getClassByCode(@Path("code") String code, Callback<ClassRoomDTO> callback);

    @GET("/integration/client/students/{externalId}/classes")
    void getClassRooms(@Path("externalId") long externalId, Callback<List<ClassRoomDTO>> callback);

    /**
     * Open assignments across all of the student's classes in one unpaged call, unlike the
     * per-class, paged variant below.
     */
    @GET("/integration/client/students/{externalId}/assignments/open")
    void getOpenAssignments(@Path("externalId") long externalId, Callback<AssignmentResponse> callback);

    /**
     * page becomes the query parameter ?page=n; which number is the first page is up to the
     * server.
     */
    @GET("/integration/client/students/{externalId}/classes/{classId}/assignments/open")
    void getOpenAssignmentsByStudent(@Path("externalId") long externalId, @Path("classId") String classId,
                                     @Query("page") int page, Callback<AssignmentResponse> callback);

    @GET("/integration/client/students/{externalId}/classes/{classId}/assignments/closed")
    void getClosedAssignmentsByStudent(@Path("externalId") long externalId, @Path("classId") String classId,
                                       @Query("page") int page, Callback<AssignmentResponse> callback);

    /**
     * Reading settings, writing them and leaving a class all need the Student-Token header, scoped
     * to one student and class.
     */
    @GET("/integration/client/students/{externalId}/classes/{classId}/settings")
    void getStudentSettings(@Path("externalId") long externalId, @Path("classId") String classId,
                            @Header("Student-Token") String studentToken, Callback<StudentSettings> callback);

    /**
     * The whole StudentSettings object is sent as the JSON body, and callback receives the
     * settings as the server returns them.
     */
    @PUT("/integration/client/students/{externalId}/classes/{classId}/settings")
    void updateStudentSettings(@Path("externalId") long externalId, @Path("classId") String classId,
                               @Body StudentSettings settings, @Header("Student-Token") String studentToken,
                               Callback<StudentSettings> callback);

    /**
     * Both join calls post the Student as the body to the class code path. They differ only in the
     * path suffix, join_with_invitation versus join.
     */
    @POST("/integration/client/classes/{code}/join_with_invitation")
    void joinToClassWithInvitationToken(@Path("code") String classCode, @Body Student student, Callback<Student> callback);

    @POST("/integration/client/classes/{code}/join")
    void joinToClassWithoutInvitationToken(@Path("code") String classCode, @Body Student student, Callback<Student> callback);

    /**
     * Leaving is a POST, not a DELETE, and the answer is decoded as a Student.
     */
    @POST("/integration/client/students/{externalId}/classes/{classId}/leave")
    void leaveClassByStudent(@Path("externalId") long externalId, @Path("classId") String classId,
                             @Header("Student-Token") String studentToken, Callback<Student> callback);

    /**
     * Posts the InterestsRequest body under the student's id; no token header is sent.
     */
    @POST("/integration/client/students/{externalId}/interests")
    void sendInterests(@Path("externalId") long externalId, @Body InterestsRequest request, Callback<Student> callback);
}
