/*
 * Shows the details of a single lesson and lets the user start it. After the views are injected,
 * init builds the rating, skills, expressions, student-group and classmates fragments, then
 * fetches the lesson info in the background. bind pushes that data into the fragments and enables
 * the start button. A tap goes through startLesson, which checks lessonLocked and the lesson timer
 * and then opens ChatBotActivity or ContentActivity for a result, or shows a pro or exam-locked
 * popup. onActivityResult either finishes the screen or resets and refetches, and the shared flags
 * bindFinished, lessonLocked and openLessonInProgress tie these steps together.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.CloseLessonListEvent;
import com.application.xeropan.core.event.DailyLessonCloseEvent;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.TooltipOnScreenEvent;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment;
import com.application.xeropan.fragments.LessonDetailsExpressionsFragment_;
import com.application.xeropan.fragments.LessonDetailsSkillsFragment;
import com.application.xeropan.fragments.LessonDetailsSkillsFragment_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationRatingFragment_;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LessonInfoDTO;
import com.application.xeropan.models.SkillRewardDTO;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.profile.fragment.StudentGroupFragment;
import com.application.xeropan.profile.fragment.StudentGroupFragment_;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.ProPopUpFactory.Type;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.UxMainButtonView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_lesson_details)
public class LessonDetailsActivity extends XActivity {

    public interface FavouritePopupProvider{
        void showFavouritePopup();
    }

    /**
     * Request code for lessons opened from startLesson; the public administration exams use
     * GameActivity.LEVELUP_MONSTER instead, so onActivityResult can tell them apart.
     */
    public static int RESOLVE_LESSON = 2000;

    public static final int NO_EXPRESSION_LESSON = -1;

    private static final int ANIM_DURATION = 200;
    /**
     * Set by the first successful bind and never cleared. After that, the student group is
     * refreshed instead of rebound, and the classmates fragment is no longer bound.
     */
    private boolean bindFinished;
    /**
     * Holds lesson info that arrived while the fragment manager state was saved; onResume replays
     * it through bind.
     */
    private LessonInfoDTO pendingLessonInfo;
    /**
     * Container reported by TooltipOnScreenEvent for the expression-learner item tooltip, kept so
     * onDestroy can remove its tooltip views.
     */
    private ViewGroup expressionListItemTooltipContainer;

    @Bean
    protected TooltipManager tooltipManager;

    @Extra
    @InstanceState
    String lessonName;

    @Extra
    @InstanceState
    LessonType lessonType = LessonType.LESSON;

    @Extra
    @InstanceState
    boolean lessonCompleted;

    @Extra
    @InstanceState
    int parentRequestCode;

    @Extra
    @InstanceState
    boolean showSolvePrevLessonsPopup;

    @InstanceState
    LessonInfoDTO lessonInfo;

    protected StudentGroupFragment classMatesGroupFragment;
    protected StudentGroupFragment studentGroupFragment;

    @ViewById
    FrameLayout classMatesGroupContainer;

    @ViewById
    FrameLayout studentGroupContainer;

    @ViewById
    LinearLayout root;

    @ViewById
    LinearLayout resultContainer;

    @ViewById
    View bottomGap;

    @FragmentById
    TitleBar titleBar;

    @Extra
    @InstanceState
    String classRoomCode;

    @Extra
    @InstanceState
    String assignmentId;

    @ViewById
    UxMainButtonView startLessonButton;

    @ViewById
    RelativeLayout shopContainer;

    @ViewById
    ScrollView scrollView;

    /**
     * Starts locked unless the intent says otherwise. It is cleared by a pro subscription event or
     * by the lesson timer's session restart, and startLesson refuses to open a locked lesson.
     */
    @Extra
    @InstanceState
    boolean lessonLocked = true;

    @ViewById
    FrameLayout titleBarContainer;

    /**
     * Guards against opening the lesson twice from repeated taps; startLesson sets it, and the
     * blocking branches and onResume clear it.
     */
    private boolean openLessonInProgress;
    private SimplePopupHelper simplePopupHelper;

    @Bean
    protected LessonManager lessonManager;

    protected EvaluationRatingFragment ratingFragment;

    @ViewById
    FrameLayout ratingContainer;

    protected LessonDetailsSkillsFragment skillsFragment;

    @ViewById
    FrameLayout skillsContainer;

    protected LessonDetailsExpressionsFragment expressionsFragment;

    @ViewById
    FrameLayout expressionsContainer;

    @InstanceState
    @Extra
    boolean showClassMatesResults;

    /**
     * Both flags are set only in prepareComponents, from the lesson type, and are passed to the
     * student-group and classmates fragments when they are bound.
     */
    protected boolean hideAnswersOnStudentGroupView;
    protected boolean hideStartsOnStudentGroupView;

    @InstanceState
    @Extra
    int lessonId;

    @Extra
    @InstanceState
    int expressionLearnerLessonIdForChatbot;

    /**
     * Defaults to -1 and is forwarded unchanged to the chat bot or content activity.
     */
    @InstanceState
    @Extra
    int thematicId = -1;

    /**
     * Uses replace, so creating a fragment again for the same container swaps out the previous one
     * instead of stacking them.
     */
    private void addFragment(Fragment fragment, int containerResId) {
        getSupportFragmentManager().beginTransaction().replace(containerResId, fragment).commit();
    }

    /**
     * An empty or null expression list clears the fragment and fades its container out; otherwise
     * the real expressions replace whatever the fragment showed before.
     */
    private void bindExpressionFragment() {
        if (expressionsFragment != null) {
            if (lessonInfo.getExpressions() == null || lessonInfo.getExpressions().size() == 0) {
                expressionsFragment.clear();
                AnimationHelper.alphaFadeOutAnimation(expressionsContainer, ANIM_DURATION);
            } else {
                expressionsFragment.bind(lessonInfo.getExpressions(), false);
            }
        }
    }

    /**
     * Builds the summary from lessonInfo, including the XP sum, and tells the fragment whether
     * this is a chat bot lesson; a null lessonType counts as not chat bot.
     */
    private void bindRatingFragment() {
        if (ratingFragment != null) {
            EvaluateLessonVM evaluateLessonVM = createEvaluationLessonVM(lessonInfo);
            ratingFragment.bindForInfo(evaluateLessonVM, lessonType != null && lessonType.equals(LessonType.CHAT_BOT));
        }
    }

    private void bindSkillsFragment() {
        if (skillsFragment != null) {
            skillsFragment.bind(lessonInfo);
        }
    }

    /**
     * The first bind does a full evaluation bind; later binds, such as after returning from a
     * lesson, only refresh the friend list. The fragment is null for DKT members, so this is
     * skipped for them.
     */
    private void bindStudentGroupFragment() {
        if (studentGroupFragment != null) {
            if (!bindFinished) {
                studentGroupFragment.bindFragmentForEvaluation(lessonInfo.getFriends(), hideStartsOnStudentGroupView, hideAnswersOnStudentGroupView, false, false);
            } else {
                studentGroupFragment.refresh(lessonInfo.getFriends());
            }
        }
    }

    /**
     * Adds up the current value of every skill reward; for example, rewards of 10 and 5 give 15,
     * and an empty list gives 0.
     */
    private int calculateCollectedXP() {
        int xpNumber = 0;
        for (SkillRewardDTO skillReward : lessonInfo.getSkillRewards()) {
            xpNumber += skillReward.getCurrent();
        }

        return xpNumber;
    }

    /**
     * Always created; bindClassMatesFragmentIfNeeded removes it again when there is nothing to
     * show.
     */
    private void createClassMatesFragmentIfNeeded() {
        classMatesGroupFragment = StudentGroupFragment_.builder().openedFromLessonDetails(true).build();
        addFragment(classMatesGroupFragment, classMatesGroupContainer.getId());
    }

    private EvaluateLessonVM createEvaluationLessonVM(LessonInfoDTO lessonInfo) {
        // The fourth argument is passed as null, and the XP total comes from the skill rewards.
        return new EvaluateLessonVM(lessonInfo.getBestResult(), lessonInfo.getTestsNumber(), lessonInfo.getSuccessTests(), null, calculateCollectedXP());
    }

    /**
     * Only for lesson types that shouldShowExpressionsFragment allows. The fragment is filled
     * through fillWithMockExpressions right away, before real data exists, and
     * bindExpressionFragment later replaces or clears that content.
     */
    private void createExpressionsFragment() {
        if (shouldShowExpressionsFragment()) {
            expressionsFragment = LessonDetailsExpressionsFragment_.builder().build();
            addFragment(expressionsFragment, expressionsContainer.getId());
            expressionsFragment.fillWithMockExpressions();
        }
    }

    /**
     * Created in loading mode; the star and answer flags come from the lesson type switch in
     * prepareComponents.
     */
    private void createRatingFragment(boolean showStars, boolean showAnswers) {
        ratingFragment = EvaluationRatingFragment_.builder()
                .forLoading(true)
                .showStars(showStars)
                .showAnswers(showAnswers)
                .build();
        addFragment(ratingFragment, ratingContainer.getId());
    }

    private void createSkillsFragment() {
        skillsFragment = LessonDetailsSkillsFragment_.builder()
                .lessonCompleted(lessonCompleted)
                .build();
        addFragment(skillsFragment, skillsContainer.getId());
    }

    /**
     * DKT members get no student-group fragment and the container is hidden. studentGroupFragment
     * then stays null, which every later bind and refresh checks for.
     */
    private void createStudentGroupFragmentIfNeeded() {
        if (!sessionManager.isDktMember()) {
            studentGroupFragment = StudentGroupFragment_.builder().openedFromLessonDetails(true).build();
            addFragment(studentGroupFragment, studentGroupContainer.getId());
        } else {
            if (studentGroupContainer != null) {
                studentGroupContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only when the inherited time-limit check passes, a user exists who is not pro, and the
     * lesson type is known and is not a bonus lesson.
     */
    private boolean lessonTimerAvailable() {
        if (this.hasTimeInLessonsLimit() && app.getUser_2() != null && !app.getUser_2().isPro() && lessonType != null && lessonType != LessonType.BONUS_LESSON) {
            return true;
        }

        return false;
    }

    /**
     * Decides from lessonType whether the rating fragment shows stars and answers, and sets which
     * columns the student-group views hide. For example, DAILY shows answers without stars and
     * hides stars in the group view, while CHAT_BOT shows stars and hides answers there. Types not
     * listed show neither. The fragments are then created in a fixed order.
     */
    private void prepareComponents() {
        boolean showStars = false;
        boolean showAnswers = false;
        switch (lessonType) {
            case LESSON:
            case GRAMMAR:
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
            case PRONUNCIATION_LESSON:
            case CHECKPOINT:
            case VOCABULARY_PRACTICE:
            case EXPRESSION_LEARNER:
                showStars = true;
                showAnswers = true;
                break;
            case DAILY:
            case BONUS_LESSON:
                hideStartsOnStudentGroupView = true;
                showAnswers = true;
                break;
            case CHAT_BOT:
                hideAnswersOnStudentGroupView = true;
                showStars = true;
            default:
                break;
        }

        createRatingFragment(showStars, showAnswers);
        createSkillsFragment();
        createExpressionsFragment();
        createStudentGroupFragmentIfNeeded();
        createClassMatesFragmentIfNeeded();
    }

    /**
     * Skipped when the activity is finishing. It commits with state loss allowed, so it cannot
     * fail after the instance state has been saved.
     */
    private void removeFragment(Fragment fragment) {
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Puts every existing fragment back into its loading state before onActivityResult fetches the
     * lesson info again.
     */
    private void resetValues() {
        if (ratingFragment != null) {
            ratingFragment.resetValues();
        }

        if (skillsFragment != null) {
            skillsFragment.resetValues();
        }

        if (expressionsFragment != null) {
            expressionsFragment.reset();
        }

        if (studentGroupFragment != null) {
            studentGroupFragment.setLoading(true);
        }
    }

    /**
     * Title and message come from the lesson's status details; an empty string is used for any
     * missing part. The OK button only closes the dialog.
     */
    private void showExamLockedPopup(LessonVM lesson){
        if(!isFinishing()){
            String examLockTitle = (lesson != null && lesson.getStatusDetails() != null && lesson.getStatusDetails().getTitle() != null) ? lesson.getStatusDetails().getTitle() : "";
            String examLockContent = (lesson != null && lesson.getStatusDetails() != null && lesson.getStatusDetails().getMessage() != null) ? lesson.getStatusDetails().getMessage() : "";

            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(examLockTitle)
                    .setMessage(examLockContent)
                    .setNextButtonText(getResources().getString(R.string.ok))
                    .setNextButtonListener((dto) -> {
                        if(simplePopupHelper != null){
                            simplePopupHelper.closeDialogs();
                        }
                    })
                    .showCloseButton()
                    .build();

            simplePopupHelper.showUXDialog(this, dialogManager, false);
        }
    }

    /**
     * Picks the pro popup variant from the lesson type. Expression learners are split by whether
     * they are speak bot lessons, and every type not listed, including CHAT_BOT, falls back to the
     * speak bot talk popup. Nothing is shown when the lesson or its type is null.
     */
    private void showProPopUp(LessonVM lessonVM) {
        if (lessonVM != null && lessonVM.getLessonType() != null) {
            Type type;
            switch (lessonVM.getLessonType()) {
                case LESSON:
                    type = Type.CONTENT_LESSON;
                    break;
                case DAILY:
                    type = Type.CATALOGUE_PRO;
                    break;
                case GRAMMAR:
                    type = Type.GRAMMAR_PRO;
                    break;
                case EXPRESSION_LEARNER:
                    type = lessonVM.isSpeakBotExpressionLearner() ? Type.SPEAK_BOT_EXP_LEARNER_PRO : Type.EXPRESSION_LEARNER;
                    break;
                case CHECKPOINT:
                    type = Type.CHECKPOINT_PRO;
                    break;
                case PRONUNCIATION_LESSON:
                    type = Type.PRONUNCIATION_PRO;
                    break;
                default:
                    type = Type.SPEAK_BOT_TALK_PRO;
                    break;
            }
            initAndShowProPopup(type, shopContainer);
        }
    }

    /**
     * Offers two lessons: the next button fetches the chat bot lesson and the cancel button
     * fetches the expression learner lesson, each putting the start button into loading first. The
     * button is reset right after the dialog is shown, so it is idle while the user decides.
     */
    private void showSolveExpressionLearnerForChatbotPopup(int chatBotLesson, int expLesson) {
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_expression_learner_popup_title))
                .setMessage(getResources().getString(R.string.solve_expression_learner_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_expression_learner_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_expression_learner_popup_cancel_button))
                .setNextButtonListener(new UXDialogManager.DialogWithCheckBoxHandler.DialogNextCallback() {
                    @Override
                    public void onNext(List<DialogItemVM> checkedItems) {
                        simplePopupHelper.closeDialogs();
                        startLessonButton.setForLoading();
                        fetchLesson(chatBotLesson);
                    }
                })
                .setCancelCallback(() -> {
                    simplePopupHelper.closeDialogs();
                    startLessonButton.setForLoading();
                    fetchLesson(expLesson);
                })
                .preventCancelCallbackInvokeOnDismiss()
                .build();

        simplePopupHelper.showUXDialog(this, dialogManager, true);
        startLessonButton.resetButton();
    }

    /**
     * Confirming starts the lesson anyway through startLesson; cancelling closes the dialog and
     * resets the start button.
     */
    private void showSolvePrevLessonsPopup(LessonVM lessonVM) {
        UXDialogManager dialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.solve_previous_lessons_popup_title))
                .setMessage(getResources().getString(R.string.solve_previous_lessons_popup_message))
                .setNextButtonText(getResources().getString(R.string.solve_previous_lessons_popup_next_button))
                .setCancelButtonText(getResources().getString(R.string.solve_previous_lessons_popup_cancel_button))
                .setNextButtonListener(dto -> {
                    simplePopupHelper.closeDialogs();
                    startLesson(lessonVM);
                })
                .setCancelCallback(() -> {
                    simplePopupHelper.closeDialogs();
                    startLessonButton.resetButton();
                })
                .build();

        simplePopupHelper.showUXDialog(this, dialogManager, true);
    }

    /**
     * Only the session restart callback does anything. It unlocks the lesson after a 200 ms delay
     * and checks isFinishing both before and after the delay, so a closed screen is not touched.
     */
    private void startLookingForAvailableTime() {
        if(!isFinishing()){
            LessonTimer.LessonTimerCallback receiver = new LessonTimer.LessonTimerCallback() {
                @Override
                public void provideInitialAvailableTime(String availableSeconds) {

                }

                @Override
                public void onAvailableTimeTick(String availableSeconds) {

                }

                @Override
                public void onRemainingTimeUntilSessionRestartTick(String secondsUntilSessionRestart) {

                }

                @Override
                public void onSessionRestarted() {
                    if(!isFinishing()){
                        new Handler().postDelayed(() -> {
                            if(!isFinishing()){
                                lessonLocked = false;
                            }
                        }, 200);
                    }
                }
            };

            // The receiver is registered under the "lesson_details" tag; onPause and the pro
            // subscription handler stop this lookup.
            lessonTimer.startLookingForRestartTimer(receiver, "lesson_details");
        }
    }

    /**
     * Runs on the UI thread because it is called from the network callback in fetchLessonInfo.
     */
    @UiThread
    protected void bind(LessonInfoDTO lessonInfo) {
        // Fragment transactions made after the state is saved can throw, so in that case the data
        // is parked in pendingLessonInfo and onResume binds it later. A null lessonInfo is
        // ignored.
        if (lessonInfo != null && !getSupportFragmentManager().isStateSaved()) {
            this.lessonInfo = lessonInfo;
            bindRatingFragment();
            bindSkillsFragment();
            bindExpressionFragment();
            bindStudentGroupFragment();
            // Called before bindFinished is set, so only the first bind can show classmates.
            bindClassMatesFragmentIfNeeded(lessonInfo);
            startLessonButton.enableButton();
            bindFinished = true;
            // The lesson timer is created lazily on the first qualifying bind and is reused
            // afterwards.
            if(lessonTimerAvailable()){
                if(lessonTimer == null){
                    lessonTimer = LessonTimer_.getInstance_(this);
                }

                startLookingForAvailableTime();
            }
        } else if (lessonInfo != null) {
            pendingLessonInfo = lessonInfo;
        }
    }

    /**
     * Shows classmates only on the first bind, only when showClassMatesResults is set and only
     * when the classmate list is non-empty. Any other case removes the fragment, including every
     * bind after the first.
     */
    public void bindClassMatesFragmentIfNeeded(LessonInfoDTO lessonInfo) {
        if (classMatesGroupFragment != null && lessonInfo.getClassmates() != null && !lessonInfo.getClassmates().isEmpty() && showClassMatesResults && !bindFinished) {
            classMatesGroupFragment.setHasToSetSmallPaddingBottom();
            classMatesGroupFragment.bindFragmentForEvaluation(lessonInfo.getClassmates(), hideStartsOnStudentGroupView, hideAnswersOnStudentGroupView, true, false);
        } else {
            removeFragment(classMatesGroupFragment);
        }
    }

    /**
     * Runs after AndroidAnnotations has injected the views and extras; everything that touches
     * views or fragments starts here.
     */
    @AfterViews
    void init() {
        titleBar.init(this, lessonName);

        titleBar.setBackIcon(R.drawable.bezaras);

        // The result area is shown only when the lesson was already completed, which also switches
        // the button text to solve again.
        if (lessonCompleted) {
            resultContainer.setVisibility(View.VISIBLE);
        } else {
            resultContainer.setVisibility(View.GONE);
        }

        simplePopupHelper = new SimplePopupHelper();

        prepareComponents();

        startLessonButton.bind(lessonCompleted ? getResources().getString(R.string.lesson_detail_solve_lesson_again) : getResources().getString(R.string.lesson_detail_start_lesson), view -> {
            // When earlier lessons are still unsolved and the lesson is unlocked, a confirmation
            // popup comes first; chat bot lessons get the two-choice popup instead.
            if(showSolvePrevLessonsPopup && !lessonLocked){
                if(lessonInfo.getLessonType().equals(LessonType.CHAT_BOT)){
                    showSolveExpressionLearnerForChatbotPopup(lessonId, expressionLearnerLessonIdForChatbot);
                    return;
                } else {
                    showSolvePrevLessonsPopup(lessonInfo);
                    return;
                }
            }

            // Chat bot lessons are fetched as a full LessonDTO first, because startLesson casts
            // the lesson to LessonDTO for ChatBotActivity.
            if(lessonInfo.getLessonType().equals(LessonType.CHAT_BOT)){
                fetchLesson(lessonId);
                return;
            }
            startLesson(lessonInfo);
        });

        // The button stays disabled until bind enables it, because the click handler reads
        // lessonInfo, which is null until the fetch succeeds.
        startLessonButton.disableButton(false);

        fetchLessonInfo(lessonId, true);

        // The listener removes itself on the first layout, so the notch padding is added only
        // once; only the top padding changes.
        titleBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titleBarContainer != null) {
                    titleBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (UiUtils.hasNotch(LessonDetailsActivity.this)) {
                        titleBarContainer.setPadding(titleBarContainer.getPaddingLeft(), UiUtils.getNotchHeight(LessonDetailsActivity.this), titleBarContainer.getPaddingRight(), titleBarContainer.getPaddingBottom());
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Daily lessons always report the close with the result code and parent request code,
        // whatever the outcome.
        if (lessonType.equals(LessonType.DAILY)) {
            EventBus.getDefault().post(new DailyLessonCloseEvent(resultCode, parentRequestCode));
        }

        // A successful public administration exam, one started with LEVELUP_MONSTER and returning
        // data, also closes the lesson list. Any other success just finishes this screen. Every
        // other result resets the fragments and reloads the lesson info.
        if (requestCode == GameActivity.LEVELUP_MONSTER && resultCode == ContentActivity.TEST_SUCCESS && data != null) {
            ServiceBus.triggerEvent(new CloseLessonListEvent(CloseLessonListEvent.Reason.DUE_TO_PUBLIC_ADMINISTRATION_EXAM));
            finish();
        } else if (resultCode == ContentActivity.TEST_SUCCESS) {
            finish();
        } else {
            resetValues();
            fetchLessonInfo(lessonId, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tooltipManager != null) {
            tooltipManager.removeTooltipViews(expressionListItemTooltipContainer);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the restart timer lookup while the screen is in the background; it runs only if
        // the timer applies and was created.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
        }
    }

    /**
     * A new pro subscription unlocks the lesson and drops the timer, so startLesson no longer
     * finds a timer to check.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        lessonLocked = false;
        if (lessonTimer != null) {
            lessonTimer.stopLookingForRestartTimer();
            lessonTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the double-start guard once the user is back, for example after returning from a
        // lesson.
        openLessonInProgress = false;

        // Friends may have changed while the user was away, so the group is refreshed, but only
        // after the first bind has set it up.
        if (bindFinished && studentGroupFragment != null) {
            refreshStudentGroupFragment(lessonId);
        }

        if (pendingLessonInfo != null) {
            // The field is cleared before binding, so if bind parks the data again, the newly
            // parked copy is not lost.
            LessonInfoDTO pending = pendingLessonInfo;
            pendingLessonInfo = null;
            bind(pending);
        }
    }

    @Subscribe
    public void onTooltipOnScreenEvent(TooltipOnScreenEvent event) {
        if (event != null) {
            if (event.getTooltipType() == TooltipType.EXPRESSION_LEARNER_ITEM) {
                expressionListItemTooltipContainer = event.getTooltipContainer();
            }
        }
    }

    /**
     * The lesson type must be known and no other open may be in progress. When unlocked, a timer
     * that has run out of time shows the pro popup instead. Otherwise chat bot lessons open
     * ChatBotActivity, and all other types open ContentActivity with a request code chosen by
     * lesson type. When locked, public administration members see the exam-locked popup and
     * everyone else sees the pro popup.
     */
    protected void startLesson(LessonVM lessonVM) {
        if (lessonVM != null && lessonVM.getLessonType() != null && !openLessonInProgress) {
            openLessonInProgress = true;
            if (!lessonLocked) {
                if (this.lessonTimerAvailable()) {
                    if (lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                        openLessonInProgress = false;
                        showProPopUp(lessonVM);
                        if(startLessonButton != null){
                            startLessonButton.resetButton();
                        }
                        return;
                    }
                }

                if(lessonVM.getLessonType().equals(LessonType.CHAT_BOT)){
                    ChatBotActivity_.intent(this).lesson((LessonDTO) lessonVM).classCode(classRoomCode)
                            .assignmentId(assignmentId).showClassMatesResults(showClassMatesResults).thematicId(thematicId).startForResult(RESOLVE_LESSON);
                } else {
                    int requestCode = RESOLVE_LESSON;
                    if(lessonVM.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_ISLAND_EXAM) || lessonVM.getLessonType().equals(LessonType.PUBLIC_ADMINISTRATION_THEMATIC_EXAM)){
                        requestCode = GameActivity.LEVELUP_MONSTER;
                    }
                    ContentActivity_.intent(this).lessonType(lessonVM.getLessonType()).classCode(classRoomCode)
                            .assignmentId(assignmentId).showClassMatesResults(showClassMatesResults).id(lessonVM.getId()).title(lessonVM.getName()).thematicId(thematicId).startForResult(requestCode);
                }
            } else {
                openLessonInProgress = false;
                if(sessionManager.isPublicAdministrationMember()){
                    showExamLockedPopup(lessonVM);
                } else {
                    showProPopUp(lessonVM);
                }
            }
        }

        // Runs on every path, including rejected calls, so the button never stays in its loading
        // state.
        if(startLessonButton != null){
            startLessonButton.resetButton();
        }
    }

    /**
     * False for the plain lesson, grammar, both overall types and chat bot; true for every other
     * type, such as DAILY or EXPRESSION_LEARNER.
     */
    private boolean shouldShowExpressionsFragment() {
        switch (lessonType) {
            case LESSON:
            case GRAMMAR:
            case OVERALL_LESSON:
            case GRAMMAR_OVERALL_LESSON:
            case CHAT_BOT:
                return false;
            default:
                return true;
        }
    }

    /**
     * Runs on a background thread. On success, a valid lesson is started, and an invalid one
     * resets the button and shows the speak bot talk pro popup. On failure, an error dialog with a
     * retry action is shown and the button is reset.
     */
    @Background
    void fetchLesson(final int lesson_id) {
        lessonManager.getLesson(lesson_id, new Callback<LessonDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String stackTrace = "";
                if (error != null && error.getCause() != null) {
                    stackTrace = error.getCause().toString();
                }
                final DialogErrorMessageAdapter cmd = new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            fetchLesson(lesson_id);
                        }
                    }
                };
                handleError(new DialogMessage(stackTrace, DialogMessage.DialogType.ERROR, cmd));
                if (startLessonButton != null) {
                    startLessonButton.resetButton();
                }
            }

            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (lessonDTO != null) {
                    if(lessonDTO.isValid()) {
                        startLesson(lessonDTO);
                    } else {
                        startLessonButton.resetButton();
                        initAndShowProPopup(Type.SPEAK_BOT_TALK_PRO, shopContainer);
                    }
                }
            }
        });
    }

    /**
     * Runs on a background thread and scopes the request by the classroom code. On success the
     * data goes to bind, and on failure a retry dialog repeats the same request unless the screen
     * is finishing. The rebind flag is only carried into that retry.
     */
    @Background
    void fetchLessonInfo(final int lesson_id, final boolean rebind) {
        webServerService.getLessonInfo(lesson_id, classRoomCode, new Callback<LessonInfoDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String stackTrace = "";
                if (error != null && error.getCause() != null) {
                    stackTrace = error.getCause().toString();
                }
                final DialogErrorMessageAdapter cmd = new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            fetchLessonInfo(lesson_id, rebind);
                        }
                    }
                };
                handleError(new DialogMessage(stackTrace, DialogMessage.DialogType.ERROR, cmd));
            }

            @Override
            public void success(LessonInfoDTO lessonInfoDTO, Response response) {
                bind(lessonInfoDTO);
            }
        });
    }

    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {
        refreshStudentGroupFragment(lessonId);
    }

    /**
     * Requests only the friend list for the lesson. On success it refreshes the student-group
     * fragment if one exists, and on failure it offers a retry while the activity is not
     * finishing.
     */
    void refreshStudentGroupFragment(final int lessonId) {
        webServerService.refreshLessonFriends(lessonId, new Callback<LessonFriendsDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String stackTrace = "";
                if (error != null && error.getCause() != null) {
                    stackTrace = error.getCause().toString();
                }
                final DialogErrorMessageAdapter cmd = new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            refreshStudentGroupFragment(lessonId);
                        }
                    }
                };
                handleError(new DialogMessage(stackTrace, DialogMessage.DialogType.ERROR, cmd));
            }

            @Override
            public void success(LessonFriendsDTO friends, Response response) {
                if (studentGroupFragment != null) {
                    studentGroupFragment.refresh(friends.getFriends());
                }
            }
        });
    }
}
