/*
 * Joins the user to a classroom once they have logged in. notifyLoggedIn stores the user, then
 * either loads the user's existing student record or sends a join request through the onboarding
 * activity. A successful join stores the returned student on the activity and fetches the profile.
 * It then refreshes the local user through salesFlowManager, clears the stored invitation and
 * classroom codes, stores the student and calls the onUserRefreshed hook. Failures go to
 * ClassRoomErrorHandler or to an error dialog whose retry repeats the same step. Subclasses supply
 * resetButtons and may override onUserRefreshed and onJoinFailed to update their screens.
 */
package com.application.xeropan.classroom.fragment;

import android.util.Log;

import com.application.xeropan.ClassRoomOnboardingActivity;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.core.event.UserLoggedInEvent;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.impl.DefaultDeferredManager;

@EFragment
public abstract class BaseClassroomJoinFragment extends BaseLoginFragment {

    @Bean
    protected SalesFlowManager salesFlowManager;
    protected abstract void resetButtons();

    /**
     * Runs on a background thread and does nothing unless the host is the onboarding activity, a
     * classroom is set on it and the app has a user from getUser_2. The retry lambda calls this
     * method again, so these conditions are checked on every attempt.
     */
    @Background void callClassroomJoin() {
        if (getXActivity() instanceof ClassRoomOnboardingActivity
                && ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom() != null
                    && app.getUser_2() != null) {
            ClassRoomDTO classRoom = ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom();
            ((ClassRoomOnboardingActivity) getXActivity()).startJoinRequest(classRoom.getCode(), app.getUser_2(), new Callback<Student>() {
                @Override
                public void success(Student student, Response response) {
                    // instanceof is false when getXActivity returns null, so a callback that
                    // arrives after the fragment has lost its activity skips the update.
                    if (getXActivity() instanceof ClassRoomOnboardingActivity) {
                        ((ClassRoomOnboardingActivity) getXActivity()).setStudent(student);
                        getProfile(student);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The teacher's full name is passed for the error message, and the retry
                    // reruns the whole join, guard included.
                    ClassRoomErrorHandler.handleError(error, classRoom.getTeacher().getFullName(), getXActivity(), () -> callClassroomJoin());
                }
            });
        }

    }

    @Override
    public void notifyLoggedIn(UserDTO user) {
        // A null or invalid user ends the attempt by putting the login buttons back to their
        // normal state.
        if (user != null && user.isValid()) {
            Log.d("LOGGED_IN-->", "success");
            // The token is stored before getStudent runs, because getStudent reads it back through
            // app.getAccessToken().
            app.setAccessToken(user.getAccessToken());
            app.setUser(user);
            setLoginSettings(user);
            ServiceBus.triggerEvent(new UserLoggedInEvent(UserLoggedInEvent.LoginContext.CLASSROOM));
            // Members take the getStudent path, which sends no join request and ends with a
            // SUCCESS login attempt event. All other users go straight to callClassroomJoin.
            if (user.isClassroomOrNexusMember()) {
                if(user.isNexusMember()) {
                    // Nexus members switch the activity's classroom service with
                    // setRestService(true) before getStudent calls that same service.
                    getXActivity().classRoomWebServerService.setRestService(true);
                }

                getStudent(user);
            } else {
                callClassroomJoin();
            }
        } else {
            resetButtons();
        }
    }

    @Override
    public void handleLinkCredentialError(String msg) {
        // Skips the button reset when the activity is gone or closing, so no views are touched
        // after teardown.
        if (getXActivity() == null || getXActivity().isFinishing()) {
            return;
        }
        resetButtons();
    }


    protected void refreshLocalUser(Student student) {
        // The done branch clears both stored codes, stores the student and only then calls the
        // hook, so subclasses see the new student when they navigate.
        new DefaultDeferredManager().when(salesFlowManager.refreshUser())
                .done(profile -> {
                    app.getSettings().setInvitationCode(null);
                    app.getSettings().setClassRoomCode(null);
                    app.setStudent(student);
                    onUserRefreshed();
                })
                .fail(error -> {
                    // The dialog body stays empty when the error or its cause is null.
                    String body = "";
                    if (error != null && error.getCause() != null) {
                        body = error.getCause().toString();
                    }
                    getXActivity().handleError(new DialogMessage(body, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            // Retry is ignored once the activity is finishing. Otherwise it builds
                            // a fresh promise from refreshUser.
                            if (!getXActivity().isFinishing()) {
                                refreshLocalUser(student);
                            }
                        }
                    }));
                });
    }


    /**
     * Empty hook, called only after refreshLocalUser succeeds.
     */
    protected void onUserRefreshed() {

    }


    /**
     * Unlike callClassroomJoin, this takes the classroom and user as arguments. It requires the
     * activity's classRoomWebServerService to be non-null instead of reading the classroom from
     * the activity.
     */
    @Background protected void startJoinRequest(ClassRoomDTO classRoom, UserDTO user) {
        if (getXActivity() instanceof ClassRoomOnboardingActivity
                && getXActivity().classRoomWebServerService != null) {
            ((ClassRoomOnboardingActivity) getXActivity()).startJoinRequest(classRoom.getCode(), user, new Callback<Student>() {
                @Override
                public void success(Student student, Response response) {
                    if (getXActivity() instanceof ClassRoomOnboardingActivity) {
                        ((ClassRoomOnboardingActivity) getXActivity()).setStudent(student);
                        getProfile(student);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error handler's retry repeats the join with the same classroom and user.
                    // onJoinFailed runs straight after, whether or not a retry follows, so
                    // subclasses can leave their loading state.
                    ClassRoomErrorHandler.handleError(error, classRoom.getTeacher().getFullName(), getXActivity(), () -> startJoinRequest(classRoom, user));

                    onJoinFailed();
                }
            });
        }
    }

    @UiThread protected void onJoinFailed() {

    }


    @Background protected void getProfile(Student student){
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                // A null or invalid profile stops the flow here, with no refresh and no dialog.
                if(profileDTO!=null && profileDTO.isValid() ){
                    refreshLocalUser(student);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                String body = "";
                if (retrofitError != null && retrofitError.getCause() != null) {
                    body = retrofitError.getCause().toString();
                }
                getXActivity().handleError(new DialogMessage(body, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!getXActivity().isFinishing()) {
                            getProfile(student);
                        }
                    }
                }));
            }
        });
    }


    /**
     * Looks up the student by the user's id with the stored access token. On success it stores the
     * student, fires a SUCCESS login attempt event and applies the login settings again.
     */
    @Background void getStudent(UserDTO user) {
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                triggerLoginAttemptEvent(LoginAttemptEvent.State.SUCCESS);
                setLoginSettings(user);
            }

            @Override
            public void failure(RetrofitError error) {
                ClassRoomErrorHandler.handleError(error, getXActivity(), () -> getStudent(user));
            }
        });

    }

    protected void triggerLoginAttemptEvent(LoginAttemptEvent.State state) {
        ServiceBus.triggerEvent(new LoginAttemptEvent (state));
    }
}
