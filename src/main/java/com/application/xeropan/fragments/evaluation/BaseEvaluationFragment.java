/*
 * Drives the post-lesson evaluation screen: it stacks result child fragments into a container,
 * wires a finish button, and leaves the content activity, optionally through a level-up screen, a
 * full-screen sales popup or the start of a follow-up lesson. loading() runs first and creates
 * placeholder child fragments once. The protected build methods later rebind those same instances
 * with real results, so they depend on loading() having run. showFinishButton() stores the button
 * and its original type and title; every click then goes through executeButton(), which picks the
 * level-up flow, the sales popup or closeEvaluationScreen(). Event-bus subscribers, active only
 * between onStart and onStop, feed shared flags and pendingOpenLesson, which change what the next
 * close does.
 */
package com.application.xeropan.fragments.evaluation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonRecyclerAdapter;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.classroom.utils.AssignmentUtils;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.core.event.FullScreenSalesPopupCloseEvent;
import com.application.xeropan.core.event.OpenLessonEventForContinue;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ShopFailedToConnectEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.AuthFragment;
import com.application.xeropan.fragments.AuthFragment_;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment_;
import com.application.xeropan.fragments.LessonResultFragment;
import com.application.xeropan.fragments.LessonResultFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment_;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.LessonSkillsFragment_;
import com.application.xeropan.interfaces.ContentController;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonGroupDTO;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.application.xeropan.models.dto.StatusDetailsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.OnOneClickListener;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.ButtonViewWithSecondary;
import com.application.xeropan.views.LevelUpView;
import com.application.xeropan.views.LevelUpView_;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.OldLevelUpView;

import com.badoo.mobile.util.WeakHandler;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

/**
 * Abstract base for evaluation screens. Subclasses supply the scroll view, the fragment container
 * and the continue-with-lesson list. The class also acts as the LevelUpManager that the level-up
 * view calls back to change or reset the finish button.
 */
@EFragment
public abstract class BaseEvaluationFragment extends Fragment implements LevelUpManager {

    /**
     * Duration in milliseconds of the finish button's slide-in; the ObjectAnimator takes
     * milliseconds.
     */
    protected static final int FAST_ANIM = 300;
    /**
     * Milliseconds lookForInfiniteLoading waits before it calls closeEvaluationScreen again for
     * onboarding lessons.
     */
    private static final int CLOSE_WAITING_TIME = 3000;
    /**
     * Cap on delayed close retries. closeRetryCount only grows when a delayed retry actually runs,
     * so calls made before the first retry fires can each still schedule one.
     */
    private static final int MAX_CLOSE_RETRY_COUNT = 1;
    /**
     * Milliseconds between building the profile fragment and opening the login container.
     */
    private static final int OPEN_LOGIN_DELAY = 1000;

    protected Fragment classMateGroupFragment;
    protected LessonRecyclerAdapter continueWithLessonAdapter;
    /**
     * Created empty in loading() and rebound in place by buildProfileFragment. It stays null for
     * sample evaluations, and clear() nulls it.
     */
    protected LessonResultFragment profileResultFragment;
    /**
     * Created only by loading() for lesson types other than MONSTER, CHECKPOINT and the two
     * public-administration exams; buildSkillsFragment expects that instance to exist.
     */
    protected LessonSkillsFragment lessonSkillsFragment;

    @ViewById protected TextView bottomHint;
    @ViewById protected FrameLayout tooltipContainer;

    @Bean protected SessionManager sessionManager;

    @Bean LessonManager lessonManager;
    @Bean protected TooltipManager tooltipManager;
    @Bean protected ResourceManager resourceManager;

    @Bean WebServerService webServerService;

    @App
    public XeropanApplication app;

    /**
     * Placeholder rating fragment that loading() creates for every lesson type.
     * buildEvaluateLessonFragment switches it out of loading mode, and showBottomHint reads its XP
     * label position.
     */
    protected EvaluationRatingFragment evaluationLessonFragment;

    /**
     * Set only when shouldShowLogin holds; otherwise it stays null and addFragments skips it.
     */
    protected AuthFragment loginFragment;

    /**
     * Counts delayed close retries made by lookForInfiniteLoading, starting at 0.
     */
    private int closeRetryCount;

    /**
     * Lesson type recorded by loading(); closeEvaluationScreen and isOnBoardingLesson compare
     * against it.
     */
    protected LessonType type;

    /**
     * Null until showFinishButton stores the button, which is why most button helpers check it
     * before use.
     */
    private ButtonViewWithSecondary doneButton;

    /**
     * Created together with the login fragment. clear() nulls it, which stops openLoginContainer
     * from posting any more delayed opens.
     */
    private WeakHandler handler;

    private boolean isOnButtonClicked = false;
    /**
     * Forwarded into the intent of the next lesson that startLesson launches.
     */
    private boolean showClassMatesResults = false;
    /**
     * Makes loading() add its placeholder fragments only on the first call with a non-null type.
     */
    private boolean loadingFinished = false;
    private boolean needToShowCertificationView;
    /**
     * Set by onProSubscriptionEvent; once true, showFullScreenSalesPopup returns false.
     */
    private boolean proPurchaseHappened;
    private boolean needToShowLevelUpView;
    /**
     * True while the shop was opened for a locked continue-with lesson, so that onShopClosed keeps
     * the screen open instead of closing it.
     */
    private boolean continueWithProLessonClicked;
    /**
     * Last visibility of the primary button, as reported by ButtonViewWithSecondary; it can lag
     * behind primaryButtonDesiredState while an animation runs.
     */
    private boolean primaryButtonVisible;
    /**
     * Keeps checkSalesPopupBeforeClose from asking the activity for the sales popup a second time,
     * and lets onShopFailedToConnectEvent act only after the popup was requested.
     */
    private boolean salesPopupDisplayInProgress;

    private LevelUpView levelUpView;
    /**
     * Button type and title passed to showFinishButton. setButtonToDefault, createLevelUpView and
     * the close paths restore or reuse them after the level-up view changes the button.
     */
    private ButtonView.ButtonType originalButtonType;
    private String originalButtonTitle;

    /**
     * Lesson that the next closeEvaluationScreen call starts in place of the normal finish. Set by
     * onOpenLessonEvent and cleared when used or by clearPendingContinueWithLessonStates.
     */
    private LessonVM pendingOpenLesson;

    /**
     * Requested primary button visibility. handleScroll and setPrimaryButtonVisibility compare it
     * with primaryButtonVisible so they can detect a request the animation did not end in.
     */
    private PrimaryButtonDesiredState primaryButtonDesiredState = PrimaryButtonDesiredState.VISIBLE;

    /**
     * Set by the owner through setHasLanguageCollision; with the tooltip manager's consent it
     * makes showFinishButton's animation end show the language-collision tooltip.
     */
    private boolean hasLanguageCollision;

    /**
     * Binds a two-button layout. The secondary button scrolls down to the continue-with-lesson
     * list, and the primary button finishes the lesson, going through the level-up view first when
     * one is due.
     */
    private void bindFinishButtonForContinueWithLesson(final ButtonView.ButtonType buttonType) {
        if (!isAdded() || doneButton == null) {
            return;
        }

        String secondButtonTitle = getResources().getString(R.string.continue_with_next_lesson_lesson_cta_title);
        String primaryButtonTitle = getResources().getString(R.string.finish_lesson_cta_title);

        doneButton.bindWithSecondaryButton(secondButtonTitle, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // smoothScrollTo(0, top) brings the list's top edge to the top of the scroll view.
                if (isAdded() && getScrollView() != null) {
                    getScrollView().smoothScrollTo(0, getContinueWithLessonRecyclerView().getTop());
                }
            }
        }, false, primaryButtonTitle, new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (isAdded()) {
                    // Drops any lesson chosen earlier from the list, so finishing runs the normal
                    // close and does not start that lesson.
                    clearPendingContinueWithLessonStates();

                    // With a level-up mode pending, the button shrinks to a single primary "next"
                    // button first. Because levelUpView is still null, executeButton then opens
                    // the level-up view rather than closing.
                    if (getLevelUpViewMode() != null) {
                        doneButton.resetButtonWithOnlyPrimary(() -> {
                            if (!isAdded()) {
                                return;
                            }

                            doneButton.bind(getResources().getString(R.string.next),
                                    getButtonClickListener(buttonType, false));

                            executeButton(buttonType);
                        });
                    } else {
                        executeButton(buttonType);
                    }
                }
            }
        }, true);
        // The layout listener decides after layout whether the primary button should follow
        // scrolling, so it is installed once the button is bound.
        initScrollChangeListener();
        doneButton.setSecondaryButtonVisibility(true);
    }

    /**
     * Loading-state rating fragment with answers hidden. Stars show when the caller asks for them
     * or when the type is neither DAILY nor BONUS_LESSON.
     */
    private EvaluationRatingFragment buildEvaluationRatingFragmentForLoading(LessonType type, boolean showStars) {
        return EvaluationRatingFragment_
                .builder()
                .forLoading(true)
                .lessonType(type)
                .showStars(showStars || shouldShowStarsForLoading(type))
                .showAnswers(false)
                .build();
    }

    /**
     * True when the list starts lower than the finish button's top edge. Only then can scrolling
     * reveal the list, so the primary button is made to react to scroll position.
     */
    private boolean canButtonContainerHeightChangeDynamically() {
        return isAdded() && doneButton != null && getContinueWithLessonRecyclerView().getTop() > doneButton.getTop();
    }

    /**
     * A pending continue-with lesson wins over every button type: startLesson launches it and
     * finishes the activity. Otherwise DONE_BUTTON finishes with the lesson result and
     * RETRY_BUTTON finishes for a retry; any other type does nothing.
     */
    private void closeEvaluationScreen(ButtonView.ButtonType buttonType) {
        if (isAdded()) {
            if (pendingOpenLesson != null) {
                startLesson(pendingOpenLesson);
                pendingOpenLesson = null;
                return;
            }
            switch (buttonType) {
                case DONE_BUTTON:
                    // For the two public-administration exam types with status details in the
                    // result, the locked-next-module popup is shown instead of finishing straight
                    // away; without details the screen finishes as usual.
                    if (this.type.equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM)
                            || this.type.equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM)) {
                        if (getLessonResult() == null || getLessonResult().getTestSummary().getStatusDetails() == null) {
                            getContentActivity().finishContent(ContentController.FinishType.FINISH_WITH_LESSON_RESULT, null);
                            break;
                        }

                        handleNextModuleLockedAtPublicAdministration(getLessonResult().getTestSummary().getStatusDetails());
                    } else {
                        getContentActivity().finishContent(ContentController.FinishType.FINISH_WITH_LESSON_RESULT, null);
                    }
                    break;
                case RETRY_BUTTON:
                    getContentActivity().finishContent(ContentController.FinishType.FINISH_RETRY_LESSON, null);
                    break;
            }
        }
    }

    /**
     * Wraps the result's continue-with lessons in one titled group for the adapter. It returns
     * null when the result or its list is missing, so callers first check
     * shouldContinueWithLessonOptions.
     */
    private LessonGroupDTO createContinueWithLessonGroup() {
        if (getLessonResult() == null || getLessonResult().getContinueWithLessons() == null) {
            return null;
        }
        LessonGroupDTO lessonGroupDTO = new LessonGroupDTO();

        // For classroom or Nexus members, ClassRoomDataHolder attaches assignment data to the
        // lessons before they are grouped; startLesson later reads it through getAssignment.
        if (app.getUser_2() != null && app.getUser_2().isClassroomOrNexusMember()) {
            ClassRoomDataHolder.setAssignmentForLessonGroups(getLessonResult().getContinueWithLessons());
        }

        lessonGroupDTO.setLessons(getLessonResult().getContinueWithLessons());
        lessonGroupDTO.setTitle(getResources().getString(R.string.continue_with_next_lessons_group_title));
        return lessonGroupDTO;
    }

    /**
     * Replaces all content of the scroll view with a newly built level-up view bound to this
     * manager and the current mode. setFillViewport(true) stretches it to the viewport height.
     */
    private void createLevelUpView(ScrollView scrollView) {
        if (isAdded() && scrollView != null) {
            scrollView.removeAllViews();
            scrollView.addView(levelUpView = LevelUpView_.build(getContext()));
            scrollView.setFillViewport(true);
            scrollView.requestLayout();

            levelUpView.bind(this, getLevelUpViewMode());

            // Restores the original button type, because the level-up view can switch the button
            // to SHARE_BUTTON.
            setButtonType(originalButtonType);

            // With animations enabled the view fades in and the button is reset on animation end.
            // Otherwise it is shown at once and reset immediately.
            if (UiUtils.isAnimationEnabled(getContext())) {
                AnimationHelper.alphaFadeInAnimation(scrollView, new AnimationHelper.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (isAdded()) {
                            resetButton();
                        }
                    }
                });
            } else {
                scrollView.setVisibility(View.VISIBLE);
                resetButton();
            }
        }
    }

    /**
     * Returns the hint's top edge as a y position on screen, or 0 when there is no hint view.
     * showBottomHint compares it with the XP label position.
     */
    private int getBottomHintPositionOnScreen() {
        if (this.bottomHint != null) {
            int[] location = new int[2];
            this.bottomHint.getLocationOnScreen(location);
            return location[1];
        }

        return 0;
    }

    /**
     * Maps the two evolution flags to a level-up mode: both set gives CERTIFICATE_AND_LEVEL_UP,
     * only level-up gives LEVEL_UP, only certificate gives CERTIFICATE. Callers treat null as
     * "close without a level-up screen".
     */
    private LevelUpView.Mode getLevelUpViewMode() {
        if (needToShowCertificationView() && needToShowLevelUpView()) {
            return LevelUpView.Mode.CERTIFICATE_AND_LEVEL_UP;
        } else if (needToShowLevelUpView()) {
            return LevelUpView.Mode.LEVEL_UP;
        } else if (needToShowCertificationView()) {
            return LevelUpView.Mode.CERTIFICATE;
        } else {
            return null;
        }
    }

    /**
     * Shows a dialog with the server's status title and message before finishing. If either text
     * is null or empty the content finishes directly.
     */
    private void handleNextModuleLockedAtPublicAdministration(final StatusDetailsDTO statusDetails) {
        if (!isAdded()) {
            return;
        }

        String title = "";
        String message = "";

        if (statusDetails != null) {

            if (statusDetails.getTitle() != null) {
                title = statusDetails.getTitle();
            }

            if (statusDetails.getMessage() != null) {
                message = statusDetails.getMessage();
            }
        }

        String buttonTitle = getResources().getString(R.string.ok);
        // When the application reports current island 2, the dialog button gets the "modules
        // completed" call to action instead of OK.
        if (app.getCurrentIsland() == 2) {
            buttonTitle = getResources().getString(R.string.public_administration_modules_completed_popup_cta);
        }

        if (!title.isEmpty() && !message.isEmpty()) {
            final SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
            final String finalTitle = title;
            final String finalMessage = message;
            final String finalButtonTitle = buttonTitle;

            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(finalTitle)
                    .setMessage(finalMessage)
                    .setNextButtonText(finalButtonTitle)
                    .setNextButtonListener(v -> {
                        if (isAdded()) {
                            simplePopupHelper.closeDialogs();
                            getContentActivity().finishContent(ContentController.FinishType.FINISH_WITH_LESSON_RESULT, null);
                        }
                    })
                    .setCancelCallback(
                            () -> {
                                if (!isAdded()) {
                                    return;
                                }

                                doneButton.resetButtonWithOnlyPrimary(null);
                            }
                    )
                    .showCloseButton()
                    .build();
            simplePopupHelper.showUXDialog(requireContext(), dialogManager, true);

        } else {
            getContentActivity().finishContent(ContentController.FinishType.FINISH_WITH_LESSON_RESULT, null);
        }
    }

    /**
     * Fills the continue-with-lesson RecyclerView with the single lesson group and makes it
     * visible. It returns early when the list or the container view is missing.
     */
    private void initContinueWithLessonOptionsRecyclerView() {
        if (!isAdded() || getContinueWithLessonRecyclerView() == null || getFragmentContainer() == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        getContinueWithLessonRecyclerView().setLayoutManager(layoutManager);

        continueWithLessonAdapter = new LessonRecyclerAdapter(getContext(),
                Collections.singletonList(createContinueWithLessonGroup()),
                LessonRecyclerAdapter.ItemLocation.ON_EVALUATION);
        getContinueWithLessonRecyclerView().setAdapter(continueWithLessonAdapter);
        // Nested scrolling is turned off so that the outer scroll view alone handles scrolling of
        // the list.
        getContinueWithLessonRecyclerView().setNestedScrollingEnabled(false);

        // The bottom padding of the fragment container is set to 0 so the list follows the result
        // fragments directly.
        getFragmentContainer().setPadding(getFragmentContainer().getPaddingLeft(),
                getFragmentContainer().getPaddingTop(), getFragmentContainer().getPaddingRight(), 0);

        getContinueWithLessonRecyclerView().setVisibility(View.VISIBLE);
    }

    /**
     * One-shot layout listener on the list. After the first layout it either hooks handleScroll to
     * the scroll view or hides the primary button for good.
     */
    private void initScrollChangeListener() {
        if (!isAdded() || getContinueWithLessonRecyclerView() == null) {
            return;
        }

        getContinueWithLessonRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isAdded() || getScrollView() == null) {
                    return;
                }

                // Removing the listener first makes the setup run once, even though layout passes
                // repeat.
                getContinueWithLessonRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // If the list sits below the button, the primary button starts visible and then
                // follows scrolling. Otherwise it is hidden and no scroll listener is installed.
                if (canButtonContainerHeightChangeDynamically()) {
                    primaryButtonVisible = true;
                    doneButton.setPrimaryButtonVisibility(true);
                    getScrollView().setOnScrollChangedListener(
                            (scrollView, left, top, oldLeft, oldTop) -> handleScroll(top));
                } else {
                    primaryButtonVisible = false;
                    doneButton.setPrimaryButtonVisibility(false);
                }
            }
        });
    }

    /**
     * Opens the login container after OPEN_LOGIN_DELAY through the handler. The lambda checks
     * loginFragment again because clear() or later code may null it in between.
     */
    private void openLoginContainer() {
        if (loginFragment != null && handler != null) {
            handler.postDelayed(() -> {
                if (loginFragment != null) {
                    loginFragment.openContainer();
                }
            }, OPEN_LOGIN_DELAY);
        }
    }

    private void setButtonType(ButtonView.ButtonType buttonType) {
        if (!isAdded() || getView() == null) {
            return;
        }

        if (doneButton != null) {
            doneButton.setButtonType(buttonType);
        }
    }

    /**
     * Records the requested visibility before the animated change. When the callback reports a
     * state that differs from the latest request (for example, hide was asked mid-animation but
     * the button ended visible), handleScroll runs again with the current scroll offset so the
     * button settles on the right state.
     */
    private void setPrimaryButtonVisibility(boolean visible) {
        if (!isAdded()) {
            return;
        }

        if (doneButton != null) {
            primaryButtonDesiredState = visible ? PrimaryButtonDesiredState.VISIBLE : PrimaryButtonDesiredState.GONE;

            doneButton.setPrimaryButtonVisibility(doneButton.getPrimaryButtonContainer(), visible, nowVisible -> {
                if (isAdded()) {
                    primaryButtonVisible = nowVisible;

                    if ((primaryButtonDesiredState == PrimaryButtonDesiredState.GONE && nowVisible) ||
                            (primaryButtonDesiredState == PrimaryButtonDesiredState.VISIBLE && !nowVisible)) {
                        handleScroll(getScrollView().getScrollY());
                    }
                }
            });
        }
    }

    /**
     * True only when the result has at least one continue-with lesson; an empty or missing list
     * returns false.
     */
    private boolean shouldContinueWithLessonOptions() {
        return getLessonResult() != null && getLessonResult().getContinueWithLessons() != null
                && getLessonResult().getContinueWithLessons().size() > 0;
    }

    /**
     * Login is offered only outside sample evaluations, not for MONSTER or CHECKPOINT, and only
     * when a user exists and that user's shouldDisplayAuth is true.
     */
    private boolean shouldShowLogin(LessonType lessonType) {
        return !(this instanceof SampleLessonEvaluationFragment)
                && !lessonType.equals(LessonType.MONSTER)
                && !lessonType.equals(LessonType.CHECKPOINT)
                && app.getUser_2() != null
                && app.getUser_2().shouldDisplayAuth();
    }

    /**
     * The full-screen sales popup applies only when the result requests one and no pro purchase
     * has happened during this screen.
     */
    private boolean showFullScreenSalesPopup() {
        return getLessonResult() != null && getLessonResult().hasSalesPopup() && !proPurchaseHappened;
    }

    /**
     * Asks the host XActivity to show the pro popup that ProPopUpFactory picks for the lesson. It
     * does nothing when no popup type matches or the host is not available.
     */
    private void showProPopUp(LessonVM lesson) {
        if (!isAdded() || lesson == null) {
            return;
        }

        ProPopUpFactory.Type popUpType = ProPopUpFactory.getProPopupTypeByLessonType(lesson);

        if (popUpType == null || getXActivity() == null) {
            return;
        }
        getXActivity().initAndShowProPopup(popUpType, getShopContainer());
    }

    /**
     * Lessons that are locked or have no subscription state are not started. CHAT_BOT lessons open
     * ChatBotActivity, with the lesson cast to LessonDTO; all others open ContentActivity with id
     * and title. Both intents carry the thematic id, assignment data and the NEW_TASK and
     * CLEAR_TOP flags.
     */
    private void startLesson(LessonVM lesson) {
        if (getContentActivity() == null || lesson == null || lesson.getSubscriptionState() == null
                || lesson.getSubscriptionState().equals(SubscriptionState.LOCKED)) {
            return;
        }

        if (lesson.getLessonType().equals(LessonType.CHAT_BOT)) {
            ChatBotActivity_.intent(getContext()).lesson((LessonDTO) lesson)
                    .showClassMatesResults(showClassMatesResults)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .thematicId(getContentActivity().getThematicId())
                    .assignmentId(AssignmentUtils.getSafeAssignmentId(lesson.getAssignment()))
                    .classCode(AssignmentUtils.getSafeClassCodeFromAssignment(lesson.getAssignment()))
                    .startForResult(200);
        } else {
            ContentActivity_.intent(getContext()).lessonType(lesson.getLessonType())
                    .id(lesson.getId())
                    .title(lesson.getName())
                    .showClassMatesResults(showClassMatesResults)
                    .assignmentId(AssignmentUtils.getSafeAssignmentId(lesson.getAssignment()))
                    .classCode(AssignmentUtils.getSafeClassCodeFromAssignment(lesson.getAssignment()))
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .thematicId(getContentActivity().getThematicId())
                    .startForResult(200);
        }

        // After the launch, the scroll view consumes every touch so the old screen takes no
        // further input. Leaked fragments are then removed, with any exception printed and
        // ignored, and the current activity finishes.
        if (getActivity() != null && getScrollView() != null) {
            getScrollView().setOnTouchListener((v, event) -> true);

            if (getActivity() instanceof ContentActivity) {
                try {
                    ((ContentActivity) getActivity()).removeLeakedFragmentsBeforeFinish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            getActivity().finish();
        }
    }

    /**
     * Adds each non-null fragment in its own committed transaction with the fade-in animation, so
     * fragments stack in the container in argument order. It needs an attached activity, because
     * getActivity() is used without a check.
     */
    protected void addFragments(int containerId, Fragment... fragments) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.evaluation_fade_in, R.anim.evaluation_fade_in);
                fragmentTransaction.add(containerId, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Builds the classmates list only when there are results and the caller treats it as part of
     * the continue-with-lesson layout; otherwise it returns null.
     */
    protected Fragment buildClassmatesResultFragmentIfNeeded(List<FriendDTO> classmateResults,
                                                             boolean showStars,
                                                             boolean showExpressions,
                                                             boolean shouldTreatAsContinueWithLessonFeature) {
        if (classmateResults != null && !classmateResults.isEmpty() && shouldTreatAsContinueWithLessonFeature) {
            StudentGroupFragment studentGroupFragment = StudentGroupFragment_.builder().build();
            studentGroupFragment.bindFragmentForEvaluation(classmateResults, showStars, showExpressions, true, false);
            return studentGroupFragment;
        }

        return null;
    }

    /**
     * Same as the two-argument overload with answers shown.
     */
    protected EvaluationRatingFragment buildEvaluateLessonFragment(EvaluateLessonVM viewModel) {
        return buildEvaluateLessonFragment(viewModel, true);
    }

    /**
     * Builds a new expressions fragment bound to the view model's expressions and its sample-test
     * flag.
     */
    protected Fragment buildLearnedWordsFragment(LearnedWordsVM vm, final ScrollView scrollView) {
        LessonDetailsExpressionsFragment detailsExpressionsFragment = LessonDetailsExpressionsFragment_.builder().build();
        detailsExpressionsFragment.bind(vm.getExpressions(), vm.isSampleTestExpressions());
        return detailsExpressionsFragment;
    }

    /**
     * Login fragment that starts closed, closes itself when the user attempts login, and draws a
     * divider. openLoginContainer later opens it.
     */
    protected AuthFragment buildLoginFragment() {
        return AuthFragment_.builder().openedByDefault(false).closeByLoginAttempt(true).withDivider(true).build();
    }

    /**
     * Rebinds the placeholder created by loading() and returns that same instance, or null when
     * none was created. It also schedules the delayed login opening.
     */
    protected LessonResultFragment buildProfileFragment(ProfileFragmentVM viewModel) {
        if (profileResultFragment != null) {
            profileResultFragment.bind(viewModel);
        }
        openLoginContainer();
        return profileResultFragment;
    }

    /**
     * Rebinds the skills placeholder with reward progress computed from the user's skill points,
     * then sets its own-result explanation.
     */
    protected LessonSkillsFragment buildSkillsFragment(LessonSkillsVM viewModel, UserDTO userDTO) {
        lessonSkillsFragment.bind(viewModel.getSkillRewardProgresses(userDTO.getSkillPoint(), getResources()), false);
        lessonSkillsFragment.setMyResultExplanation();
        return lessonSkillsFragment;
    }

    /**
     * Placeholder skills view built from five zero rates; only the fifth passes true for its
     * boolean. It is computed against empty levels and bound in loading mode.
     */
    protected LessonSkillsFragment buildSkillsFragmentForLoading() {
        LessonSkillsVM skillsVM = new LessonSkillsVM(new SkillRateVM(0,0,false,null),
                new SkillRateVM(0,0,false,null), new SkillRateVM(0,0,false,null),
                new SkillRateVM(0,0,false,null), new SkillRateVM(0,0,true,null));

        LessonSkillsFragment lessonSkillsFragment = LessonSkillsFragment_.builder().build();
        lessonSkillsFragment.bind(skillsVM.getSkillRewardProgresses(new SkillPointDTO(new LevelDTO(), new LevelDTO(),
                new LevelDTO(), new LevelDTO(), new LevelDTO()), getResources()), true);
        return lessonSkillsFragment;
    }

    /**
     * For Dkt members no classmates fragment is built. For others the fragment's binding also
     * receives whether continue-with-lesson options exist.
     */
    protected Fragment buildStudentGroupResultFragmentIfNeeded(List<FriendDTO> classmateResults, boolean showStars, boolean showExpressions) {
        if (sessionManager.isDktMember()) {
            return null;
        }

        StudentGroupFragment studentGroupFragment = StudentGroupFragment_.builder().build();
        studentGroupFragment.bindFragmentForEvaluation(classmateResults, showStars, showExpressions, shouldContinueWithLessonOptions());
        return studentGroupFragment;
    }

    /**
     * While the result calls for the full-screen sales popup, closing is postponed. The popup is
     * requested at most once, and the actual close comes later from
     * onFullScreenSalesPopupCloseEvent or the shop callbacks.
     */
    public void checkSalesPopupBeforeClose(ButtonView.ButtonType buttonType) {
        if (showFullScreenSalesPopup()) {
            if (!salesPopupDisplayInProgress) {
                salesPopupDisplayInProgress = true;
                getContentActivity().showFullScreenSalesPopup();
            }
        }
        else {
            closeEvaluationScreen(buttonType);

            // onboarding lessons retry closing once after a delay
            if (isAdded() && isOnBoardingLesson()) {
                lookForInfiniteLoading(buttonType);
            }
        }
    }

    /**
     * Releases the child fragments this class created and stops delayed login opening. levelUpView
     * is cleared but its reference is kept.
     */
    public void clear() {
        handler = null;
        if (profileResultFragment != null) {
            profileResultFragment.clear();
            profileResultFragment = null;
        }
        if (evaluationLessonFragment != null) {
            evaluationLessonFragment.clear();
            evaluationLessonFragment = null;
        }
        if (lessonSkillsFragment != null) {
            lessonSkillsFragment.clear();
            lessonSkillsFragment = null;
        }
        if (levelUpView != null) {
            levelUpView.clear();
        }
    }

    /**
     * Forgets a lesson picked from the continue-with list and any pending pro popup state for it.
     */
    public void clearPendingContinueWithLessonStates() {
        continueWithProLessonClicked = false;
        pendingOpenLesson = null;
    }

    /**
     * Click dispatcher. Once the level-up view exists, a SHARE_BUTTON shares the certificate (Dkt
     * members finish instead) and any other type is handed to levelUpView.handleClick. Before
     * that, a pending level-up mode opens the view, and with no mode the sales-popup check leads
     * to closing.
     */
    public void executeButton(ButtonView.ButtonType buttonType) {
        isOnButtonClicked = false;
        if (levelUpView != null) {
            if (doneButton != null) {
                if (doneButton.getButtonType().equals(ButtonView.ButtonType.SHARE_BUTTON)) {
                    if (!sessionManager.isDktMember()) {
                        shareCertificateOnFacebookClicked();
                    } else {
                        finishContent();
                    }
                } else {
                    levelUpView.handleClick();
                }
            }
        } else {
            if (getLevelUpViewMode() != null) {
                showLevelUpView();
            } else {
                checkSalesPopupBeforeClose(buttonType);
            }
        }
    }

    /**
     * Reads the evaluated result from the host ContentController, or returns null when the
     * fragment has no activity.
     */
    @Override
    public LessonResultResponse getLessonResult() {
        if (getContentActivity() != null) {
            return getContentActivity().getEvaluatedLessonResult();
        }

        return null;
    }

    /**
     * Sets up the continue-with-lesson list only when there is at least one lesson to offer.
     */
    public void handleContinueWithLessonsOptions() {
        if (shouldContinueWithLessonOptions()) {
            initContinueWithLessonOptionsRecyclerView();
        }
    }

    /**
     * Worked example: list top 1500 and scroll view height 1000 give targetScrollPosition 500. If
     * the button root height without the button is 100, bottomSpace is 600. A scroll offset of 700
     * hides the primary button and 400 shows it. Math.abs makes bottomSpace non-negative when the
     * sum is negative.
     */
    public void handleScroll(int top) {
        if (!isAdded() || getScrollView() == null || doneButton == null) {
            return;
        }

        final int targetScrollPosition = getContinueWithLessonRecyclerView().getTop() - getScrollView().getHeight();
        final int bottomSpace = Math.abs(targetScrollPosition + doneButton.getRootHeightWithoutComponent(doneButton.getButton()));

        // no need to adapt if the button is already in the intended state
        if (top > bottomSpace) {
            if (primaryButtonDesiredState == PrimaryButtonDesiredState.GONE && !primaryButtonVisible) {
                return;
            }
            setPrimaryButtonVisibility(false);
        } else {
            if (primaryButtonDesiredState == PrimaryButtonDesiredState.VISIBLE && primaryButtonVisible) {
                return;
            }
            setPrimaryButtonVisibility(true);
        }
    }

    /**
     * Adds placeholders once, on the first call with a non-null type. Sample evaluations get only
     * a starred rating fragment. Other types get login (maybe), profile and rating, plus skills
     * for every type except MONSTER, CHECKPOINT and the two public-administration exams. Argument
     * order sets the stacking order in the container.
     */
    public void loading(LessonType lessonType) {
        if (lessonType != null && !loadingFinished) {
            this.type = lessonType;

            if (this instanceof SampleLessonEvaluationFragment) {
                evaluationLessonFragment = buildEvaluationRatingFragmentForLoading(lessonType, true);
                addFragments(R.id.fragmentContainer, evaluationLessonFragment);
            } else {
                if (shouldShowLogin(lessonType)) {
                    handler = new WeakHandler();
                    loginFragment = buildLoginFragment();
                }
                profileResultFragment = buildProfileFragmentForLoading();
                evaluationLessonFragment = buildEvaluationRatingFragmentForLoading(lessonType, false);

                if (lessonType.equals(LessonType.MONSTER)
                        || lessonType.equals(LessonType.CHECKPOINT)
                        || lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM)
                        || lessonType.equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM)) {
                    addFragments(R.id.fragmentContainer, loginFragment, profileResultFragment, evaluationLessonFragment);
                } else {
                    lessonSkillsFragment = buildSkillsFragmentForLoading();
                    addFragments(R.id.fragmentContainer, loginFragment, profileResultFragment, evaluationLessonFragment, lessonSkillsFragment);
                }
            }

            loadingFinished = true;
        }

        // Runs on every call, even after loading finished. For sample evaluations of the star-only
        // types it centers the container and shifts it up by the negative dimension.
        if (this instanceof SampleLessonEvaluationFragment && needToShowJustStars(lessonType)
                && getView() != null) {
            // center the evaluation container and move it up slightly
            ViewGroup evaluationFragmentContainer = (ViewGroup) getView().findViewById(R.id.fragmentContainerRoot);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)
                    evaluationFragmentContainer.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            evaluationFragmentContainer.setLayoutParams(layoutParams);
            evaluationFragmentContainer.setTranslationY(getResources().getDimension(R.dimen._minus15sdp));
        }
    }

    /**
     * A locked lesson opens the pro popup and marks that click so closing the shop keeps the
     * screen. An open lesson is either stored for after the level-up flow, stored for after the
     * sales popup, or started straight away. It reads doneButton directly, so the finish button
     * must already be shown.
     */
    @Subscribe
    public void onOpenLessonEvent(OpenLessonEventForContinue event) {
        if (!isAdded() || event == null || event.getLesson() == null) {
            return;
        }

        if (event.getLesson().getSubscriptionState().equals(SubscriptionState.LOCKED)) {
            continueWithProLessonClicked = true;
            showProPopUp(event.getLesson());
        } else {
            continueWithProLessonClicked = false;

            if (getLevelUpViewMode() != null) {
                pendingOpenLesson = event.getLesson();
                // The level-up view is shown first; the stored lesson is then started by
                // closeEvaluationScreen when the screen finally closes.
                doneButton.resetButtonWithOnlyPrimary(() -> {
                    if (!isAdded()) {
                        return;
                    }

                    doneButton.bind(getResources().getString(R.string.next), getButtonClickListener(doneButton.getButtonType(), false));
                    executeButton(doneButton.getButtonType());
                });
            } else if (showFullScreenSalesPopup()) {
                pendingOpenLesson = event.getLesson();
                checkSalesPopupBeforeClose(doneButton.getButtonType());
            } else {
                startLesson(event.getLesson());
            }
        }
    }

    /**
     * After a pro purchase every continue-with lesson is marked AVAILABLE and the adapter is
     * rebuilt from a new group. The purchase flag also turns off the sales popup for later closes.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (!isAdded() || event == null) {
            return;
        }

        proPurchaseHappened = true;

        // The adapter only exists if the list was set up, which happens under the same
        // shouldContinueWithLessonOptions condition.
        if (shouldContinueWithLessonOptions()) {
            for (LessonDTO sourceLesson : getLessonResult().getContinueWithLessons()) {
                sourceLesson.setSubscriptionState(SubscriptionState.AVAILABLE);
            }

            continueWithLessonAdapter.refreshData(Collections.singletonList(createContinueWithLessonGroup()));
            continueWithLessonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closing the shop closes the screen with the original button type, unless the shop was opened
     * for a locked continue-with lesson. In that case only the flag is reset. Nothing happens
     * before showFinishButton has set the original type.
     */
    public void onShopClosed() {
        if (originalButtonType != null) {
            if (continueWithProLessonClicked) {
                continueWithProLessonClicked = false;
            } else {
                closeEvaluationScreen(originalButtonType);
            }
        }
    }

    /**
     * Reacts only while the sales popup was requested and a finish button exists. The screen
     * closes from the activity's billing-error callback, with the fragment state checked again
     * there.
     */
    @Subscribe
    public void onShopFailedToConnectEvent(ShopFailedToConnectEvent event) {
        if (!isAdded() || !salesPopupDisplayInProgress || originalButtonType == null) {
            return;
        }
        getContentActivity().onBillingError(new ContentController.ShopErrorCallback() {
            @Override
            public void onShopError() {
                if (!isAdded() || originalButtonType == null) {
                    return;
                }
                closeEvaluationScreen(originalButtonType);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        ServiceBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceBus.unregister(this);
    }

    /**
     * Removes all non-null fragments in one transaction. commitAllowingStateLoss lets this run
     * after the activity saved its state, at the cost of losing the removal if state is restored.
     */
    protected void removeFragments(Fragment... fragments) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                try {
                    fragmentTransaction.remove(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resets the inner button of the finish button to its default state; it is called after the
     * level-up view appears and after share cancel or error.
     */
    @Override
    public void resetButton() {
        if (!isAdded() || getView() == null) {
            return;
        }

        if (doneButton != null) {
            doneButton.getButton().resetButton();
        }
    }

    /**
     * Restores the normal background and type. With a lesson waiting to start the title becomes
     * "next"; otherwise the original title returns.
     */
    @Override
    public void setButtonToDefault() {
        if (!isAdded() || getView() == null) {
            return;
        }

        if (doneButton != null) {
            doneButton.getButton().setBackground(getResources().getDrawable(R.drawable.ux_main_button_selector));
            if (this.pendingOpenLesson == null) {
                doneButton.getButton().setTitle(this.originalButtonTitle);
            } else {
                doneButton.getButton().setTitle(getResources().getString(R.string.next));
            }
            doneButton.getButton().setIconDrawable(null);
            setButtonType(this.originalButtonType);
        }
    }

    /**
     * Switches the button to share mode. Dkt members only get the finish title, but the type is
     * still SHARE_BUTTON, which executeButton maps to finishContent for them.
     */
    @Override
    public void setButtonToShare() {
        if (!isAdded() || getView() == null || doneButton == null) {
            return;
        }

        if (!sessionManager.isDktMember()) {
            doneButton.getButton().setBackground(getResources().getDrawable(R.drawable.ux_facebook_button_selector));
            doneButton.getButton().setTitle(getResources().getString(R.string.LevelUpView_ShareOnFaceBook));
            doneButton.getButton().setIconDrawable(getResources().getDrawable(R.drawable.ux_facebook_icon_white));
        } else {
            doneButton.getButton().setTitle(getResources().getString(R.string.finish_lesson_cta_title));
        }

        setButtonType(ButtonView.ButtonType.SHARE_BUTTON);
    }

    /**
     * Shares the lesson result through ShareHelper. Cancel or error resets the button so it can be
     * pressed again, and success is passed to the level-up view.
     */
    protected void shareCertificateOnFacebookClicked() {
        LessonResultResponse result = getLessonResult();
        if (result != null) {
            ShareHelper shareHelper = ShareHelper_.getInstance_(getContext());
            shareHelper.bind(new ShareHelper.ShareCallback() {
                @Override
                public void onCancel() {
                    if (isAdded()) {
                        resetButton();
                    }
                }

                @Override
                public void onError() {
                    if (isAdded()) {
                        resetButton();
                    }
                }

                @Override
                public void onSuccess() {
                    if (levelUpView != null) {
                        levelUpView.onSuccessfulShareEvent();
                    }
                }

            });

            shareHelper.share(getXActivity(), result);
        }
    }

    /**
     * After the hint's first layout, if the collected-XP label lies lower on screen than the
     * hint's top, the rating fragment's illustration is made smaller, since the two would
     * otherwise overlap. The listener removes itself so the check runs once.
     */
    @UiThread
    protected void showBottomHint(String hint) {
        if (bottomHint != null) {
            bottomHint.setText(hint);
            bottomHint.setVisibility(View.VISIBLE);

            bottomHint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (bottomHint == null || evaluationLessonFragment == null) {
                        return;
                    }

                    bottomHint.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (evaluationLessonFragment.getCollectedXPLabelPositionOnScreen() > BaseEvaluationFragment.this.getBottomHintPositionOnScreen()) {
                        evaluationLessonFragment.decreaseIllustrationHeight();
                    }
                }
            });
        }
    }

    /**
     * Uses the onboarding call-to-action title for onboarding lessons and the standard done title
     * otherwise, with DONE_BUTTON as the type.
     */
    @UiThread
    public void showFinishButton(ButtonViewWithSecondary finishButton, boolean isFinishAction) {
        if (!isAdded()) {
            return;
        }

        String originalButtonTitle = getResources().getString(R.string.test_done_button);

        this.showFinishButton(finishButton,
                              isOnBoardingLesson()
                                      ? getResources().getString(R.string.on_boarding_lesson_continue_cta)
                                      : originalButtonTitle,
                              isFinishAction
        );
    }

    @UiThread
    public void showFinishButton(ButtonViewWithSecondary finishButton, String buttonTitle, boolean isFinishAction) {
        if (!isAdded()) {
            return;
        }

        this.showFinishButton(finishButton, buttonTitle, ButtonView.ButtonType.DONE_BUTTON, isFinishAction);
    }

    /**
     * Stores the type and title for later restores and keeps the button as doneButton. The button
     * is bound in one of three ways: two-button continue-with layout, a "next" title before a
     * level-up view, or the given title. It then slides in to translationY 0.
     */
    @UiThread
    public void showFinishButton(final ButtonViewWithSecondary finishButton, final String buttonTitle, ButtonView.ButtonType buttonType, boolean isFinishAction) {
        if (!isAdded()) {
            return;
        }

        originalButtonType = buttonType;
        originalButtonTitle = buttonTitle;
        finishButton.setButtonType(buttonType);
        doneButton = finishButton;

        if (shouldContinueWithLessonOptions()) {
            bindFinishButtonForContinueWithLesson(buttonType);
        } else if (getLevelUpViewMode() != null) {
            finishButton.bind(getResources().getString(R.string.next), getButtonClickListener(buttonType, isFinishAction));
        } else {
            finishButton.bind(buttonTitle, getButtonClickListener(buttonType, isFinishAction));
        }

        ObjectAnimator slide = ObjectAnimator.ofFloat(finishButton, "translationY", finishButton.getTranslationY(), 0);
        slide.setDuration(FAST_ANIM);
        slide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdded() && needToRateApp()) {
                    showRateUsWithDelay();
                }

                if (needShowLanguageCollisionTooltip()) {
                    showLanguageCollisionTooltip();
                }
            }
        });
        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        slide.start();
    }

    /**
     * Fades out the current content and replaces it with the level-up view, and hides the bottom
     * hint. If anything throws, for example a missing scroll view, the screen closes through
     * finishContent instead.
     */
    public void showLevelUpView() {
        if (!isAdded()) {
            return;
        }
        try {
            final ScrollView scrollView = (ScrollView) requireView().findViewById(R.id.scrollView);

            if (UiUtils.isAnimationEnabled(getContext())) {
                AnimationHelper.alphaFadeOutAnimation(scrollView, new AnimationHelper.OnAnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (isAdded()) {
                            createLevelUpView(scrollView);
                        }
                    }
                });
            } else {
                scrollView.setVisibility(View.GONE);
                createLevelUpView(scrollView);
            }

            if (this.bottomHint != null) {
                this.bottomHint.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishContent();
        }
    }

    /**
     * Level-up or rank-up evolutions set the level-up flag, and a completed island in the result
     * sets the certificate flag. These flags drive getLevelUpViewMode, so they only matter if the
     * event arrives before the finish button is bound or pressed.
     */
    @Subscribe
    public void showLevelUpViewIfNeeded(EvolutionEvent evolutionEvent) {
        if (evolutionEvent != null && evolutionEvent.getEvolutionType() != null
                && (evolutionEvent.getEvolutionType().equals(OldLevelUpView.EvolutionType.LEVEL_UP)
                || evolutionEvent.getEvolutionType().equals(OldLevelUpView.EvolutionType.RANK_UP))) {
            this.needToShowLevelUpView = true;
        }

        if (this.getLessonResult().getIslandCompleted() != null) {
            this.needToShowCertificationView = true;
        }
    }

    /**
     * Reuses the placeholder from loading(): it leaves loading mode, always shows stars and binds
     * the real view model.
     */
    protected EvaluationRatingFragment buildEvaluateLessonFragment(EvaluateLessonVM viewModel, boolean showAnswers) {
        evaluationLessonFragment.setForLoading(false);
        evaluationLessonFragment.setShowStars(true);
        evaluationLessonFragment.setShowAnswers(showAnswers);
        evaluationLessonFragment.bind(viewModel);
        return evaluationLessonFragment;
    }

    protected LessonResultFragment buildProfileFragmentForLoading() {
        return LessonResultFragment_.builder().build();
    }

    /**
     * Subclasses override this to hide their loading state; the base does nothing.
     */
    @UiThread
    public void dismissLoading() {

    }

    /**
     * Called by the level-up view to close; it goes through the sales-popup check with the
     * original button type.
     */
    @Override
    public void finishContent() {
        checkSalesPopupBeforeClose(originalButtonType);
    }

    /**
     * Every click runs executeButton with the captured type.
     */
    public View.OnClickListener getButtonClickListener(final ButtonView.ButtonType buttonType, final boolean isFinishAction) {
        return view -> executeButton(buttonType);
    }

    /**
     * Casts the host activity, so it must implement ContentController; it returns null when
     * detached.
     */
    public ContentController getContentActivity() {
        return (ContentController) super.getActivity();
    }

    protected abstract RecyclerView getContinueWithLessonRecyclerView();

    protected abstract ViewGroup getFragmentContainer();

    public AuthFragment getLoginFragment() {
        return loginFragment;
    }

    protected abstract ObservableScrollView getScrollView();

    /**
     * Casts the host activity to XActivity, so the host must extend it.
     */
    public XActivity getXActivity() {
        return (XActivity) super.getActivity();
    }

    public abstract void init();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Closing the sales popup finishes the deferred close; a stored continue-with lesson is
     * started at that point.
     */
    @Subscribe
    public void onFullScreenSalesPopupCloseEvent(FullScreenSalesPopupCloseEvent event) {
        if (event != null) {
            closeEvaluationScreen(originalButtonType);
        }
    }

    public void setHasLanguageCollision(boolean hasLanguageCollision) {
        this.hasLanguageCollision = hasLanguageCollision;
    }

    public abstract void setStudentGroupLoading(boolean isLoading);

    /**
     * Loading placeholders show stars for every type except DAILY and BONUS_LESSON. Subclasses may
     * override this.
     */
    protected boolean shouldShowStarsForLoading(LessonType lessonType) {
        return !lessonType.equals(LessonType.DAILY) && !lessonType.equals(LessonType.BONUS_LESSON);
    }

    /**
     * Shows the tooltip after one second, checking again that the fragment is attached and the
     * container exists.
     */
    @UiThread
    protected void showLanguageCollisionTooltip() {
        new Handler().postDelayed(() -> {
            if (!isAdded() || tooltipContainer == null) return;
            tooltipContainer.setVisibility(View.VISIBLE);
            tooltipManager.createTooltip(getContext(), TooltipType.LANGUAGE_COLLISION, tooltipContainer);
        }, 1000);
    }

    private View getShopContainer() {
        return getContentActivity().getShopContainer();
    }

    private boolean isOnBoardingLesson() {
        return type != null && type.equals(LessonType.ONBOARDING_LESSON);
    }

    private boolean needShowLanguageCollisionTooltip() {
        return hasLanguageCollision && tooltipManager.shouldShow(TooltipType.LANGUAGE_COLLISION);
    }

    private boolean needToShowCertificationView() {
        return needToShowCertificationView;
    }

    /**
     * Only GRAMMAR_PRACTICE, GRAMMAR, CHAT_BOT and LESSON count as star-only; null and every other
     * type return false.
     */
    private boolean needToShowJustStars(LessonType lessonType) {
        if (lessonType != null) {
            switch (lessonType) {
                case GRAMMAR_PRACTICE:
                case GRAMMAR:
                case CHAT_BOT:
                case LESSON:
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    private boolean needToShowLevelUpView() {
        return needToShowLevelUpView;
    }

    /**
     * Waits 300 ms after the button animation, then starts the rating flow with an empty callback
     * if still attached.
     */
    private void showRateUsWithDelay() {
        new Handler().postDelayed(() -> {
            if (!isAdded()) {
                return;
            }

            launchRateAppFlow(() -> {
            });
        }, 300);
    }

    /**
     * When the rate-us flow completes, the result's showRateApp is cleared and the completion is
     * recorded both as the "rating_complete" option and in the app settings.
     */
    private void launchRateAppFlow(SimpleSuccessCallback callback) {
        LinkHelper linkHelper = new LinkHelper(getActivity());
        linkHelper.rateUs(() -> {
            if (!isAdded()) {
                return;
            }

            if (callback != null) {
                callback.success();
            }

            if (getLessonResult() != null) {
                getLessonResult().setShowRateApp(false);
            }

            if (getXActivity() != null) {
                getXActivity().setOption("rating_complete", 1);
                app.getSettings().setRatingCompleted(true);
            }
        });
    }

    /**
     * Schedules a single delayed close retry after CLOSE_WAITING_TIME while closeRetryCount is
     * below the cap. The count is raised inside the delayed task, just before the retry.
     */
    private void lookForInfiniteLoading(final ButtonView.ButtonType buttonType) {
        if (!isAdded()) {
            return;
        }

        if (this.closeRetryCount < BaseEvaluationFragment.MAX_CLOSE_RETRY_COUNT) {
            new Handler().postDelayed(() -> {
                if (!isAdded()) {
                    return;
                }

                ++this.closeRetryCount;
                this.closeEvaluationScreen(buttonType);
            }, BaseEvaluationFragment.CLOSE_WAITING_TIME);
        }
    }

    /**
     * False when there is no result; otherwise the result decides.
     */
    private boolean needToRateApp() {
        if (getLessonResult() != null) {
            return getLessonResult().showRateApp();
        }

        return false;
    }

    /**
     * Requested primary button visibility, tracked apart from the animated actual visibility.
     */
    public enum PrimaryButtonDesiredState {
        VISIBLE, GONE
    }
}
