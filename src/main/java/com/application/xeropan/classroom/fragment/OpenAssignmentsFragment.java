/*
 * Shows the open assignments of the class whose id the host activity supplies. getAssignments asks
 * the classroom service for one page for the current student. It resolves the promise with the
 * response when valid, and with null otherwise or when no student is set. After each adapter
 * refresh it may show an onboarding tooltip above the list. It does this by setting a start margin
 * on the shimmer layout, which it animates back to zero once the tooltip is completed.
 */
package com.application.xeropan.classroom.fragment;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity;
import com.application.xeropan.classroom.model.AssignmentDTO;
import com.application.xeropan.classroom.model.AssignmentResponse;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.utils.UiUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.Promise;

import org.jdeferred.impl.DeferredObject;

@EFragment(R.layout.fragment_assignment_list)
public class OpenAssignmentsFragment extends AssignmentListFragment {

    /**
     * Injected bean, read only for the membership check that gates the tooltip.
     */
    @Bean
    SessionManager sessionManager;

    @Override
    protected void doOnViewCreated() {
    }

    private void animateMarginChange(int startTopMarginValue) {
        // Runs over 200 ms from the given start value to 0; for a start of -48 each frame sets the
        // top margin to a value between -48 and 0.
        ValueAnimator anim = ValueAnimator.ofInt(startTopMarginValue, 0);
        anim.addUpdateListener(valueAnimator -> {
            int animatedValue = (Integer) valueAnimator.getAnimatedValue();
            UiUtils.setMargin(shimmerLayout, null, animatedValue, null, null);
        });
        anim.setDuration(200);
        anim.start();
    }

    private boolean shouldShowDktOnboardingTooltip(List<AssignmentDTO> assignmentDTOList) {
        // All three must hold: the tooltip type is still due, the session belongs to a member, and
        // the list has at least one item.
        return tooltipManager.shouldShow(TooltipType.DKT_ONBOARDING_ASSIGNMENT_LIST) && sessionManager.isDktMember() && !assignmentDTOList.isEmpty();
    }

    @Override
    public Promise getAssignments(final int page) {
        final DeferredObject deferred = new DeferredObject<>();

        // Requires the host to be a ClassRoomPagerActivity, otherwise the cast throws.
        String classId = ((ClassRoomPagerActivity) getXActivity()).getClassId();
        if (app.getStudent() != null) {
            getXActivity().classRoomWebServerService.getOpenAssignmentsByStudent((int) app.getStudent().getExternalId(), classId, page, new Callback<AssignmentResponse>() {
                @Override
                public void success(AssignmentResponse assignmentResponse, Response response) {
                    // Null and invalid responses are both resolved with null rather than rejected,
                    // so callers must treat null as "nothing to show".
                    if (assignmentResponse != null && assignmentResponse.isValid()) {
                        deferred.resolve(assignmentResponse);
                    } else {
                        deferred.resolve(null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The current deferred gets null, so the error handler's retry reloads the
                    // list from its first page.
                    ClassRoomErrorHandler.handleError(error, getXActivity(), () -> refreshUi());
                    deferred.resolve(null);
                }
            });
            return deferred.promise();
        } else {
            // With no student the promise is resolved at once with null, without any request.
            return deferred.resolve(null);
        }
    }

    @Override
    protected void refreshAdapterData(List<AssignmentDTO> items) {
        // The adapter is refreshed before the tooltip check, so the tooltip shows only over a list
        // that already holds items.
        super.refreshAdapterData(items);
        if (shouldShowDktOnboardingTooltip(items)) {
            showToolTip();
        }
    }

    private void showToolTip() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The 200 ms delay lets the fragment detach meanwhile; isAdded guards getResources and
            // the activity lookup.
            if (isAdded()) {
                int startTopMarginValue = Math.round(getResources().getDimension(R.dimen.tooltip_container_negative_margin));
                UiUtils.setMargin(shimmerLayout, null, startTopMarginValue, null, null);
                tooltipContainer.setVisibility(View.VISIBLE);
                // The completion callback marks the tooltip done, animates the margin back to 0,
                // and hides the container after the same 200 ms the animation takes.
                tooltipManager.createTooltip(getXActivity(), TooltipType.DKT_ONBOARDING_ASSIGNMENT_LIST, tooltipContainer, () -> {
                    tooltipManager.setTooltipCompleted(TooltipType.DKT_ONBOARDING_ASSIGNMENT_LIST);
                    animateMarginChange(startTopMarginValue);
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // The view reference may have been cleared while the delay was pending.
                        if (tooltipContainer != null) {
                            tooltipContainer.setVisibility(View.GONE);
                        }
                    }, 200);
                });
            }
        }, 200);
    }

    @Override
    protected int getHeader() {
        return R.string.open_assignments;
    }
}
