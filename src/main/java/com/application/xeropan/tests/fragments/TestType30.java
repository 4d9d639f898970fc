/*
 * Runs a listening test in which the learner hears a recording, types what was said and has the
 * text graded word by word against the main answer and its alternatives. Play buttons replay the
 * audio only while the test is unchecked. A check tap hides the keyboard and waits 400 ms before
 * grading; the isChecked flag lets grading run once. Grading picks the result through
 * getAnswerDifferencesWithValue, which returns the mistake total and the correction text that the
 * correction view shows. A soft-keyboard watcher and two one-shot layout listeners shift the
 * layout between keyboard-up and keyboard-down forms, and a text watcher enables check only for
 * non-blank input.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.chat.presenter.SoftKeyboardStateWatcher;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.audio.AudioPlayer;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.tests.ListeningTestAnswer;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.KeyboardManager;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.input.InputView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_listening_test)
public class TestType30 extends TestFragment {
  /**
   * Number of visible input lines while the soft keyboard is open; LINES_FOR_KEYBOARD_DOWN is the
   * count while it is closed and at startup.
   */
  private static final int LINES_FOR_KEYBOARD_UP = 2;
  private static final int LINES_FOR_KEYBOARD_DOWN = 5;
  /**
   * Threshold for grading: a mistake total at or above this value marks the answer wrong. A single
   * word reaching it also stops the word loop for that candidate.
   */
  public static final int MIN_MISTAKES_TO_REJECT_ANSWER = 2;
  public static final int MAX_MISTAKES_TO_ALLOW = 1;

  /**
   * Set on the first grading run so that repeated check taps, or delayed posts that land twice,
   * never grade or record a result again.
   */
  private boolean isChecked = false;

  /**
   * Main-looper handler that carries the delayed check; onDestroyView clears it so a pending check
   * cannot touch views after they are released.
   */
  private final Handler checkHandler = new Handler(Looper.getMainLooper());

  ClickableStringCallback canNotHearCtaCallback;

  @ViewById
  ConstraintLayout fillTheGapTypingRoot;
  @ViewById
  FrameLayout playButton, slowPlayButton;
  @ViewById
  Checker checker;
  @ViewById
  TestDescription testDescription;
  @ViewById
  TextView canNotHearCta;
  @ViewById
  InputView messageInputLayout;
  @ViewById
  TestCorrectionView testCorrectionView;
  @ViewById
  TestHelpContainerView helpTextContainer;
  @ViewById
  FrameLayout baseTestContainer;

  AudioPlayer audioPlayer;

  @Click(R.id.check)
  public void checkClicked() {
    // The keyboard is hidden first and grading is delayed 400 ms, so the layout can settle back to
    // its keyboard-down form before the correction view appears.
    KeyboardManager.hideKeyboard(getContentActivity(), messageInputLayout.getEditText());
    checkHandler.postDelayed(this::onCheckClicked, 400);
  }

  @Override
  public void onDestroyView() {
    checkHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  @AfterViews
  protected void init() {
    audioPlayer = new AudioPlayer();
    // Hands this layout's containers and checker to the inherited fields before setupChecker and
    // the rest of init use them.
    testHelpContainer = helpTextContainer;
    testContainer = baseTestContainer;
    bottomButton = checker;
    checkerState = CheckerState.NEXT;
    setupChecker();
    playButton.setOnClickListener(v -> {
      // Replay is allowed only before grading. After grading, onCheckClicked plays the audio
      // itself.
      if (getStatus() == TestStatus.NO_CHECKED) {
        AnimationDrawable frameAnimation = (AnimationDrawable) playButton.getBackground();
        frameAnimation.stop();
        frameAnimation.selectDrawable(0); // restart the animation from its first frame
        frameAnimation.start();
        audioPlayer.play(getContext(), test.getAudio(), 1F);
      }
    });
    bindOrHideSlowPlayButton();
    // The whole hint text becomes one link that runs the same path as the check button, so it
    // submits the current input for grading.
    setClickableHintForCanNotHearCta(getResources().getString(R.string.listening_test_can_not_hear_cta_text), this::checkClicked);
    checker.upAnim(false);
    checker.disableCheck();
    setCheckerToFixHeight();
    setTestDescriptionToFixHeight();
    initSoftInputWatcher();

    // The description is filled only for an unchecked test.
    if (getStatus().equals(TestStatus.NO_CHECKED)) {
      testDescription.setText(test, lesson);
    }
    messageInputLayout.bind(getLessonContentLanguageIdFromLesson(lesson), R.string.input_view_hint_fill_the_gap_typing_test);
    setMessageInputTextWatcher();
    // Starts in the keyboard-down form. The keyboard watcher switches between this line count and
    // LINES_FOR_KEYBOARD_UP.
    messageInputLayout.setFixLinesForInput(LINES_FOR_KEYBOARD_DOWN);
    messageInputLayout.setTextGravityForInput(Gravity.TOP);
  }

  @Click(R.id.next)
  public void nextClicked() {
    if (audioPlayer != null) {
      audioPlayer.release();
    }
    doOnNextButtonClick();
  }

  @Override
  public void onStop() {
    // Relies on init having created the player; init runs from view binding, which comes before
    // onStop.
    audioPlayer.pause();
    super.onStop();
  }

  @Override
  protected void showHelp() {
    // Hides the keyboard and drops input focus before the help panel opens, so the keyboard-open
    // layout does not stay in place behind it.
    KeyboardManager.hideKeyboard(getContentActivity(), messageInputLayout.getEditText());
    messageInputLayout.getEditText().clearFocus();
    super.showHelp();
  }

  protected Pair<Integer, String> getAnswerDifferencesWithValue() {
    ListeningTestAnswer listeningTestAnswer = test.getListeningTestOptions().get(0);

    List<String> correctAnswers = new ArrayList<>(listeningTestAnswer.getAlternativeAnswers());
    correctAnswers.add(0, listeningTestAnswer.getAnswer());
    String editedCorrectMessage = null;
    String[] userAnswerList = messageInputLayout.getText().split("[\\p{Punct}\\s]+");
    int totalMistakes = 0;
    for (String possibleAnswer : correctAnswers) {
      String[] correctAnswerList = possibleAnswer.split("[\\p{Punct}\\s]+");
      if (userAnswerList.length == correctAnswerList.length) {

        String mistakeByCorrectAnswer = null;
        // Resets per candidate, so the returned total always comes from the candidate tried last,
        // not from the best one.
        totalMistakes = 0;
        for (int i = 0; i <= userAnswerList.length - 1; i++) {
          int distance = StringUtils.getDiffsBetweenStrings(correctAnswerList[i], userAnswerList[i]);
          totalMistakes += distance;
          // One word with 2 or more differences rejects this candidate at once. The total already
          // includes that word, so it is at least 2.
          if (distance >= MIN_MISTAKES_TO_REJECT_ANSWER) {
            break;
          }
          // Remembers the word with a diff of 1. It is used only when the candidate's total ends
          // up exactly 1, and then it is the only such word.
          if (distance == 1) {
            mistakeByCorrectAnswer = correctAnswerList[i];
          }
        }

        if (totalMistakes == 0) {
          break;
        } else if (totalMistakes == 1) {
          editedCorrectMessage = getAnswerHighlighted(possibleAnswer, mistakeByCorrectAnswer);
          break;
        }
      } else {
        // word count differs: treat as rejected
        totalMistakes = MIN_MISTAKES_TO_REJECT_ANSWER;
      }
    }
    // When no candidate with a single mistake was found, whether the input matched exactly or was
    // rejected, the correction shows the plain main answer.
    if (editedCorrectMessage == null) {
      editedCorrectMessage = listeningTestAnswer.getAnswer();
    }
    return new Pair<>(totalMistakes, editedCorrectMessage);
  }

  /**
   * Wraps the first whole-word occurrence of the word in <u> tags. The tags are HTML markup for the
   * correction view.
   */
  private String getAnswerHighlighted(String possibleAnswer, String mistakeByCorrectAnswer) {
    // Lookarounds require the match to be bounded by punctuation, whitespace or a string edge, so
    // a short word is not found inside a longer one. Example: in "Tin is in", the word "in"
    // matches at index 7, not at index 1 inside "Tin". Plain indexOf is the fallback when no
    // bounded match is found.
    Matcher matcher = Pattern.compile("(?<![^\\p{Punct}\\s])" + Pattern.quote(mistakeByCorrectAnswer)
            + "(?![^\\p{Punct}\\s])").matcher(possibleAnswer);
    int startIndex = matcher.find() ? matcher.start() : possibleAnswer.indexOf(mistakeByCorrectAnswer);
    int endIndex = startIndex + mistakeByCorrectAnswer.length();

    String answerStart = possibleAnswer.substring(0, startIndex);
    String word = possibleAnswer.substring(startIndex, endIndex);
    String answerEnd = possibleAnswer.substring(endIndex);

    return answerStart + "<u>" + word + "</u>" + answerEnd;
  }

  private void onCheckClicked() {
    // Order matters: the input is locked and the status is set before the result is saved and the
    // correction view is bound. The audio is played last, after the status leaves NO_CHECKED,
    // which also disables both replay buttons.
    if (!isChecked) {
      audioPlayer.pause();
      isChecked = true;
      checker.enableCheck();
      checker.showNext();

      Pair<Integer, String> answerDifference = getAnswerDifferencesWithValue();
      boolean isCorrect;
      // Totals of 0 and 1 both count as correct. The last argument of the correct-answer bind is
      // true only for a total of 1, when the text carries the underlined word.
      if (answerDifference.first < MIN_MISTAKES_TO_REJECT_ANSWER) {
        isCorrect = true;
      } else {
        isCorrect = false;
      }
      String mistakeAnswer = answerDifference.second;
      messageInputLayout.setInputEnabled(false);
      ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, isCorrect));

      //Set content & Save result
      if (isCorrect) {
        setStatus(TestStatus.CORRECT);
        addTestResult(true, test.getId());
        testCorrectionView.bindForListeningTest(test, mistakeAnswer, true, getRightAnswerTitle(), getCorrectAnswerTranslation(), test.isGoogleTranslated(), answerDifference.first == 1);
      } else {
        setStatus(TestStatus.INCORRECT_NO_FIXED);
        ServiceBus.triggerEvent(new WrongAnswerSelected(test));
        testCorrectionView.bindForListeningTest(test, mistakeAnswer, false, getWrongAnswerTitle(), getCorrectAnswerTranslation(), test.isGoogleTranslated(), false);
        addTestResult(false, test.getId());
      }
      showCorrectAnswerView();
      if (testMotivationController != null) {
        testMotivationController.handleAnswer(testHelpContainer, this, isCorrect);
      }
      setSolved(true);
      audioPlayer.play(getContext(), test.getAudio(), 1f);
    }
  }

  private void bindOrHideSlowPlayButton() {
    // On API levels below 23 the slow button is hidden, so only normal-rate playback is offered
    // there. The slow button plays at rate 0.7 instead of 1.
    if (Build.VERSION.SDK_INT >= 23) {
      slowPlayButton.setOnClickListener(v -> {
        if (getStatus() == TestStatus.NO_CHECKED) {
          AnimationDrawable frameAnimation = (AnimationDrawable) slowPlayButton.getBackground();
          frameAnimation.stop();
          frameAnimation.selectDrawable(0); // restart the animation from its first frame
          frameAnimation.start();
          audioPlayer.play(getContext(), test.getAudio(), 0.7F);
        }
      });
    } else {
      slowPlayButton.setVisibility(View.GONE);
    }
  }

  private void initSoftInputWatcher() {
    SoftKeyboardStateWatcher softInputWatcher = new SoftKeyboardStateWatcher(fillTheGapTypingRoot);
    softInputWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
      @Override
      public void onSoftKeyboardClosed() {
        // Null checks guard against the watcher firing after the views are released.
        if (messageInputLayout != null) {
          messageInputLayout.setFixLinesForInput(LINES_FOR_KEYBOARD_DOWN);
        }

        if (testDescription != null && canNotHearCta != null) {
          testDescription.setVisibility(View.VISIBLE);
          canNotHearCta.setVisibility(View.VISIBLE);
        }
        // Keyboard closed: the full line count, the description, the hint and the activity
        // progress bar return, and the special-characters view is hidden. Keyboard open reverses
        // each step.
        setContentProgressbarVisibility(View.VISIBLE);
        toggleSpecialCharactersViewIfNeeded(false);
      }

      @Override
      public void onSoftKeyboardOpened(int keyboardHeight) {
        if (messageInputLayout != null) {
          messageInputLayout.setFixLinesForInput(LINES_FOR_KEYBOARD_UP);
        }

        if (testDescription != null && canNotHearCta != null) {
          testDescription.setVisibility(View.GONE);
          canNotHearCta.setVisibility(View.GONE);
        }
        setContentProgressbarVisibility(View.GONE);
        toggleSpecialCharactersViewIfNeeded(true);
      }
    });
  }

  private void setContentProgressbarVisibility(int visibility) {
    // The progress bar belongs to the activity, so it is changed only when the host is a
    // ContentActivity.
    if (getActivity() instanceof ContentActivity) {
      ((ContentActivity) getActivity()).setContentProgressbarVisibility(visibility);
    }
  }

  private void toggleSpecialCharactersViewIfNeeded(boolean show) {
    if (messageInputLayout != null) {
      messageInputLayout.showOrHideSpecialCharactersView(show);
    }
  }

  private void setCheckerToFixHeight() {
    checker.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Runs once, after the first layout: it clears the top constraint, pins the
                // checker to the parent bottom with zero bias, and fixes its height at the
                // measured pixel value. The listener then removes itself so later layouts do not
                // repeat this.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(fillTheGapTypingRoot);
                //Reset
                constraintSet.clear(checker.getId(), ConstraintSet.TOP);
                //Apply custom rules
                constraintSet.connect(checker.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                constraintSet.setVerticalBias(checker.getId(), 0);
                constraintSet.applyTo(fillTheGapTypingRoot);

                //And finally override height
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) checker.getLayoutParams();
                layoutParams.height = checker.getMeasuredHeight();
                checker.setLayoutParams(layoutParams);

                checker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
  }

  private void setMessageInputTextWatcher() {
    messageInputLayout.setTextWatcherForInput(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Check is enabled only while the input is not blank according to StringUtils, matching
        // init, where it starts disabled.
        if (!StringUtils.isBlankString(s.toString())) {
          checker.enableCheck();
        } else {
          checker.disableCheck();
        }
      }
    });
  }

  private void setTestDescriptionToFixHeight() {
    testDescription.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Mirrors the checker setup at the top edge: clears the bottom constraint, pins
                // the description to the parent top, fixes its measured height, and then removes
                // the listener.
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(fillTheGapTypingRoot);
                //Reset
                constraintSet.clear(testDescription.getId(), ConstraintSet.BOTTOM);
                //Apply custom rules
                constraintSet.connect(testDescription.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                constraintSet.setVerticalBias(testDescription.getId(), 0);
                constraintSet.applyTo(fillTheGapTypingRoot);

                //And finally override height
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) testDescription.getLayoutParams();
                layoutParams.height = testDescription.getMeasuredHeight();
                testDescription.setLayoutParams(layoutParams);

                testDescription.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              }
            });
  }

  private void setClickableHintForCanNotHearCta(String textToReplace, ClickableStringCallback callback) {
    // The callback is kept in a field as well as in the span's closure. A null text leaves the
    // hint view unchanged.
    canNotHearCtaCallback = callback;
    if (textToReplace != null) {
      Spannable spannable = new SpannableString(textToReplace);
      ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          if (callback != null) {
            callback.execute();
          }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(true);
        }
      };
      // The span covers the whole string, and LinkMovementMethod is what routes taps on a TextView
      // to a ClickableSpan.
      spannable.setSpan(clickableSpan, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      canNotHearCta.setMovementMethod(LinkMovementMethod.getInstance());
      canNotHearCta.setText(spannable);
      canNotHearCta.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey1));
    }
  }

  protected String getCorrectAnswerTranslation() {
    return test.getTranslatedSentence();
  }
}
