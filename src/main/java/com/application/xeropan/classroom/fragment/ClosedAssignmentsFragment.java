/*
 * Closed-assignments page of the classroom assignment list, in which getAssignments wraps
 * fetchClosedAssignments in a jdeferred promise. Every branch resolves that promise, with the
 * AssignmentResponse when it is valid and with null when there is no student, the response is null
 * or invalid, or the request fails.
 */
package com.application.xeropan.classroom.fragment;

import android.util.Log;

import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;

import org.androidannotations.annotations.EFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

@EFragment(R.layout.fragment_assignment_list)
public class ClosedAssignmentsFragment extends AssignmentListFragment {

    public void fetchClosedAssignments(final Deferred assignmentsDeferred, final int page) {
        Log.d("Fetch assignments", "intial load...");
        // This assumes the host activity is a ClassRoomPagerActivity; any other host throws
        // ClassCastException here.
        String classroomId = ((ClassRoomPagerActivity) getXActivity()).getClassId();
        // The student's external id is cast to int before it is sent; with no student, no request
        // is made and the promise resolves with null at once.
        if (app.getStudent() != null)
            getXActivity().classRoomWebServerService.getClosedAssignmentsByStudent((int) app.getStudent().getExternalId(), classroomId, page, new Callback<AssignmentResponse>() {
                @Override
                public void success(AssignmentResponse response, Response r) {
                    // A null or invalid response resolves h with null.
                    if (response != null && response.isValid())
                        assignmentsDeferred.resolve(response);
                    else assignmentsDeferred.resolve(null);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // assignmentsDeferred is resolved with null at once, so the retry reloads the
                    // list from its first page.
                    ClassRoomErrorHandler.handleError(retrofitError, getXActivity(), () -> refreshUi());
                    assignmentsDeferred.resolve(null);
                }
            });
        else assignmentsDeferred.resolve(null);
    }

    @Override
    protected Promise getAssignments(int page) {
        // The promise is returned before the request finishes; callers get the page only when the
        // callback resolves the deferred.
        DeferredObject deferred = new DeferredObject();
        fetchClosedAssignments(deferred, page);
        return deferred.promise();
    }

    @Override
    protected void doOnViewCreated() {

    }

    @Override
    protected int getHeader() {
        // String resource shown as this list's header.
        return R.string.closed_assignments;
    }
}
