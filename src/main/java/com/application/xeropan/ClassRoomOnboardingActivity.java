/*
 * Runs classroom onboarding as one or two steps in stacked containers. When the name step is
 * needed, a name chooser goes in the first container and an interest chooser in the second, and
 * the second waits off-screen until navigateToInterestChooser slides it in. Otherwise the interest
 * chooser alone fills the first container. The activity passes activity results to the name
 * chooser, exposes its launch extras to fragments through getters, sends a student join request on
 * a background thread, and finishes when it receives a ClassroomPagerActivityResumedEvent.
 */
package com.application.xeropan;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.application.xeropan.classroom.fragment.ClassRoomNameChooserFragment;
import com.application.xeropan.classroom.fragment.ClassRoomNameChooserFragment_;
import com.application.xeropan.classroom.fragment.InterestChooserFragment_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ClassroomPagerActivityResumedEvent;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_classroom_onboarding)
public class ClassRoomOnboardingActivity extends XActivity {
    
    @Extra
    ClassRoomDTO classRoom;

    /**
     * Defaults to true when the extra is absent. False skips the name step and hides the second
     * container.
     */
    @Extra
    boolean isNameChooserAndLoginNeeded = true;

    @ViewById
    ImageView backArrow;

    @ViewById
    FrameLayout firstFragmentContainer;

    @ViewById
    FrameLayout secondFragmentContainer;

    @Extra
    Student student;
    
    @ViewById
    LinearLayout backButtonContainer;
    
    @Extra
    boolean showClassroomImmediately;

    /**
     * init sets this to NAME_CHOOSER even when the name step is skipped. Only
     * navigateToInterestChooser moves it to INTEREST_CHOOSER.
     */
    private ClassroomOnboardingStage stage;
    
    /**
     * Duration passed to the forward navigation animation in navigateToInterestChooser.
     */
    public static int ANIM_TIME = 300;
    
    @AfterViews
    public void init() {
        stage = ClassroomOnboardingStage.NAME_CHOOSER;

        // Hides the back arrow and disables its container, so that container's click handler
        // cannot fire.
        if(backArrow != null) {
            backArrow.setVisibility(View.GONE);
            backButtonContainer.setEnabled(false);
        }

        // Built once and added to whichever container the branch below picks.
        Fragment interestChooserFragment = (Fragment) InterestChooserFragment_.builder().build();

        if(isNameChooserAndLoginNeeded) {
            Fragment classRoomNameChooserFragment = (Fragment) ClassRoomNameChooserFragment_.builder().classroom(classRoom).build();
            // commitAllowingStateLoss avoids the exception that commit throws after state is
            // saved, but the transaction may be lost if the activity is restored.
            getSupportFragmentManager().beginTransaction().add(firstFragmentContainer.getId(), classRoomNameChooserFragment, classRoomNameChooserFragment.getTag()).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(secondFragmentContainer.getId(), interestChooserFragment, interestChooserFragment.getTag()).commitAllowingStateLoss();
            // Shifted right by the screen width, which keeps the interest chooser off-screen until
            // it is animated in.
            secondFragmentContainer.setTranslationX(UiUtils.getWidth(this));
        } else {
            secondFragmentContainer.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().add(firstFragmentContainer.getId(), interestChooserFragment, interestChooserFragment.getTag()).commitAllowingStateLoss();
        }

    }
    
    public void navigateToInterestChooser() {
        // Hides the soft keyboard before the interest chooser slides over the name chooser.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        secondFragmentContainer.setVisibility(View.VISIBLE);
        AnimationHelper.setForwardNavigationAnimation(secondFragmentContainer, ANIM_TIME, null);
        stage = ClassroomOnboardingStage.INTEREST_CHOOSER;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only the first fragment in the list gets the result. It reaches the name chooser when
        // that fragment was added before the interest chooser, as init does in the two-step
        // branch.
        if(!getSupportFragmentManager().getFragments().isEmpty() && getSupportFragmentManager().getFragments().get(0) instanceof ClassRoomNameChooserFragment) {
            getSupportFragmentManager().getFragments().get(0).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Background
    public void startJoinRequest(String token, UserDTO userDTO, Callback<Student> callback) {
        Student studentToJoin = new Student(
                userDTO.getName(),
                app.getAccessToken(),
                userDTO.getProfileImageUrl(),
                userDTO.getEmail(),
                userDTO.getState().getPayment().isProStatus() ? 1 : 0,
                userDTO.getId(),
                userDTO.getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList(),
                app.getUser_2().getProvider().getValue());
        // DKT info is attached only when the stored user exists, is a DKT member and has info.
        if (app.getUser_2() != null && app.getUser_2().isDktMember() && app.getUser_2().getDktInfo() != null) {
            studentToJoin.setDktInfo(app.getUser_2().getDktInfo());
        }
        classRoomWebServerService.joinToClassWithoutInvitationToken(token, studentToJoin, callback);
    }

    @Click(R.id.backButtonContainer)
    public void backButtonIsClicked() {
        // Goes through onBackPressed, which ignores back at every stage.
        onBackPressed();
    }
    
    public ClassRoomDTO getClassRoom() {
        return classRoom;
    }

    public boolean getShowClassroomImmediately() {
        return showClassroomImmediately;
    }

    public Student getStudent() {
        return student;
    }

    public boolean isNameChooserAndLoginNeeded() {
        return isNameChooserAndLoginNeeded;
    }

    // Back does nothing at any onboarding stage.
    @Override
    public void onBackPressed() {
        switch (stage) {
            case NAME_CHOOSER:
                break;
            case INTEREST_CHOOSER:
                break;
        }
    }

    @Subscribe
    public void onClassroomPagerActivityResumedEvent(ClassroomPagerActivityResumedEvent event) {
        // Closes onboarding once the classroom pager activity reports it has resumed.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    /**
     * Lets a fragment replace the Student first passed in as an extra.
     */
    public void setStudent(Student student) {
        this.student = student;
    }
    
}
