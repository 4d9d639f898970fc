/*
 * Runs one chatbot conversation lesson end to end: it loads the lesson, optionally shows an intro
 * and a scripted onboarding, and then exchanges messages with the lesson's bot endpoint. It also
 * speaks bot replies through one of two text-to-speech engines and turns microphone speech into
 * input text. User text goes through sendMessage on a background thread, and the reply comes back
 * through sendMessageNotifyUi. There the reply is split into timed bubbles and added at adapter
 * position 0, the newest row in the reversed list. ChatBotManager tracks progress and goals and
 * calls back onGoalEarned and onProgressUpdated, which append a closing message. A closing CTA or
 * an exit then runs evaluateLesson, startEvaluation and showResult, which swap the chat UI for an
 * evaluation fragment; a free-tier lesson timer is paused and resumed across lifecycle, shop and
 * permission events.
 */
package com.application.xeropan.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.androidadvance.topsnackbar.TSnackbar;
import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.adapters.RecognitionListenerAdapter;
import com.application.xeropan.chat.adapter.ChatHelpTextAdapter;
import com.application.xeropan.chat.adapter.NewChatMessageAdapter;
import com.application.xeropan.chat.model.ChatBotManager;
import com.application.xeropan.chat.model.ChatBotSpeed;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.model.CloseMessage;
import com.application.xeropan.chat.model.PendingMessage;
import com.application.xeropan.chat.net.CereTTSWebServerService;
import com.application.xeropan.chat.net.ChatWebServerService;
import com.application.xeropan.chat.presenter.ChatPresenter;
import com.application.xeropan.chat.presenter.SoftKeyboardStateWatcher;
import com.application.xeropan.chat.view.ChatHelpItemView;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.ChatBotCTAEvent;
import com.application.xeropan.core.event.NewChatBotMessageEvent;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.SelectModelAnswerEvent;
import com.application.xeropan.core.event.SpeakEvent;
import com.application.xeropan.core.event.TerminateSelectionEvent;
import com.application.xeropan.core.event.TimerClickEvent;
import com.application.xeropan.core.event.TranslationEvent;
import com.application.xeropan.fragments.ChatImagePreviewFragment;
import com.application.xeropan.fragments.ChatImagePreviewFragment_;
import com.application.xeropan.fragments.LessonIntroFragment;
import com.application.xeropan.fragments.LessonIntroFragment_;
import com.application.xeropan.fragments.evaluation.BaseEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment;
import com.application.xeropan.fragments.evaluation.ChatBotEvaluationFragment_;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment;
import com.application.xeropan.fragments.evaluation.SampleLessonEvaluationFragment_;
import com.application.xeropan.interfaces.CharacterClickCallback;
import com.application.xeropan.interfaces.ContentController;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.EvaluateLessonVM;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.models.LessonSkillsVM;
import com.application.xeropan.models.PositionInfo;
import com.application.xeropan.models.SkillRateVM;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ChatBotDTO;
import com.application.xeropan.models.dto.ChatBotGoalDTO;
import com.application.xeropan.models.dto.ChatBotVoice;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.LessonFriendsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.SkillPointDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.models.enums.LessonIntroType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.models.enums.SubscriptionState;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.models.tests.LessonResult;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.modules.tooltip.TooltipType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.shop.logic.ShopProvider;
import com.application.xeropan.tests.LessonTimer;
import com.application.xeropan.tests.LessonTimer_;
import com.application.xeropan.tts.TextToSpeechManger;
import com.application.xeropan.tts.android.AndroidTTS;
import com.application.xeropan.tts.android.AndroidTTSAdapter;
import com.application.xeropan.tts.android.AndroidVoice;
import com.application.xeropan.tts.gcp.AudioConfig;
import com.application.xeropan.tts.gcp.EAudioEncoding;
import com.application.xeropan.tts.gcp.GCPTTS;
import com.application.xeropan.tts.gcp.GCPTTSAdapter;
import com.application.xeropan.tts.gcp.GCPVoice;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.ProPopUpFactory;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.ux.dropdown.DropDownHelper_;
import com.application.xeropan.ux.dropdown.model.DropDownModel;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.SpecialCharactersView;

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import com.vdurmont.emoji.EmojiParser;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

import org.jdeferred.Promise;

/**
 * Layout-bound activity; fields marked ViewById are filled before init runs, so they must not be
 * touched in onCreate. The activity serves as the chat presenter, as the controller that
 * ChatBotManager reports progress and goals to, and as the content controller used by the shop and
 * evaluation fragments.
 */
@EActivity(R.layout.fragment_chat_xeropan)
public class ChatBotActivity extends BaseContentActivity implements ChatPresenter, ChatBotManager.ChatbotController, ContentController {

    /**
     * Log tag shared by the TTS listeners and the speech recognizer callbacks.
     */
    private static final String TAG = "TTS_";

    /**
     * Milliseconds of simulated typing per character for scripted onboarding bubbles; a
     * 40-character line gets 40 * 30 = 1200 ms of writing time.
     */
    private static final int ONBOARDING_CHARACTER_WRITE_SPEED = 30;
    /**
     * Milliseconds of simulated typing per character for real bot replies; it is used both for a
     * bubble's writing speed and for the delay before the reply is spoken, so a 25-character reply
     * waits 1000 ms.
     */
    private static final int BOT_CHARACTER_WRITE_SPEED = 40;
    /**
     * Request code that onRequestPermissionsResult matches to resume speech recognition after the
     * RECORD_AUDIO prompt.
     */
    private static final int REQUEST_MICROPHONE = 101;
    private static final int ANIM_TIME = 300;
    private static final int SLOW_ANIM_TIME = 800;
    private static final int QUICK_ANIM_TIME = 200;
    private static final int IMAGE_LOADED_DELAY = 0;
    private static final String NOTIFICATIONS_DISABLED_ICON = "notifications_disabled_icon";
    /**
     * Delay in ms between opening the goals panel during onboarding and showing the first
     * onboarding CTA.
     */
    private static final int ONBOARDING_SHOW_GOALS = 1800;
    /**
     * Delay in ms after which onboarding phase two toggles the model-answer slider a second time.
     */
    private static final int ONBOARDING_SHOW_HELPS = 3000;
    /**
     * How long, in ms, the goals panel stays revealed before hideGoalRunnable starts the chat.
     */
    private static final int GOAL_VISIBLE_TIME = 2000;
    /**
     * Fraction of screen width by which the model-answer slider is moved left when closed; on a
     * 1080 px wide screen the slider sits at -842.4 px.
     */
    private static final float MODEL_ANSWER_X_OFFSET_PERCENT = 0.78f;
    /**
     * Alpha given to the text of a reached goal, together with strike-through, in setupGoalIcon.
     */
    private static final float ACHIVED_GOAL_ALPHA = 0.4f;
    private static final boolean DEBUG_BUILD = false;
    /**
     * Screen-height threshold compared with UiUtils.getHeight; at or below it the keyboard is
     * hidden after each sent message.
     */
    private static final int MIN_SCREEN_HIGHT_FOR_KEYBOARD = 1280;

    /**
     * Request code for the storage permission asked for before a bug report email with a
     * screenshot is sent.
     */
    private static final int PERMISSION_REQUEST_READ_STORAGE = 2001;

    @ViewById
    TextView chatBotCurrentGoals;

    @Bean
    ChatWebServerService chatWebServerService;

    /**
     * Thread holding the user and the bot as participants; bind replaces it with a new one built
     * from the loaded lesson, so its sender and receiver ids are valid only after bind.
     */
    @Extra
    ChatThreadDTO chatThread;
    /**
     * Bubble group of the most recent bot reply; sendMessageNotifyUi rebuilds it for each reply,
     * and getCompletionDelay sums its writing speeds.
     */
    protected ChatMessageDTO currentChatMessage;
    @ViewById
    RelativeLayout chatResultRoot;
    @ViewById
    TextView title;
    @ViewById
    LinearLayout seperatorLine3;
    @ViewById
    LinearLayout progressBar;
    @ViewById
    RelativeLayout titleBar;
    @ViewById
    ConstraintLayout root;
    @ViewById
    RelativeLayout chatRoot;
    @ViewById
    FrameLayout inputClickTrap;
    @ViewById
    TextView modelAnswerText;
    @ViewById
    ConstraintLayout chatWriteContainer;

    @Bean
    ChatBotManager chatBotManager;

    @ViewById
    CoordinatorLayout currentGoalCoordinator;
    @ViewById
    ConstraintLayout currentGoalRoot;
    @ViewById
    LinearLayout currentGoalDetails;

    /**
     * Inserts at position 0, which the reversed LinearLayoutManager set up in bind draws at the
     * bottom as the newest row, then scrolls to it. Runs on the UI thread, so background callers
     * can use it directly.
     */
    @UiThread
    public void addMessageToThread(ChatMessageDTO chatMessageDTO) {
        adapter.add(0, chatMessageDTO);
        adapter.notifyItemInserted(0);
        scrollToDown();
    }

    /**
     * Shows the user's message at once and then posts it to the bot; the reply comes back
     * asynchronously through sendMessageNotifyUi.
     */
    @Override
    public void addNewMessage(ChatMessageDTO chatMessageDTO) {
        addMessageToThread(chatMessageDTO);
        sendMessage(chatThread, chatMessageDTO, null);
    }

    @ViewById
    TextView currentGoalText1;
    @ViewById
    TextView currentGoalText2;
    @ViewById
    TextView currentGoalText3;
    @ViewById
    ImageView currentGoalCheck1;
    @ViewById
    ImageView currentGoalCheck2;
    @ViewById
    ImageView currentGoalCheck3;
    @ViewById
    TextView currentGoalSummary;
    @ViewById
    RelativeLayout modelAnswerContainer;
    @ViewById
    RelativeLayout modelAnswerHelpContainer;
    @ViewById
    RecyclerView helpOptionsRecyclerView;

    /**
     * Marks the message as no longer pending and redraws position 0, so it only ever updates the
     * newest row; callers must pass the item currently at the top of the adapter.
     */
    @UiThread
    public void updateMessageOnThread(ChatMessageDTO chatMessageDTO) {
        chatMessageDTO.setPendingMessage(false);
        adapter.refreshItem(0, chatMessageDTO);
        scrollToDown();
    }

    /**
     * Same pairing as addNewMessage, but it refreshes the newest row in place instead of inserting
     * a new one before sending.
     */
    public void updateExistingMessage(ChatMessageDTO chatMessageDTO) {
        updateMessageOnThread(chatMessageDTO);
        sendMessage(chatThread, chatMessageDTO, null);
    }


    /**
     * Decides how sendClicked reads the input: FREE_TEXT and HELP_TEXT require non-blank typed
     * text and count as manual input, while SPEECH accepts recognizer text and resets the
     * manual-input counter.
     */
    public enum InputMode {
        FREE_TEXT,
        HELP_TEXT,
        SPEECH,
        HELP_OBLIGATORY
    }

    public enum HelpMode {
        HELP,
        RESET
    }

    /**
     * Control messages sent to the bot as ordinary text: SYSTEM_RESET starts or restarts the
     * conversation, and HELP asks for suggested answers and changes how the reply is rendered.
     */
    public enum SpecialChatMessage {
        SYSTEM_RESET("system reset"),
        HELP("helpuiinput");

        protected String key;

        SpecialChatMessage(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Snapshot of the user's skill points taken when evaluation starts; showResult builds
     * per-skill before/after rates from it and skips the skills view when it is null.
     */
    private SkillPointDTO userSkillsBeforeEvaluation;


    protected NewChatMessageAdapter adapter;
    protected LinearLayoutManager layoutManager;

    /**
     * Removes the newest row, the close message when used from the CONTINUE CTA, and clears
     * closeMessageAdded so a later goal or progress event can append a close message again.
     */
    @UiThread
    void clearLastMessage() {
        closeMessageAdded = false;
        adapter.removeItem(0);
    }

    @Bean
    CereTTSWebServerService ttsWebServerService;
    protected TextToSpeech textToSpeech;
    private GCPTTS mGCPTTS;
    private AndroidTTS mAndroidTTS;
    private TextToSpeechManger mTextToSpeechManger;

    @ViewById
    ImageView openIcon;
    @ViewById
    ImageView openIconBg;
    @ViewById
    EditText messageInput;
    @ViewById
    ConstraintLayout sendButton;

    @ViewById
    RelativeLayout introContainer;

    SimplePopupHelper simplePopupHelper;

    @ViewById
    LinearLayout rightIconLayout;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    FrameLayout recyclerViewContainer;

    LessonIntroFragment introFragment;


    @ViewById
    RelativeLayout currentGoalContainer;

    @ViewById
    ImageView audioToggle;
    @ViewById
    LinearLayout more;

    /**
     * Last connectivity state pushed by the network observer; it is updated only after the first
     * emission, which is skipped.
     */
    public boolean isConnectedToInternet;

    @Extra
    @InstanceState
    LessonDTO lesson;
    @Extra
    @InstanceState
    String classCode;
    @Extra
    @InstanceState
    String assignmentId;

    @Bean
    LessonManager lessonManager;

    /**
     * Wall-clock start of the chat in ms, set at the end of bind; getLessonSolutionTime measures
     * from it.
     */
    private long lessonStartTime = 0;

    /**
     * Optional thematic id; -1 means none, and startEvaluation only forwards values other than -1.
     */
    @Extra
    int thematicId = -1;

    @ViewById
    ImageView micBackgroundActive;
    @ViewById
    ImageView micBackgroundInactive;
    @ViewById
    ImageView micBackgroundRecording;
    @ViewById
    ImageView micBackgroundRecordingBg;
    @ViewById
    RelativeLayout modelAnswerSlider;
    @ViewById
    TextView remainingTimeUntilBlockInTest;
    @ViewById
    EditText messageInputForSpeak;

    @ViewById
    ConstraintLayout micLoading;
    @ViewById
    ConstraintLayout micButton;
    @ViewById
    RelativeLayout shopContainer;

    @Extra
    @InstanceState
    boolean showClassMatesResults;

    BaseEvaluationFragment evaluationFragment;


    @ViewById
    ImageView sendButtonActive;
    @Bean
    TooltipManager tooltipManager;
    @ViewById
    FrameLayout tooltipContainer;

    /**
     * Current help-suggestion reply, cached so that a second help request re-renders it locally
     * instead of asking the bot again; it is cleared when a reply arrives without help texts.
     */
    private CharacterClickCallback characterClickCallback;
    protected ChatMessageDTO lastHelpMessage;
    protected InputMode inputMode = InputMode.FREE_TEXT;
    protected boolean firstMessage = false;
    /**
     * Cleared by resetChat.
     */
    protected List<PendingMessage> pendingMessages = new ArrayList<>();
    /**
     * Expression-practice lesson fetched alongside the main lesson; the practice menu entry checks
     * its subscription state, and the font-scale check falls back to it.
     */
    private LessonDTO expressionLearnerLesson;
    private boolean isMenuOpened = false;
    /**
     * Counts failed evaluation requests; startEvaluation finishes the activity once it reaches
     * MAX_RETRY_COUNT.
     */
    private int retryCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sample lessons show the loading overlay straight away, before the views are injected.
        if (isSampleLesson()) {
            showXLoading(0);
        }
    }

    /**
     * shopCanBeClosed works as a one-second latch, so the evaluation fragment gets at most one
     * onShopClosed per close burst; the delayed task re-arms it only while the activity is alive
     * and an evaluation fragment exists. The lesson timer restarts only when the timer applies and
     * chat input is enabled.
     */
    @Override
    protected void shopClosed() {
        super.shopClosed();
        if(shopCanBeClosed && evaluationFragment != null){
            shopCanBeClosed = false;
            if (evaluationFragment != null) {
                evaluationFragment.onShopClosed();
            }
        }
        new Handler().postDelayed(() -> {
            if(!isFinishing() && evaluationFragment != null){
                shopCanBeClosed = true;
            }
        },1000);
        if (lessonTimerAvailable() && lessonTimer != null && userInteractionEnabled) {
            startLessonTimer();
        }
    }

    /**
     * Shows or hides a transparent layer over the input area; while visible it takes clicks and
     * focus, and tapping it clears the notification info bar.
     */
    @UiThread
    public void setInputClickTrapVisibility(boolean visible) {
        if(inputClickTrap != null){
            inputClickTrap.setClickable(visible);
            inputClickTrap.setFocusable(visible);
            inputClickTrap.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The countdown applies only to non-pro users with a time limit and only until evaluation
     * starts, so every timer call is skipped once evaluateLesson has run.
     */
    private boolean lessonTimerAvailable() {
        return !lessonSettingsManager.isProUser() && lessonSettingsManager.hasTimeInLessonsLimit() && !evaluationStarted;
    }

    /**
     * Creates the timer lazily, marks it initialized so the resume checks take effect, and shows
     * the countdown label. Only the per-second tick is used, to refresh the label; the remaining
     * callbacks are intentionally no-ops.
     */
    private void startLessonTimer() {
        if (lessonTimer == null) {
            lessonTimer = LessonTimer_.getInstance_(this);
        }

        lessonTimerInitialized = true;
        remainingTimeUntilBlockInTest.setVisibility(View.VISIBLE);

        LessonTimer.LessonTimerCallback timerCallback = new LessonTimer.LessonTimerCallback() {
            @Override
            public void provideInitialAvailableTime(String formattedAvailableTime) {
            }

            @Override
            public void onAvailableTimeTick(String formattedAvailableTime) {
                if(remainingTimeUntilBlockInTest != null){
                    remainingTimeUntilBlockInTest.setText(formattedAvailableTime);
                }
            }

            @Override
            public void onRemainingTimeUntilSessionRestartTick(String formattedTimeUntilSessionRestart) {

            }

            @Override
            public void onSessionRestarted() {

            }
        };

        // The "chat_bot" label identifies this screen to the timer.
        lessonTimer.startTimeInLessons(timerCallback, "chat_bot");
    }


    @Override
    protected void onPause() {
        // isPaused feeds the cloud TTS audio-enabled check, so queued speech is muted until
        // onResume.
        isPaused = true;
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.pause();
        }

        // Stops the lesson countdown while the screen is in the background; onResume decides
        // whether to restart it.
        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Hides the keyboard shortly after resuming, once the window has focus again.
        RunTask.statTask(QUICK_ANIM_TIME, () -> {
            hideKeyboard();
        });

        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.resume();
        }


        // Set once results are shown; returning to the screen then refreshes the classmates list
        // on the chatbot evaluation fragment. Failures are ignored and the loading state is left
        // as set.
        if(studentGroupFragmentIsBound) {
            evaluationFragment.setStudentGroupLoading(true);
            webServerService.refreshLessonFriends(lesson.getId(), new Callback<LessonFriendsDTO>() {
                @Override
                public void success(LessonFriendsDTO lessonFriendsDTO, Response response) {
                    if (evaluationFragment != null && evaluationFragment instanceof ChatBotEvaluationFragment) {
                        ((ChatBotEvaluationFragment) evaluationFragment).refreshStudentGroup(lessonFriendsDTO.getFriends());
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }

        // If time remains and the timer was running, a resume caused by a permission dialog just
        // restarts the timer, and any other resume asks the user whether to leave. If time ran
        // out, the timer keeps running, and the label is forced to 00:00 when the user returns
        // from the expression learner.
        if (shouldShowTimerStoppedPopup()) {
            if (permissionRequestInProgress) {
                startLessonTimer();
            } else {
                showAreYouSureLeavePopup();
            }
        } else if (shouldContinueTimerAfterRunOutOfTime()) {
            if (lessonTimerAvailable() && expressionLearnerLaunched && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()){
               remainingTimeUntilBlockInTest.setText("00:00");
            }
            startLessonTimer();
        }


        // Consumes the flag set by onRequestPermissionsResult, so only the first resume after a
        // permission prompt is treated specially.
        if (permissionRequestInProgress) {
            permissionRequestInProgress = false;
        }

        expressionLearnerLaunched = false;

    }

    /**
     * True when a lesson and an initialized, applicable timer exist and the shop is not showing;
     * it does not look at remaining time.
     */
    private boolean shouldContinueTimerAfterRunOutOfTime() {
        return lesson != null && lessonTimer != null && lessonTimerInitialized && lessonTimerAvailable() && !shopIsOnScreen();
    }

    /**
     * Same as the continue check but also requires remaining time; onResume and the leave popup
     * use it to choose the timer-paused dialog.
     */
    private boolean shouldShowTimerStoppedPopup() {
        return lessonTimer != null && lessonTimerInitialized && lessonTimerAvailable() && lessonTimer.hasTimeToSolveLessons() && !shopIsOnScreen();
    }

    private boolean shouldChatBotVoiceRecorderTooltipShow(){
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT_VOICE_RECORDER) && !tooltipOnScreen;
    }

    private boolean shouldChatBotVoiceSpeedTooltipShow(){
        return tooltipManager.shouldShow(TooltipType.CHAT_BOT_VOICE_SPEED) && !tooltipOnScreen;
    }

    /**
     * The clickable-text tooltip is offered only after the chatbot evaluation screen has been
     * opened at least once.
     */
    private boolean shouldClickableTextTooltipShow(){
        return app.getSettings().isChatBotEvaluationOpened() && tooltipManager.shouldShow(TooltipType.CHAT_BOT_CLICKABLE_TEXT) && !tooltipOnScreen;
    }

    /**
     * Shows one of two confirmation dialogs. With time left on the timer, the timer stops first
     * and Cancel restarts it; otherwise the plain exit dialog is shown and Cancel just closes it.
     * In both, confirming during the intro hides the keyboard and finishes 300 ms later, and
     * confirming elsewhere goes to evaluation rather than closing.
     */
    private void showAreYouSureLeavePopup() {
        if(simplePopupHelper != null){
            if (shouldShowTimerStoppedPopup()) {
                lessonTimer.stopTimeInLessons();
                simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.ContentActivity_TimerPopup_Title),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Description),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Ok),
                        getResources().getString(R.string.ContentActivity_TimerPopup_Cta_Cancel), 0,
                        v -> {
                            if (introFragment != null) {
                                if (softKeyboardOpened) {
                                    messageInput.requestFocus();
                                    hideKeyboard();
                                }
                                new Handler().postDelayed(this::finish, 300);
                            } else {
                                evaluateLesson();
                            }
                        }, v -> {
                            if (!isFinishing()) {
                                startLessonTimer();
                            }
                        }, true, false
                        , false);
            } else {
                simplePopupHelper.showWordInfoDialog(this, getResources().getString(R.string.ChatBotActivity_ExitPopup_Title),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Description),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Cta_Ok),
                        getResources().getString(R.string.ChatBotActivity_ExitPopup_Cta_Cancel), 0,
                        v -> {
                            if (introFragment != null) {
                                if (softKeyboardOpened) {
                                    messageInput.requestFocus();
                                    hideKeyboard();
                                }
                                new Handler().postDelayed(this::finish, 300);
                            } else {
                                evaluateLesson();
                            }
                        }
                        , v -> {
                            simplePopupHelper.closeDialogs();
                        }, false);
            }
        }
    }

    /**
     * Builds the recognizer bound to a fixed recognition service component, chosen by platform
     * version, and attaches the listener. It is also called again from the busy-error path, so
     * each call replaces speechRecognizer.
     */
    private void initSR() {
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext(),
                    ComponentName.unflattenFromString("com.google.android.tts/com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService"));
        } else {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                    ComponentName.unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
        }
        speechRecognizer.setRecognitionListener(new RecognitionListenerAdapter() {
            @Override
            public void onBeginningOfSpeech() {
                Log.d(TAG, "Speech begins");
                app.remoteLog("SR", "Speech begins");
                // Switches the prompt to the listening text once the recognizer detects speech.
                messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_ListeningNow));
            }

            @Override
            public void onEndOfSpeech() {
                Log.d(TAG, "End of speech");
                app.remoteLog("SR", "End of speech");
                super.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                Log.d(TAG, "Speech error " + error);
                // 3: audio error, 9: insufficient permissions, 8: recognizer busy
                if (error == 3 || error == 9) {
                    showAudioErrorPopup();
                }

                if (error != 8) {
                    app.remoteLog("SR", "Speech error " + error);
                    stopRecognitionUi();
                } else {
                    app.remoteLog("SR", "Speech error " + error + " (busy)");
                    speechRecognizer.cancel();
                    speechRecognizer.destroy();
                    initSR();
                    startRecognition();
                }

                super.onError(error);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
                Log.d(TAG, partialResults.toString());
                app.remoteLog("SR", "partial results " + partialResults.toString());
                super.onPartialResults(partialResults);
            }

            // Puts the top hypothesis into the text field and switches to SPEECH mode, so
            // sendClicked takes it as-is. The cursor goes to the end, and focus is requested after
            // ANIM_TIME so the field is visible again once stopRecognition has swapped the inputs
            // back.
            @Override
            public void onResults(Bundle results) {
                final ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && matches.size() > 0) {
                    messageInput.setText(matches.get(0));
                }


                inputMode = InputMode.SPEECH;
                messageInput.setSelection(messageInput.getText().length());
                messageInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        messageInput.requestFocus();
                    }
                }, ANIM_TIME);

                stopRecognition();

                app.remoteLog("SR", "OK " + results.toString());
            }

            // The first reading above 0 dB counts as sound, switches the UI to the pulsing "speak
            // now" state and cancels the missing-service timeout. isSRPulsing keeps this to once
            // per session. On API levels above 28 it also waits until the speech prompt field is
            // not INVISIBLE.
            @Override
            public void onRmsChanged(float rmsdB) {
                app.remoteLog("SR", rmsdB + "dB");
                if(android.os.Build.VERSION.SDK_INT > 28) {
                    if (rmsdB > 0.0f && !isSRPulsing && messageInputForSpeak.getVisibility() != View.INVISIBLE) {
                        startRecognitionUi();
                    }
                } else {
                    if (rmsdB > 0.0f && !isSRPulsing) {
                        startRecognitionUi();
                    }
                }
                super.onRmsChanged(rmsdB);
            }
        });
    }

    /**
     * While the lesson timer applies, the toggle is hidden, because the countdown uses that space.
     * Otherwise an enabled state shows the audio-off drawable and a disabled state the audio-on
     * drawable.
     */
    @UiThread
    void setupAudioToggle(boolean isEnabled) {
        if (lessonTimerAvailable()) {
            audioToggle.setVisibility(View.GONE);
        } else {
            if (audioToggle.getVisibility() != View.VISIBLE) {
                audioToggle.setVisibility(View.VISIBLE);
            }
            if (isEnabled) {
                audioToggle.setImageResource(R.drawable.title_bar_audio_off);
            } else {
                audioToggle.setImageResource(R.drawable.title_bar_audio_on);
            }
        }
    }

    /**
     * Stops current speech on the active manager and the system engine without releasing them, so
     * speech can be resumed with the same setup.
     */
    protected void stopTTS() {
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.stop();
        }
        if (mAndroidTTS != null) {
            mAndroidTTS.stop();
        }
    }

    /**
     * Shuts the platform TextToSpeech down, so it has to be recreated before later use, and
     * empties every queue and cache of the shared audio manager, including background audio.
     */
    public void clearAudioQueue() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (messageInput != null) {
            messageInput.clearFocus();
        }

        audioManager.stopCurrent();
        audioManager.clearPlayerList();
        audioManager.clearCache();
        audioManager.stopAll();
        audioManager.stopBackground();
    }

    public void closeIntroFragment() {
        removeIntroScreen();
    }

    /**
     * Hides the goals bar and right icons and shows the lesson intro fragment in its container;
     * commitAllowingStateLoss lets this run after state has been saved, for example from a late
     * network callback.
     */
    private void showIntroScreen() {
        if (!isFinishing()) {
            currentGoalContainer.setVisibility(View.GONE);
            rightIconLayout.setVisibility(View.INVISIBLE);
            introFragment = LessonIntroFragment_.builder().lessonIntroType(LessonIntroType.TEACHBOT_INTRO).build();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.introContainer, introFragment);
            transaction.commitAllowingStateLoss();

            introContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard after ANIM_TIME only on screens whose height is at or below the
     * threshold, leaving more room for the reply.
     */
    private void hideKeyboardIfSmallScreen() {
        boolean isSmallScreen = UiUtils.getHeight(this) <= MIN_SCREEN_HIGHT_FOR_KEYBOARD;
        if (isSmallScreen) {
            RunTask.statTask(ANIM_TIME, () -> hideKeyboard());
        }

    }

    /**
     * Weak handler for the goal reveal and hide runnables; onDestroy nulls it, and the runnables
     * check for null before doing anything.
     */
    private com.badoo.mobile.util.WeakHandler weakHandler;
    private boolean goalIconPulseInProgress;

    /**
     * Removing the intro is what continues the normal startup: prepareBind runs only when an intro
     * fragment was actually present.
     */
    private void removeIntroScreen() {
        if (!isFinishing()) {
            if (introFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(introFragment).commitAllowingStateLoss();
                introFragment = null;
                introContainer.setVisibility(View.GONE);

                prepareBind();
            }
        }
    }

    @ViewById
    ChatHelpItemView onBoardingCta;
    private boolean tooltipOnScreen;

    /**
     * Shows one onboarding CTA button. Tapping CTA1 plays onboarding phase two; tapping CTA2
     * starts the real chat, stores onboarding as done, toggles the model-answer slider and ends
     * the tutorial. Either way, the CTA text is echoed as a user bubble (me to partner) and the
     * button fades out.
     */
    @UiThread
    void showOnBoardingCta(int cta) {

        onBoardingCta.bind(new ChatHelpTextModel(getResources().getString(cta), true), new PositionInfo(0, true, true, true, true),
                view -> {
                    if (cta == R.string.ChatMessage_Onboarding_cta1) {
                        initializeIntroPhaseTwo();
                    } else if (cta == R.string.ChatMessage_Onboarding_cta2) {
                        startChat();
                        lessonSettingsManager.setChatBotOnboardingDone();
                        modelAnswerClicked();
                        tutorialInProgress = false;
                    }

                    ChatMessageDTO msgDTO = new ChatMessageDTO(clearText(getResources().getString(cta)), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now(), 0, false);
                    msgDTO.setPendingMessage(false);
                    addMessageToThread(msgDTO);

                    AnimationHelper.alphaFadeOutAnimation(onBoardingCta, ANIM_TIME);


                });

        AnimationHelper.alphaFadeInAnimation(onBoardingCta, ANIM_TIME);
    }

    /**
     * Queues eight audio assets with the shared audio manager; every task is scheduled with the
     * same 1000 ms delay, so all of them fire together rather than one per second.
     */
    protected void soundTest() {
        List<String> files = Arrays.asList("https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg");

        for (String file : files) {
            RunTask.statTask(1000, () -> {
                AssetDTO assetDTO = new AssetDTO(file, AssetType.AUDIO);
                assetDTO.setId(1);
                audioManager.loadAudio(assetDTO);
            });
        }

    }

    /**
     * Second onboarding phase: the goals panel is toggled, five scripted bot lines are grouped
     * into one bot bubble, and CTA2 is shown after their combined typing time. The first line is
     * shown at once with no pending state, and the rest type out in turn at 30 ms per character.
     */
    @UiThread
    void initializeIntroPhaseTwo() {
        currentGoalContainerClicked();

        // Delays are derived from text lengths; five 40-character lines give 200 * 30 = 6000 ms
        // before CTA2 appears. The first line's length is counted even though its own writing
        // speed is set to 0.
        int botHelloLen = getResources().getString(R.string.ChatMessage_Onboarding_3).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int textLen = getResources().getString(R.string.ChatMessage_Onboarding_3_1).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int botExplainLen = getResources().getString(R.string.ChatMessage_Onboarding_4).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int textLen2 = StringUtils.parseEmoji(resourceManager.getChatMessageOnboarding5(this, lesson.getLessonContentLanguageId())).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int botExplainLen2 = getResources().getString(R.string.ChatMessage_Onboarding_6).length() * ONBOARDING_CHARACTER_WRITE_SPEED;

        // Bot-to-user container, so sender is the partner and receiver is me.
        ChatMessageDTO msgDTO = new ChatMessageDTO(StringUtils.parseEmoji(getResources().getString(R.string.ChatMessage_Onboarding_3)).toString(), ChatMessageStatus.UNSENT, chatThread.getPartner().getId(), chatThread.getMe().getId(), now(), 0, false);

        ChatMessage groupedMessage = addLocalMessage(StringUtils.parseEmoji(getResources().getString(R.string.ChatMessage_Onboarding_3)).toString());
        groupedMessage.setBotWritingSpeed(0);
        groupedMessage.setPendingMessage(false);
        msgDTO.addNewMessage(groupedMessage);

        groupedMessage = addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_3_1));
        msgDTO.addNewMessage(groupedMessage);

        groupedMessage = addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_4));
        msgDTO.addNewMessage(groupedMessage);


        groupedMessage = addLocalMessage(StringUtils.parseEmoji(resourceManager.getChatMessageOnboarding5(this, lesson.getLessonContentLanguageId())).toString());
        msgDTO.addNewMessage(groupedMessage);


        groupedMessage = addLocalMessage(getResources().getString(R.string.ChatMessage_Onboarding_6));
        msgDTO.addNewMessage(groupedMessage);

        // Sample lessons run without real user ids, so the container and every grouped message
        // that is a ChatMessageDTO get sender and receiver 0.
        if (isSampleLesson()) {
            msgDTO.setSenderId(0);
            msgDTO.setReceiverId(0);
            for (int i = 0; i < msgDTO.getGroupedMessages().size(); i++) {
                if (msgDTO.getGroupedMessages().get(i) instanceof ChatMessageDTO) {
                    ((ChatMessageDTO) msgDTO.getGroupedMessages().get(i)).setReceiverId(0);
                    ((ChatMessageDTO) msgDTO.getGroupedMessages().get(i)).setSenderId(0);
                }
            }
        }
        addMessageToThread(msgDTO);
        // Toggles the slider now and again after ONBOARDING_SHOW_HELPS, which briefly flips the
        // model-answer hint.
        modelAnswerClicked();
        RunTask.statTask(ONBOARDING_SHOW_HELPS, () -> {
            modelAnswerClicked();
        });

        int totalDelayNeeded = botHelloLen + textLen + botExplainLen + textLen2 + botExplainLen2;

        RunTask.statTask(totalDelayNeeded, () -> {
            showOnBoardingCta(R.string.ChatMessage_Onboarding_cta2);
        });

    }

    /**
     * Builds a pending bot-to-user message whose writing time is its length times 30 ms; a
     * 20-character line types for 600 ms. Callers set speed 0 and pending false for lines that
     * should appear at once.
     */
    protected ChatMessage addLocalMessage(String text) {
        ChatMessageDTO msgDTO = new ChatMessageDTO(text, ChatMessageStatus.UNSENT, chatThread.getPartner().getId(), chatThread.getMe().getId(), now(), text.length() * ONBOARDING_CHARACTER_WRITE_SPEED, false);
        msgDTO.setPendingMessage(true);
        return msgDTO;
    }

    View.OnClickListener micClickListener;

    /**
     * Not a clock: returns an increasing counter starting at 1 that gives messages a local
     * ordering value.
     */
    private long now() {
        return timeCounter++;
    }

    private int timeCounter = 1;

    protected String lastEmotion = null;

    @Click(R.id.backPressed)
    void backPressed() {
        onBackPressed();
    }

    private boolean isEnabled = true;
    private boolean isNetworkingReady = false;
    private io.reactivex.disposables.Disposable networkDisposable;

    /**
     * Speaks only when a TTS manager exists, no result has been shown and the microphone is not
     * recording; double quotes are removed before speaking. The character count uses the original
     * length for usage analytics. When speech is skipped, the returned promise is never resolved.
     */
    protected Promise speak(String elementSpeech) {
        org.jdeferred.Deferred speakPromise = new org.jdeferred.impl.DeferredObject<>();
        if (mTextToSpeechManger != null && evaluatedLessonResult == null && !isSRRecording) {
            mTextToSpeechManger.speak(elementSpeech.replaceAll("\"", ""));
            chatBotManager.addTTSCharacters(elementSpeech.length());
            speakPromise.resolve(null);
        }
        return speakPromise.promise();
    }

    private boolean isVoiceEnabled() {
        return lessonSettingsManager.isLessonSoundsEnabled();
    }

    /**
     * The send button counts as active only when the field holds text that is not blank after
     * trimming; "   " keeps the microphone button showing.
     */
    void bindButtons() {
        boolean isActive = (!messageInput.getText().toString().isEmpty() && !messageInput.getText().toString().trim().isEmpty());
        bindSendButton(isActive, isEnabled);
    }

    /**
     * With text, only the send button is shown and the microphone listeners are removed. Without
     * text, the microphone button is shown; when disabled it switches to the inactive background,
     * drops its listeners and stops any recording in progress. The enabled flag also governs the
     * text field and the send button.
     */
    void bindSendButton(boolean hasText, boolean isEnabled) {
        messageInput.setEnabled(isEnabled);
        if (hasText) {
            micButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            micBackgroundRecording.setOnClickListener(null);
            micBackgroundActive.setOnClickListener(null);
        } else {
            micButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            if (isEnabled) {
                micBackgroundInactive.setVisibility(View.GONE);
                micBackgroundActive.setVisibility(View.VISIBLE);
                micBackgroundRecording.setOnClickListener(micClickListener);
                micBackgroundActive.setOnClickListener(micClickListener);
            } else {
                if (isSRRecording) {
                    stopRecognition();
                }
                micBackgroundInactive.setVisibility(View.VISIBLE);
                micBackgroundActive.setVisibility(View.GONE);
                micBackgroundRecording.setOnClickListener(null);
                micBackgroundActive.setOnClickListener(null);
            }
            micButton.setEnabled(isEnabled);
        }

        sendButton.setEnabled(isEnabled);
    }

    /**
     * Null or empty input is ignored. Otherwise the message goes to the bot, the buttons are reset
     * to microphone mode, help suggestions are closed and the field is cleared, and the cleared
     * field triggers the text watcher.
     */
    void sendMessageToBot(String message) {
        if (message != null && !message.equals("")) {
            addNewMessage(new ChatMessageDTO(message, ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now()));
            bindSendButton(false, true);
            hideHelpTextsAndSetup();
            messageInput.setText("");
        }
    }

    @Click(R.id.sendButton)
    void sendClicked() {

        String message = null;

        // Typed text must be non-blank, and each "<" gets a space after it, so "a<b" is sent as
        // "a< b". Speech input only needs to be non-empty and resets the manual-typing counter
        // that drives the voice-recorder tooltip.
        if (inputMode.equals(InputMode.FREE_TEXT) || inputMode.equals(InputMode.HELP_TEXT)) {
            if (!messageInput.getText().toString().isEmpty() && !messageInput.getText().toString().trim().isEmpty()) {
                message = messageInput.getText().toString();
                message = message.replace("<", "< ");
                manualInputCounter++;
            }
        } else if (inputMode.equals(InputMode.SPEECH)) {
            messageInput.clearFocus();
            if (!messageInput.getText().toString().isEmpty()) {
                message = messageInput.getText().toString();
                manualInputCounter = 0;
            }
        }

        // Ends any still-typing bot bubble before the user's message is added, so bubbles do not
        // interleave.
        finishPendingMessages();

        sendMessageToBot(message);

        // Counts every send attempt, including empty ones; four or more enable the voice-speed
        // tooltip.
        inputCounter++;


    }

    /**
     * If the newest row is still typing, every grouped message is marked finished and not pending,
     * the row is redrawn in full, and other listeners are told through the event bus. An empty
     * adapter is a no-op.
     */
    private void finishPendingMessages() {
        if (adapter.size() == 0) {
            return;
        }
        if (adapter.getItem(0).isPendingFinished() == false) {
            for (ChatMessage chatMessage : adapter.getItem(0).getGroupedMessages()) {
                chatMessage.setPendingMessage(false);
                chatMessage.setPendingFinished(true);
            }
            adapter.getItem(0).setPendingFinished(true);
            adapter.notifyItemChanged(0);
            ServiceBus.triggerEvent(new FinishPendingMessages());
        }
    }

    /**
     * Runs on a background thread. The conversation key is the random per-activity conversationId,
     * prefixed with the access token and "-" for real lessons, and sample lessons also send their
     * language code. A failed request calls sendMessageNotifyUi with null, which returns at once,
     * so the UI gets no reply.
     */
    @Background
    void sendMessage(ChatThreadDTO chatThreadDTO, ChatMessageDTO chatMessageDTO, SpecialChatMessage specialChatMessage) {
        hideKeyboardIfSmallScreen();
        try {
            chatWebServerService.sendMessage(
                    lesson.getChatbot().getEndpoint(),
                    isSampleLesson() ? conversationId : (app.getAccessToken() + "-" + conversationId),
                    isSampleLesson() ? sampleLessonLanguageCode : null,
                    new ChatMessageForm(user != null ? user.getName() : "", chatMessageDTO.getMessage(), lesson.getChatbot().getPartner()),
                    new Callback<ChatMessageDTO>() {
                        @Override
                        public void success(ChatMessageDTO reply, Response response) {
                            sendMessageNotifyUi(reply, specialChatMessage);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            sendMessageNotifyUi(null, specialChatMessage);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean closeMessageAdded = false;
    private boolean shopCanBeClosed = true;
    private boolean studentGroupFragmentIsBound;

    /**
     * Turns a bot reply into a group of timed bubbles, schedules speech, marks the previous user
     * message as good when progress or a goal was earned, updates progress, and shows help
     * suggestions when present. It returns at once for a null reply or a missing lesson. For HELP
     * requests the input buttons are not re-bound here, because showHelpTexts sets them.
     */
    @UiThread
    void sendMessageNotifyUi(ChatMessageDTO currentChatMessage, final SpecialChatMessage specialChatMessage) {
        if (currentChatMessage == null || lesson == null) {
            return;
        }

        if (specialChatMessage == null || !specialChatMessage.equals(SpecialChatMessage.HELP)) {
            bindButtons();
        }

        if (recyclerView != null) {
            recyclerView.setNestedScrollingEnabled(false);
        }

        // When the reply's emotion differs from the last one shown, the emotion image URL is
        // prepended as its own "<url>" block, so a picture bubble comes before the text. Repeating
        // the same emotion adds no picture.
        if (currentChatMessage.getEmotion() != null && !currentChatMessage.getEmotion().equals(lastEmotion)
                && lesson.getChatbot() != null && lesson.getChatbot().getEmotions() != null) {
            lastEmotion = currentChatMessage.getEmotion();
            currentChatMessage.setMessage("<url>" + lesson.getChatbot().getEmotions().getEmotionUrl(currentChatMessage.getEmotion()) + "</url><br />" +
                    currentChatMessage.getMessage());
        }

        this.currentChatMessage = new ChatMessageDTO();

        String fullText = currentChatMessage.getMessage();

        // When firstMessage is set, the reply text is dropped once so only help texts and state
        // are handled.
        if (firstMessage) {
            fullText = null;
            firstMessage = false;
        }

        if (fullText != null && !fullText.isEmpty()) {
            // Blocks are walked from last to first and each is added to the grouped list, whose
            // element 0 is then configured as the block just added. The speech text is rebuilt
            // with insert(0, ...) to keep reading order: "A<br />B" becomes "A <br />B <br />".
            // Blocks that are empty after clearing are skipped.
            String[] textMessages = fullText.split("<br />");
            StringBuilder fullTextWithoutPictures = new StringBuilder();
            for (int i = textMessages.length - 1; i >= 0; i--) {
                String textMessage = textMessages[i];

                textMessage = textMessage.trim();
                if (!clearText(textMessage.trim()).isEmpty()) {
                    ChatMessageDTO messageTextBlock = new ChatMessageDTO(currentChatMessage);
                    messageTextBlock.setMessageText(clearFromBrokenHtmlTags(textMessage.toString()));
                    // Picture blocks appear without typing delay and add nothing to the spoken
                    // text.
                    if (textMessage.contains("<url>")) {
                        ChatMessageDTO pictureMessage;
                        pictureMessage = new ChatMessageDTO(messageTextBlock.getMessageText(), currentChatMessage.getStatus(), currentChatMessage.getSenderId(), currentChatMessage.getReceiverId(), currentChatMessage.getTimestamp());
                        this.currentChatMessage.addNewMessage(pictureMessage);
                        this.currentChatMessage.getGroupedMessages().get(0).setPictureMessage(true);
                        this.currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                        this.currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(0);

                    } else {
                        fullTextWithoutPictures.insert(0, clearFromBrokenHtmlTags(textMessage) + " <br />");
                        this.currentChatMessage.addNewMessage(new ChatMessageDTO(messageTextBlock.getMessageText(), currentChatMessage.getStatus(), currentChatMessage.getSenderId(), currentChatMessage.getReceiverId(), currentChatMessage.getTimestamp()));
                        this.currentChatMessage.getGroupedMessages().get(0).setPictureMessage(false);

                        // Once the manager reports that this reply completes the lesson and all
                        // earnings, the flag stays set until resetChat and changes which closing
                        // message is shown.
                        if (chatBotManager.isCompletionAndAllEarningsWillHappen(currentChatMessage)) {
                            isCompletionAndAllEarningsWillHappen = true;
                        }
                        this.currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                        // Typing time is the cleaned text length times 40 ms, so "Hello there!"
                        // (12 characters) types for 480 ms.
                        this.currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(clearText(messageTextBlock.getMessage()).length() * BOT_CHARACTER_WRITE_SPEED);
                    }

                }
            }
            this.currentChatMessage.setEarnedGoals(currentChatMessage.getEarnedGoals());
           final String newMessageText = fullTextWithoutPictures.toString();
            if (isVoiceEnabled()) {
                // Speech waits for the last text block to finish typing; see getSpeakDelay.
                RunTask.statTask(getSpeakDelay(textMessages), new RunTask.TimerCallback() {
                    @Override
                    public void complete() {
                        speak(clearText(newMessageText));
                    }
                });
            }
            // Progress must be positive and above the manager's current value, or a goal must be
            // earned. The flagged item is position 0 before the reply is added, which is the
            // user's last message.
            boolean hasGoodProgress = currentChatMessage.getProgress() > 0 && currentChatMessage.getProgress() > chatBotManager.getProgress();
            boolean hasGoodGoal = chatBotManager.getCompletionCount(currentChatMessage.getEarnedGoals()) > 0;
            if ((hasGoodProgress && !chatBotManager.isProgressionCompleted()) || hasGoodGoal) {
                if (adapter.size() > 0) {
                    ChatMessageDTO item = (ChatMessageDTO) adapter.getItem(0);
                    item.setGoodAnswer(true);
                    updateMessageOnThread(item);
                }
            }
            addMessageToThread(this.currentChatMessage);
            setupProgression(currentChatMessage);

        }

        // Help suggestions appear after a delay of 52 ms per cleaned character of the reply,
        // roughly when its typing ends. A reply without help texts, outside a HELP request, clears
        // the cache, so a later help tap asks the bot again.
        if (currentChatMessage.getHelpTexts().size() > 0 || (specialChatMessage != null && specialChatMessage.equals(SpecialChatMessage.HELP))) {
            currentChatMessage.setHasHelpText(true);
            this.lastHelpMessage = currentChatMessage;
            final String helpFullText = fullText;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHelpTexts(currentChatMessage.getHelpTexts(), helpFullText, specialChatMessage);
                }
            }, (long) (clearText(currentChatMessage.getMessage()).length() * 52f));
        } else {
            this.lastHelpMessage = null;
        }


    }

    protected ChatHelpTextAdapter chatHelpAdapter;
    protected boolean isHelpClicked = false;

    @Click(R.id.modelAnswerContainer)
    void modelAnswerClickHandler() {
        if (!userInteractionEnabled) {
            return;
        }
        modelAnswerClicked();
    }

    /**
     * Opens help suggestions: input is disabled until they arrive, the suggestions are fetched or
     * re-rendered, and the model-answer slider is toggled.
     */
    @Click(2131428661)
    void showModelAnswers() {
        if (userInteractionEnabled && isEnabled) {
            disableMessaging();
            isHelpClicked = true;
            getHelpTexts();
            modelAnswerClicked();
        }
    }

    /**
     * Toggles the slider: when open it slides left by 78% of the screen width and fades the hint
     * out, and when closed it slides back to 0 and fades the hint in after the slide, including
     * when the slide is cancelled. The flag flips at once, not when the animation ends.
     */
    @UiThread
    void modelAnswerClicked() {
        if (isModelAnswerOpened) {
            modelAnswerSlider.animate().translationX(-UiUtils.getWidth(this) * MODEL_ANSWER_X_OFFSET_PERCENT).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    AnimationHelper.alphaFadeOutAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            modelAnswerSlider.animate().translationX(0).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        isModelAnswerOpened = !isModelAnswerOpened;
    }

    /**
     * Without a cached help reply, the HELP key is sent to the bot as a normal message; with one,
     * the cached reply is rendered again, so no request is made.
     */
    void getHelpTexts() {
        if (lastHelpMessage == null) {
            ChatMessageDTO helpOptionsMessage = new ChatMessageDTO(SpecialChatMessage.HELP.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now());
            sendMessage(chatThread, helpOptionsMessage, SpecialChatMessage.HELP);
        } else {
            sendMessageNotifyUi(lastHelpMessage, SpecialChatMessage.HELP);
        }

    }

    /**
     * Re-enables input state and shows the suggestion chips. If every suggestion is sendable, free
     * typing is replaced by a read-only notice, so the user must pick one; a single non-sendable
     * suggestion leaves the keyboard input available. An empty or null list shows a toast instead.
     */
    private void showHelpTexts(List<ChatHelpTextModel> helpTextsList, String fullText, SpecialChatMessage specialChatMessage) {
        hideKeyboard();
        isEnabled = true;
        if (helpTextsList != null && helpTextsList.size() > 0) {
            inputMode = InputMode.HELP_TEXT;

            AnimationHelper.alphaFadeInAnimation(helpOptionsRecyclerView, ANIM_TIME);
            AnimationHelper.alphaFadeOutAnimation(modelAnswerHelpContainer, ANIM_TIME);

            boolean hasDirectButton = true;
            for (ChatHelpTextModel helpTextModel : helpTextsList) {
                // Bitwise AND on booleans works as a logical AND here, so one false entry makes
                // the result false.
                hasDirectButton = hasDirectButton & helpTextModel.isSendable();
            }

            if (hasDirectButton) {
                disableMessagingForHelpText();
            } else {
                enableMessaging();
            }

            // A new adapter and horizontal layout manager are built for each help reply, so old
            // chips are dropped.
            chatHelpAdapter = new ChatHelpTextAdapter();
            LinearLayoutManager helpOptionsLayoutManager = new LinearLayoutManager(this);
            helpOptionsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            helpOptionsRecyclerView.setLayoutManager(helpOptionsLayoutManager);
            helpOptionsRecyclerView.setAdapter(chatHelpAdapter);

            helpOptionsRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return false;
                }

                @Override
                public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Touching the chips re-evaluates the send or microphone buttons.
                    bindButtons();
                }

                @Override
                public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                }
            });

            chatHelpAdapter.addAll(helpTextsList);
            chatHelpAdapter.notifyDataSetChanged();

        } else {
            enableMessaging();
            Toast.makeText(this, getResources().getString(R.string.ChatFragment_modelAnswerTextEmpty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks input disabled and swaps the text field for the speak field, which shows the
     * sendable-texts notice on the input background.
     */
    private void disableMessagingForHelpText() {
        isEnabled = false;
        bindButtons();
        messageInput.setVisibility(View.INVISIBLE);
        messageInputForSpeak.setVisibility(View.VISIBLE);
        messageInputForSpeak.setBackground(getResources().getDrawable(R.drawable.chat_bot_input_bg));
        messageInputForSpeak.setText(StringUtils.parseEmoji(getResources().getString(R.string.ChatBotActivity_SendableTexts)));
    }

    /**
     * Reverses disableMessagingForHelpText and the speech UI swap: the text field comes back and
     * the speak field is hidden with its speaking background.
     */
    protected void enableMessaging() {
        isEnabled = true;
        messageInput.setVisibility(View.VISIBLE);
        messageInputForSpeak.setVisibility(View.INVISIBLE);
        messageInputForSpeak.setBackground(getResources().getDrawable(R.drawable.chat_bot_speak_input_bg));
        bindButtons();
    }

    public void hideHelpTextsAndSetup() {
        inputMode = InputMode.FREE_TEXT;
        isHelpClicked = false;
        hideHelpTexts();
        bindButtons();
    }

    /**
     * Fades out the chips if shown and, when the model-answer bar was hidden, restores it fully
     * open at translation 0; so the slider is always open after help closes.
     */
    public void hideHelpTexts() {
        if (helpOptionsRecyclerView.getVisibility() != View.GONE) {
            AnimationHelper.alphaFadeOutAnimation(helpOptionsRecyclerView, ANIM_TIME);
        }
        if (modelAnswerHelpContainer.getVisibility() != View.VISIBLE) {
            modelAnswerSlider.setTranslationX(0);
            modelAnswerText.setVisibility(View.VISIBLE);
            modelAnswerText.setAlpha(1f);
            isModelAnswerOpened = true;
            AnimationHelper.alphaFadeInAnimation(modelAnswerHelpContainer, ANIM_TIME);
        }
    }

    /**
     * Goal panel and model-answer slider states; both toggles flip them without checking whether
     * an animation is still running.
     */
    boolean isCurrentGoalOpened = false;
    boolean isModelAnswerOpened = true;
    /**
     * Natural expanded height of the goals panel, measured once in bind before the panel is
     * collapsed to 32sdp.
     */
    private int currentGoalContainerHeight = 0;

    @Click(R.id.currentGoalContainer)
    void currentGoalContainerClickHandler() {
        if (!userInteractionEnabled) {
            return;
        }
        if (softKeyboardOpened) {
            hideKeyboard();
        }
        currentGoalContainerClicked();
    }

    /**
     * Stops the attention pulse first, then animates the panel height between the collapsed 32sdp
     * and the measured height and rotates the arrow to match. If the height has not been measured
     * yet, opening animates toward 0.
     */
    @UiThread
    void currentGoalContainerClicked() {
        if (goalIconPulseInProgress) {
            openIconBg.setVisibility(View.GONE);
            openIconBg.clearAnimation();
            goalIconPulseInProgress = false;
        }
        if (isCurrentGoalOpened) {
            openIcon.animate().rotation(0f).start();
            ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(currentGoalContainer.getLayoutParams().height, Math.round(getResources().getDimension(R.dimen._32sdp)));
            slideAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = currentGoalContainer.getLayoutParams();
                layoutParams.height = value;
                currentGoalContainer.setLayoutParams(layoutParams);

            });
            slideAnimator.setDuration(ANIM_TIME);
            slideAnimator.start();
        } else {
            openIcon.animate().rotation(180f).start();
            ValueAnimator slideAnimator = ValueAnimator
                    .ofInt(currentGoalContainer.getLayoutParams().height, currentGoalContainerHeight);
            slideAnimator.addUpdateListener(animation -> {
                // The goals content is made visible on the first expand frame, because prepareBind
                // can hide it while a language profile loads.
                if(currentGoalRoot != null){
                    if(currentGoalRoot.getVisibility() != View.VISIBLE) {
                        currentGoalRoot.setVisibility(View.VISIBLE);
                    }
                }
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = currentGoalContainer.getLayoutParams();
                layoutParams.height = value;
                currentGoalContainer.setLayoutParams(layoutParams);
            });
            slideAnimator.setDuration(ANIM_TIME);
            slideAnimator.start();
        }

        isCurrentGoalOpened = !isCurrentGoalOpened;
    }

    private boolean isCompletionAndAllEarningsWillHappen = false;

    /**
     * Runs GOAL_VISIBLE_TIME after the reveal. If the goals panel is still open, its icon starts
     * pulsing to draw attention, and then the chat is started. It does nothing once evaluation has
     * begun or the handler is gone.
     */
    private Runnable hideGoalRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (weakHandler != null && !evaluationStarted) {
                    weakHandler.removeCallbacks(this);
                    if(isCurrentGoalOpened){
                        openIconBg.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(ChatBotActivity.this, R.anim.chatbot_goal_pulse);
                        openIconBg.startAnimation(anim);
                        goalIconPulseInProgress = true;
                    }
                    startChat();
                }
            }
        }
    };


    /**
     * Chains to hideGoalRunnable after GOAL_VISIBLE_TIME, under the same finishing and evaluation
     * guards.
     */
    private Runnable revealGoalRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                if (weakHandler != null && !evaluationStarted) {
                    weakHandler.removeCallbacks(this);
                    weakHandler.postDelayed(hideGoalRunnable, GOAL_VISIBLE_TIME);
                }
            }

        }
    };

    /**
     * Shows a tooltip in a full-width container and pushes the chat list down by the tooltip's
     * height once it has faded in. Dismissal animates that margin back to 0 and then clears the
     * stored "on screen" flag for the voice tooltips, so a later launch can tell it was dismissed.
     */
    private void showTooltip(TooltipType type) {

        if(type == null || tooltipContainer == null) {
            return;
        }
        tooltipOnScreen = true;
        tooltipContainer.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tooltipContainer.setLayoutParams(lp);
        tooltipContainer.setVisibility(View.VISIBLE);
        tooltipManager.createTooltip(this, type, tooltipContainer, () -> {
            tooltipOnScreen = false;
            animateMarginChange(tooltipContainer.getHeight(), 0, () -> {
                switch(type){
                    case CHAT_BOT_VOICE_SPEED:
                        app.getSettings().setChatBotVoiceSpeedTooltipOnScreen(false);
                        break;
                    case CHAT_BOT_VOICE_RECORDER:
                        app.getSettings().setChatBotVoiceRecognitionTooltipOnScreen(false);
                        break;
                    default:
                        break;
                }
            });
        }, null);
        AnimationHelper.alphaFadeInAnimation(tooltipContainer, SLOW_ANIM_TIME, () -> {
            int tooltipHeight = tooltipContainer.getHeight();
            UiUtils.setMargin(recyclerViewContainer, null, tooltipHeight, null, null);
        });
    }

    /**
     * Animates the chat list's top margin from one value to another over QUICK_ANIM_TIME; the
     * callback runs only when the animation ends.
     */
    private void animateMarginChange(int from, int to, SimpleSuccessCallback callback) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(animation -> {
            if (recyclerViewContainer != null) {
                int marginTop = (Integer) animation.getAnimatedValue();
                UiUtils.setMargin(recyclerViewContainer, null, marginTop, null, null);
            }
        });
        valueAnimator.setDuration(QUICK_ANIM_TIME);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.success();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Hides the soft keyboard when the message field loses focus. When the special-characters bar
     * is bound, it is shown only while the field has focus.
     */
    class MyFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.messageInput) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            if (specialCharactersView.isBound()) {
                if(hasFocus) {
                    specialCharactersView.setVisibility(View.VISIBLE);
                } else {
                    specialCharactersView.setVisibility(View.GONE);
                }
            }

        }
    }

    @ViewById
    SpecialCharactersView specialCharactersView;
    /**
     * Both this field and the characters list are declared but not read in this class.
     */
    private List<Character> characters = new ArrayList<>();
    private boolean isSRRecording = false;

    /**
     * Inserts the tapped character at the cursor and moves the cursor one step; with "abc", cursor
     * at 1 and "é", the result is "aébc" with the cursor at 2. The fixed step assumes
     * single-character inserts.
     */
    private void appendCharacterToText(String text){
        if(messageInput != null && messageInput.getText() != null) {
            int selectionPosition = messageInput.getSelectionStart();
            String newText = messageInput.getText().toString().substring(0, selectionPosition) + text + messageInput.getText().toString().substring(selectionPosition, messageInput.getText().length());
            messageInput.setText(newText);
            messageInput.setSelection(selectionPosition + 1);
        }
    }


    protected void disableMessaging() {
        isEnabled = false;
        bindButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Login flows started from the evaluation fragment return here, so results with these
        // request codes are forwarded to that fragment's login screen.
        if (com.facebook.FacebookSdk.isFacebookRequestCode(requestCode) || requestCode == 5554 || requestCode == 6451) {

            if (evaluationFragment != null && evaluationFragment.getLoginFragment() != null) {
                evaluationFragment.getLoginFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    protected boolean softKeyboardOpened;
    private boolean isSRPulsing = false;
    /**
     * Set by onRequestPermissionsResult and consumed by the next onResume, so returning from a
     * permission dialog restarts the timer instead of showing the leave dialog.
     */
    private boolean permissionRequestInProgress;
    /**
     * Set when the expression learner is launched; the next onResume uses it to show 00:00 and
     * then resets it.
     */
    private boolean expressionLearnerLaunched;

    @Override
    public int getThematicId() {
        return thematicId;
    }

    @Override
    public RelativeLayout getShopContainer() {
        return shopContainer;
    }

    @Override
    public boolean isStartFromContentStart() {
        return false;
    }

    @Override
    public LessonResultResponse getEvaluatedLessonResult() {
        return evaluatedLessonResult;
    }

    @Override
    public void showFullScreenSalesPopup() {
        initAndShowFullScreenSalesPopup(shopContainer);
    }

    /**
     * When the lesson language conflicts with the user's profile, the profile is updated before
     * finishing, and a failure offers a retry of this same call. Otherwise the activity just
     * finishes.
     */
    @Override
    public void finishContent(ContentController.FinishType finishType, LessonDTO nextContent) {
        if (hasLanguageCollision(lesson)) {
            updateLanguageProfile(new BaseContentLanguageProfileManager() {
                @Override
                public void onError(RetrofitError error) {
                    String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    ChatBotActivity.this.handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!ChatBotActivity.this.isFinishing()) {
                                ChatBotActivity.this.finishContent(finishType, nextContent);
                            }
                        }
                    }));
                }

                @Override
                public void onSuccess(UserDTO userDTO) {
                    ChatBotActivity.this.finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Releases everything the activity registered: handler, dropdown, manager controller,
     * recognizer, info-bar callback, tooltips, both TTS engines, the platform engine and the
     * network subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        weakHandler = null;
        DropDownHelper_.getInstance_(this).closePopup();
        if (chatBotManager != null) {
            chatBotManager.unregisterController(this);
        }
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (notificationHelper != null) {
            notificationHelper.setInfoBarCancelCallback(null);
        }
        tooltipManager.removeTooltipViews(tooltipContainer);
        releaseTTS();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (networkDisposable != null) {
            networkDisposable.dispose();
        }
    }

    protected void releaseTTS() {
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.exit();
            mTextToSpeechManger = null;
        }
        if (mGCPTTS != null) {
            mGCPTTS.removeSpeakListener();
            mGCPTTS = null;
        }
        if (mAndroidTTS != null) {
            mAndroidTTS.removeSpeakListener();
            mAndroidTTS = null;
        }
    }

    /**
     * Keeps the newest bubble in view as messages finish typing. After the last bubble of a reply,
     * it may offer the voice-recorder tooltip (two or more manual sends) or the speed tooltip
     * (four or more sends), storing that each is on screen.
     */
    @Subscribe
    public void onNewChatBotMessageEvent(NewChatBotMessageEvent event) {
        scrollToDown();

        if (event.isLastMessage() && manualInputCounter >= 2 && shouldChatBotVoiceRecorderTooltipShow()) {
            app.getSettings().setChatBotVoiceRecognitionTooltipOnScreen(true);
            showTooltip(TooltipType.CHAT_BOT_VOICE_RECORDER);
        }

        if (event.isLastMessage() && inputCounter >= 4 && shouldChatBotVoiceSpeedTooltipShow()) {
            app.getSettings().setChatBotVoiceSpeedTooltipOnScreen(true);
            showTooltip(TooltipType.CHAT_BOT_VOICE_SPEED);
        }
    }

    /**
     * Overlays the image preview on the root layout; onBackPressed removes it before doing
     * anything else.
     */
    @Subscribe
    public void startOpenImageFragment(OpenImageInChatEvent event) {
        imagePreviewFragment = ChatImagePreviewFragment_.builder().imgUrl(event.getUrl()).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, imagePreviewFragment);
        transaction.commit();
    }

    /**
     * When notifications are off and no info bar is showing, an info bar is shown and the click
     * trap blocks input until it is dismissed. The translated expression is recorded either way.
     */
    @Subscribe
    public void onTranslation(TranslationEvent event) {

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (notificationHelper != null && !notificationHelper.isShowing()) {
                setInputClickTrapVisibility(true);
                notificationHelper.showMessage(this, new NotificationDTO(NotificationType.NOTIFICATIONS_DISABLED, NOTIFICATIONS_DISABLED_ICON,
                        getResources().getString(R.string.notofications_disabled_infobar_title), getResources().getString(R.string.notofications_disabled_infobar_message)));
                notificationHelper.setInfoBarCancelCallback(view -> {
                    if (!isFinishing()) {
                        setInputClickTrapVisibility(false);
                    }
                });
            }
        }
        chatBotManager.addLearnedExpression(event.getExpression(), event.getTranslatedExpression());
    }

    @Click(R.id.inputClickTrap)
    void onInputClickTrapClick() {
        if (notificationHelper != null) {
            notificationHelper.clear();
        }
    }

    @Subscribe
    public void onSpeakEvent(SpeakEvent event) {
        if (isVoiceEnabled()) {
            speak(clearText(event.getText()));
        }
    }

    /**
     * Only timer taps from the lesson screen are handled: the countdown is stopped and the shop is
     * shown, created for the timer if needed. Analytics failures are swallowed.
     */
    @Subscribe
    public void onTimerClickEvent(TimerClickEvent event) {
        if (event != null && event.getPlace().equals(TimerClickEvent.Place.LESSON)) {
            if (lessonTimerAvailable()) {
                lessonTimer.stopTimeInLessons();
            }
            if (getShopFragment() != null) {
                showShop();
            } else {
                initShopFragment(shopContainer, ShopProvider.ProvideFor.TIMER);
            }
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.TIMER_CLICK.setAction(event.getLabel()).setCategory(event.getLabel()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Click(2131429048)
    public void onRemainingTimeClick() {
        ServiceBus.triggerEvent(new TimerClickEvent(TimerClickEvent.Place.LESSON, "lesson"));
    }

    protected ChatImagePreviewFragment imagePreviewFragment;

    /**
     * Priority: close the shop, then close the image preview, then ask before leaving an
     * unfinished chat. After results, leaving goes through the evaluation fragment's sales-popup
     * check; with the keyboard open, the activity also finishes after 300 ms.
     */
    @Override
    public void onBackPressed() {
        if (shopIsOnScreen() && backPressEnabled) {
            closeShopScreen();
            setStatusBarColor(R.color.ux_tab_bar_background);
            return;
        }

        if (imagePreviewFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(imagePreviewFragment);
            transaction.commit();
            imagePreviewFragment = null;
        } else {
            if (evaluatedLessonResult == null) {
                showAreYouSureLeavePopup();
            } else {
                if (evaluationFragment != null) {
                    evaluationFragment.clearPendingContinueWithLessonStates();
                    evaluationFragment.checkSalesPopupBeforeClose(ButtonView.ButtonType.DONE_BUTTON);
                } else {
                    super.onBackPressed();
                }

                if (softKeyboardOpened) {
                    messageInput.requestFocus();
                    hideKeyboard();
                    new Handler().postDelayed(this::finish, 300);
                }

            }
        }
    }

    @Override
    protected LessonDTO provideLessonForFontScaleCheck() {
        return lesson != null ? lesson : expressionLearnerLesson;
    }

    /**
     * Connectivity banner: restored shows a short success bar, and lost shows a bar that stays up,
     * hides the keyboard and resets help state.
     */
    @UiThread
    protected void bindAccordingToNetworkState(boolean isConnected) {
        View sb;
        TextView tv;
        isConnectedToInternet = isConnected;

        TSnackbar snackbar;

        if (isConnected) {
            snackbar = TSnackbar.make(findViewById(R.id.currentGoalCoordinator), getResources().getString(R.string.ChatFragment_internet_resume), TSnackbar.LENGTH_SHORT);

            sb = snackbar.getView();
            sb.setBackgroundColor(getResources().getColor(R.color.ChatBot_Connection_Success));

            tv = (TextView) sb.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
        } else {

            snackbar = TSnackbar.make(findViewById(R.id.currentGoalCoordinator), getResources().getString(R.string.ChatFragment_no_internet), TSnackbar.LENGTH_INDEFINITE);
            sb = snackbar.getView();

            sb.setBackgroundColor(getResources().getColor(R.color.ChatBot_Connection_Error));

            hideKeyboard();
            hideHelpTextsAndSetup();

            tv = (TextView) sb.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
        }

        snackbar.show();
    }

    private void tryToDownloadGoogleApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
        }
    }

    /**
     * Offered when recognition produced no sound within the timeout. Its link opens the support
     * email, and its button opens the store page for the required app.
     */
    private void showGoogleIsNotAvailablePopup() {
        if (!isFinishing()) {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.MISSING_OR_DISABLED_GOOGLE_APP_AT_SR);
            } catch (Exception e) {

            }
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(getString(R.string.missing_google_popup_title))
                    .setMessage(getString(R.string.missing_google_popup_message))
                    .setNextButtonText(getString(R.string.sr_error_popup_ok))
                    .showCloseButton()
                    .setClickableTextDelegate(new ClickableTextDelegate(getString(R.string.missing_google_popup_key), () -> {
                        if (!isFinishing()) {
                            if (simplePopupHelper != null) {
                                simplePopupHelper.closeDialogs();
                            }
                            sendEmail();
                        }
                    }))
                    .setNextButtonListener((dialog) -> {
                        if (simplePopupHelper != null) {
                            simplePopupHelper.closeDialogs();
                        }
                        tryToDownloadGoogleApp();
                    }).build();
            simplePopupHelper.showUXDialog(this, uxDialogManager, true);
        }
    }

    /**
     * Reads the storage permission on API 23 and above before sending a bug report with a
     * screenshot; below that, or when already granted, the report is sent straight away.
     */
    public void requestFileWritePermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_READ_STORAGE);
            } else {
                sendEmailWithScreenshot(true);
            }
        } else {
            sendEmailWithScreenshot(true);
        }
    }

    /**
     * The flag is set for every permission result, so the onResume that follows skips the leave
     * dialog. A granted microphone permission starts recognition at once, and a denied one is only
     * logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequestInProgress = true;
        if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sendEmailWithScreenshot(true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.Lesson_ReportBug_Error), Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_MICROPHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                app.remoteLog("SR", "Permission granted, staring");
                startRecognition();
            } else {
                app.remoteLog("SR", "Permission not granted");
            }
        }
    }

    /**
     * Picking a suggested answer sends its cleaned text, restores free input and closes the
     * suggestions.
     */
    @Subscribe
    public void onSelectModelAnswer(SelectModelAnswerEvent event) {
        if (event != null) {
            sendMessageToBot(clearText(event.getModelAnswer().getText()));
            enableMessaging();
            hideHelpTextsAndSetup();
        }


    }

    public boolean isTutorialInProgress() {
        return tutorialInProgress;
    }

    private boolean tutorialInProgress;
    private boolean isPaused;

    /**
     * After upgrading, the expression lesson is fetched again so its new subscription state is
     * used, and the lesson timer is stopped, dropped and hidden.
     */
    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        if (lesson != null) {
            getExpressionLesson(lesson.getExpressionLessonId());
        }
        if (lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
            lessonTimer = null;
        }
        if (remainingTimeUntilBlockInTest != null) {
            remainingTimeUntilBlockInTest.setVisibility(View.GONE);
        }
    }


    @Override
    protected LessonDTO provideLessonDTO() {
        return lesson;
    }

    private LessonResultResponse evaluatedLessonResult;

    /**
     * Creates the evaluation fragment once, choosing the sample or chatbot type, and runs
     * executePendingTransactions so it is attached before loading is called on it. Evaluation is
     * requested on every call, including retries.
     */
    @UiThread
    void showEvaluationLoading() {
        DropDownHelper_.getInstance_(this).closePopup();
        hideKeyboard();


        if (evaluationFragment == null) {
            if (isSampleLesson()) {
                evaluationFragment = SampleLessonEvaluationFragment_.builder().build();
            } else {
                evaluationFragment = ChatBotEvaluationFragment_.builder().build();
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.chatResultContainer, evaluationFragment);
            transaction.commitAllowingStateLoss();

            getSupportFragmentManager().executePendingTransactions();
            evaluationFragment.loading(LessonType.CHAT_BOT);
        }
        startEvaluation();
    }

    /**
     * Swaps the chat for the results view and binds the fragment. Real lessons without a language
     * conflict also store the returned user as the current user. Setting
     * studentGroupFragmentIsBound makes later resumes refresh the classmates list.
     */
    @Override
    @UiThread
    protected void showResult(LessonResultResponse result) {

        sendAnalytics();
        if (mTextToSpeechManger != null) {
            mTextToSpeechManger.stop();
        }

        more.setVisibility(View.GONE);

        evaluatedLessonResult = result;


        if (!isSampleLesson() && !hasLanguageCollision(lesson)) {
            app.setUser(result.getUser());
            user = app.getUser_2();
        }

        chatResultRoot.setVisibility(View.VISIBLE);

        chatRoot.setVisibility(View.GONE);
        currentGoalContainer.setVisibility(View.GONE);
        modelAnswerContainer.setVisibility(View.GONE);
        currentGoalCoordinator.setVisibility(View.GONE);
        chatWriteContainer.setVisibility(View.GONE);
        titleBar.setBackground(getResources().getDrawable(R.drawable.chat_titlebar_shadow));

        // Expression counts come from the result's expression counts, then from the returned user,
        // then default to 0.
        LearnedWordsVM learnedExpressions =
                new LearnedWordsVM(result.getExpressionCount() != null ? result.getExpressionCount().getActive() : result.getUser() != null ? result.getUser().getActiveExpressionsCount() : 0
                        , result.getExpressionCount() != null ? result.getExpressionCount().getPassive() : result.getUser() != null ? result.getUser().getPassiveExpressionsCount() : 0
                        , result.getUser() != null ? result.getUser().getSkillPoint().getVocabulary().getLevel() : 0
                        , chatBotManager.getLearnedExpressions());
        // Rewards exist when an island was completed or the returned user had an earlier level or
        // rank.
        boolean hasRewards = result.getIslandCompleted() != null;
        if (result.getUser() != null && (result.getUser().getLevel().getOldLevel() > 0 || result.getUser().getLevel().getOldRank() != null)) {
            hasRewards = true;
        }

        if (isSampleLesson()) {
            learnedExpressions.setSampleTestExpressions(true);
            // Sample lessons are scored out of 3 stars and count as passed only with all 3.
            EvaluateLessonVM stats = new EvaluateLessonVM(result.getStars(), 3, result.getStars(), result.getEarnedCoins(), result.getLevelPointsIncreased(), hasRewards, result.getStars() == 3);

            if (evaluationFragment != null && evaluationFragment instanceof SampleLessonEvaluationFragment) {
                ((SampleLessonEvaluationFragment) evaluationFragment).bind(stats, learnedExpressions);
                ((SampleLessonEvaluationFragment) evaluationFragment).setAnswerTitle(getResources().getString(R.string.sample_teachbot_lesson_reached_goal));
            }
        } else {
            EvaluateLessonVM stats = new EvaluateLessonVM(result.getStars(), 0, 0, result.getEarnedCoins(), result.getLevelPointsIncreased(), hasRewards, result.isMinimumLevelReached());
            // The skills breakdown needs the skill snapshot taken in evaluateLesson; without it
            // the chatbot fragment is not bound.
            if (userSkillsBeforeEvaluation != null) {
                LessonSkillsVM skills = new LessonSkillsVM(new SkillRateVM(result.getIncraseSkillPoints().getWriting(), 0, false, userSkillsBeforeEvaluation.getWriting()),
                        new SkillRateVM(result.getIncraseSkillPoints().getReading(), 0, false, userSkillsBeforeEvaluation.getReading()),
                        new SkillRateVM(result.getIncraseSkillPoints().getSpeaking(), 0, false, userSkillsBeforeEvaluation.getSpeaking()),
                        new SkillRateVM(result.getIncraseSkillPoints().getListening(), 0, false, userSkillsBeforeEvaluation.getListening()),
                        new SkillRateVM(result.getIncraseSkillPoints().getVocabulary(), 0, true, userSkillsBeforeEvaluation.getVocabulary()));

                if (evaluationFragment != null && evaluationFragment instanceof ChatBotEvaluationFragment) {
                    ((ChatBotEvaluationFragment) evaluationFragment).bind(result, user, stats, skills, learnedExpressions, lesson.getGrammarReferences(), result.getFriends(), false, lesson.getLessonType(), showClassMatesResults);
                }

            }
        }

        Log.d("RESULT", result.toString());

        studentGroupFragmentIsBound = true;

        if (!lessonSettingsManager.isChatBotEvaluationOpened()) {
            lessonSettingsManager.setChatBotEvaluationOpened();
        }


    }

    /**
     * Runs on a background thread. The attempt count is checked first: with MAX_RETRY_COUNT 2, the
     * first call fails and counts 1, the retry fails and counts 2, and the next retry finishes the
     * activity, so at most two requests are made. Each failure also clears evaluationStarted so
     * evaluateLesson can run again.
     */
    @Background
    void startEvaluation() {
        resourceManager.setLessonLanguage(lesson.getLessonContentLanguageId());
        if (retryCounter >= MAX_RETRY_COUNT) {
            finish();
            return;
        }
        LessonResult lessonResult = new LessonResult(chatBotManager.getEarnedKeys(), chatBotManager.getProgress());
        if (lesson != null) {
            lessonResult.setLessonId(lesson.getId());
        }

        // Class code and assignment id are sent only together, when an assignment id exists.
        if (assignmentId != null) {
            lessonResult.setClassCode(classCode);
            lessonResult.setAssignmentId(assignmentId);
        }
        lessonResult.setSolutionTime(getLessonSolutionTime());

        if (thematicId != -1) {
            lessonResult.setThematicId(thematicId);
        }

        if (isSampleLesson()) {
            lessonManager.evaluateSampleLesson(sampleLessonId, lessonResult, new Callback<LessonResultResponse>() {
                @Override
                public void success(LessonResultResponse result, Response response) {
                    showResult(result);
                }

                @Override
                public void failure(RetrofitError error) {
                    retryCounter++;
                    evaluationStarted = false;
                    String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                startEvaluation();
                            }

                        }
                    }));
                }
            });
        } else {
            if (evaluationFragment != null) {
                evaluationFragment.setHasLanguageCollision(hasLanguageCollision(lesson));
            }
            lessonManager.evaluateLesson(lesson.getId(), lessonResult, new Callback<LessonResultResponse>() {
                @Override
                public void success(LessonResultResponse result, Response response) {
                    // Assignment lessons fetch the open assignments before showing results.
                    if (assignmentId == null) {
                        showResult(result);
                    } else {
                        getOpenAssignments(result);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    retryCounter++;
                    evaluationStarted = false;
                    String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                startEvaluation();
                            }

                        }
                    }));
                }
            });
        }

    }


    private static final int MAX_RETRY_COUNT = 2;

    /**
     * Replaces the launch extra with the full lesson, then prepares the screen and starts fetching
     * the practice lesson. A null body leaves the loading overlay up; a failure offers a retry.
     */
    protected void getFullLesson() {
        if (lesson != null) {
            lessonManager.getLesson(lesson.getId(), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO lessonDTO, Response response) {
                    if (lessonDTO != null) {
                        lesson = lessonDTO;
                        prepareLesson();
                        getExpressionLesson(lesson.getExpressionLessonId());
                        checkFontScale();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                    handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            if (!isFinishing()) {
                                getFullLesson();
                            }

                        }
                    }));
                }
            });
        }
    }

    /**
     * Sample lessons are flagged before use and get their title, goals header and hint set here.
     * prepareLesson runs even when the body is null.
     */
    protected void getSampleLesson() {
        lessonManager.getSampleLesson(sampleLessonId, new Callback<LessonDTO>() {

            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                if (lessonDTO != null) {
                    lessonDTO.setSampleLesson(true);
                    lesson = lessonDTO;
                    title.setText(lesson.getName());
                    chatBotCurrentGoals.setText(getResources().getString(R.string.ChatActivity_currentGoals));
                    messageInput.setHint(getResources().getString(R.string.ChatFragment_write_hint));

                    getExpressionLesson(lesson.getExpressionLessonId());
                }
                prepareLesson();
            }

            @Override
            public void failure(RetrofitError error) {
                String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!isFinishing()) {
                            getSampleLesson();
                        }

                    }
                }));
                hideXLoading();
            }
        });
    }

    /**
     * Runs on a background thread and only fills expressionLearnerLesson with a valid lesson;
     * failures are ignored, and the practice menu then shows the pro popup. The sample branch uses
     * the lesson's own expression id instead of the argument.
     */
    @Background
    public void getExpressionLesson(int id) {
        if (isSampleLesson()) {
            lessonManager.getSampleLesson(lesson.getExpressionLessonId(), new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO lessonDTO, Response response) {
                    if (lessonDTO != null && lessonDTO.isValid()) {
                        expressionLearnerLesson = lessonDTO;
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        } else {
            lessonManager.getLesson(id, new Callback<LessonDTO>() {
                @Override
                public void success(LessonDTO lessonDTO, Response response) {
                    if (lessonDTO != null && lessonDTO.isValid()) {
                        expressionLearnerLesson = lessonDTO;
                        checkFontScale();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
        }
    }

    SpeechRecognizer speechRecognizer;

    /**
     * The teachbot intro appears until the settings say it was shown; otherwise binding starts at
     * once.
     */
    protected void prepareLesson() {
        hideXLoading();

        if (!lessonSettingsManager.isTeachbotLessonIntroShown()) {
            showIntroScreen();
        } else {
            prepareBind();
        }
    }

    /**
     * Makes sure a user exists before bind. A language conflict loads a profile for the lesson's
     * language and hides the goals until it arrives, with a retry on error; otherwise the app's
     * current user is used.
     */
    private void prepareBind() {
        if (user == null) {
            if (hasLanguageCollision(lesson)) {
                currentGoalRoot.setVisibility(View.INVISIBLE);
                getLanguageProfile(new BaseContentLanguageProfileManager() {
                    @Override
                    public void onError(RetrofitError error) {
                        String messageString = error != null && error.getCause() != null ? error.getCause().toString() : "";
                        handleError(new DialogMessage(messageString, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isFinishing()) {
                                    prepareBind();
                                }

                            }
                        }));
                    }

                    @Override
                    public void onSuccess(UserDTO userDTO) {
                        user = userDTO;
                        bind();
                    }
                }, lesson.getLessonContentLanguageId());
            } else {
                user = app.getUser_2();
                bind();
            }
        } else {
            bind();
        }
    }

    private boolean lessonTimerInitialized;
    private Runnable microphoneRunnable;

    /**
     * Initializes the views and starts loading the lesson.
     */
    @AfterViews
    void init() {
        weakHandler = new com.badoo.mobile.util.WeakHandler();
        simplePopupHelper = new SimplePopupHelper();
        ServiceBus.register(this);
        setStatusBarColor(R.color.white);


        if (lesson != null) {
            title.setText(lesson.getName());
        }
        showXLoading();
        if (isSampleLesson()) {
            getSampleLesson();
        } else {
            getFullLesson();
        }

        messageInput.setOnFocusChangeListener(new MyFocusChangeListener());

        specialCharactersView.bind(getLanguageCode(), this::appendCharacterToText);

        microphoneHandler = new Handler();
        microphoneRunnable = () -> {
            if (!isFinishing()) {
                showGoogleIsNotAvailablePopup();
                stopRecognition();
            }
        };

    }

    /**
     * A system voice uses the platform engine. Otherwise the cloud engine is used, and it speaks
     * only while sound is on, the microphone is off and the screen is not paused. If cloud
     * synthesis fails, the manager switches to the platform engine and speaks the failed text with
     * it.
     */
    void initTTS() {
        if (lesson.getChatbot() != null && lesson.getChatbot().getVoice().isSystemVoice()) {
            mAndroidTTS = new AndroidTTS(this);
            mAndroidTTS.addSpeakListener(new AndroidTTS.ISpeakListener() {
                @Override
                public void onSuccess(String output) {
                    Log.i(TAG, output);
                }

                @Override
                public void onFailure(String output) {
                    Log.e(TAG, "speak fail : " + output);
                }

            });
            mTextToSpeechManger = loadAndroidTTS();
        } else {
            mGCPTTS = new GCPTTS(new GCPTTS.TTTSIntegration() {
                @Override
                public XAudioManager getAudioManager() {
                    return audioManager;
                }

                @Override
                public boolean isAudioEnabled() {
                    return isVoiceEnabled() && !isSRRecording && !isPaused;
                }
            });

            mGCPTTS.addSpeakListener(new GCPTTS.ISpeakListener() {
                @Override
                public void onSuccess(String output) {
                    Log.i(TAG, output);
                }

                @Override
                public void onFailure(String output, String text) {
                    Log.e(TAG, "google speak fail : " + output);
                    mAndroidTTS = new AndroidTTS(ChatBotActivity.this);
                    mTextToSpeechManger = loadAndroidTTS();
                    if (mTextToSpeechManger != null) {
                        mTextToSpeechManger.speak(text);
                    }
                }

            });

            mTextToSpeechManger = loadGCPTTS();
        }
    }

    /**
     * Returns null when no platform engine exists. The voice uses the lesson content language's
     * locale, or English without one, at default pitch and rate.
     */
    private TextToSpeechManger loadAndroidTTS() {

        if (mAndroidTTS == null) {
            return null;
        }
        AndroidVoice.Builder builder = new AndroidVoice.Builder();
        AndroidVoice voice = builder.addLanguage(
                (this.lesson != null && this.lesson.getLessonContentLanguageId() != null)
                        ? LanguageChooserUtils.getLocaleForAndroidTTS(this.lesson.getLessonContentLanguageId()) : Locale.ENGLISH)
                .addPitch(1.0f).addSpeakingRate(1.0f)
                .build();

        mAndroidTTS.setAndroidVoice(voice);
        AndroidTTSAdapter adapter = new AndroidTTSAdapter(mAndroidTTS);
        return new TextToSpeechManger(adapter);
    }

    /**
     * Builds the cloud voice as "<langCode>-<voice>", defaulting the language to en-US, and swaps
     * FEMALE_1 for its en-US variant under that language. The speaking rate is (speakRate + 25) /
     * 100, so a rate of 75 gives 1.0. Audio is MP3 at the chatbot's pitch.
     */
    private TextToSpeechManger loadGCPTTS() {
        if (mGCPTTS == null || lesson.getChatbot() == null) {
            return null;
        }

        String langCode = lesson.getChatbot().getLangCode();

        if(langCode == null) {
            langCode = DEFAULT_TTS_LANG;
        }

        ChatBotVoice voiceType = lesson.getChatbot().getVoice();
        if (langCode.equals(DEFAULT_TTS_LANG) && lesson.getChatbot().getVoice() == ChatBotVoice.FEMALE_1) {
            voiceType = ChatBotVoice.FEMALE_EN_US_1;
        }

        String voiceName = langCode + "-" + (voiceType).getVoice();

        int speakRate = chatBotManager.getChatBotSpeakSpeed().getSpeakRate();
        Log.d("SPEAKBOT", chatBotManager.getChatBotSpeakSpeed().name());
        float pitch = lesson.getChatbot().getPitch();
        GCPVoice gcpVoice = new GCPVoice(langCode, voiceName);
        AudioConfig config = new AudioConfig.Builder().addAudioEncoding(EAudioEncoding.MP3)
                .addSpeakingRate((float) (speakRate + 25) / 100f)
                .addPitch(pitch)
                .build();

        mGCPTTS.setGCPVoice(gcpVoice);
        mGCPTTS.setAudioConfig(config);

        GCPTTSAdapter adapter = new GCPTTSAdapter(mGCPTTS);
        return new TextToSpeechManger(adapter);
    }


    /**
     * Stores the chosen speed and rebuilds the engines so the new rate applies to the next
     * utterance.
     */
    private void changeTTSSpeed(ChatBotSpeed chatBotSpeed) {
        lessonSettingsManager.setChatbotSpeedOverride(chatBotSpeed);
        chatBotManager.setChatBotSpeakSpeed(chatBotSpeed);
        stopTTS();
        textToSpeech.shutdown();
        initTTS();
    }


    private static final String DEFAULT_TTS_LANG = "en-US";


    /**
     * Main setup once lesson and user are known. A lesson without a chatbot shows an error with a
     * retry. Otherwise it initializes the manager and TTS, builds the thread and list, wires
     * input, keyboard and network watchers, starts either onboarding or the chat, and sets up the
     * microphone, goals, tooltips, start time and timer label.
     */
    protected void bind() {
        if (lesson == null || lesson.getChatbot() == null) {
            handleError(new DialogMessage(getResources().getString(R.string.chat_bot_empty_error), DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                @Override
                public void onRetry() {
                    if (!isFinishing()) {
                        prepareBind();
                    }

                }
            }));
            return;
        }

        currentGoalContainer.setVisibility(View.VISIBLE);
        rightIconLayout.setVisibility(View.VISIBLE);

        chatBotManager.init(lesson.getLevel(), lesson, this);
        if (lessonSettingsManager.getChatbotSpeedOverride() != null) {
            chatBotManager.setChatBotSpeakSpeed(lessonSettingsManager.getChatbotSpeedOverride());
        }

        initTTS();

        // First visits start with the model-answer slider closed so onboarding can open it.
        if (isFirstVisit()) {
            isModelAnswerOpened = false;
            modelAnswerSlider.setTranslationX(-UiUtils.getWidth(this) * MODEL_ANSWER_X_OFFSET_PERCENT);
        }

        List<ChatMessage> chatMessages = new ArrayList<>();


        // Missing users are replaced by a placeholder with id 1; the bot participant also uses id
        // 1 and the chatbot's partner name.
        chatThread = new ChatThreadDTO(user != null ? user : new UserDTO(1, "", null), new UserDTO(1, lesson.getChatbot().getPartner(), null), lesson.getChatbot(), chatMessages);
        adapter = new NewChatMessageAdapter(chatThread);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Reverse layout puts position 0 at the bottom, which is why every new message is inserted
        // at 0.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // View type 1 is never pooled, so its rows are always newly inflated.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(1, 0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // its call whenever keyboard open & close
                if (bottom < oldBottom) {
                    scrollToDown();
                }
            }
        });


        // Enter sends instead of adding a new line.
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendClicked();
                    return true;
                }
                return false;
            }
        });


        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                bindButtons();

                // Any edit closes the help suggestions.
                hideHelpTexts();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        bindButtons();

        // Platform engine kept only so it can be stopped and shut down; it is set to English once
        // initialized.
        textToSpeech = new TextToSpeech(this.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });

        // Keeps the soft-keyboard state used by the back and leave handling, and collapses the
        // goals panel when the keyboard opens.
        SoftKeyboardStateWatcher sksw = new SoftKeyboardStateWatcher(chatRoot);
        sksw.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                softKeyboardOpened = true;
                scrollToDown();
                if(isCurrentGoalOpened){
                    currentGoalContainerClicked();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                softKeyboardOpened = false;
                if (messageInput != null) {
                    messageInput.clearFocus();
                    scrollToDown();
                }
            }
        });

        setUpNetworkConnectivityChecker(lesson.getChatbot());

        if (isFirstVisit()) {
            startIntroFlow();
        } else {
            startChatAndRevealGoals();
        }


        setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());

        // Microphone taps first check the permission, which asks for it and stops here if it is
        // missing; they then toggle recording.
        micClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkPermission()) {
                    return;
                }

                if (isSRRecording) {
                    stopRecognition();
                } else {
                    startRecognition();
                }
            }
        };

        initSR();

        setupCurrentGoal(lesson.getChatbot().getGoals());

        // Measures the goals panel at its natural height once, then collapses it to 32sdp. The
        // measured height becomes the target for expanding.
        currentGoalContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                XActivity.removeOnGlobalLayoutListener(currentGoalContainer, this);
                currentGoalContainerHeight = currentGoalContainer.getMeasuredHeight();
                currentGoalContainer.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._32sdp));
                currentGoalContainer.requestLayout();
            }
        });


        if (!isFirstVisit()) {
            AnimationHelper.alphaFadeInAnimation(modelAnswerText, QUICK_ANIM_TIME);
        }
        modelAnswerText.setText(Html.fromHtml(getResources().getString(R.string.ChatFragment_modelAnswerText)));

        // The tooltips are checked 800 ms after bind. Only the first one that applies is shown:
        // clickable text, then a voice tooltip that was still on screen at the last exit.
        statusBarColorCallback = color -> setStatusBarColor(color);

        com.badoo.mobile.util.WeakHandler weakHandler = new com.badoo.mobile.util.WeakHandler();
        weakHandler.postDelayed(() -> {
            if (shouldClickableTextTooltipShow()) {
                showTooltip(TooltipType.CHAT_BOT_CLICKABLE_TEXT);
            } else if (shouldChatBotVoiceRecorderTooltipShow() && app.getSettings().isChatBotVoiceRecognitionTooltipOnScreen()) {
                showTooltip(TooltipType.CHAT_BOT_VOICE_RECORDER);
            } else if (shouldChatBotVoiceSpeedTooltipShow() && app.getSettings().isChatBotVoiceSpeedTooltipOnScreen()) {
                showTooltip(TooltipType.CHAT_BOT_VOICE_SPEED);
            }
        }, SLOW_ANIM_TIME);

        lessonStartTime = System.currentTimeMillis();

        // The countdown label starts with the remaining time before the timer is running.
        if (lessonTimerAvailable()) {
            if (lessonTimer == null) {
                lessonTimer = LessonTimer_.getInstance_(this);
            }

            remainingTimeUntilBlockInTest.setVisibility(View.VISIBLE);
            remainingTimeUntilBlockInTest.setText(lessonTimer.getFormattedAvailableTime());
        }
    }

    /**
     * Send counters that drive the speed and voice-recorder tooltips.
     */
    private int inputCounter;
    private int manualInputCounter;
    /**
     * Guards evaluateLesson against running twice and disables the lesson timer once set; a failed
     * evaluation request clears it.
     */
    private boolean evaluationStarted;

    /**
     * Starts or restarts the conversation with the system reset message and re-arms the close
     * message.
     */
    void startChat() {
        closeMessageAdded = false;
        enableMessaging();
        userInteractionEnabled = true;

        sendMessage(chatThread, new ChatMessageDTO(SpecialChatMessage.SYSTEM_RESET.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now()), SpecialChatMessage.SYSTEM_RESET);
        if (lessonTimerAvailable()) {
            startLessonTimer();
        }
    }

    /**
     * Redraws the goals from the earned list and plays the goal sound. When all goals are done and
     * the reply has not already completed the lesson, the stars-collected close message is added
     * after the reply finishes typing, at most once, and input is disabled at once.
     */
    @Override
    public void onGoalEarned(String sumProgress) {
        setupCurrentGoal(chatBotManager.getEarnedGoals());
        if (isVoiceEnabled()) {
            EffectManager.playResource(getBaseContext(), R.raw.evaluation);
        }
        if (chatBotManager.isGoalsCompleted() && !isCompletionAndAllEarningsWillHappen) {
            new Handler().postDelayed(

                    () -> {
                        ChatMessageDTO closeMessage = new ChatMessageDTO(getResources().getString(R.string.ChatMessage_CloseMessage_StarsCollected), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now(), new CloseMessage(false, true, canContinue()));
                        if (!closeMessageAdded) {
                            addMessageToThread(closeMessage);
                            closeMessageAdded = true;
                        }
                    }, getCompletionDelay()
            );
            disableMessaging();

        }
    }

    /**
     * Input is disabled once progress is complete, or at once when the reply completes everything.
     * After the completion delay, one close message is added: "end" when progress is complete, or
     * "stars collected and ended" in the combined case; closeMessageAdded keeps it to one.
     */
    @Override
    public void onProgressUpdated(int progress) {
        if (!isCompletionAndAllEarningsWillHappen) {
            if (chatBotManager.isProgressionCompleted()) {
                disableMessaging();
            }
        } else {
            disableMessaging();
        }
        new Handler().postDelayed(
                () -> {
                    if (!isCompletionAndAllEarningsWillHappen) {
                        if (chatBotManager.isProgressionCompleted()) {
                            ChatMessageDTO closeMessage = new ChatMessageDTO(getResources().getString(R.string.ChatMessage_CloseMessage_End), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now(), new CloseMessage(true, true, false));
                            if (!closeMessageAdded) {
                                addMessageToThread(closeMessage);
                                closeMessageAdded = true;
                            }
                        }
                    } else {
                        ChatMessageDTO closeMessage = new ChatMessageDTO(getResources().getString(R.string.ChatMessage_CloseMessage_StarsCollectedAndEnded), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now(), new CloseMessage(canContinue(), true, false));
                        if (!closeMessageAdded) {
                            addMessageToThread(closeMessage);
                            closeMessageAdded = true;
                        }
                    }
                }, getCompletionDelay()
        );
    }

    @Override
    public void onBillingError(ShopErrorCallback shopErrorCallback) {
        if (getShop() != null) {
            getShop().handleFullScreenSalesPopupWithoutUserRefresh();
        } else if (shopErrorCallback != null) {
            shopErrorCallback.onShopError();
        }
    }

    /**
     * Continuing after the closing message needs pro status, or a lesson time limit with an
     * existing timer.
     */
    protected boolean canContinue() {
        return lessonSettingsManager.isProUser() || (lessonSettingsManager.hasTimeInLessonsLimit() && lessonTimer != null);
    }

    /**
     * 2000 ms plus the writing time of every bubble in the latest reply; two bubbles of 10 and 20
     * characters give 2000 + 400 + 800 = 3200 ms.
     */
    protected long getCompletionDelay() {
        int delay = 2000;
        for (ChatMessage chatMessage : currentChatMessage.getGroupedMessages()) {
            delay += chatMessage.getBotWritingSpeed();
        }
        return delay;
    }

    /**
     * Speech waits for the last text block that is not a picture to finish typing. The scan starts
     * at the last block and stops at the first nonzero length: for ["<url>..</url>", "Hello"] the
     * result is 5 * 40 = 200 ms.
     */
    private int getSpeakDelay(String[] lines) {
        if (lines.length > 1) {
            int delay = 0;
            for (int i = lines.length; i > 0; i--) {
                delay = getPartLength(lines[i - 1]);
                if (delay == 0) {
                    continue;
                } else {
                    break;
                }
            }
            return delay;
        } else {
            return getPartLength(lines[0]);
        }
    }

    /**
     * Picture blocks count as 0; text counts 40 ms per cleaned character.
     */
    private int getPartLength(String input) {
        if (input.contains("<url>")) {
            return 0;
        } else {
            int wordLength = clearText(input).length();
            return wordLength * BOT_CHARACTER_WRITE_SPEED;
        }
    }

    /**
     * Explains the recognition permission problem, and its button opens the required app's
     * settings page. The missing-service timeout is cancelled so two dialogs do not stack.
     */
    private void showAudioErrorPopup() {
        if (!isFinishing()) {
            UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.sr_google_permission_title))
                    .setMessage(resourceManager.getSrGooglePermissionMessage(this))
                    .setNextButtonText(getResources().getString(R.string.sr_google_permission_button_text))
                    .setNextButtonListener((dialog) -> {
                        if (!isFinishing()) {
                            simplePopupHelper.closeDialogs();
                            startGoogleIntent();
                        }
                    }).build();
            simplePopupHelper.showUXDialog(this, uxDialogManager, true);
            stopLookingForTimeOut();
        }
    }

    /**
     * If no sound is detected within 4 seconds of starting, the microphone runnable reports a
     * missing recognition service and stops recording; startRecognitionUi cancels it.
     */
    private void startLookingForTimeOut() {
        if (!isFinishing()) {
            if (microphoneHandler != null && microphoneRunnable != null) {
                microphoneHandler.postDelayed(microphoneRunnable, TimeUnit.SECONDS.toMillis(4));
            }
        }

    }

    private void stopLookingForTimeOut() {
        if (!isFinishing()) {
            if (microphoneHandler != null && microphoneRunnable != null) {
                microphoneHandler.removeCallbacks(microphoneRunnable);
            }
        }

    }

    private void startGoogleIntent() {
        if (!isFinishing()) {
            try {
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.google.android.googlequicksearchbox"));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Animates the progress bar's layout weight from its current value to the message's progress,
     * also downward. The manager's progress changes only when the new value is positive and
     * higher, and only then is true returned.
     */
    private boolean setupProgression(ChatMessageDTO chatMessageDTO) {

        ValueAnimator progressAnimator = ValueAnimator.
                ofInt((int) ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight, chatMessageDTO.getProgress());
        progressAnimator.addUpdateListener(animation -> {
            ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight = (int) animation.getAnimatedValue();
            progressBar.requestLayout();
        });
        progressAnimator.setDuration(ANIM_TIME);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();

        if (chatMessageDTO.getProgress() > 0 && chatMessageDTO.getProgress() > chatBotManager.getProgress()) {
            if (progressBar == null) {
                return false;
            }
            chatBotManager.setProgression(chatMessageDTO.getProgress());
            return true;
        }
        return false;
    }

    /**
     * Scripted first-visit intro: an ongoing block-mode countdown is paused, input is locked, two
     * bot lines are posted, and after their typing time plus 30% the goals open. CTA1 follows
     * after ONBOARDING_SHOW_GOALS. With 50 and 100 characters the wait is 150 * 30 * 1.3 = 5850
     * ms.
     */
    protected void startIntroFlow() {
        if (lessonTimer != null && lessonTimerAvailable() && lessonTimer.hasTimeToSolveLessons() && lessonTimer.getMode() != null && lessonTimer.getMode().equals(LessonTimer.Mode.BLOCK) && lessonTimer.timerIsTicking()) {
            lessonTimer.stopTimeInLessons();
        }

        disableMessaging();
        userInteractionEnabled = false;
        tutorialInProgress = true;
        int botHelloLen = resourceManager.getChatMessageOnboarding1Text(this, lesson.getLessonContentLanguageId()).length() * ONBOARDING_CHARACTER_WRITE_SPEED;
        int botExplainLen = StringUtils.parseEmoji(getResources().getString(R.string.ChatMessage_Onboarding_2)).length() * ONBOARDING_CHARACTER_WRITE_SPEED;

        ChatMessageDTO msgDTO = new ChatMessageDTO(resourceManager.getChatMessageOnboarding1Text(this, lesson.getLessonContentLanguageId()), ChatMessageStatus.UNSENT, chatThread.getPartner().getId(), chatThread.getMe().getId(), now(), 0, false);
        ChatMessage helloMessage = addLocalMessage(resourceManager.getChatMessageOnboarding1Text(this, lesson.getLessonContentLanguageId()));
        helloMessage.setBotWritingSpeed(0);
        helloMessage.setPendingMessage(false);

        msgDTO.addNewMessage(helloMessage);

        ChatMessage explainMessage = addLocalMessage(StringUtils.parseEmoji(getResources().getString(R.string.ChatMessage_Onboarding_2)).toString());
        msgDTO.addNewMessage(explainMessage);

        if (isSampleLesson()) {
            msgDTO.setSenderId(0);
            msgDTO.setReceiverId(0);

            for (int i = 0; i < msgDTO.getGroupedMessages().size(); i++) {
                if (msgDTO.getGroupedMessages().get(i) instanceof ChatMessageDTO) {
                    ((ChatMessageDTO) msgDTO.getGroupedMessages().get(i)).setReceiverId(0);
                    ((ChatMessageDTO) msgDTO.getGroupedMessages().get(i)).setSenderId(0);
                }
            }
        }

        addMessageToThread(msgDTO);

        int totalDelayNeeded = (int) ((botHelloLen + botExplainLen) * 1.3f);

        RunTask.statTask(totalDelayNeeded, () -> {
            currentGoalContainerClicked();
            RunTask.statTask(ONBOARDING_SHOW_GOALS, () -> {
                showOnBoardingCta(R.string.ChatMessage_Onboarding_cta1);
            });
        });

    }

    /**
     * Polls the bot endpoint by socket every 7 s, starting at once, on the IO scheduler, with
     * results delivered on the main thread. The first result is skipped, so no banner appears at
     * startup.
     */
    private void setUpNetworkConnectivityChecker(ChatBotDTO chatBot) {
        networkDisposable = ReactiveNetwork.observeInternetConnectivity(
                com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings.builder()
                        .initialInterval(0)
                        .interval(7000)
                        .host(chatBot.getEndpoint())
                        .strategy(new com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy())
                        .build())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(networkConnectivityStatus -> {
                    if (isNetworkingReady) {
                        bindAccordingToNetworkState(networkConnectivityStatus);
                    }
                    isNetworkingReady = true;

                });
    }

    private boolean isFirstVisit() {
        return lessonSettingsManager.isChatBotOnboardingDone() == false;
    }

    /**
     * Opens the goals panel and, through the reveal and hide runnables, starts the chat after
     * ANIM_TIME plus GOAL_VISIBLE_TIME.
     */
    private void startChatAndRevealGoals() {
        currentGoalContainerClicked();
        weakHandler.postDelayed(revealGoalRunnable, ANIM_TIME);
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted; otherwise it asks for it and returns
     * false, and onRequestPermissionsResult starts recognition if it is granted.
     */
    protected boolean checkPermission() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            app.remoteLog("SR", "Request permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_MICROPHONE);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the options menu; practice appears only when the lesson has an expression lesson, and
     * the full restart only outside sample lessons. isMenuOpened blocks repeated taps and is
     * cleared ANIM_TIME after the menu closes.
     */
    @Click(R.id.more)
    void moreClicked() {
        if (!userInteractionEnabled) {
            return;
        }
        if (isMenuOpened) return;
        List<DropDownModel> dropDownModels = new ArrayList<>();
        if (lesson.getExpressionLessonId() != 0) {
            dropDownModels.add(new DropDownModel(R.string.ChatBotActivity_DropDown_practice, getResources().getString(R.string.ChatBotActivity_DropDown_practice), true, null));
        }
        dropDownModels.add(new DropDownModel(R.string.ChatBotActivity_DropDown_speed, getResources().getString(R.string.ChatBotActivity_DropDown_speed), false, null));
        dropDownModels.add(new DropDownModel(R.string.ChatBotActivity_DropDown_silent, getResources().getString(R.string.ChatBotActivity_DropDown_silent), false, new DropDownModel.Selection(true, false, !lessonSettingsManager.isLessonSoundsEnabled())));
        dropDownModels.add(new DropDownModel(R.string.ChatBotActivity_DropDown_restart, getResources().getString(R.string.ChatBotActivity_DropDown_restart)));

        if (!isSampleLesson()) {
            dropDownModels.add(new DropDownModel(R.string.teachbot_restart_menu_item, getResources().getString(R.string.teachbot_restart_menu_item)));
        }

        dropDownModels.add(new DropDownModel(R.string.ChatBotActivity_DropDown_bugreport, getResources().getString(R.string.ChatBotActivity_DropDown_bugreport)));

        DropDownHelper_.getInstance_(this).showPopup(this, more, dropDownModels, dropDownResultModel -> {

            switch (dropDownResultModel.getStringResId()) {
                case R.string.ChatBotActivity_DropDown_silent:
                    audioToggleClick();
                    break;
                case R.string.ChatBotActivity_DropDown_restart:
                    resetChat();
                    break;
                case R.string.ChatBotActivity_DropDown_bugreport:
                    requestFileWritePermission();
                    break;
                case R.string.ChatBotActivity_DropDown_speed:
                    // Previewing a speed only rebuilds the engines; confirming stores the chosen
                    // ordinal as the new speed.
                    SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
                    simplePopupHelper.showChatBotSpeedPopup(this, (i) -> {
                        stopTTS();
                        initTTS();
                    }, (i) -> {
                        changeTTSSpeed(ChatBotSpeed.values()[i]);
                    }, chatBotManager.getChatBotSpeakSpeed().ordinal());
                    break;
                case R.string.ChatBotActivity_DropDown_practice:

                    // Practice needs a loaded expression lesson that is AVAILABLE; otherwise the
                    // pro popup appears.
                    if (expressionLearnerLesson == null || (expressionLearnerLesson.getSubscriptionState() == null || !expressionLearnerLesson.getSubscriptionState().equals(SubscriptionState.AVAILABLE))) {

                        initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_EXP_LEARNER_PRO, shopContainer);

                    } else {
                        // With the lesson time used up, the pro popup is shown instead; in block
                        // mode with the timer stopped, the timer first starts looking for the
                        // block's end date.
                        if (lessonTimerAvailable() && lessonTimer != null && !lessonTimer.hasTimeToSolveLessons()) {
                            if (!lessonTimer.timerIsTicking() && lessonTimer.getMode() != null && lessonTimer.getMode() == LessonTimer.Mode.BLOCK) {
                                lessonTimer.startLookingForEndDateInLesson();
                            }
                            initAndShowProPopup(ProPopUpFactory.Type.SPEAK_BOT_EXP_LEARNER_PRO, shopContainer);
                        } else {
                            ContentActivity_.intent(this)
                                    .lessonType(LessonType.EXPRESSION_LEARNER)
                                    .id(lesson.getExpressionLessonId())
                                    .startFromContentStart(true)
                                    .title(lesson.getName())
                                    .sampleLessonId(isSampleLesson() ? lesson.getExpressionLessonId() : -1)
                                    .sampleLessonLanguageCode(sampleLessonLanguageCode)
                                    .start();
                            expressionLearnerLaunched = true;
                        }

                    }

                    break;
                // Full restart replays onboarding: help is closed, the slider is reset to closed,
                // the intro flow runs again and the countdown is stopped.
                case R.string.teachbot_restart_menu_item:
                    SimplePopupHelper restartPopupHelper = new SimplePopupHelper();
                    restartPopupHelper.showWordInfoDialog(this,
                            getResources().getString(R.string.teachbot_restart_title),
                            getResources().getString(R.string.teachbot_restart_message),
                            getResources().getString(R.string.teachbot_restart_ok),
                            getResources().getString(R.string.teachbot_restart_cancel),
                            0,
                            v -> {
                                hideHelpTexts();
                                isModelAnswerOpened = false;
                                modelAnswerText.setVisibility(View.GONE);
                                modelAnswerSlider.setTranslationX(-UiUtils.getWidth(this) * MODEL_ANSWER_X_OFFSET_PERCENT);
                                startIntroFlow();
                                if (lessonTimerAvailable() && lessonTimer != null) {
                                    lessonTimer.stopTimeInLessons();
                                }
                            }
                            , v -> {
                                restartPopupHelper.closeDialogs();
                            }
                            , false);
                    break;
                default:
                    break;
            }

        }, () -> RunTask.statTask(ANIM_TIME, () -> {
            isMenuOpened = false;
        }));

        isMenuOpened = true;
    }

    @Click(R.id.closeHelpTexts)
    void closeHelpTexts() {
        hideHelpTextsAndSetup();
    }

    @Click(2131429085)
    void clickTrap() {
        // Intentionally empty.
    }

    @Click(2131428371)
    public void onTestClick() {
        if (!userInteractionEnabled) {
            return;
        }
        modelAnswerClicked();
    }

    /**
     * Hides the keyboard for whichever view has focus, then clears focus from the message field,
     * which also triggers its focus listener.
     */
    @UiThread
    void hideKeyboard() {
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        messageInput.clearFocus();
    }

    /**
     * Returns true only when RECORD_AUDIO is granted and the activity is not finishing.
     */
    protected boolean microphonePermissionGrantedForXeropan() {
        if(!isFinishing()){
            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && androidx.core.content.ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_DENIED) {
                shouldShowRequestPermissionRationale(
                        Manifest.permission.RECORD_AUDIO);
            }
        }

        return false;
    }
    private boolean userInteractionEnabled = true;
    private Handler microphoneHandler;

    /**
     * Does nothing but show the install dialog when the device has no recognition service.
     * Otherwise it hides the keyboard, finishes typing bubbles and stops speech so the bot does
     * not talk over the user. It then asks for free-form recognition in the chatbot's language
     * (en-US without one), with 2 s of silence as the end, and shows the loading state and starts
     * the timeout.
     */
    @UiThread
    void startRecognition() {

        if (!SpeechRecognizer.isRecognitionAvailable(this)) {
            showSRErrorPopup();
            return;
        }

        try {

            if (softKeyboardOpened) {
                messageInput.requestFocus();
                hideKeyboard();
            }

            finishPendingMessages();

            stopTTS();

            List<ResolveInfo> list = getPackageManager().queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
            Log.d("SR__PROVIDERS", list.toString());


            Log.d("SR__", "start ");


            app.remoteLog("SR", "start recognition");

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                    getPackageName());
            intent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            String languageCode = lesson != null && lesson.getChatbot() != null ? lesson.getChatbot().getLangCode() : DEFAULT_TTS_LANG;

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    languageCode);
            intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", languageCode);
            intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", languageCode);

            intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 2000);

            speechRecognizer.startListening(intent);
            messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_Loading));
            micLoading.setVisibility(View.VISIBLE);
            micBackgroundActive.clearFocus();
            micBackgroundActive.setVisibility(View.GONE);
            isSRRecording = true;
            messageInput.setVisibility(View.INVISIBLE);
            messageInputForSpeak.setVisibility(View.VISIBLE);
            // If sound was already detected on API levels above 28, the UI skips the loading state
            // and shows listening at once.
            if(isSRPulsing && Build.VERSION.SDK_INT > 28){
                micLoading.setVisibility(View.INVISIBLE);
                messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_ListeningNow));
            }
            startLookingForTimeOut();
        } catch (Exception e){
            showSRErrorPopup();
        }
    }

    /**
     * Called on the first sound detected: shows "speak now", replaces the spinner with the pulsing
     * recording background and cancels the missing-service timeout.
     */
    @UiThread
    void startRecognitionUi() {

        messageInputForSpeak.setText(getResources().getString(R.string.ChatBotActivity_SpeakNow));
        isSRPulsing = true;
        micLoading.setVisibility(View.GONE);
        micBackgroundRecording.setVisibility(View.VISIBLE);
        micBackgroundRecordingBg.setVisibility(View.VISIBLE);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.pulse_for_chatbot_mic);
        micBackgroundRecordingBg.startAnimation(anim);
        stopLookingForTimeOut();
    }

    /**
     * Flips and stores the lesson sound setting, updates the icon, and shows a silent-mode toast
     * when sound was just turned off.
     */
    @Click(R.id.audioToggle)
    void audioToggleClick() {

        lessonSettingsManager.setLessonSoundsEnabled(!lessonSettingsManager.isLessonSoundsEnabled());

        setupAudioToggle(lessonSettingsManager.isLessonSoundsEnabled());


        if (!isVoiceEnabled()) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.ChatBotActivity_SilentMode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the UI before telling the recognizer to stop; results still arriving go to the
     * listener.
     */
    @UiThread
    void stopRecognition() {
        app.remoteLog("SR", "stop recognition");

        Log.d("SR__", "stop");
        stopRecognitionUi();
        speechRecognizer.stopListening();


    }

    /**
     * Restores the idle microphone and the text field and clears both recording flags, so cloud
     * TTS may play again.
     */
    @UiThread
    void stopRecognitionUi() {
        Log.d("SR__", "stop");
        app.remoteLog("SR", "stop recognition ui");
        micLoading.setVisibility(View.GONE);
        micBackgroundRecordingBg.setVisibility(View.GONE);

        micBackgroundRecording.setVisibility(View.GONE);
        micBackgroundActive.setVisibility(View.VISIBLE);


        micBackgroundRecordingBg.clearAnimation();
        if (micBackgroundRecordingBg.getAnimation() != null) {
            micBackgroundRecordingBg.getAnimation().cancel();
            micBackgroundRecordingBg.setAnimation(null);
        }
        isSRRecording = false;
        messageInput.setVisibility(View.VISIBLE);
        messageInputForSpeak.setVisibility(View.INVISIBLE);

        isSRPulsing = false;
    }


    /**
     * Fills the three goal rows with the first three goals and their reached state, plus the
     * earned and maximum counts; null or empty lists are ignored.
     */
    protected void setupCurrentGoal(List<ChatBotGoalDTO> codeList) {
        if (codeList == null || codeList.size() == 0) {
            return;
        }
        currentGoalText1.setText(codeList.get(0).getName());
        currentGoalText2.setText(codeList.get(1).getName());
        currentGoalText3.setText(codeList.get(2).getName());
        setupGoalIcon(currentGoalCheck1, currentGoalText1, codeList.get(0).isReached());
        setupGoalIcon(currentGoalCheck2, currentGoalText2, codeList.get(1).isReached());
        setupGoalIcon(currentGoalCheck3, currentGoalText3, codeList.get(2).isReached());
        currentGoalSummary.setText(getResources().getString(R.string.ChatBotActivity_Goals_summary, chatBotManager.getEarnedGoalsCount(), chatBotManager.getMaxGoals()));

    }

    /**
     * Reached goals get strike-through, a faded label and a filled star; unreached goals get full
     * opacity and an empty star.
     */
    protected void setupGoalIcon(ImageView check, TextView text, boolean reached) {
        if (reached) {
            text.setPaintFlags(text.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            text.setAlpha(ACHIVED_GOAL_ALPHA);
            check.setImageResource(R.drawable.star_chat_goal_group_filled);
        } else {
            text.setAlpha(1f);
            check.setImageResource(R.drawable.star_chat_goal_group_empty);
        }
    }

    /**
     * Restarts the conversation in place: close and completion flags, audio queues, help UI,
     * manager state and the message list are cleared, then a new system reset is sent and the
     * progress bar is animated to the reset message's progress.
     */
    void resetChat() {
        closeMessageAdded = false;
        isCompletionAndAllEarningsWillHappen = false;
        clearAudioQueue();
        hideHelpTextsAndSetup();
        bindButtons();
        chatBotManager.reset();
        adapter.clear();
        adapter.notifyDataSetChanged();

        pendingMessages.clear();

        ChatMessageDTO msgDTO = new ChatMessageDTO(SpecialChatMessage.SYSTEM_RESET.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), now());
        sendMessage(chatThread, msgDTO, SpecialChatMessage.SYSTEM_RESET);
        setupProgression(msgDTO);

        enableMessaging();

    }

    /**
     * Scrolls 100 ms later so the adapter change is laid out first; position 0 is the newest row,
     * placed 300 px from the edge.
     */
    void scrollToDown() {
        if (recyclerView != null && layoutManager != null) {
            recyclerView.postDelayed(() -> {
                if (recyclerView != null && layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(0, 300);
                }
            }, 100);
        }
    }

    /**
     * Produces the plain text used for lengths and speech: HTML is rendered to text, the "< a>"
     * fragment is removed, and emoji aliases become Unicode characters.
     */
    protected String clearText(String input) {
        return EmojiParser.parseToUnicode(clearFromBrokenHtmlTags(Html.fromHtml(input).toString()));
    }

    private String clearFromBrokenHtmlTags(String input) {
        return input.replaceAll("< a>", "");
    }


    /**
     * Whole seconds since bind finished; 95,400 ms gives 95.
     */
    protected long getLessonSolutionTime() {
        return (System.currentTimeMillis() - lessonStartTime) / 1000;
    }

    /**
     * The manager gets the settings manager only while a sample lesson is visible, and onStop
     * removes it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isSampleLesson()) {
            chatBotManager.setLessonSettingsManager(lessonSettingsManager);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (isSampleLesson()) {
            chatBotManager.setLessonSettingsManager(null);
        }
    }

    @Subscribe
    public void onTerminateSelectionEvent(TerminateSelectionEvent event) {
        if (recyclerView != null) {
            recyclerView.clearFocus();
            recyclerView.setSelected(false);
        }
    }

    /**
     * New random id for each activity instance, so a recreated activity starts a new server
     * conversation.
     */
    private String conversationId = UUID.randomUUID().toString();

    /**
     * Closing-message buttons: RETRY restarts the chat, CONTINUE re-enables input and removes the
     * close message, and FINISH evaluates the lesson and releases the TTS engines.
     */
    @Subscribe
    public void ctaClicked(ChatBotCTAEvent event) {
        switch (event.getCta()) {
            case RETRY:
                resetChat();
                break;
            case CONTINUE:

                enableMessaging();

                clearLastMessage();
                break;
            case FINISH:
                evaluateLesson();
                releaseTTS();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a background thread and at most once, unless a failure clears the flag. It stops the
     * countdown, sends the completion event, snapshots the user's skills for the before/after view
     * and stops platform speech before showing the loading screen.
     */
    @Background
    void evaluateLesson() {
        if (evaluationStarted) {
            return;
        }

        if (lessonTimerAvailable() && lessonTimer != null) {
            lessonTimer.stopTimeInLessons();
        }

        evaluationStarted = true;
        com.kochava.tracker.events.Event.buildWithEventName(AnalyticsManager.CTAEvent.LESSON_COMPLETED.name()).send();

        if (!isSampleLesson()) {
            if (user != null) {
                userSkillsBeforeEvaluation = user.getSkillPoint();
            } else {
                finish();
            }
        }

        if (textToSpeech != null) {
            textToSpeech.stop();
        }
        showEvaluationLoading();
    }

    /**
     * Sends one usage event for real lessons with pro or normal mode, the lesson id, the mute
     * state and the spoken character count; any error is swallowed.
     */
    private void sendAnalytics() {

        if (!isSampleLesson()) {
            try {
                String mode = "SPEAKBOT_USAGE " + (user.getState().getPayment().isProStatus() ? "PRO" : "NORMAL");
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.SPEAK_BOT_USAGE
                        .setCategory(mode).setAction("" + chatBotManager.getLesson().getId()).setLabel(app.getSettings().getLessonSoundsEnabled() ? "UNMUTED" : "MUTED"), chatBotManager.getTTSCharacterCount());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shown when recognition is unavailable or fails to start; its button opens the store page for
     * the recognition app, trying the market URI first and then the web page.
     */
    private void showSRErrorPopup() {
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.sr_error_popup_title))
                .setMessage(getResources().getString(R.string.sr_error_popup_message))
                .setNextButtonText(getResources().getString(R.string.sr_error_popup_ok))
                .setNextButtonListener((dialog -> {
                    if (simplePopupHelper != null) {
                        simplePopupHelper.closeDialogs();
                    }
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
                    }
                }))
                .setCancelButtonText(getResources().getString(R.string.sr_error_popup_cancel)).showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(this, uxDialogManager, false);
        stopLookingForTimeOut();
    }

}
