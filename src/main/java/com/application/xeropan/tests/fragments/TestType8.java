/*
 * Runs a listening exercise in which three audio slots are placed into gaps of an HTML page shown
 * in a WebView. The page reports back through the "android" JavaScript interface: gap counts, the
 * tag list id, audio ids, audio enable state and the result. The fragment drives the page with
 * javascript: URLs such as add, checkTest, correctionTest and setElemClickable. Audio ids from the
 * page are shuffled onto the three slots. A lock-guarded flag pair makes autoplay start only after
 * the audio has loaded and the fragment has become visible, in either order. Taps on the slots are
 * accepted only once autoplay has finished.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.tests.view.TestType8Item;
import com.application.xeropan.tests.view.TestType8Item_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import org.jdeferred.multiple.MultipleResults;

@EFragment(R.layout.test_type_8_layout)
public class TestType8 extends TestFragment {

    @ViewById
    XWebView webView;

    @ViewById
    FrameLayout webViewContainer;

    @ViewById
    ImageView failIcon, checkIcon;

    @ViewById
    LinearLayout audios, rootLayout;

    @ViewById
    Checker checker;

    @ViewById
    TestDescription testDescription;

    @Bean
    WebServerService webServerService;

    TestType8Item item1, item2, item3;

    /**
     * Pixel size used for the result icons and the slots: 16.25% of the screen height, so a
     * 1920-pixel-high screen gives 312.
     */
    int resultCircleSize;
    int currentTagListId = 0;
    /**
     * Both values are written by the page through the bridge.
     */
    int allGaps = 0, filledGaps = 0;

    boolean isLoading = false, isChecked = false, enableAudio = true;
    /**
     * Number of slots currently placed into gaps. Placing a slot adds one and returning it
     * subtracts one.
     */
    int clickCounter = 0;
    boolean afterView = false;
    /**
     * audioPlayable is set by whichever of "audio loaded" and "became visible" happens first, and
     * the second one starts autoplay. audioLoadFail holds a load failure until the fragment is
     * visible and can show the retry dialog.
     */
    boolean audioPlayable = false, audioLoadFail = false;
    private final Object audioLock = new Object();
    /**
     * Shuffled audio ids. Index 0, 1 and 2 belong to item1, item2 and item3, and indexOf maps a
     * page id back to its slot.
     */
    List<Integer> audioIdList;

    /**
     * Only the exact count 3 hides the slot row and raises the checker. A return below 3 is
     * handled by backAudio, which shows the row again.
     */
    private void click(boolean fill){
        if(fill) clickCounter++;
        else clickCounter--;

        if(clickCounter == 3){
            audios.setVisibility(View.INVISIBLE);
            checker.upAnim(true);
        }
    }

    /**
     * Passing null keeps the current audioIdList, so a retry reloads the same shuffled ids without
     * reshuffling.
     */
    protected void addAudio() {
        addAudio(null);
    }

    @AfterViews
    public void initMain(){
        // The UI is built only for an unchecked test. afterView is set in every case, so
        // setUserVisibleHint can still run its logic.
        if (getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);
            resultCircleSize = (int) (UiUtils.getHeight(getActivity()) * 0.1625f);
            initAudioIcons();

            setWebView();
            setItemClick();
        }
        afterView = true;
    }

    @UiThread
    public void setTestInUI(boolean correct) {
        // Either answer turns the checker to next; both paths report the result and then let
        // the page make elements clickable again.
        checker.showNext();
        if (correct) {
            checkIcon.getLayoutParams().height = resultCircleSize;
            checkIcon.getLayoutParams().width = resultCircleSize;
            AnimationHelper.alphaFadeInAnimation(checkIcon);
            setStatus(TestStatus.CORRECT);
            addTestResult(true, test.getId());
        } else {
            failIcon.getLayoutParams().height = resultCircleSize;
            failIcon.getLayoutParams().width = resultCircleSize;
            AnimationHelper.alphaFadeInAnimation(failIcon);
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());
        }
        webView.loadUrl("javascript:setElemClickable()");
    }

    /**
     * Plays the audio of slot i (1 to 3).
     */
    public void playAudio(int i) {
        switch (i) {
            case 1:
                item1.playAudio();
                break;
            case 2:
                item2.playAudio();
                break;
            case 3:
                item3.playAudio();
                break;
            default:
                break;
        }
    }

    /**
     * The retry reloads audio only if the fragment is still attached, because the dialog can
     * outlive it.
     */
    protected void retryLoading(){
        String msg = getString(R.string.audioLoadingError);
        DialogMessage dialog = new DialogMessage(msg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if (isAdded()) {
                    addAudio();
                }
            }
        });

        getContentActivity().handleError(dialog);
    }

    /**
     * Each slot is bound with the circle size, the page id and its slot number 1 to 3, and is
     * added to the row in that order.
     */
    private void initAudioIcons(){
        item1 = TestType8Item_.build(getView().getContext());
        item1.bind(resultCircleSize,getPageId(),1);
        audios.addView(item1);
        item2 = TestType8Item_.build(getView().getContext());
        item2.bind(resultCircleSize,getPageId(),2);
        audios.addView(item2);
        item3 = TestType8Item_.build(getView().getContext());
        item3.bind(resultCircleSize,getPageId(),3);
        audios.addView(item3);
    }

    public void setWebView() {
        // Kept final so the console handler below can reload exactly the same content.
        final String contentHtml = "<div class=\"content\">" + test.getText() + "</div>";

        // Long presses are consumed, so the page shows no text selection or context menu.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);

        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()){
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing isLoading here stops console errors raised after loading from
                // triggering a reload.
                isLoading = false;
                webView.loadUrl("javascript:mehetTestType8()");
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // On a JavaScript error during loading, reload the content
                if(cm.messageLevel().ordinal() == 3 && isLoading){
                    webView.stopLoading();
                    webView.setPureHtml(contentHtml);
                }
                // Returning false leaves the default console handling in place.
                return false;
            }
        });
        webView.setPureHtml(contentHtml);
        // Bridge methods run on the WebView's background thread, not the UI thread. For that
        // reason the methods that touch views are routed through @UiThread methods.
        webView.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void setGapsCount(int gapsCount) {
        this.allGaps = gapsCount;
    }

    @JavascriptInterface
    public void setFilledGaps(int filledGaps) {
        this.filledGaps = filledGaps;
    }

    @JavascriptInterface
    public void setTags(int tagListId, String presetWoodTags) {
        // Stores the id that every later add() call sends back to the page. The second argument is
        // not read.
        currentTagListId = tagListId;
    }

    @JavascriptInterface
    public void addAudio(int[] audioId) {
        // A null array reuses the previous list. A new array replaces the list and is shuffled, so
        // slot order differs from page order. At least three ids are required, because get(0) to
        // get(2) are read.
        if (audioId != null) {
            audioIdList = new ArrayList<>();
            for (int i = 0; i < audioId.length; i++) {
                audioIdList.add(audioId[i]);
            }
            Collections.shuffle(audioIdList);
        }

        // The three loads run together. done fires only after all three resolve, and fail fires on
        // the first rejection.
        new org.jdeferred.impl.DefaultDeferredManager()
                .when(item1.setAudioId(audioIdList.get(0)),
                        item2.setAudioId(audioIdList.get(1)),
                        item3.setAudioId(audioIdList.get(2)))
                .done(new DoneCallback<MultipleResults>() {
                    @Override
                    public void onDone(MultipleResults multiResult) {
                        // e stays true only if every resolved asset is non-null.
                        boolean e = true;
                        for(int i = 0; i < multiResult.size(); i++){
                            if(((AssetDTO)(multiResult.get(i)).getResult()) == null) e = false;
                        }

                        // The lock is shared with setUserVisibleHint, which can run on another
                        // thread. On success, the later of the two events starts autoplay. On
                        // failure, a visible fragment shows the retry dialog at once; otherwise
                        // the failure is recorded for later.
                        synchronized (audioLock) {
                            if(e){
                                audioLoadFail = false;
                                if(audioPlayable) autoPlay(1);
                                else {
                                    audioPlayable = true;
                                }
                            } else {
                                if(audioPlayable) retryLoading();
                                else audioLoadFail = true;
                            }
                        }
                    }
                })
                .fail(new FailCallback<org.jdeferred.multiple.OneReject>() {
                    @Override
                    public void onFail(org.jdeferred.multiple.OneReject errorResult) {
                        // The recorded failure makes the next slot tap, or the fragment becoming
                        // visible, open the retry dialog.
                        audioLoadFail = true;
                    }
                });

    }

    @JavascriptInterface
    public void playCorrectAudio(int id) {
        // indexOf returns -1 for an unknown id, so pos becomes 0 and no case plays. Otherwise pos
        // is the 1-based slot number.
        int pos = audioIdList.indexOf(id)+1;
        Log.i("TEST8","javítás után ID::pos:: "+pos + "1");

        if(isAutoPlayEnabled()) {
            switch (pos) {
                case 1:
                    item1.playAudio();
                    break;
                case 2:
                    item2.playAudio();
                    break;
                case 3:
                    item3.playAudio();
                    break;
                default:
                    break;
            }
        }


    }

    @JavascriptInterface
    public void setEnableAudio(boolean enableAudio, String id) {
        this.enableAudio = enableAudio;
        Log.i("setEnableAudio:"," id: "+id);
        // An empty id or the literal "undefined" means the page has no slot to give back, so only
        // the flag is updated.
        if(this.enableAudio && !id.equals("") && !id.equals("undefined")) {
            backAudio(id);
        }

    }

    @UiThread
    public void backAudio(String id) {
        // After checking, slots are not returned, but the row is still made visible below.
        if(!isChecked) {
            click(false);
            // parseInt throws on a non-numeric id. An id missing from the list gives -1, which
            // matches no case.
            switch (audioIdList.indexOf(Integer.parseInt(id))) {
                case 0: {
                    item1.fadeIn();
                    item1.setClickEnabled(true);
                    break;
                }
                case 1: {
                    item2.fadeIn();
                    item2.setClickEnabled(true);
                    break;
                }
                case 2: {
                    item3.fadeIn();
                    item3.setClickEnabled(true);
                    break;
                }
            }
        }
        // Undoes the hiding done by click() when the third slot was placed.
        if(audios.getVisibility() != View.VISIBLE) {
            audios.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void showWebView() {
        // The page calls this on the bridge thread, so the view change is forwarded to the UI
        // thread.
        showWebViewInUi();
    }

    @UiThread
    public void showWebViewInUi() {
        webView.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void stopAudio(){
        getAudioManager().stopCurrent();
    }

    @JavascriptInterface
    public void setTestResult(boolean isCorrect) {
        // Arrives on the bridge thread; setTestInUI moves the work to the UI thread.
        setTestInUI(isCorrect);
    }

    public void setItemClick(){

        // A tap is ignored until autoplay is done and the page has re-enabled audio. enableAudio
        // stays false until the page calls setEnableAudio, so only one slot is handled at a time.
        // A pending load failure opens the retry dialog instead.
        item1.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!audioLoadFail){
                    if(autoPlayDone && enableAudio) {
                        item1.setClickEnabled(false);
                        enableAudio = false;
                        // For example, tag list 4 and audio id 17 produce
                        // javascript:add(4,"1",17).
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"1\"," + item1.getAudioId() + ")");
                        if(isAutoPlayEnabled()) {
                            // With autoplay enabled, the slot fades only after its audio finishes;
                            // otherwise it fades at once.
                            item1.playAudio().done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    item1.fadeOut();
                                }
                            });
                        } else {
                            item1.fadeOut();
                        }
                        click(true);
                    }
                } else {
                    retryLoading();
                }

            }
        });

        // Same flow as slot 1, sending slot number "2".
        item2.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!audioLoadFail){
                    if(autoPlayDone && enableAudio) {
                        item2.setClickEnabled(false);
                        enableAudio = false;
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"2\"," + item2.getAudioId() + ")");
                        if(isAutoPlayEnabled()) {
                            item2.playAudio().done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    item2.fadeOut();
                                }
                            });
                        } else {
                            item2.fadeOut();
                        }
                        click(true);
                    }
                } else {
                    retryLoading();
                }
            }
        });

        // Same flow as slot 1, sending slot number "3".
        item3.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!audioLoadFail){
                    if(autoPlayDone && enableAudio) {
                        item3.setClickEnabled(false);
                        enableAudio = false;
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"3\"," + item3.getAudioId() + ")");
                        if(isAutoPlayEnabled()) {
                            item3.playAudio().done(new DoneCallback() {
                                @Override
                                public void onDone(Object result) {
                                    item3.fadeOut();
                                }
                            });
                        } else {
                            item3.fadeOut();
                        }
                        click(true);
                    }
                } else {
                    retryLoading();
                }
            }
        });
    }

    @Click(R.id.check)
    public void text1Clicked(View v) {
        // isChecked makes a second tap do nothing, and it also stops backAudio from returning
        // slots afterwards.
        if (!isChecked){
            isChecked = true;
            setSolved(true);
            checkTest();
        }
    }

    @Click(R.id.next)
    public void nextClicked() {
        getContentActivity().next();
    }

    @Click(R.id.translation)
    public void correctionClicked() {
        buyGrammarHelper();
    }

    @Override
    public void setUserVisibleHint (boolean isUserVisibleHint){
        super.setUserVisibleHint(isUserVisibleHint);

        // Runs only after the views are built and while the test is unsolved. Under the lock,
        // either starts autoplay or marks visibility for the audio callback to pick up.
        if(isUserVisibleHint && afterView && !isSolved()) {
            synchronized (audioLock) {
                if (audioPlayable) autoPlay(1);
                else{
                    audioPlayable = true;
                    if(audioLoadFail){
                        retryLoading();
                    }
                }
            }
        }
    }

    /**
     * Gates slot taps. Set when the third slot finishes autoplay, or at once when autoplay is
     * disabled.
     */
    private boolean autoPlayDone = false;


    /**
     * A one-shot timer waits one second and then plays slot num on the timer thread. The timer
     * cancels itself in run so its thread ends.
     */
    public void autoPlay(final int num){
        final Timer timer = new Timer();
        TimerTask notificationTask = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                audioLoadFail = false;
                playAudios(num);
            }
        };
        timer.schedule(notificationTask, 1000);
    }

    /**
     * Chain: slot 1 plays, waits one second, slot 2 plays, waits one second, slot 3 plays, then
     * autoPlayDone is set. Cases outside 1 to 3 do nothing.
     */
    public void playAudios(int num){

        if(isAutoPlayEnabled()) {
            switch (num) {
                case 1:
                    item1.playAudio().done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            autoPlay(2);
                        }
                    });
                    break;
                case 2:
                    item2.playAudio().done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            autoPlay(3);
                        }
                    });
                    break;
                case 3:
                    item3.playAudio().done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            autoPlayDone = true;
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            autoPlayDone = true;
        }

    }

    public void bind(TestDTO test) {
        // Sets the test directly, as an alternative to the fragment argument.
        this.test = test;
    }

    public void checkTest() {
        webView.loadUrl("javascript:checkTest()");
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // The page shows its correction before the status records that the answer was fixed.
        webView.loadUrl("javascript:correctionTest()");
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    @Override
    public void clear() {
        super.clear();
        // Views may already be null after onDestroyView, so each one is checked before it is
        // cleared.
        if(checker != null) {
            checker.clear();
        }
        if(webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.clear();
            // Dropping the reference after clear() lets the WebView be collected with the fragment
            // still alive.
            webView = null;
        }

        if(testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if(rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // Release references held in public fields
        try {
            // getFields returns only public fields, including inherited and static ones. Any
            // exception ends the loop and is ignored.
            Field[] fields = this.getClass().getFields();
            for (Field field : fields) {
                field.set(this, null);
            }
        } catch (final Exception e) {
        }
        // Only a request; the runtime may ignore it.
        System.gc();
    }
}
