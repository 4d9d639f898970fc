/*
 * Shows a dialog where the user types a class code and agrees to the classroom or Nexus terms and
 * privacy checkboxes, then joins the class that the code lookup returned. onCreate builds the
 * checkbox models and a UXDialogManager. init then calls bind, which turns that manager into
 * views. A successful code lookup stores classRoom and may enable the next button. Pressing next
 * either sends a background join request (join, then fetch profile, then refresh the local user)
 * or hands the class to onboarding through ClassRoomDataHolder and result code 1. Each step of
 * that request chain offers a retry through an error dialog.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.ClassroomType;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.CodeInputWithLabelView;
import com.application.xeropan.views.CodeInputWithLabelView_;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.jdeferred.impl.DefaultDeferredManager;

@EActivity(R.layout.activity_classroom_join)
public class ClassroomJoinDialogActivity extends XActivity {

    /**
     * setDialogItems swaps checkbox contents only when the container holds exactly this many rows,
     * matching the terms and privacy items added in initUxDialogManager.
     */
    private static final int NUMBER_OF_CHECKBOXES = 2;

    /**
     * Opacity applied to the header message in bind when the checkboxes are disabled for DKT
     * members.
     */
    private static final float DISABLED_ALPHA = 0.3f;

    @ViewById
    ConstraintLayout uxDialogRoot;

    @ViewById
    ImageView dialogCloseButton;

    @ViewById
    FrameLayout upperCustomViewContainer;

    @ViewById
    TextView message;

    @ViewById
    TextView title;

    @ViewById
    LinearLayout contentContainer;

    @ViewById
    LinearLayout checkBoxContainer;

    @ViewById
    UxMainButtonView nextButton;

    @Bean
    SalesFlowManager salesFlowManager;

    /**
     * Built in onCreate and read by init and bind; bind only stores a manager passed to it until
     * initialized is true.
     */
    UXDialogManager uxDialogManager;

    /**
     * Null until the code lookup succeeds, so the next button listener does nothing before a valid
     * code is found.
     */
    ClassRoomDTO classRoom;

    /**
     * Set by init just before it calls bind, so that bind creates the views instead of only
     * storing the manager.
     */
    private boolean initialized = false;

    /**
     * Four checkbox models, created only for non-DKT users, so all four stay null for DKT members;
     * two of them are shown at a time, chosen by classroom type.
     */
    DialogItemWithCheckBoxVM classroomTermsAndConditionsItem;
    DialogItemWithCheckBoxVM classroomPrivacyPolicyItem;
    DialogItemWithCheckBoxVM nexusTermsAndConditionsItem;
    DialogItemWithCheckBoxVM nexusPrivacyPolicyItem;

    /**
     * The type whose texts are on screen now; it starts as CLASSROOM because the dialog is first
     * built with the classroom items.
     */
    ClassroomType previousClassromType = ClassroomType.CLASSROOM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the helper set up by the superclass, because this activity shows its own error
        // popups.
        simplePopupHelper = new SimplePopupHelper();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        // The checkbox models must exist before initUxDialogManager, which adds the classroom pair
        // to the dialog at build time.
        initClassroomTermsAndConditionsItem();
        initClassroomPrivacyPolicyItem();
        initNexusTermsAndConditionsItem();
        initNexusPrivacyPolicyItem();
        initUxDialogManager();
    }

    private void initClassroomPrivacyPolicyItem() {
        // DKT members get no terms or privacy checkboxes; the field stays null. Its link opens
        // SimpleWebViewActivity with the localized privacy policy URL and no coin display.
        if(!hasToDisableTocAndPp()) {
            classroomPrivacyPolicyItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString()
                    .getString(R.string.classroom_privacy_policy_link), true).setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.classroom_privacy_policy_clickable_text))
                    .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(() -> SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                            .title(getResources().getString(R.string.classroom_privacy_policy_redirect_url))
                            .url(I18nHelper_.getInstance_(this).getClassroomPPLink()).hideCoin(true).start()).build();
        }
    }

    private void initClassroomTermsAndConditionsItem() {
        if(!hasToDisableTocAndPp()){
            classroomTermsAndConditionsItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString()
                    .getString(R.string.classroom_terms_and_conditions_link), true).setOptionId("opt_in_system").setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.classroom_terms_and_conditions_clickable_text))
                    .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(() -> SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                            .title(getResources().getString(R.string.classroom_terms_and_conditions_redirect_url))
                            .url(I18nHelper_.getInstance_(this).getClassroomTocLink()).hideCoin(true).start()).build();
        }
    }


    private void initNexusPrivacyPolicyItem() {
        if (!hasToDisableTocAndPp()) {
            nexusPrivacyPolicyItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString()
                    .getString(R.string.nexus_privacy_policy_link), true).setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.nexus_privacy_policy_clickable_text))
                    .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(() -> SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                            .title(getResources().getString(R.string.nexus_privacy_policy_redirect_url))
                            .url(I18nHelper_.getInstance_(this).getNexusPPLink()).hideCoin(true).start()).build();
        }
    }

    private void initNexusTermsAndConditionsItem() {
        if (!hasToDisableTocAndPp()) {
            nexusTermsAndConditionsItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString()
                    .getString(R.string.nexus_terms_and_conditions_link), true).setOptionId("opt_in_system").setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.nexus_terms_and_conditions_clickable_text))
                    .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(() -> SimpleWebViewActivity_.intent(ClassroomJoinDialogActivity.this)
                            .title(getResources().getString(R.string.nexus_terms_and_conditions_redirect_url))
                            .url(I18nHelper_.getInstance_(this).getNexusTocLink()).hideCoin(true).start()).build();
        }
    }

    private void initUxDialogManager() {
        CodeInputWithLabelView codeInputWithLabelView = CodeInputWithLabelView_.build(this);
        UXDialogManager.Builder uxDialogManagerBuilder = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.settings_join_to_class));
        // A null message makes bind hide the header text view.
        String message = hasToDisableTocAndPp() ? null : getResources().getString(R.string.manual_join_popup_checkbox_header_title);
        uxDialogManager = uxDialogManagerBuilder
                .setMessage(message)
                .setUpperCustomView(codeInputWithLabelView)
                .setNextButtonText(getResources().getString(R.string.classroom_join_popup_button_label))
                .setShowKeyboardOnEditTextClick(true)
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .addDialogItem(classroomTermsAndConditionsItem)
                .addDialogItem(classroomPrivacyPolicyItem)
                .setNextButtonListener((dialogItems) -> {
                    // Before a code lookup succeeds, the button press is ignored.
                    if (classRoom != null) {
                        try {
                            // Analytics failures are only printed, so tracking can never block the
                            // join.
                            AnalyticsManager_.getInstance_(ClassroomJoinDialogActivity.this).trackEvent(AnalyticsManager.CTAEvent.CLASSROOM_JOIN);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        // Branches are checked in order. DKT faculty classes and users registered
                        // with a provider join directly without onboarding. Users who do not need
                        // the change-name screen also join directly, with onboarding only if the
                        // interest chooser has not been shown yet. Everyone else, including the
                        // case where no user is loaded, goes to onboarding without a join request.
                        if (classRoom.isFaculty() && sessionManager.isDktMember()) {
                            startJoinRequest(classRoom, false);
                        } else if(app.getUser_2()!= null && app.getUser_2().isRegisteredWithProvider()) {
                            startJoinRequest(classRoom, false);
                        } else if (app.getUser_2() != null && !app.getUser_2().getClassroomInfo().isNeedToShowChangeNameScreen()) {
                            startJoinRequest(classRoom, !app.getSettings().isClassroomInterestChooserShown());
                        } else {
                            startClassroomOnboarding();
                        }
                    }
                })
                .showCloseButton().build();
        // Makes the manager factor in input validity, which the lookup callbacks below set, as
        // well as checkbox state.
        uxDialogManager.setHasToConsiderInputState(true);

        // First argument fires when a DKT user's search hits a B2C class; the third reports the
        // classroom type of the entered code so the checkbox texts can follow it.
        codeInputWithLabelView.bind(() -> showClassNotFoundExplanationForDktUserSearchesB2cClass(), new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO classRoomDTO, Response response) {
                uxDialogManager.setIsInputValid(true);
                // DKT members looking up a faculty class may continue without ticking the required
                // boxes; any other user needs every required checkbox checked.
                if(
                        uxDialogManager.areAllRequiredCheckboxesChecked()
                                ||
                        (sessionManager.isDktMember() && classRoomDTO.isFaculty())
                ) {
                    nextButton.enableButton();
                }
                // Stored even when the button stays disabled, so ticking the boxes later can
                // proceed with this class.
                classRoom = classRoomDTO;
            }

            @Override
            public void failure(RetrofitError error) {
                uxDialogManager.setIsInputValid(false);
                // A failed lookup disables next, even if a previous code had been valid; classRoom
                // keeps its last value but cannot be submitted until a lookup succeeds again.
                uxDialogManager.disableButton();
            }
        }, (type)-> {
            setDialogUrls(type);
        });
    }

    private void setDialogItems(DialogItemWithCheckBoxVM requiredItem, DialogItemWithCheckBoxVM optionalItem) {
        // Works in place on the two rows bind created, so if the rows are missing or their count
        // differs nothing is swapped.
        if (checkBoxContainer != null && checkBoxContainer.getChildCount() == NUMBER_OF_CHECKBOXES) {
            if (checkBoxContainer.getChildAt(0) instanceof DialogItemWithCheckBoxView) {
                ((DialogItemWithCheckBoxView) checkBoxContainer.getChildAt(0)).reloadData(requiredItem);
            }
            if (checkBoxContainer.getChildAt(1) instanceof DialogItemWithCheckBoxView) {
                ((DialogItemWithCheckBoxView) checkBoxContainer.getChildAt(1)).reloadData(optionalItem);
            }
        }
    }
    private void setDialogUrls(ClassroomType type) {
        // DKT members have no checkboxes to swap, and an unchanged type needs no work. For
        // example, if a code reports NEXUS, the Nexus items and header are shown and NEXUS is
        // remembered; a later CLASSROOM code swaps them back.
        if(type == previousClassromType || sessionManager.isDktMember()) {
            return;
        }
        switch (type) {
            case CLASSROOM:
                setDialogItems(classroomTermsAndConditionsItem, classroomPrivacyPolicyItem);
                setMessageTextAnimated(getResourcesForString().getText(R.string.manual_join_popup_checkbox_header_title));
                break;
            case NEXUS:
                setDialogItems(nexusTermsAndConditionsItem, nexusPrivacyPolicyItem);
                setMessageTextAnimated(getResourcesForString().getText(R.string.nexus_manual_join_popup_checkbox_header_title));
                break;
            // Other types keep the current texts but still update previousClassromType below.
            default:
                break;
        }
        previousClassromType = type;
    }


    private void showClassNotFoundExplanationForDktUserSearchesB2cClass() {
        // Another screen is expected to show the explanation popup, so this dialog closes right
        // after posting the event.
        ServiceBus.triggerEvent(new ShowClassNotFoundExplanationPopupEvent());
        finish();
    }

    private void startClassroomOnboarding() {
        // The class is handed over through the shared holder; the caller reads result code 1 as a
        // signal to start classroom onboarding.
        ClassRoomDataHolder.setClassroomToJoin(classRoom);
        setResult(1, new Intent());
        finish();
    }

    public void bind(UXDialogManager uxDialogManager) {

        // The first call, made before the views exist, only stores the manager; the second call,
        // made from init once initialized is true, builds the UI from it.
        if (!initialized) {
            this.uxDialogManager = uxDialogManager;
        } else {
            for (DialogItemVM item : uxDialogManager.getItems()) {
                if (item instanceof DialogItemWithCheckBoxVM) {
                    DialogItemWithCheckBoxVM castedItem = (DialogItemWithCheckBoxVM) item;
                    // Any required checkbox starts the button disabled; the row views created by
                    // the manager are given nextButton so they can re-enable it.
                    if (castedItem.isRequired()) {
                        nextButton.disableButton(true);
                    }
                    checkBoxContainer.addView(uxDialogManager.getDialogWithCheckBoxItemView(
                            this, castedItem, nextButton));
                }
            }

            if (uxDialogManager.getUpperCustomView() != null) {
                upperCustomViewContainer.addView(uxDialogManager.getUpperCustomView());
                // The value -1 stands for MATCH_PARENT in both directions, so the code input fills
                // its container.
                uxDialogManager.getUpperCustomView().getRootView().setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
                upperCustomViewContainer.requestLayout();
            }

            this.title.setText(uxDialogManager.getTitle());

            this.dialogCloseButton.setOnClickListener((view) -> {
                finish();
            });

            String nextButtonText = uxDialogManager.getNextButtonText() != null ?
                    uxDialogManager.getNextButtonText() : getResources().getString(R.string.GDPR_Dialog_Next_Button);

            this.nextButton.bind(nextButtonText, (view) -> {
                if (uxDialogManager.getNextButtonCallback() != null) {
                    // The manager's items are passed on, so the callback in initUxDialogManager
                    // receives the current checkbox models.
                    uxDialogManager.getNextButtonCallback().onNext(uxDialogManager.getItems());
                }
            });
            if (uxDialogManager.getMessage() != null) {
                this.message.setText(uxDialogManager.getMessage());
            } else {
                this.message.setVisibility(View.GONE);
            }
            if(hasToDisableTocAndPp() && message != null) {
                this.message.setAlpha(DISABLED_ALPHA);
            }
            // A tap on the root background dismisses the dialog.
            uxDialogRoot.setOnClickListener((view) -> finish());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every exit path, including error and result finishes, so they all use the
        // same fade.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }


    @AfterViews
    protected void init() {
        if (uxDialogManager != null && !initialized) {
            initialized = true;
            bind(uxDialogManager);
            // Forces next to start disabled even when no checkbox is required; only a successful
            // code lookup enables it.
            nextButton.disableButton(true);
        }
    }

    /**
     * Runs on a background thread via AndroidAnnotations. The network calls chain onward: join,
     * then getProfile, then refreshLocalUser.
     */
    @Background
    void startJoinRequest(ClassRoomDTO classRoom, boolean startOnboarding) {
        // Snapshot of the current user sent to the class. Pro status is encoded as 1 or 0, and the
        // join time is the device clock's Date string.
        Student student = new Student(app.getUser_2().getName(),
                app.getAccessToken(), app.getUser_2().getProfileImageUrl(),
                app.getUser_2().getEmail(),
                app.getUser_2().getState().getPayment().isProStatus() ? 1 : 0,
                app.getUser_2().getId(),
                app.getUser_2().getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList<>(), app.getUser_2().getProvider().getValue());
        // DKT details are added only for DKT members who have them, so the server can link the
        // membership.
        if (app.getUser_2() != null && app.getUser_2().isDktMember() && app.getUser_2().getDktInfo() != null) {
            student.setDktInfo(app.getUser_2().getDktInfo());
        }
        classRoomWebServerService.joinToClassWithoutInvitationToken(classRoom.getCode(), student, new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                getProfile(student, startOnboarding);
            }

            @Override
            public void failure(RetrofitError error) {
                // Re-enables the button before the error handler runs; its retry repeats the whole
                // join with the same class and onboarding flag, while this dialog is closed
                // immediately after.
                nextButton.resetButton();
                ClassRoomErrorHandler.handleError(error, classRoom.getTeacher().getFullName(), ClassroomJoinDialogActivity.this, () -> {
                    startJoinRequest(classRoom, startOnboarding);
                });
                finish();
            }
        });

    }

    /**
     * Every DKT-specific skip of the terms and privacy checkboxes goes through this single check.
     */
    private boolean hasToDisableTocAndPp() {
        return sessionManager.isDktMember();
    }

    @Background
    public void getProfile(final Student student, boolean startOnboarding) {
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(final ProfileDTO profile, Response response) {
                // A null or invalid profile ends the chain with no message or retry, leaving the
                // dialog open.
                if (profile != null && profile.isValid()) {
                    refreshLocalUser(student, startOnboarding);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The error dialog shows the cause's text, or an empty description when there is
                // no cause.
                String desc = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(desc, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retries are dropped once the activity is finishing, so no request starts
                        // for a closed dialog.
                        if(!isFinishing()) {
                            getProfile(student, startOnboarding);
                        }
                    }
                }));
            }
        });

    }

    private void refreshLocalUser(Student student, boolean startOnboarding) {
        // Waits for the sales flow's user refresh before updating local state, so the joined class
        // is applied to a refreshed user.
        new DefaultDeferredManager().when(salesFlowManager.refreshUser()).done(user -> {
            // Pending invitation and class codes are cleared because the join is complete; the
            // student and class are stored before either exit path runs.
            app.getSettings().setInvitationCode(null);
            app.getSettings().setClassRoomCode(null);
            app.setStudent(student);
            ClassRoomDataHolder.setClassroomToJoin(classRoom);
            if (!startOnboarding) {
                // Without onboarding, listeners are told about the join and the dialog closes with
                // an OK result; otherwise the class goes to onboarding with result code 1.
                ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, classRoom, false, false, true, false));
                finishWithOk();
            } else {
                startClassroomOnboarding();
            }
        }).fail(e -> {
            String desc = e != null && e.getCause() != null ? e.getCause().toString() : "";
            handleError(new DialogMessage(desc, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if(!isFinishing()) {
                        refreshLocalUser(student, startOnboarding);
                    }
                }
            }));
        });
    }


    private void  setMessageTextAnimated(CharSequence text) {
        // Fades the header out, sets the new text in the end callback, then fades it back in, so
        // the swap never shows mid-fade; each half is given 100 as its duration.
        AnimationHelper.alphaFadeOutAnimation(message, 100, () -> {
            message.setText(text);
            AnimationHelper.alphaFadeInAnimation(message, 100);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
