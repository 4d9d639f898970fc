/*
 * Runs a fill-in-the-gap test in which a YouTube video sits above an HTML text shown in a WebView,
 * and the page's script and this fragment call each other back and forth. The fragment loads the
 * page, registers itself as the "android" object, and receives through it the tag list for the
 * active gap (setTags), gap counts, results and correction requests. Those calls arrive off the
 * main thread and are moved onto it by @UiThread methods or a main-looper Handler. Tapping one of
 * four buttons sends the tag into the page with setTestTag and records it per list id, so a gap
 * the user revisits shows the earlier choice again. The check button asks the page to run
 * checkTest once; the page answers with setResult and setTestResult, which colour the chosen
 * button, post bus events and record the outcome.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.presenter.YoutubeController;
import com.application.xeropan.tests.view.TestType15Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.YouTubePlayer;
import com.application.xeropan.views.YouTubePlayer_;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_15_layout)
public class TestType15 extends TestFragment implements YoutubeController {

    @ViewById
    Checker checker;
    @ViewById
    FrameLayout youtube;
    @ViewById
    XWebView webView;
    @ViewById
    LinearLayout webViewContainer;
    @ViewById
    TestType15Item button1;
    @ViewById
    TestType15Item button2;
    @ViewById
    TestType15Item button3;
    @ViewById
    TestType15Item button4;
    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    TestDescription testDescription;
    @ViewById
    TestCorrectionView testCorrectionView;
    @ViewById
    TextView test15text1, test15text2, test15text3, test15text4;
    @ViewById
    LinearLayout buttonContainer;
    @ViewById
    View webViewScrollableRoot;

    /**
     * Built and added to the youtube frame in initMain; released in clear and before moving to the
     * next item.
     */
    YouTubePlayer youTubePlayer;

    /**
     * Milliseconds between the check tap and the page's checkTest call.
     */
    private static final int CHECK_TEST_DELAY = 300;
    boolean afterView = false;
    boolean destroy = false;
    /**
     * Set on the first check only; afterwards setTags ignores new tag lists, so the buttons no
     * longer change.
     */
    boolean isChecked = false;

    /**
     * 1-based index of the last picked button, which setResultUi colours; -1 means nothing has
     * been picked yet.
     */
    int clickedPosition = -1;
    /**
     * currentTagListId is the gap whose tags are on the buttons and is passed to setTestTag and
     * checkTest; both gap counts start at 0, so isReadyForCheck is true until the page reports
     * them.
     */
    int currentTagListId = 0, allGaps = 0, filledGaps = 0;
    /**
     * Tags of the current gap; button n shows and sends tagsArray[n - 1].
     */
    String[] tagsArray;
    /**
     * Chosen tag text per list id, used by setTagsUI to restore a selection when the page shows
     * that gap again.
     */
    HashMap<Integer, String> selectedItems;
    /**
     * True between onPageStarted and onPageFinished; error console messages trigger a reload only
     * while it is true.
     */
    boolean isLoading = false;

    public void bind(TestDTO test) {
        this.test = test;
    }

    /**
     * Returns null when the user's language matches the learned language, so no translation is
     * shown; otherwise the test's sentence, which may itself be null.
     */
    private String getTranslatedText() {
        if (app.getCurrentUser() != null && app.getCurrentUser().isLanguageMatchesWithLearnedLanguage()) {
            return null;
        } else {
            return test.getTranslatedSentence();
        }
    }

    /**
     * isChecked lets the check run at most once, while every tap disables all four buttons so no
     * pick can follow a check.
     */
    @Click(R.id.checkNext)
    public void checkClicked() {

        if (!isChecked) {
            isChecked = true;
            checkTest();
        }

        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);

    }

    public void checkTest() {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                runCorrect();
                timer.cancel();
            }
        };

        timer.schedule(task, CHECK_TEST_DELAY);
    }

    /**
     * The "android" interface is removed before about:blank is loaded, so the old page can no
     * longer call into this fragment during teardown. The views and the map are released before
     * the references are nulled, and any failure while nulling public fields by reflection is
     * ignored.
     */
    @Override
    public void clear() {
        super.clear();

        if(testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        if(checker != null) {
            checker.clear();
        }

        if(button1 != null) {
            button1.setOnClickListener(null);
        }

        if(button2 != null) {
            button2.setOnClickListener(null);
        }

        if(button3 != null) {
            button3.setOnClickListener(null);
        }

        if(button4 != null) {
            button4.setOnClickListener(null);
        }

        if(youtube != null) {
            youtube.removeAllViews();

        }

        if(webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        if(youTubePlayer != null) {
            youTubePlayer.setListener(null);
            youTubePlayer.clear();
            youTubePlayer = null;
        }

        if(webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.clear();
            webView = null;
        }

        if(testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if(rootLayout != null) {
            rootLayout.removeAllViews();
        }

        if(selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }

        try {
            Field[] fields =  this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        }catch (Exception e){}

        System.gc();
    }

    /**
     * Resets all four buttons to the plain border and grey text; buttons are found by the resource
     * names button1 to button4, and each one's first child must be a TextView.
     */
    public void disSelectItem() {
        for (int i = 1; i <= 4; i++) {
            RippleView rl = getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));
            rl.setBackgroundResource(R.drawable.test_border);
            TextView tv = (TextView) rl.getChildAt(0);
            tv.setTextColor(getResources().getColor(R.color.grey1));
        }
    }

    /**
     * Only enables the check; nothing here disables it again.
     */
    @UiThread
    public void hideList() {
        if (isReadyForCheck()) {
            checker.enableCheck();
        }
    }

    /**
     * Without a bound test nothing is set up, so bind must come before view injection. The video
     * is always bound, but the page and the button listeners are set up only when the status is
     * NO_CHECKED.
     */
    @AfterViews
    public void initMain() {

        if (test == null) {
            Log.d("TEST_TYPE_15", "There is no test!");
            return;
        }

        testHelpContainer = getView().findViewById(R.id.helpTextContainer);
        testContainer = getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;

        selectedItems = new HashMap<>();
        checkerState = CheckerState.NEXT;
        checker.upAnim(false);
        checker.disableCheck();

        youTubePlayer = YouTubePlayer_.build(getContext());
        youtube.addView(youTubePlayer);
        youTubePlayer.bind(new ContentAssetModel(test.getVideo()));

        if (getStatus().equals(TestStatus.NO_CHECKED)) {

            testDescription.setText(test, lesson);

            setWebView();

            // Each button gets item id 1 to 4, matching its name, and a tap passes user=true.
            for (int i = 1; i < 5; i++) {
                final TestType15Item v = getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));
                v.setItemId(i);
                v.setOnClickListener(view -> setPositionAndSelectItem(v.getItemId(), true));
            }
        }

        afterView = true;
        setPaddingTopForTablets();
    }

    /**
     * A pending motivation screen takes precedence; in the NEXT state the video is cleared before
     * moving on, otherwise the tap only closes the help.
     */
    @Click(R.id.helpNext)
    public void nextClicked() {
        if (!showMotivation) {
            if (checkerState == CheckerState.NEXT) {
                if(youTubePlayer != null) {
                    youTubePlayer.clear();
                }
                getContentActivity().next();
            } else {
                hideHelp();
            }
        } else {
            showMotivation();
        }
    }

    @Override
    public void onDestroyView() {
        destroy = true;
        super.onDestroyView();
    }

    /**
     * Stops the video so it doesn't keep playing while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (youTubePlayer != null) {
            youTubePlayer.stopVideo();
        }
    }

    /**
     * Example: itemId 3 animates button3 to the selected drawable with white text and resets
     * buttons 1, 2 and 4.
     */
    public void selectItem(int itemId) {
        for (int i = 1; i <= 4; i++) {
            RippleView rl = getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));
            if (i == itemId) {
                AnimationHelper.drawableChangeAnim(rl, getResources().getDrawable(R.drawable.test_item_selected));
                TextView tv = (TextView) rl.getChildAt(0);
                tv.setTextColor(Color.WHITE);
            } else {
                rl.setBackgroundResource(R.drawable.test_border);
                TextView tv = (TextView) rl.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.grey1));
            }
        }
    }

    /**
     * Backslashes are escaped before quotes so the tag fits a double-quoted JS string; reversing
     * the order would double the backslashes added for quotes. Example: a"b is sent as a\"b.
     * position must be 1 to 4 and tagsArray must already be set by setTagsUI.
     */
    protected void setPositionAndSelectItem(int position, boolean user) {
        selectItem(position);

        clickedPosition = position;
        webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", \"" + tagsArray[position - 1].replace("\\", "\\\\").replace("\"", "\\\"") + "\", " + user + ")");
        if(selectedItems != null) {
            selectedItems.put(currentTagListId, tagsArray[position - 1]);
        }
    }


    /**
     * clickedPosition must point at a picked button; the result only changes its drawable and text
     * colour, then the motivation controller gets the answer.
     */
    @UiThread
    void setResultUi(boolean correct) {
        RippleView resultItem = getView().findViewById(getResources().getIdentifier("button" + clickedPosition, "id", getActivity().getPackageName()));
        TextView tv = (TextView) resultItem.getChildAt(0);
        tv.setTextColor(Color.WHITE);
        if (correct) {
            AnimationHelper.drawableChangeAnim(resultItem, getResources().getDrawable(R.drawable.test_item_correct));
        } else {
            AnimationHelper.drawableChangeAnim(resultItem, getResources().getDrawable(R.drawable.test_item_incorrect));
        }

        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, correct);
        }
    }

    /**
     * Called by the page on the WebView's own thread; once checked, new tag lists are dropped.
     */
    @JavascriptInterface
    public void setTags(int listId, String tags) {
        if (!isChecked) {
            setTagsUI(listId, tags);
        }
    }

    /**
     * Needs at least four ';'-separated entries. Example: "is;are;was;were" fills the four texts,
     * and if "was" was stored for this listId, position 3 is re-sent with user=false. A gap with
     * no stored choice shows no selection.
     */
    @UiThread
    public void setTagsUI(int listId, String tags) {

        tagsArray = tags.split(";");
        currentTagListId = listId;
        disSelectItem();
        test15text1.setText(tagsArray[0]);
        test15text2.setText(tagsArray[1]);
        test15text3.setText(tagsArray[2]);
        test15text4.setText(tagsArray[3]);
        buttonContainer.setVisibility(View.VISIBLE);

        // a previously selected tag that is no longer in the list falls back to the second item
        int position = 2;

        if(selectedItems != null && selectedItems.get(listId) != null){
            String item = selectedItems.get(listId);

            for(int i = 0; i< tagsArray.length;i++){
                if(item.equals(tagsArray[i])){
                    position = i + 1;
                    break;
                }
            }

            setPositionAndSelectItem(position, false);
        }
    }

    /**
     * result decides CORRECT or INCORRECT_NO_FIXED and the recorded outcome; a true result with
     * userP different from correctP also raises WrongAnswerSelected. Only the correct branch opens
     * the correction view here; both branches mark the test solved.
     */
    @UiThread
    public void setTestInUI(boolean result, int userP, int correctP) {
        checker.showNext();
        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test, result));
        if (result) {

            setStatus(TestStatus.CORRECT);
            addTestResult(true, test.getId());

            if(userP != correctP) {
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }

            // Even with a translated sentence, getTranslatedText can still return null when the
            // languages match.
            if(test.getTranslatedSentence() != null) {
                testCorrectionView.bindForTestType15(test, getTranslatedText(), Boolean.TRUE, getRightAnswerTitle(), null);
            }else{
                testCorrectionView.bindForTestType15(test, null, Boolean.TRUE, getRightAnswerTitle(), null);
            }
            showCorrectAnswerView();

        } else {

            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());

        }

        setSolved(true);
    }

    /**
     * The test text is wrapped in a "content" div and loaded as HTML; when loading finishes the
     * page's mehet() is called.
     */
    public void setWebView() {

        Log.d("TEST_TYPE_15", "setWebView started");

        final String html = "<div class=\"content\">" + test.getText() + "</div>";

        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()) {

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                Log.d("TEST_TYPE_15", "onPageFinished called");

                if (webView != null) {
                    Log.d("TEST_TYPE_15", "Call mehet()");
                    webView.loadUrl("javascript:mehet()");
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
                Log.d("TEST_TYPE_15", "onPageStarted called");
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Consuming ACTION_MOVE stops the page from being dragged or scrolled by touch, while down
        // and up events still reach it as taps.
        webView.setOnTouchListener((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return true;
            }

            return false;

        });

        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cmsg) {

                Log.d("TEST_TYPE_15:", cmsg.message());

                // Ordinal 3 is MessageLevel.ERROR. Any error-level console message while a load
                // is in progress stops it and reloads the same html.
                if ((cmsg.messageLevel().ordinal() == 3) && isLoading) {
                    webView.stopLoading();
                    webView.setPureHtml(html);
                }
                return false;
            }
        });

        webView.setPureHtml(html);
        webView.addJavascriptInterface(this, "android");

        Log.d("TEST_TYPE_15", "setWebView finished");
    }

    /**
     * Runs on the WebView's thread, so the binding is posted to the main looper; the page's text
     * becomes the shown answer, with the wrong-answer title and the translation.
     */
    @JavascriptInterface
    public void showCorrectionPopup(String text) {

        Log.d("TestType15Fix", text);

        new Handler(Looper.getMainLooper()).post(() -> {

            testCorrectionView.bindForTestType15(test, text, Boolean.FALSE, getWrongAnswerTitle(), getTranslatedText());
            showCorrectAnswerView();

        });
    }

    /**
     * The page calls this when it is ready; this is the only place the WebView is made visible.
     */
    @JavascriptInterface
    public void showWebView() {
        Log.d("TEST_TYPE_15", "showWebView reached on Android side");

        showWebViewInUi();
    }

    @UiThread
    public void showWebViewInUi() {
        Log.d("TEST_TYPE_15", "showWebViewInUI called");

        webView.setVisibility(View.VISIBLE);
    }

    private void setPaddingTopForTablets() {

        // Top padding comes from a dimension resource so the question sits lower on larger
        // screens.
        webViewContainer.setPadding(0, (int) getResources().getDimension(R.dimen.test_type15_question_top_margin), 0, 0);

    }

    /**
     * Example: 3 gaps with 2 filled gives false, 3 of 3 gives true, and 0 of 0 gives true.
     */
    public boolean isReadyForCheck() {
        return allGaps <= filledGaps;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards the page's call from the WebView thread to the UI thread.
     */
    @JavascriptInterface
    public void rightOrUserAnswer(boolean result) {
        rightOrUserAnswerUI(result);
    }

    /**
     * After correctionTest the page shows the right answer (true) in place of the user's (false):
     * the correction view comes with the right answer and goes with the user's.
     */
    @UiThread
    public void rightOrUserAnswerUI(boolean result) {
        // clear() nulls testCorrectionView, and the page can still call back afterwards.
        if (testCorrectionView == null) {
            return;
        }
        if (result) {
            testCorrectionView.bindForTestType15(test, test.getTranslatedSentence() != null ? getTranslatedText() : null,
                    Boolean.FALSE, getWrongAnswerTitle(), null);
            showCorrectAnswerView();
            // Showing the right answer moves the status to INCORRECT_FIXED.
            setStatus(TestStatus.INCORRECT_FIXED);
        } else {
            hideCorrectAnswerView();
        }
    }

    @UiThread
    void runCorrect() {
        // Runs the page's check for the gap currently on the buttons.
        webView.loadUrl("javascript:checkTest(" + currentTagListId + ")");
    }

    /**
     * Reported by the page and read by isReadyForCheck.
     */
    @JavascriptInterface
    public void setFilledGaps(int filledGaps) {
        this.filledGaps = filledGaps;
    }

    /**
     * Total gap count from the page; compared with filledGaps.
     */
    @JavascriptInterface
    public void setGapsCount(int allGaps) {
        this.allGaps = allGaps;
    }

    /**
     * Page's verdict on the picked tag, moved to the UI thread.
     */
    @JavascriptInterface
    public void setResult(boolean result) {
        setResultUi(result);
    }

    /**
     * Page's final outcome with the user's and the correct positions.
     */
    @JavascriptInterface
    public void setTestResult(boolean result, int userP, int correctP) {
        setTestInUI(result, userP, correctP);
    }

    /**
     * The page calls this after a tag is set, so the check button can be enabled once all gaps are
     * filled.
     */
    @JavascriptInterface
    public void setTestTagListener() {
        hideList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The page answers through rightOrUserAnswer with whether it now shows the right answer.
     */
    @Override
    @UiThread
    public void showCorrectAnswer() {
        webView.loadUrl("javascript:correctionTest()");
    }

    /**
     * The video starts from the player's own speed chooser, so selecting the page starts nothing.
     */
    @Override
    public void play() {
    }

    /**
     * Leaving the page stops its video.
     */
    @Override
    public void pause() {
        // The null check covers a player already released by clear().
        if (youTubePlayer != null) {
            youTubePlayer.stopVideo();
        }
    }
}
