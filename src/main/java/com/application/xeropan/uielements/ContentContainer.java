/*
 * A fragment page that lays out one lesson's text, audio and video content in a scrolling column,
 * with a help text that can take its place. bind() stores the data, and the view injection runs
 * afterViews(). Loading then starts from afterViews() or from setUserVisibleHint(), whichever
 * finds the page both visible and injected; startLoading() and init() build the views once,
 * guarded by afterInit. init() orders every text and asset by position and builds a web view,
 * audio player or video frame for each. When a page has both video and audio, it adds a switch
 * that animates their heights against each other. animateIn() then fades the content in and pins
 * the first media view as a sticky header. showHelp() and hideHelp() cross-fade the help text and
 * flip buttonState, which decides what the done button does.
 */
package com.application.xeropan.uielements;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.ContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ExpressionPopupShownEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.content.ContentModel;
import com.application.xeropan.models.content.ContentTextModel;
import com.application.xeropan.models.content.ContentsVM;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.views.ButtonView;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.Content.ContentAudio_;
import com.application.xeropan.views.Content.ContentVideoAudioSwitcher;
import com.application.xeropan.views.Content.ContentVideoAudioSwitcher_;
import com.application.xeropan.views.Content.ContentWebView;
import com.application.xeropan.views.Content.ContentWebView_;
import com.application.xeropan.views.LoadingIconView;
import com.application.xeropan.views.XStickyScrollView;
import com.application.xeropan.views.YouTubePlayer;
import com.application.xeropan.views.YouTubePlayer_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.content_container)
public class ContentContainer
        extends Fragment {

    public enum ButtonState {
        NEXT,
        BACK_TO_LESSON
    }

    /**
     * Orders content models by ascending position; equal positions compare as 0, so
     * Collections.sort keeps their original list order.
     */
    public class ContentModelComparator implements Comparator<ContentModel> {
        @Override
        public int compare(ContentModel lhs, ContentModel rhs) {
            if (lhs.getPosition() > rhs.getPosition()) return 1;
            if (lhs.getPosition() < rhs.getPosition()) return -1;
            return 0;
        }
    }

    /**
     * Views injected by the fragment annotation; each stays null until afterViews() has run, which
     * is why several methods null-check them.
     */
    @ViewById RelativeLayout root;
    @ViewById RelativeLayout contentView;
    @ViewById ImageView doctor;
    @ViewById LinearLayout textContainer;
    @ViewById TextView title;
    @ViewById LinearLayout container;
    @ViewById RelativeLayout scrollContentRoot;
    @ViewById XStickyScrollView scrollView;
    @ViewById ButtonView doneButton;
    @ViewById TestHelpContainerView helpTextContainer;
    @ViewById LinearLayout shareLessonContentButton;
    @ViewById LinearLayout arrowContainer;
    @ViewById ImageView arrow;
    @ViewById LoadingIconView loadingIcon;

    @App XeropanApplication app;

    @Bean SessionManager sessionManager;

    @Bean AnalyticsManager analyticsManager;

    FrameLayout youTubeFrameLayout;
    YouTubePlayer youTubePlayer;

    /**
     * Set once the views are injected; setUserVisibleHint() will only start loading after this is
     * true.
     */
    boolean afterViews = false;
    /**
     * Set by init() once it has started building the views, so that startLoading() builds the page
     * at most once.
     */
    boolean afterInit = false;

    private Display display;
    /**
     * NEXT moves on to the next page; BACK_TO_LESSON means the help text is showing and the done
     * button closes it.
     */
    private ButtonState buttonState = ButtonState.NEXT;
    protected static final int FADE_DURATION = 150;

    protected ContentActivity getContentActivity() {
        return (ContentActivity)getActivity();
    }

    ContentsVM contents;
    LessonDTO lessonDTO;

    int pageId = 0;

    ContentAudio contentAudio;

    boolean hasAudio = false;
    boolean hasVideo;

    /**
     * Set when setUserVisibleHint() has already scheduled loading, so afterViews() does not start
     * it a second time.
     */
    private boolean loadingStarted = false;

    /**
     * Key looked up together with the "TestInfo." prefix when the methodic help text is needed.
     */
    private String infoTextKey = "content";

    @Bean
    protected ResourceManager resourceManager;

    /**
     * Full heights the switcher animates to and from: videoHeight is measured when the switch is
     * checked, and audioHeight is captured by the layout listener in init().
     */
    private int videoHeight = 0;
    private int audioHeight = 0;

    /**
     * Runs after injection, so doneButton can be bound here. If the page is already visible and no
     * delayed start was scheduled, loading begins at once.
     */
    @AfterViews
    public void afterViews() {

        afterViews = true;

        doneButton.bind(getResources().getString(R.string.next), view -> {
            // The same button either advances the lesson, stopping video first, or closes the help
            // text, depending on the state that showHelp()/hideHelp() set.
            if (buttonState == ButtonState.NEXT) {
                stopAllVideo();
                getContentActivity().next();
            }
            else {
                hideHelp();
            }
        });

        doneButton.setEnableProgressBar(false);

        if (!loadingStarted && getUserVisibleHint()) {
            startLoading();
        }
    }

    /**
     * Fades contentView from its current alpha up to 1 over 500 ms. The sticky header is set up
     * only when the fade ends, because by then the views have been laid out and their getTop()
     * values are real.
     */
    @UiThread
    public void animateIn() {

        if (contentView != null) {

            final ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, View.ALPHA, contentView.getAlpha(), 1f);
            animator.setDuration(500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    if (loadingIcon != null) {
                        loadingIcon.stopAnimation();
                    }

                    initStickyHeader();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    loadingIcon.stopAnimation();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    /**
     * Only stores the data; nothing is built until init() runs. init() needs lessonDTO from here
     * to be non-null.
     */
    public void bind(ContentsVM contents, LessonDTO lessonDTO, int pageId) {
        this.contents = contents;
        this.lessonDTO = lessonDTO;
        this.pageId = pageId;
    }

    /**
     * Tears the page down: detaches the video frame and player and drops the player's listener. It
     * then lets each audio and web view clean up before every child is removed from container.
     */
    public void clear() {

        if (container != null) {
            // The frame is removed from container before its own children are cleared and the
            // reference dropped.
            container.removeView(youTubeFrameLayout);
        }

        if (youTubeFrameLayout != null) {
            youTubeFrameLayout.removeAllViews();
            youTubeFrameLayout = null;
        }

        if (youTubePlayer != null) {
            youTubePlayer.setListener(null);
            youTubePlayer.clear();
            youTubePlayer = null;
        }

        if (scrollView != null) {
            scrollView.setOnGenericMotionListener(null);
        }

        if (container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof ContentAudio) {
                    ((ContentAudio)container.getChildAt(i)).clear();
                } else if (container.getChildAt(i) instanceof ContentWebView) {
                    ((ContentWebView) container.getChildAt(i)).clear();
                }
            }

            container.removeAllViews();
        }
    }

    /**
     * Reports whether any asset is an image by scanning assets until the first IMAGE match.
     */
    private boolean getHasImage() {
        for (ContentAssetModel asset : contents.getAssets()) {
            if (asset.getAssetType() == AssetType.IMAGE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reverse of showHelp(): the help text fades out over FADE_DURATION, then container is made
     * visible and fades in, and the button goes back to NEXT.
     */
    public void hideHelp() {

        final Animator animator1 = ObjectAnimator.ofFloat(helpTextContainer, View.ALPHA, 1f, 0f);
        final Animator animator2 = ObjectAnimator.ofFloat(container, View.ALPHA, 0f, 1f);
        animator1.setDuration(FADE_DURATION);
        animator2.setDuration(FADE_DURATION);
        // The end listener is added right after start(), but the animation only ends on a later
        // frame, so the listener still runs.
        animator1.start();
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.setVisibility(View.VISIBLE);
                helpTextContainer.setVisibility(View.GONE);
                animator2.start();
                buttonState = ButtonState.NEXT;
                doneButton.setText(getResources().getString(R.string.next));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The share button shows again only for users who are not Dkt members; for members it
        // stays invisible.
        if (shareLessonContentButton != null) {
            if (sessionManager.isDktMember()) {
                shareLessonContentButton.setVisibility(View.INVISIBLE);
            }
            else {
                shareLessonContentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing unless bind() has supplied lessonDTO and the views are injected; afterInit then
     * stays false, so a later visibility change can try again.
     */
    public void init() {
        Log.d("CONTENT_TUTOR", "init");
        if (this.lessonDTO != null && this.scrollView != null) {

            afterInit = true;

            // The listener returns false, so generic motion events are never consumed here.
            scrollView.setOnGenericMotionListener(new XStickyScrollView.OnGenericMotionListener() {
                @Override
                public boolean onGenericMotion(View v, MotionEvent event) {
                    return false;
                }
            });

            display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            if (shareLessonContentButton != null) {

                if (sessionManager.isDktMember()) {
                    shareLessonContentButton.setVisibility(View.INVISIBLE);
                }

            }

            // Reset each build; hasVideo and hasAudio then drive the switcher, the title and the
            // sticky header choice.
            hasVideo = false;

            List<View> views = new ArrayList<View>();

            getHasImage();

            // Renumbers positions to 0..n-1 first, so that the index loop below can match every
            // text and asset by its position.
            correctContentModelPositions();

            boolean isTitleAdded = false;

            // Walks positions in order; at each index, texts are added before assets that share
            // it. For example, a text at 0, an audio at 1 and a text at 2 end up as [audio, text0,
            // text2], because audio is put at the front.
            for (int i = 0; i < contents.getAllContentsSize(); i++) {

                for (ContentTextModel text : contents.getContents()) {
                    if (i == text.getPosition()) {

                        ContentWebView contentWebView = ContentWebView_.build(getActivity());
                        String contentText = text.getText();
                        // A paragraph tagged contentTranslation is turned into a span. Every
                        // closing p tag in that text then becomes a closing span, so the tags
                        // still match.
                        if (contentText.contains("contentTranslation")) {
                            if (contentText.contains("<p id=\"contentTranslation\">")) {
                                contentText = contentText.replaceAll("<p id=\"contentTranslation\">", "<span id=\"contentTranslation\">");
                            } else if (contentText.contains("<p id=\"contentTranslation\"")) {
                                contentText = contentText.replaceAll("<p id=\"contentTranslation\"", "<span id=\"contentTranslation\"");
                            }
                            contentText = contentText.replaceAll("</p>", "</span>");
                        }
                        // Only the first text block gets the lesson-type heading from
                        // getExtraTitle() in front of it.
                        if (!isTitleAdded){
                            contentWebView.bind("<div class=\"content\">" + getExtraTitle() + contentText + "</div>");
                            isTitleAdded = true;
                        }
                        else{
                            contentWebView.bind("<div class=\"content\">" + contentText + "</div>");
                        }
                        views.add(contentWebView);
                    }
                }

                for (ContentAssetModel asset : contents.getAssets()) {
                    if (i == asset.getPosition()) {
                        if (asset.getAssetType() == AssetType.AUDIO) {
                            Log.d("CONTENT-->", "In assets loop: it is audio");
                            hasAudio = true;
                            contentAudio = ContentAudio_.build(getActivity());
                            contentAudio.setStyle(ContentAudio.Style.CONTENT);
                            contentAudio.bind(asset, getActivity(), this.pageId);
                            contentAudio.setStartAudioListener(() -> {
                                // Starting any audio stops the other audio players and the video,
                                // so only one source plays.
                                stopAllAudio();
                                stopAllVideo();
                            });
                            // Audio players go to the front of the list, so they sit above the
                            // text; with several audios, each later one is placed above the
                            // earlier ones. contentAudio keeps the last one built.
                            views.add(0, contentAudio);

                        } else if (asset.getAssetType() == AssetType.VIDEO || asset.getAssetType() == AssetType.YOUTUBE) {

                            hasVideo = true;


                            Point outSize = new Point();
                            ((XActivity) getContext()).getWindowManager().getDefaultDisplay()
                                    .getSize(outSize);

                            int screenWidth = outSize.x;


                            // The frame's height follows a 16:9 ratio of the screen width; for
                            // example, a width of 1080 gives 1080 / 16 * 9 = 607.5, which is cast
                            // to 607 px. The "sticky" tag marks it for the sticky scroll view.
                            youTubeFrameLayout = new FrameLayout(getContext());
                            youTubeFrameLayout.setTag("sticky");
                            youTubeFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 16.0 * 9.0)));

                            views.add(youTubeFrameLayout);

                            youTubePlayer = YouTubePlayer_.build(getContext());
                            youTubeFrameLayout.addView(youTubePlayer);
                            youTubePlayer.bind(asset);
                            // When the video player reports through its listener, all audio is
                            // stopped.
                            youTubePlayer.setListener(this::stopAllAudio);
                        }
                    }
                }
            }

            // With both video and audio present, a switch shows one of the two at a time, and it
            // is placed above everything else.
            if (hasVideo && hasAudio) {

                ContentVideoAudioSwitcher switcher = ContentVideoAudioSwitcher_.build(getContext());

                switcher.bind((buttonView, isChecked) -> {
                    // Checked: the video frame shrinks from its measured height to 0 while the
                    // audio grows from 0 to audioHeight, both over 500 ms. Unchecked does the
                    // reverse, with the video frame growing back to the height saved here.
                    if (isChecked) {
                        for (View view : views) {
                            // The video frame is the only FrameLayout in the list, so this check
                            // picks it out.
                            if (view instanceof FrameLayout) {
                                ValueAnimator anim;
                                videoHeight = view.getMeasuredHeight();

                                anim = ValueAnimator.ofInt(videoHeight, 0);

                                anim.addUpdateListener(valueAnimator -> {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = val;
                                    view.requestLayout();
                                });

                                anim.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        // The switch stays unclickable while a height animation
                                        // runs, so a new toggle cannot start against a
                                        // half-finished one.
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(false);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(true);
                                        }
                                    }
                                });
                                anim.setDuration(500);
                                anim.start();
                            }
                            if (view instanceof ContentAudio) {
                                // audioHeight is whatever the layout listener captured; if the
                                // switch were used before that first layout, this would animate to
                                // 0.
                                ValueAnimator anim = ValueAnimator.ofInt(0, audioHeight);

                                anim.addUpdateListener(valueAnimator -> {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = val;
                                    view.requestLayout();
                                });

                                anim.addListener(new AnimatorListenerAdapter() {

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(false);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(true);
                                        }
                                    }
                                });

                                anim.setDuration(500);
                                anim.start();
                            }
                        }
                    } else {
                        for (View view : views) {
                            if (view instanceof FrameLayout) {
                                ValueAnimator anim = ValueAnimator.ofInt(0, videoHeight);
                                anim.addUpdateListener(valueAnimator -> {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = val;
                                    view.requestLayout();
                                });

                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(false);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(true);
                                        }
                                    }
                                });

                                anim.setDuration(500);
                                anim.start();
                            }

                            if (view instanceof ContentAudio) {
                                ValueAnimator anim = ValueAnimator.ofInt(audioHeight, 0);

                                anim.addUpdateListener(valueAnimator -> {
                                    int val = (Integer) valueAnimator.getAnimatedValue();
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = val;
                                    view.requestLayout();
                                });

                                anim.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(false);
                                        }
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (switcher != null && switcher.getSwitchButton() != null) {
                                            switcher.getSwitchButton().setClickable(true);
                                        }
                                    }
                                });

                                anim.setDuration(500);
                                anim.start();
                            }
                        }
                    }
                });

                views.add(0, switcher);
            }

            for (View view : views) {
                container.addView(view);
                // When both media are present, each audio view's natural height is recorded after
                // its first layout and its height is then set to 0. The audio therefore starts
                // hidden and the video shows first, matching the unchecked switch.
                if (hasVideo && hasAudio && view instanceof ContentAudio) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first, so the height is captured only
                            // once and later layouts do not overwrite it.
                            XActivity.removeOnGlobalLayoutListener(view, this);
                            audioHeight = view.getMeasuredHeight();
                            view.getLayoutParams().height = 0;
                        }
                    });
                }
            }

            // The heading depends on the media: one text when there is video, a second for grammar
            // lessons with neither video nor audio, and a third otherwise.
            if (hasVideo) {
                title.setText(getContext().getResources().getString(R.string.Test_video_and_text));
            } else {
                if (getContext() != null) {
                    if (this.lessonDTO.getLessonType() != null &&
                            this.lessonDTO.getLessonType().equals(LessonType.GRAMMAR) && !hasAudio){
                        title.setText(getContext().getResources().getString(R.string.Test_video_and_text_without_video_without_audio));
                    }
                    else {
                        title.setText(getContext().getResources().getString(R.string.Test_video_and_text_without_video));
                    }
                }
            }

            // The fade-in is handed to RunTask.statTask with 400 and is not run straight away.
            RunTask.statTask(400, this::animateIn);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering for the fragment's whole lifetime lets the @Subscribe handlers below receive
        // bus events; onDestroy() unregisters.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (youTubePlayer != null) {
            // Video is stopped when the page pauses, so it does not keep playing in the
            // background.
            youTubePlayer.stopVideo();
        }
    }

    /**
     * Merges texts and assets into one list and sorts it by position. It then gives each model,
     * matched by id, its index in that order; for example, positions 3, 7 and 10 become 0, 1 and
     * 2.
     */
    private void correctContentModelPositions() {

        List<ContentModel> allModels = new ArrayList<>();

        allModels.addAll(contents.getContents());
        allModels.addAll(contents.getAssets());

        Collections.sort(allModels, new ContentModelComparator());

        for (int i = 0; i < allModels.size(); i++) {
            ContentModel contentModel = allModels.get(i);

            for (ContentTextModel contentTextModel : contents.getContents()) {
                if (contentTextModel.getId() == contentModel.getId()) {
                    contentTextModel.setPosition(i);
                }
            }

            for (ContentAssetModel contentAssetModel : contents.getAssets()) {
                if (contentAssetModel.getId() == contentModel.getId()) {
                    contentAssetModel.setPosition(i);
                }
            }
        }
    }

    @Subscribe
    public void onShowLessonMethodicEvent(ShowLessonMethodicEvent event) {
        // Only the page the user can see reacts, since several pages may be registered at once.
        if (getUserVisibleHint()) {

            int textResId = resourceManager.getStringResIdRespectingLearningLanguage(getContext(), "TestInfo.", infoTextKey);

            // A result of 0 means no string resource was found for the key, so no help is shown.
            if (textResId != 0) {
                String text = getResources().getString(textResId);
                helpTextContainer.bind(TestHelpContainerView.TestHelpContainerType.METHODIC, Collections.singletonList(text));
                showHelp();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible starts a delayed load only if the views exist and init() has not run
        // yet. Setting loadingStarted stops afterViews() from starting it again.
        if (isVisibleToUser && !afterInit && afterViews) {
            loadingStarted = true;
            RunTask.statTask(400, this::startLoading);
        }

        // When the page is hidden, word dialogs left open in any web view are closed.
        if (!isVisibleToUser && container != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                if (container.getChildAt(i) instanceof ContentWebView) {
                    ((ContentWebView)container.getChildAt(i)).closeWordDialogs();
                }
            }
        }
    }

    @Click(R.id.shareLessonContentButton)
    public void shareLessonContentClick() {

        // Analytics failures are caught and ignored, so sharing still goes ahead.
        try {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LESSON_SHARE_CONTENT);
        } catch (Exception e) {

        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The shared text is a message built around the current user's invitation code, sent
        // through the system chooser.
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.getString(R.string.contact_share_message, app.getUser_2().getInvitationCode()));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share_lesson_content)));
    }

    @UiThread
    public void showDoctorImages() {

        // The doctor image fades in over 200 ms; after it, the text container fades in and slides
        // up from 40 px at the same time, also over 200 ms.
        final AnimatorSet animatorSet = new AnimatorSet();

        final ObjectAnimator animator1 = ObjectAnimator.ofFloat(doctor, View.ALPHA, 0f, 1f);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.setDuration(200);

        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(textContainer, View.ALPHA, 0f, 1f);
        animator2.setInterpolator(new LinearInterpolator());
        animator2.setDuration(200);

        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(textContainer, View.TRANSLATION_Y, 40f, 0f);
        animator3.setInterpolator(new LinearInterpolator());
        animator3.setDuration(200);

        animatorSet.play(animator1);
        animatorSet.play(animator2).with(animator3).after(animator1);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both views are made transparent when the set starts, so textContainer stays
                // hidden until its own fade begins.
                doctor.setAlpha(0f);
                textContainer.setAlpha(0f);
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
        animatorSet.start();
    }

    /**
     * Returns at once if the help is already visible. Otherwise container fades out, then is
     * hidden while the help text fades in, and the done button switches to its back label and
     * state.
     */
    public void showHelp() {

        if (helpTextContainer.getVisibility() == View.VISIBLE) {
            return;
        }

        final Animator animator1 = ObjectAnimator.ofFloat(container, View.ALPHA, 1f, 0f);
        final Animator animator2 = ObjectAnimator.ofFloat(helpTextContainer, View.ALPHA, 0f, 1f);
        animator1.setDuration(FADE_DURATION);
        animator2.setDuration(FADE_DURATION);
        animator1.start();
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                container.setVisibility(View.GONE);
                helpTextContainer.setVisibility(View.VISIBLE);
                animator2.start();
                buttonState = ButtonState.BACK_TO_LESSON;
                doneButton.setText(getResources().getString(R.string.Checker_back));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        if (shareLessonContentButton != null) {
            // The share button is hidden while the help is shown; hideHelp() decides whether it
            // returns.
            shareLessonContentButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks every audio player in container to stop; container must already be injected.
     */
    public void stopAllAudio() {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ContentAudio) {
                ((ContentAudio)container.getChildAt(i)).stopAudio();
            }
        }
    }

    public void stopAllVideo() {
        if (youTubePlayer != null) {
            youTubePlayer.stopVideo();
        }
    }

    public ButtonState getButtonState() {
        return buttonState;
    }

    /**
     * Video stops whenever an expression popup is reported on the bus.
     */
    @Subscribe
    public void onExpressionPopupShownEvent(ExpressionPopupShownEvent event) {
        stopAllVideo();
    }

    /**
     * Runs on the UI thread because it may arrive from the delayed task scheduled in
     * setUserVisibleHint().
     */
    @UiThread
    public void startLoading() {
        if (!afterInit) {
            init();
        }
    }

    /**
     * Pins the video frame when there is video, or the audio player when there is only audio. Its
     * top is the container's top plus the view's top, which gives its offset within the scrolling
     * content.
     */
    private void initStickyHeader() {
        if ((hasVideo && !hasAudio)) {
            if (youTubeFrameLayout != null && scrollView != null) {
                int top = this.container.getTop() + youTubeFrameLayout.getTop();
                scrollView.initHeaderView(youTubeFrameLayout, top);
            }
        } else if ((hasAudio && !hasVideo)) {
            if (contentAudio != null && scrollView != null) {
                int top = this.container.getTop() + contentAudio.getTop();
                scrollView.initHeaderView(contentAudio, top);
            }
        } else if (hasVideo && hasAudio) {
            if (youTubeFrameLayout != null && scrollView != null) {
                int top = this.container.getTop() + youTubeFrameLayout.getTop();
                scrollView.initHeaderView(youTubeFrameLayout, top);
            }
        }
    }

    /**
     * Returns the transcript heading for LESSON, DAILY, BONUS_LESSON and ONBOARDING_LESSON
     * lessons; for other or null types, no heading is added.
     */
    private String getExtraTitle() {
        String extraTitle = "";

        if (this.lessonDTO.getLessonType() != null && (this.lessonDTO.getLessonType().equals(LessonType.LESSON) || this.lessonDTO.getLessonType().equals(LessonType.DAILY) ||
                this.lessonDTO.getLessonType().equals(LessonType.BONUS_LESSON) || this.lessonDTO.getLessonType().equals(LessonType.ONBOARDING_LESSON))) {
            extraTitle = getResources().getString(R.string.lesson_content_transcript);
        }

        return extraTitle;
    }
}
