/*
 * Runs one pronunciation exercise: the learner hears an expression on a card, speaks it, and the
 * platform SpeechRecognizer turns the audio into text that is passed to the card, while a
 * correctness verdict and the heard text come back through onResult. A mic press first checks the
 * RECORD_AUDIO permission, then startRecognition starts listening. The first audio level above
 * zero switches to the pulsing recording UI; a 4000 ms timeout, cancelled by that switch, by a
 * stop or by an error popup, otherwise reports that no usable speech service answered. Flags
 * shared across the recognizer callbacks and the animations keep a verdict from being handled
 * twice and the result from being saved more than once before next() moves on.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.adapters.RecognitionListenerAdapter;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ClickableTextDelegate;
import com.application.xeropan.models.MissedPronunciationStatDTO;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.tests.TestMotivationView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.PronunciationLessonManager;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.ExpressionDetailsView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_19_layout)
public class TestType19 extends TestFragment implements PronunciationLessonManager {

    /**
     * Milliseconds a press on the idle mic must last to count as a hold; a hold stops recording
     * again when the finger lifts.
     */
    private final static int LONG_CLICK_THRESHOLD = 150;
    /**
     * Request code passed to ActivityCompat.requestPermissions so the activity's permission result
     * can be matched to this test.
     */
    public static final int REQUEST_MICROPHONE_FOR_PRONUNCIATION_TEST = 109;

    /**
     * microphoneHandler and microphoneRunnable form the recognition timeout: the runnable is
     * posted SR_TIMEOUT_MAX ms after a start and removed once audio arrives, recording stops or an
     * error popup opens.
     */
    private Handler microphoneHandler;
    private Runnable microphoneRunnable;

    /**
     * Milliseconds to wait for the first audio level above zero before the missing-service popup
     * is shown.
     */
    public static final int SR_TIMEOUT_MAX = 4000;
    private static final String TAG = "TestType19SRFragment-->";
    private static final int rotatedIconAngle = 180;
    private static final int originalIconAngle = 0;
    protected SimplePopupHelper simplePopupHelper;
    /**
     * collapsed, firstCollapse and originalHeight track the collapsible panel; the height is read
     * once, on the first collapse while the panel is fully open, so every later expand returns to
     * that full size.
     */
    private boolean collapsed = false;
    private boolean firstCollapse = true;
    private int originalHeight;
    /**
     * Cleared for 150 ms after each stop so that level callbacks still arriving from the
     * recognizer cannot switch the pulsing recording UI back on.
     */
    private boolean startSREnabled = true;
    /**
     * isSRRecording is true from the moment listening is requested; isSRPulsing only once audio
     * has been detected and the pulse animation runs. stopRecognitionUi clears both.
     */
    private boolean isSRRecording;
    private boolean isSRPulsing;
    /**
     * Set by longClickRunnable when a press outlasts LONG_CLICK_THRESHOLD; reset on every release.
     */
    private boolean longClick;
    private Handler longClickHandler;
    private Runnable longClickRunnable;
    /**
     * Duration in ms of the checker slide, the panel collapse and the icon rotation.
     */
    private static final int CHECKER_CONTAINER_ANIM_TIME = 300;
    /**
     * Pixel offset below its resting place from which the checker panel slides up and to which it
     * slides back down.
     */
    private static final int CHECKER_CONTAINER_TRANSLATION = 750;
    protected ExpressionDetailsView card;
    /**
     * Verdict of the last accepted result; it decides the look of the checker panel and what
     * saveResult records.
     */
    private boolean testCorrect;
    /**
     * Injected by AndroidAnnotations from the view whose id matches the field name; null until
     * init runs.
     */
    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    protected RelativeLayout innerContainer;

    @ViewById
    protected CircularProgressView micLoadingProgress;
    @ViewById
    protected ConstraintLayout checkerContainer;
    @ViewById
    protected Checker checker;
    @ViewById
    protected ImageView correctnessCheckerImage;
    @ViewById
    protected TextView correctnessCheckerText;
    @ViewById
    protected ImageView expandCollapseIcon;
    @ViewById
    protected ConstraintLayout collapseContainer;
    @ViewById
    protected View collapseExpandClickTrap;
    @ViewById
    protected TextView answer;
    @ViewById
    protected TextView answerTextLabel;
    @ViewById
    protected FrameLayout playButtonContainer;
    @ViewById
    protected ConstraintLayout micLoading;
    @ViewById
    protected ConstraintLayout micRecordingLoading;
    @ViewById
    protected CircularProgressView micRecordingLoadingProgress;
    @ViewById
    protected TextView srTitle;
    @ViewById
    protected ImageButton micBackgroundActive;
    @ViewById
    protected ImageView micBackgroundRecording;
    @ViewById
    protected ImageView micBackgroundRecordingBg;
    @ViewById
    protected ImageView micBackgroundInactive;
    @ViewById
    protected LinearLayout skipTestButton;

    /**
     * Tap handler for the pulsing mic; it only acts while recording, so a tap there stops the
     * current take.
     */
    private View.OnClickListener micClickListener;

    // used for speech recognition
    private SpeechRecognizer speechRecognizer;

    @ViewById
    protected ConstraintLayout failedContainer;

    @ViewById
    protected TestDescription testDescription;

    @ViewById
    protected ImageView shadow;
    @ViewById
    protected ConstraintLayout srRecordingContainer;
    @ViewById
    protected UxMainButtonView incorrectNextButton;
    @ViewById
    protected UxMainButtonView incorrectRetryButton;

    /**
     * Transcript last passed to onResult; shown as the answer when wrong and added to the
     * missed-pronunciation stat.
     */
    private String srInputText;
    /**
     * Keeps showSRErrorPopup from opening a second copy while one is on screen.
     */
    private boolean errorPopupOnScreen;
    /**
     * Set by saveResult so results are recorded once even if next() runs again after a motivation
     * message.
     */
    private boolean resultSaved;
    /**
     * Created on the first wrong answer and then filled with every wrong transcript; handed to the
     * activity in saveResult.
     */
    private MissedPronunciationStatDTO missedPronunciationStat;
    /**
     * pronunciationEvaluationInProgress and containerAnimationInProgress make onResult drop
     * verdicts from the moment one is accepted until the following panel animation ends.
     */
    private boolean pronunciationEvaluationInProgress;
    private boolean containerAnimationInProgress;

    /**
     * Tears the test down: closes dialogs, clears and drops the card, checker, bottom button, help
     * container and description, stops the recognizer and empties the root layout.
     */
    @Override
    public void clear() {
        super.clear();
        micClickListener = null;
        srInputText = null;
        if (this.simplePopupHelper != null) {
            simplePopupHelper.closeDialogs();
        }
        if (this.card != null) {
            this.card.clear();
            this.card = null;
        }
        if (this.checker != null) {
            this.checker.clear();
            this.checker = null;
        }
        if (this.bottomButton != null) {
            this.bottomButton.clear();
            this.bottomButton = null;
        }
        if (this.testHelpContainer != null) {
            this.testHelpContainer.clear();
            this.testHelpContainer = null;
        }
        if (this.testDescription != null) {
            this.testDescription.clear();
            this.testDescription = null;
        }
        if (this.speechRecognizer != null) {
            // Stops any listening in progress first, then releases the recognizer's connection to
            // its service.
            this.speechRecognizer.cancel();
            this.speechRecognizer.destroy();
        }
        if (this.rootLayout != null) {
            this.rootLayout.removeAllViews();
        }

        try {
            // getFields returns only public fields, inherited ones included, so the protected
            // injected views are not touched here; any exception, for example from a final or
            // primitive field, ends the loop and is ignored.
            Field[] fields = this.getClass().getFields();
            for (Field field: fields) {
                field.set(this, null);
            }

        } catch (Exception e) {}

        System.gc();
    }

    /**
     * Runs after view injection. It wires the base-class fields, builds the pronunciation card,
     * creates the recognizer and binds the mic, collapse, skip and retry controls; the timeout
     * runnable is created last, and startLookingForTimeOut does nothing while it is null.
     */
    @AfterViews
    protected void init() {
        simplePopupHelper = new SimplePopupHelper();
        longClickHandler = new Handler();
        // Posted on touch down and removed on touch up, so longClick ends up true only for presses
        // held LONG_CLICK_THRESHOLD ms or longer.
        longClickRunnable = () -> longClick = true;

        // The base TestFragment works with testHelpContainer, testContainer and bottomButton; here
        // the checker serves as the bottom button.
        testHelpContainer = getView().findViewById(R.id.helpTextContainer);
        testContainer = getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;

        // Uses the test title unless it is null or empty, in which case a generic
        // pronunciation-exercise text comes from the resource manager.
        testDescription.setText((test.getTitle() == null || test.getTitle().isEmpty()) ? resourceManager.getPronounciationLessonExcerciseDescription(getContext()) : test.getTitle(), lesson);

        // The checker starts in the NEXT state and is shown as a next button.
        checkerState = CheckerState.NEXT;
        checker.setCheckerToShowNext();
        // After a wrong answer, the next button leaves the test and the retry button slides the
        // checker panel away so the learner can record again.
        incorrectNextButton.bind(view -> {
            if (isAdded()) {
                next();
            }
        });
        incorrectRetryButton.bind(view -> {
            if (isAdded()) {
                hideCheckerContainer();
            }
        });

        card = ExpressionDetailsView.buildForPronunciation(getContext(), test.getExpression());
        card.disableFavouriteFunction();
        // calc RelativeLayoutParams for ExpressionDetailsView
        float widthRatio = 0.72f;
        // The card takes 72% of the screen width, or 57% on a tablet ratio; e.g. a 1080 px wide
        // phone gives (int)(1080 × 0.72) = 777 px.
        if (UiUtils.isTabletRatio(getContentActivity())) {
            widthRatio = 0.57f;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)
                (UiUtils.getWidth(getActivity()) * widthRatio), RelativeLayout.LayoutParams.MATCH_PARENT);

        card.setCardVerticalBias(0.15f);
        card.setLayoutParams(layoutParams);
        card.requestLayout();

        innerContainer.addView(card);

        micClickListener = v -> {
            if (isAdded() && isSRRecording) {
                executeClick();
            }
        };

        // The card gets this fragment as its manager, and the recognizer is created here so it
        // exists before any mic input.
        card.setPronunciationLessonManager(this);
        initSR();

        micBackgroundRecording.setOnClickListener(micClickListener);

        // Touch down starts recording at once; touch up stops it only if the press was a hold and
        // recording is still on. A short tap therefore leaves recording running until the pulsing
        // mic is tapped, a result arrives or an error stops it. Returning true consumes the
        // gesture, so no click event follows.
        micBackgroundActive.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longClickHandler.postDelayed(longClickRunnable, LONG_CLICK_THRESHOLD);
                executeClick();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                longClickHandler.removeCallbacks(longClickRunnable);
                if (longClick && isSRRecording) {
                    executeClick();
                }
                longClick = false;
            }
            return true;
        });

        // Setup the collapse/expand view icon
        expandCollapseIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first call so the toggle listener is attached once, after the
                // icon has been laid out.
                expandCollapseIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                collapseExpandClickTrap.setOnClickListener(v -> {
                    // Each tap flips between the two animations; the first collapse also records
                    // the panel's height for later expands.
                    if (collapsed) {
                        showWithUpAnim(collapseContainer);
                    } else {
                        hideWithDownAnim(collapseContainer);
                    }
                });
            }
        });

        // The skip button is shown only when the test belongs to a lesson.
        if (lesson != null) {
            skipTestButton.setVisibility(View.VISIBLE);
            skipTestButton.setOnClickListener(view -> {
                if (isAdded()) {
                    next();
                }
            });
            // After layout, compares screen positions: if the mic button's right edge (x plus
            // width) lies past the skip button's left edge, e.g. 420 + 200 = 620 > 600, the two
            // overlap and the mic views are shrunk.
            skipTestButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Guards against a layout pass that arrives after the fragment has left its
                    // activity.
                    if (skipTestButton != null && isAdded()) {
                        skipTestButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int[] location = new int[2];
                        micBackgroundActive.getLocationOnScreen(location);
                        int micButtonX = location[0] + micBackgroundActive.getWidth();
                        int[] location2 = new int[2];
                        skipTestButton.getLocationOnScreen(location2);
                        if (micButtonX > location2[0]) {
                            resizeMicButtonForSmallerScreen();
                        }
                    }
                }
            });
        }
        // Timeout action: tells the learner no usable speech service answered and resets the
        // recording state.
        microphoneHandler = new Handler();
        microphoneRunnable = () -> {
            if (isAdded()) {
                showGoogleIsNotAvailablePopup();
                stopRecognition();
            }
        };
    }

    /**
     * Shared entry for mic presses; nothing happens until RECORD_AUDIO is granted. If the card is
     * playing its audio, card.playExpression() is called and the mic press is handled 200 ms later
     * instead of at once.
     */
    private void executeClick() {
        if (!checkPermission()) {
            return;
        }
        if (card.isPlaying()) {
            card.playExpression();
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    handleMicClick();
                }
            }, 200);
        } else {
            handleMicClick();
        }
    }

    /**
     * Toggles recording. When stopping, a loading overlay covers the mic for 1000 ms before
     * listening stops, and the stop is skipped if recording already ended meanwhile, e.g. because
     * a result arrived.
     */
    private void handleMicClick() {
        if (isSRRecording) {
            showMicRecordingLoading();
            new Handler().postDelayed(() -> {
                if (isAdded() && isSRRecording) {
                    hideMicRecordingLoading();
                    stopRecognition();
                }
            }, 1000);
        } else {
            startRecognition();
        }
    }

    /**
     * Clickable and focusable so taps on the overlay are absorbed instead of reaching the mic
     * beneath it.
     */
    private void showMicRecordingLoading() {
        if (isAdded()) {
            micRecordingLoading.setVisibility(View.VISIBLE);
            micRecordingLoading.setClickable(true);
            micRecordingLoading.setFocusable(true);
        }
    }

    private void hideMicRecordingLoading() {
        if (isAdded()) {
            micRecordingLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only if RECORD_AUDIO is already granted. Otherwise, when the platform advises a
     * rationale, a popup pointing to the app settings is shown; in any other case the permission
     * is requested under REQUEST_MICROPHONE_FOR_PRONUNCIATION_TEST. Both paths return false, as
     * does a detached fragment.
     */
    protected boolean checkPermission() {
        if (isAdded() && getContext() != null && getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // Runtime permissions and rationales exist from API 23 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)) {
                        showRequestPermissionPopup();
                        return false;
                    }
                }
            }
            app.remoteLog("SR__", "Request permission");
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_MICROPHONE_FOR_PRONUNCIATION_TEST);
        }
        return false;
    }

    /**
     * Reports whether RECORD_AUDIO is granted, without requesting it or showing a popup; false
     * when detached.
     */
    protected boolean microphonePermissionGrantedForXeropan() {
        if (isAdded() && getContext() != null && getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                    shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO);
                }
            }
        }
        return false;
    }


    /**
     * Shown when a rationale is due; its button closes the dialog and opens this app's settings
     * page, where the microphone can be allowed.
     */
    private void showRequestPermissionPopup() {
        if (isAdded() && getContext() != null) {
            UXDialogManager dialogToShow = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.sr_permission_title))
                    .setMessage(resourceManager.getSrPermissionMessage(getContext()))
                    .setNextButtonText(getResources().getString(R.string.sr_permission_button_text))
                    .setNextButtonListener(list -> {
                        if (isAdded()) {
                            simplePopupHelper.closeDialogs();
                            startSettingsIntent();
                        }
                    }).build();

            simplePopupHelper.showUXDialog(getContext(), dialogToShow, true);
        }
    }

    /**
     * Shown when no recognizer is available or starting one throws. The main button opens the
     * store listing for the speech service package through the market: scheme and falls back to
     * the https store page when no store app handles it; the cancel button skips the test via
     * next().
     */
    private void showSRErrorPopup() {
        if (isAdded() && getContext() != null && !errorPopupOnScreen) {
            errorPopupOnScreen = true;
            UXDialogManager dialogToShow = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.sr_error_popup_title))
                    .setMessage(getResources().getString(R.string.sr_error_popup_message))
                    .setNextButtonText(getResources().getString(R.string.sr_error_popup_ok))
                    .setNextButtonListener(list -> {
                        errorPopupOnScreen = false;
                        if (this.simplePopupHelper != null) {
                            this.simplePopupHelper.closeDialogs();
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
                        }
                    })
                    .setCancelButtonText(getResources().getString(R.string.pronunciation_lesson_skip))
                    .showCloseButton()
                    .setCancelCallback(() -> {
                        if (isAdded()) {
                            errorPopupOnScreen = false;
                            next();
                        }
                    }).build();

            simplePopupHelper.showUXDialog(getContext(), dialogToShow, false);
            // Re-enables card playback and cancels the timeout so its popup cannot appear on top
            // of this one.
            card.setPlayButtonEnabledOrDisabled(true);
            stopLookingForTimeOut();
        }
    }

    /**
     * Shown for audio or permission errors from the recognizer; its button opens the system
     * details page of the speech service package.
     */
    private void showAudioErrorPopup() {
        if (isAdded() && getContext() != null) {
            UXDialogManager dialogToShow = new UXDialogManager.Builder()
                    .setTitle(getResources().getString(R.string.sr_google_permission_title))
                    .setMessage(resourceManager.getSrGooglePermissionMessage(getContext()))
                    .setNextButtonText(getResources().getString(R.string.sr_google_permission_button_text))
                    .setNextButtonListener(list -> {
                        if (isAdded()) {
                            simplePopupHelper.closeDialogs();
                            startGoogleIntent();
                        }
                    }).build();

            simplePopupHelper.showUXDialog(getContext(), dialogToShow, true);
            stopLookingForTimeOut();
        }
    }

    /**
     * Records the result once, then either leaves through the base class's next-button handling
     * or, when a motivation message is due, strips the checker panel down to its button and shows
     * the message.
     */
    @Click(R.id.nextButtonText)
    public void next() {
        if (!resultSaved) {
            saveResult();
        }
        if (!showMotivation) {
            handleNextButtonClick();
        } else {
            displayCheckerContainerForMotivationMessage();
            showMotivation();
        }
    }

    /**
     * Replays the expected pronunciation from the card.
     */
    @Click(R.id.playButton)
    public void onPlayExpressionClick() {
        if (card != null) {
            card.playExpression();
        }
    }

    @Override
    public void onShowMotivation(TestMotivationView tmv) {

    }

    /**
     * Opens this app's system details page in a new task; a failure to start it is printed and
     * ignored.
     */
    public void startSettingsIntent() {
        if (isAdded() && getActivity() != null) {
            try {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getActivity().getPackageName()));
                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(settingsIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grows the panel back to the height recorded on the first collapse and turns the icon to its
     * upright angle.
     */
    private void showWithUpAnim(View collapseContainer) {
        if (collapseContainer != null && expandCollapseIcon != null) {
            AnimationHelper.expandViewWithFadeIn(collapseContainer, originalHeight);
            AnimationHelper.rotate(expandCollapseIcon, originalIconAngle, CHECKER_CONTAINER_ANIM_TIME);
            collapsed = false;
        }
    }

    /**
     * Read only on the first collapse, while the panel still has its full height.
     */
    private void hideWithDownAnim(View collapseContainer) {
        if (collapseContainer != null && expandCollapseIcon != null) {
            if (firstCollapse) {
                originalHeight = collapseContainer.getHeight();
                firstCollapse = false;
            }
            AnimationHelper.collapseViewWithFadeOut(collapseContainer, originalHeight);
            AnimationHelper.rotate(expandCollapseIcon, rotatedIconAngle, CHECKER_CONTAINER_ANIM_TIME);
            collapsed = true;
        }
    }

    /**
     * Slides the checker panel down by CHECKER_CONTAINER_TRANSLATION while fading it out and fades
     * the recording area back in; nothing happens if the panel is already gone.
     */
    public void hideCheckerContainer() {
        if (checkerContainer.getVisibility() != View.GONE) {
            animateContainersVisibility(0f, CHECKER_CONTAINER_TRANSLATION, 1f);
        }
    }

    /**
     * Shows the verdict: the panel is reset to transparent and 750 px low, filled for a right or
     * wrong answer, then animated into place while the recording area fades out. It does nothing
     * while the panel is already visible.
     */
    public void displayCheckerContainer() {
        if (isAdded() && checkerContainer != null && checkerContainer.getVisibility() != View.VISIBLE) {
            checkerContainer.setAlpha(0f);
            checkerContainer.setTranslationY(CHECKER_CONTAINER_TRANSLATION);

            // Right: check image, green title, the expected expression and a replay button. Wrong:
            // no image, dark title with a _12sdp margin, the heard text and the failed-state
            // buttons, with the checker invisible but keeping its space.
            correctnessCheckerImage.setVisibility(testCorrect ? View.VISIBLE : View.GONE);
            correctnessCheckerText.setTextColor(testCorrect ? getResources().getColor(R.color.pronunciation_green) : getResources().getColor(R.color.ux_general_dark_text));
            correctnessCheckerText.setText(testCorrect ? getResources().getString(R.string.pronunciation_lesson_correct_checker_title) :
                    getResources().getString(R.string.pronunciation_lesson_incorrect_checker_title));
            answerTextLabel.setText(testCorrect ? getResources().getString(R.string.pronunciation_lesson_answer_label) :
                    getResources().getString(R.string.pronunciation_lesson_incorrect_answer_label));
            playButtonContainer.setVisibility(testCorrect ? View.VISIBLE : View.GONE);
            UiUtils.setMargin(correctnessCheckerText, testCorrect ? 0
                            : Math.round(getResources().getDimension(R.dimen._12sdp))
                    , null, null, null);

            failedContainer.setVisibility(testCorrect ? View.GONE : View.VISIBLE);
            checker.setVisibility(testCorrect ? View.VISIBLE : View.INVISIBLE);

            // The expected text comes from the expression, the heard one from srInputText; neither
            // is set when the test has no expression.
            if (test.getExpression() != null) {
                answer.setText(testCorrect ? test.getExpression().getExpression() : srInputText);
                answer.requestLayout();
            }
            animateContainersVisibility(1f, 0f, 0f);

            // Wrong takes gather in one stat object; missing user or lesson data fall back to 0
            // ids and empty language codes.
            if (!testCorrect) {
                if (missedPronunciationStat == null) {
                    missedPronunciationStat = new MissedPronunciationStatDTO(app.getUser_2() != null ? app.getUser_2().getId() : 0,
                            app.getUser_2() != null ? app.getUser_2().getLanguageCode() : "",
                            app.getUser_2() != null ? app.getUser_2().getLearnedLanguageCode() : "",
                            lesson != null ? lesson.getId() : 0, test.getExpression());
                }
                missedPronunciationStat.addMissedExpression(srInputText);
            }
        }
    }

    /**
     * Reports correctness for the test and for its expression id to the base class and hands any
     * missed-pronunciation stat to a ContentActivity host; the test must have an expression.
     */
    private void saveResult() {
        if (isAdded()) {
            addTestResult(testCorrect, test.getExpression().getId());
            addExpressionResultByTestType(testCorrect, test.getExpression().getId());
            if (getActivity() instanceof ContentActivity) {
                if (missedPronunciationStat != null) {
                    ((ContentActivity) getActivity()).addMissedPronunciationStat(missedPronunciationStat);
                }
            }
            resultSaved = true;
        }
    }

    /**
     * Hides everything on the panel except the checker button, which then carries the motivation
     * flow.
     */
    private void displayCheckerContainerForMotivationMessage() {
        if (isAdded()) {
            shadow.setVisibility(View.GONE);
            correctnessCheckerImage.setVisibility(View.GONE);
            correctnessCheckerText.setVisibility(View.GONE);
            answerTextLabel.setVisibility(View.GONE);
            answer.setVisibility(View.GONE);
            playButtonContainer.setVisibility(View.GONE);
            failedContainer.setVisibility(View.GONE);
            checker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates the checker panel's alpha and Y offset and the recording area's alpha together over
     * 300 ms, each from its current value, so a reversed animation starts where the last one
     * stopped. Only the recording-area animator has the listener; all three share start and
     * duration.
     */
    private void animateContainersVisibility(float checkerContainerDestinationAlpha, float checkerContainerDestinationTranslation, float srContainerDestinationAlpha) {
        containerAnimationInProgress = true;
        ObjectAnimator checkerAlpha = ObjectAnimator.ofFloat(checkerContainer, View.ALPHA, checkerContainer.getAlpha(), checkerContainerDestinationAlpha);
        ObjectAnimator checkerTransY = ObjectAnimator.ofFloat(checkerContainer, View.TRANSLATION_Y, checkerContainer.getTranslationY(), checkerContainerDestinationTranslation);
        ObjectAnimator srContainerAlpha = ObjectAnimator.ofFloat(srRecordingContainer, View.ALPHA, srRecordingContainer.getAlpha(), srContainerDestinationAlpha);

        srContainerAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Views meant to end visible are made visible as the animation starts, so their
                // fade-in can be seen.
                if (isAdded()) {
                    if (srRecordingContainer != null && srContainerDestinationAlpha != 0f) {
                        srRecordingContainer.setVisibility(View.VISIBLE);
                    }
                    if (checkerContainer != null && checkerContainerDestinationAlpha != 0f) {
                        checkerContainer.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Views that end at alpha 0 become GONE; clearing both flags lets onResult accept
                // the next verdict. If the fragment is detached by then, the flags stay set.
                if (isAdded()) {
                    if (srRecordingContainer != null && srContainerDestinationAlpha == 0f) {
                        srRecordingContainer.setVisibility(View.GONE);
                    }
                    if (checkerContainer != null && checkerContainerDestinationAlpha == 0f) {
                        checkerContainer.setVisibility(View.GONE);
                    }
                    pronunciationEvaluationInProgress = false;
                    containerAnimationInProgress = false;
                }
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(checkerAlpha, checkerTransY, srContainerAlpha);
        animatorSet.setDuration(CHECKER_CONTAINER_ANIM_TIME);
        animatorSet.start();
    }

    /**
     * Shrinks every mic state view to the small button size and both spinners to _16sdp so the mic
     * no longer reaches into the skip button.
     */
    private void resizeMicButtonForSmallerScreen() {
        if (isAdded()) {
            ViewGroup.LayoutParams lp = micBackgroundActive.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micBackgroundActive.setLayoutParams(lp);

            lp = micBackgroundRecordingBg.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micBackgroundRecordingBg.setLayoutParams(lp);
            lp = micBackgroundRecording.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micBackgroundRecording.setLayoutParams(lp);

            lp = micBackgroundInactive.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micBackgroundInactive.setLayoutParams(lp);

            lp = micLoading.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micLoading.setLayoutParams(lp);
            lp = micLoadingProgress.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen._16sdp));
            lp.height = Math.round(getResources().getDimension(R.dimen._16sdp));
            micLoadingProgress.setLayoutParams(lp);

            lp = micRecordingLoading.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            lp.height = Math.round(getResources().getDimension(R.dimen.pronunciation_mic_button_size_small));
            micRecordingLoading.setLayoutParams(lp);
            lp = micRecordingLoadingProgress.getLayoutParams();
            lp.width = Math.round(getResources().getDimension(R.dimen._16sdp));
            lp.height = Math.round(getResources().getDimension(R.dimen._16sdp));
            micRecordingLoadingProgress.setLayoutParams(lp);
        }
    }

    // <editor-fold name="SR Functions">

    @UiThread
    void startRecognition() {
        // Runs on the UI thread via AndroidAnnotations. If the platform reports no recognition
        // service, the error popup is shown; otherwise listening starts with a free-form model,
        // partial results and a 2000 ms silence hint, the mic switches to its loading look and the
        // timeout is armed. Any exception on the way shows the error popup instead.
        if (isAdded() && getContext() != null) {
            if (!SpeechRecognizer.isRecognitionAvailable(getContext())) {
                showSRErrorPopup();
                return;
            }
            try {
                PackageManager pm = getActivity().getPackageManager();
                // The list of installed recognition services is only written to the log.
                List<ResolveInfo> activities = pm.queryIntentServices(new Intent(RecognitionService.SERVICE_INTERFACE), 0);
                Log.d("SR__PROVIDERS", activities.toString());
                Log.d("SR__", "start ");
                app.remoteLog("SR__", "start recognition");

                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

                // Uses en-US unless the lesson names a content language. The same code is used for
                // the language and the preference, and only results in that preference are returned.
                String srLanguageCode = "en-US";
                if (lesson != null && lesson.getLessonContentLanguageId() != null) {
                    srLanguageCode = SelectableLanguageRes
                            .findByIdentifier(lesson.getLessonContentLanguageId())
                            .getSrLanguageCode();
                }
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, srLanguageCode);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, srLanguageCode);
                intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, true);
                intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 2000);
                intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                speechRecognizer.startListening(intent);


                // Loading look until the first audio level arrives: spinner shown, idle mic
                // hidden, card playback disabled.
                srTitle.setText(getResources().getString(R.string.ChatBotActivity_Loading));
                micLoading.setVisibility(View.VISIBLE);
                micBackgroundActive.clearFocus();
                micBackgroundActive.setVisibility(View.GONE);
                isSRRecording = true;
                card.setPlayButtonEnabledOrDisabled(false);

                // if the pulse animation already runs, show the recording state right away
                if (isSRPulsing && Build.VERSION.SDK_INT > 28) {
                    micLoading.setVisibility(View.INVISIBLE);
                    srTitle.setText(getResources().getString(R.string.pronunciation_lesson_recording));
                }
                // Starts the SR_TIMEOUT_MAX countdown. Only startRecognitionUi, stopRecognitionUi
                // or an error popup cancels it.
                startLookingForTimeOut();
            } catch (Exception e) {
                showSRErrorPopup();
            }
        }
    }

    /**
     * Switches to the recording look on the first audio level above zero: pulsing mic shown, pulse
     * animation started and timeout cancelled, so the missing-service popup only appears when no
     * level arrives within SR_TIMEOUT_MAX.
     */
    @UiThread
    void startRecognitionUi() {
        if (isAdded()) {
            Log.d("SR__", "start on UI");
            srTitle.setText(getResources().getString(R.string.pronunciation_lesson_recording));
            isSRPulsing = true;
            isSRRecording = true;
            micLoading.setVisibility(View.GONE);
            micBackgroundRecording.setVisibility(View.VISIBLE);
            micBackgroundRecordingBg.setVisibility(View.VISIBLE);
            Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_for_chatbot_mic);
            micBackgroundRecordingBg.startAnimation(pulseAnimation);
            stopLookingForTimeOut();
        }
    }

    /**
     * Resets the UI, asks the recognizer to stop and keeps level callbacks from restarting the
     * recording look for 150 ms; stopListening lets the recognizer process what it has heard so
     * far.
     */
    @UiThread
    void stopRecognition() {
        Log.d("SR__", "stop");
        app.remoteLog("SR__", "stop recognition");
        startSREnabled = false;
        stopRecognitionUi();
        speechRecognizer.stopListening();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startSREnabled = true;
            }
        }, 150);
    }

    /**
     * Returns the mic to idle: clears both recording flags, removes the pulse animation, shows the
     * idle mic, re-enables card playback, hides the stop overlay and cancels the timeout. It runs
     * on every stop and on every recognizer error except a busy one.
     */
    @UiThread
    void stopRecognitionUi() {
        if (isAdded()) {
            Log.d("SR__", "stop on UI");
            app.remoteLog("SR__", "stop recognition ui");
            srTitle.setText(getResources().getString(R.string.pronunciation_lesson_recording_instruction));
            isSRPulsing = false;
            isSRRecording = false;
            micLoading.setVisibility(View.GONE);

            // Any animation still attached after clearAnimation is also cancelled and detached.
            micBackgroundRecordingBg.clearAnimation();
            if (micBackgroundRecordingBg.getAnimation() != null) {
                micBackgroundRecordingBg.getAnimation().cancel();
                micBackgroundRecordingBg.setAnimation(null);
            }
            // hide all pulsing dots
            micBackgroundRecording.setVisibility(View.GONE);
            micBackgroundRecordingBg.setVisibility(View.INVISIBLE);
            micBackgroundActive.setVisibility(View.VISIBLE);
            if (card != null) {
                card.setPlayButtonEnabledOrDisabled(true);
            }
            Log.d("SR__", "stop on UI method end");
            hideMicRecordingLoading();
            stopLookingForTimeOut();
        }
    }

    /**
     * Creates the recognizer bound to a fixed service component, chosen by whether the API level
     * is 33 or higher, and attaches the listener that feeds transcripts to the card and drives the
     * recording UI. It is called again to replace a busy recognizer.
     */
    private void initSR() {
        if (isAdded() && getContext() != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                speechRecognizer = SpeechRecognizer
                        .createSpeechRecognizer(getContext(), ComponentName
                                .unflattenFromString("com.google.android.tts/com.google.android.apps.speech.tts.googletts.service.GoogleTTSRecognitionService"));
            }else {
                speechRecognizer = SpeechRecognizer
                        .createSpeechRecognizer(getContext(), ComponentName
                                .unflattenFromString("com.google.android.googlequicksearchbox/com.google.android.voicesearch.serviceapi.GoogleRecognitionService"));
            }

            speechRecognizer.setRecognitionListener(new RecognitionListenerAdapter() {

                @Override
                public void onBeginningOfSpeech() {
                    Log.d("SR__", "Speech begins");
                    app.remoteLog("SR__", "Speech begins");

                    if (isAdded() && getContext() != null) {
                        if (isSRRecording){
                            srTitle.setText(getResources().getString(R.string.pronunciation_lesson_recording));
                        }
                    }
                }

                // Every level report is logged remotely. The first positive level while not
                // pulsing starts the recording look; above API 28 recording must also have been
                // started, while on older versions a positive level alone is enough.
                @Override
                public void onRmsChanged(float rmsdB) {
                    app.remoteLog("SR__", rmsdB + "dB");
                    if (Build.VERSION.SDK_INT > 28) {
                        if (rmsdB > 0 && !isSRPulsing && startSREnabled && isSRRecording) {
                            startRecognitionUi();
                            Log.d("SR__", "rms start rec");
                        }
                    } else {
                        if (rmsdB > 0 && !isSRPulsing && startSREnabled) {
                            Log.d("SR__", "rms start rec");
                            startRecognitionUi();
                        }
                    }

                    super.onRmsChanged(rmsdB);
                }

                // Takes the first transcript in the list and passes it to the card only while
                // recording; listening is stopped in every case, even when no transcript came
                // back.
                @Override
                public void onResults(Bundle results) {
                    ArrayList recognizedWords = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                    Log.d("SR__", "On results: " + recognizedWords);

                    if (recognizedWords != null && recognizedWords.size() > 0) {
                        if (card != null && isSRRecording) {
                            card.onExpressionResult(getWordWithReplacements((String) recognizedWords.get(0)));
                        }
                    }

                    stopRecognition();
                    app.remoteLog("SR__", "OK " + results.toString());
                }

                @Override
                public void onEndOfSpeech() {
                    Log.d("SR__", "End of speech");
                    app.remoteLog("SR__", "End of speech");
                    super.onEndOfSpeech();
                }

                // Audio and permission errors show the settings popup. A busy recognizer is
                // cancelled, destroyed and replaced by a fresh one, and recognition starts again;
                // every other error resets the UI.
                @Override
                public void onError(int error) {
                    Log.d(TAG, "Speech error " + error);
                    if (error == SpeechRecognizer.ERROR_AUDIO ||
                            error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                        showAudioErrorPopup();
                    }

                    if (error != SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                        app.remoteLog("SR__", "Speech error " + error);
                        stopRecognitionUi();
                    } else {
                        app.remoteLog("SR__", "Speech error " + error + " (busy)");
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                        initSR();
                        startRecognition();
                    }
                    super.onError(error);
                }

                // Passes the last string of each partial result list to the card while recording,
                // before the final result arrives.
                @Override
                public void onPartialResults(Bundle partialResults) {
                    ArrayList recognizedWords = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

                    if (recognizedWords != null && recognizedWords.size() > 0) {
                        if (card != null && isSRRecording) {
                            String word = (String) recognizedWords.get(recognizedWords.size()-1);
                            Log.d("SR__", "Onpartial Result Word --> " + word);
                            card.onExpressionPartials(word);
                            app.remoteLog("SR__", "partial results " + word);
                        }
                    }
                    super.onPartialResults(partialResults);
                }
            });
        }
    }

    /**
     * Each call posts one more run of the timeout; stopLookingForTimeOut removes every pending
     * copy at once.
     */
    private void startLookingForTimeOut() {
        if (isAdded() && microphoneHandler != null && microphoneRunnable != null) {
            microphoneHandler.postDelayed(microphoneRunnable, SR_TIMEOUT_MAX);
        }
    }

    private void stopLookingForTimeOut() {
        if (isAdded() && microphoneHandler != null && microphoneRunnable != null) {
            microphoneHandler.removeCallbacks(microphoneRunnable);
        }
    }

    // </editor-fold>

    private String getWordWithReplacements(String s) {
        // Each newline in the transcript becomes the word "enter", e.g. "a\nb" becomes "aenterb";
        // nothing else changes.
        s = s.replace("\n", "enter");

        return s;
    }

    private void handleSRSound() {
        if (isAdded() && getContext() != null) {
            unMuteSR();
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    muteSR();
                }
            }, 400);
        }
    }

    private void unMuteSR() {
        if (isAdded() && getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).unMuteNotificationChannel();
        }
    }

    private void muteSR() {
        if (isAdded() && getActivity() instanceof ContentActivity) {
            ((ContentActivity) getActivity()).muteNotificationChannel();
        }
    }

    /**
     * Opens the system details page of the speech service package, only if an activity resolves
     * that intent; failures are printed and ignored.
     */
    public void startGoogleIntent() {
        if (isAdded() && getActivity() != null) {
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:com.google.android.googlequicksearchbox"));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown when the timeout fires. It logs an analytics event, ignoring any failure, and offers
     * two ways out: the marked text closes dialogs and opens the host's email flow when the host
     * is an XActivity, and the main button closes dialogs and opens the store page.
     */
    private void showGoogleIsNotAvailablePopup() {
        if (isAdded()) {
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.MISSING_OR_DISABLED_GOOGLE_APP_AT_SR);
            } catch (Exception ignored) {}

            UXDialogManager dialog = new UXDialogManager.Builder()
                    .setTitle(requireContext().getString(R.string.missing_google_popup_title))
                    .setMessage(requireContext().getString(R.string.missing_google_popup_message))
                    .setNextButtonText(requireContext().getString(R.string.sr_error_popup_ok))
                    .showCloseButton()
                    .setClickableTextDelegate(new ClickableTextDelegate(requireContext().getString(R.string.missing_google_popup_key), () -> {
                        if (isAdded()) {
                            if (simplePopupHelper != null)
                            {simplePopupHelper.closeDialogs();}
                            if (requireActivity() instanceof XActivity) {
                                ((XActivity) requireActivity()).sendEmail();
                            }
                        }
                    }))
                    .setNextButtonListener(list -> {
                        if (simplePopupHelper != null)
                        {simplePopupHelper.closeDialogs();}
                        tryToDownloadGoogleApp();
                    })
                    .build();

            simplePopupHelper.showUXDialog(requireContext(), dialog, true);
        }
    }

    /**
     * Opens the store listing through the market: scheme, falling back to the https page when no
     * activity handles it; a failure of the fallback is not caught.
     */
    private void tryToDownloadGoogleApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.googlequicksearchbox")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox")));
        }
    }

    /**
     * Accepts one verdict at a time: ignored while a verdict is being shown or a panel animation
     * runs, until that animation's end clears the flags. Otherwise it stores the verdict and heard
     * text, stops listening and shows the checker panel.
     */
    @Override
    public void onResult(boolean isCorrect, String text) {
        if(pronunciationEvaluationInProgress || containerAnimationInProgress){
            return;
        }

        pronunciationEvaluationInProgress = true;
        this.testCorrect = isCorrect;
        this.srInputText = text;
        stopRecognition();
        displayCheckerContainer();
    }

    /**
     * Starts recording at once after the microphone permission is granted, without another press.
     */
    public void onMicPermissionGranted() {
        if (isAdded()) {
            startRecognition();
        }
    }
}
