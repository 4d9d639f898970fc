/*
 * Shows one vocabulary expression as a card in one of four modes (popup, card, advertisement or
 * pronunciation card), plays its audio, lets the user mark it as a favourite and, on pronunciation
 * cards, checks speech-recognition text against the accepted spellings. The static builders create
 * the view and call bind. For a non-null expression, bind stores it, builds the ViewBinder that
 * the audio manager calls to switch between the loading, play and stop icons, and styles the
 * layout for the mode. With a null expression and the ADVERTISEMENT type it loads a native ad into
 * the card instead, and shows a built-in fallback panel if the ad fails, is blocked or times out.
 * The play button and the header image share one click handler, which is attached and removed with
 * the window. The static preventPlayAudioOnImageClick flag is shared by every instance.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.FavoriteStatusChangeEvent;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.presentation.UxAdListener;
import com.application.xeropan.presentation.UxAdManager;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.PronunciationLessonCallback;
import com.application.xeropan.utils.PronunciationLessonManager;
import com.application.xeropan.utils.TestUtils;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_word_info_bar)
public class ExpressionDetailsView extends RelativeLayout implements PronunciationLessonCallback {

    /**
     * Used only by the log lines in setFavouriteExpression.
     */
    private static final String TAG = ExpressionListItemView.class.getSimpleName()+"-->";

    public static final String EXPRESSION_CARD_PROGRESS_PREFIX = "expression_card_progress_";

    /**
     * Duration in milliseconds of the reference popup slide. The hint fade runs for ANIM_TIME -
     * 100, which is 200 ms.
     */
    private static int ANIM_TIME = 300;
    /**
     * Ratio in ConstraintLayout width:height form. It is applied to the ad's media view when the
     * ad is too tall, so a 700 px wide media view becomes 511 px high (700 × 0.73).
     */
    private static final String AD_RESIZED_RATION = "100:73";
    /**
     * Share of the screen height above which the ad is resized. Example: on a 2000 px screen a
     * 1100 px ad gives 0.55, which is above 0.5, so it is resized; a 900 px ad gives 0.45 and is
     * left alone.
     */
    private static final float AD_RESIZE_THRESHOLD = 0.5f;
    /**
     * Same 100:73 ratio, applied to the header image container on pronunciation cards.
     */
    private static final String PRONUNCIATION_RATION = "100:73";

    /**
     * When showFallbackAdvertisement receives exactly this value, it leaves the card's current
     * vertical bias unchanged.
     */
    private static final float DEFAULT_CARD_BIAS = 0.12f;

    @ViewById
    ConstraintLayout root;
    @ViewById
    ConstraintLayout cardContainer;
    @ViewById
    RelativeLayout loadingView;
    @ViewById
    TextView advertisementHint;
    @ViewById
    ConstraintLayout fallbackAdvertisement;
    @ViewById
    TextView fallbackAdTitle;
    @ViewById
    TextView fallbackAdMessage;
    @ViewById
    CircularProgressView advertisementProgressBar;
    @ViewById
    ImageView playAudio;
    @ViewById
    ImageView headerImage;
    @ViewById
    ConstraintLayout headerImageContainer;
    @ViewById
    TextView word;
    @ViewById
    Space wordCardTop;
    @ViewById
    LinearLayout separator;
    @ViewById
    AppCompatTextView exampleSentence;
    @ViewById
    AppCompatTextView exampleSentenceTranslation;
    @ViewById
    Space cardBottom;
    @ViewById
    TextView referenceText;
    @ViewById
    RelativeLayout referenceContainer;

    @ViewById
    TextView translatedWord;
    @ViewById
    TextView wordWithoutDescription;
    @ViewById
    TextView translatedWordWithoutDescription;
    @ViewById
    LinearLayout informationContainerWithoutDescription;

    @ViewById
    ImageView loadingBackground;
    @ViewById
    RelativeLayout wordsContainer;
    @ViewById
    LinearLayout informationContainer;
    @ViewById
    ImageView favIcon;

    @ViewById
    ImageView close;

    @ViewById
    CardView card;

    @Bean
    XAudioManager audioManager;

    @App
    XeropanApplication app;

    @Bean
    NotificationHelper notificationHelper;

    /**
     * bind branches on CARD, PRONUNCIATION_CARD and the dark POPUP case when an expression is
     * given. ADVERTISEMENT is acted on only when the expression is null.
     */
    public enum ViewType {POPUP, CARD, ADVERTISEMENT, PRONUNCIATION_CARD}

    /**
     * Set by the three-argument buildForCard before bind; otherwise it stays NONE.
     */
    public enum CardType {TRUE, FALSE, NONE}

    /**
     * Also read by getAudio: on PRONUNCIATION_CARD it prefers the short audio.
     */
    ViewType viewType;
    /**
     * Created by bind for a non-null expression and passed to every audio manager call. It is null
     * before that and after clear.
     */
    XAudioManager.ViewBinder viewBinder;
    ExpressionDTO expressionDTO;
    CardType cardType = CardType.NONE;
    /**
     * One-shot completion callback. The binder's pause callback calls it once on a pause the user
     * did not trigger, then sets it back to null.
     */
    private SimpleSuccessCallback finishCallback;
    /**
     * True after the user pauses playback through playExpression, so the binder's pause callback
     * does not report that pause as the end of playback.
     */
    private boolean manuallyPaused = false;
    @Bean
    SalesFlowManager salesFlowManager;
    @Bean
    WebServerService webServerService;
    /**
     * Set while the reference popup is shown, including its 3 s wait, so further taps on a
     * reference are ignored until the fade-out starts.
     */
    private boolean isExpressionShowing = false;
    private boolean disableFavouriteFunction = false;
    /**
     * Once the fallback panel is shown, a native ad that arrives later is not put into the card.
     */
    private boolean fallbackActive = false;
    private boolean firstManualPlay = true;
    /**
     * Checked when the play click happens, not when the handler is attached. Setting it false
     * makes clicks do nothing without removing the listeners.
     */
    private boolean audioCanBePlayed = true;
    /**
     * Chooses the black play and pause icons instead of the white ones.
     */
    private boolean isPopupCard = false;
    /**
     * Set as soon as setCardVerticalBias receives 0 and never reset. Once set, every fallback ad
     * is pinned to bias 0 instead of the caller's bias.
     */
    private boolean isSetForSmallUI = false;

    /**
     * Passed to setLoadingState, which shows the spinner only when the value is false. The binder
     * sets it to true after its first loading call, so only the first load of an instance shows
     * the spinner. If playShortExpression runs first, the spinner never shows.
     */
    private boolean isStartedForTrueOrFalse = false;

    /**
     * Static, so its value is seen by every instance. The two-argument buildForCard sets it so the
     * header image is not a play target. Detaching or clearing any instance sets it back to false.
     */
    private static boolean preventPlayAudioOnImageClick = false;

    /**
     * Filled only by bind for PRONUNCIATION_CARD. Both recognition callbacks loop over it, so they
     * need that mode to have been bound.
     */
    private List<String> pronunciationAlternatives;
    /**
     * Receives the pronunciation results. While it is null, the recognition callbacks and the
     * result helpers do nothing.
     */
    private PronunciationLessonManager pronunciationLessonManager;

    public ExpressionDetailsView(Context context) {
        super(context);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fades only advertisementHint from startValue to targetValue over 200 ms. When the animation
     * ends, setAdViewsAlpha sets the exact target value.
     */
    private void animateShopButtonAndHint(float startValue, float targetValue) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator hint = ObjectAnimator.ofFloat(advertisementHint, "alpha", startValue, targetValue);
        hint.setDuration(ANIM_TIME-100);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                setAdViewsAlpha(targetValue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.play(hint);
        animatorSet.start();
    }

    /**
     * Hides every expression widget but keeps wordsContainer INVISIBLE so its space is still
     * reserved. It then shows the ad spinner, centres the card and requests a native ad. The
     * caller's bias is used only if the fallback panel appears.
     */
    private void bindForAdvertisement(float cardVerticalBias) {
        close.setVisibility(GONE);

        int marginSide = (int) getResources().getDimension(R.dimen._7sdp);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(marginSide);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(marginSide);

        favIcon.setVisibility(GONE);
        headerImage.setVisibility(GONE);
        referenceContainer.setVisibility(GONE);
        wordsContainer.setVisibility(INVISIBLE);
        playAudio.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        separator.setVisibility(GONE);
        advertisementProgressBar.setVisibility(VISIBLE);
        // Centres the card while the ad loads. A bias of 0.5 is not 0, so this does not set
        // isSetForSmallUI.
        setCardVerticalBias(0.5f);

        new UxAdManager(getContext(), UxAdManager.Type.EXPRESSION_CARD_AD).fetchAdvertisement(new UxAdListener() {
            @Override
            public void onAdLoaded(NativeAdView nativeAdView) {
                // If the fallback was already shown, for example after a timeout, a late ad is
                // dropped. Otherwise removeAllViews replaces the expression layout inside the card
                // with the ad.
                if (card != null && !fallbackActive) {
                    card.removeAllViews();
                    card.addView(nativeAdView);
                    if(nativeAdView != null) {
                        // The size check needs a measured height, so it waits for the first layout
                        // pass and the listener removes itself so it runs once. It then checks
                        // again 300 ms later in case the height has changed since.
                        nativeAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                nativeAdView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                validateGoogleAdSize(nativeAdView);
                                new Handler().postDelayed(() -> validateGoogleAdSize(nativeAdView), 300);
                            }
                        });
                    }
                }
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (fallbackAdvertisement != null) {
                    // Failure, blocking and timeout all show the same fallback panel. It uses bias
                    // 0 once small-UI mode is set, and the bias given to bind otherwise.
                    showFallbackAdvertisement(isSetForSmallUI ? 0f : cardVerticalBias);
                }
            }

            @Override
            public void onAdBlocked() {
                if (fallbackAdvertisement != null) {
                    showFallbackAdvertisement(isSetForSmallUI ? 0f : cardVerticalBias);
                }
            }

            @Override
            public void onAdTimeOut() {
                if (fallbackAdvertisement != null) {
                    showFallbackAdvertisement(isSetForSmallUI ? 0f : cardVerticalBias);
                }
            }
        });
    }

    /**
     * Setting the width and height to 0 means "match constraints", so the 100:73 dimension ratio
     * decides the media view's height from its constrained width. Without a root container or
     * media view nothing changes.
     */
    private void resizeAd(ConstraintLayout adRootContainer, MediaView mediaView) {
        if(adRootContainer == null || mediaView == null) {
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(adRootContainer);
        constraintSet.constrainWidth(mediaView.getId(), 0);
        constraintSet.constrainHeight(mediaView.getId(), 0);
        constraintSet.setDimensionRatio(mediaView.getId(), AD_RESIZED_RATION);
        constraintSet.applyTo(adRootContainer);
    }

    /**
     * The null expression makes bind take the advertisement branch.
     */
    public static ExpressionDetailsView buildForAdvertisement(Context context, float cardVerticalBias) {
        ExpressionDetailsView expressionDetails = ExpressionDetailsView_.build(context);
        expressionDetails.bind(ViewType.ADVERTISEMENT, null, false, false, cardVerticalBias);
        return expressionDetails;
    }

    public static View buildForCard(Context context, ExpressionDTO expressionDTO) {
        // Set before bind, so this card's header image gets no play click. Because the flag is
        // static, any instance bound before some instance detaches or is cleared also gets no
        // header click.
        preventPlayAudioOnImageClick = true;
        ExpressionDetailsView expressionDetails = ExpressionDetailsView_.build(context);
        expressionDetails.bind(ViewType.CARD, expressionDTO, false, true);
        return expressionDetails;
    }

    /**
     * Unlike the two-argument form, this does not touch preventPlayAudioOnImageClick. The card
     * type is set before bind.
     */
    public static View buildForCard(Context context, ExpressionDTO expressionDTO, CardType cardType) {
        ExpressionDetailsView expressionDetails = ExpressionDetailsView_.build(context);
        expressionDetails.setCardType(cardType);
        expressionDetails.bind(ViewType.CARD, expressionDTO, false, true);
        return expressionDetails;
    }

    public static ExpressionDetailsView buildForPopup(Context context, ExpressionDTO expressionDTO, boolean isPopupCard) {
        ExpressionDetailsView expressionDetails = ExpressionDetailsView_.build(context);
        expressionDetails.bind(ViewType.POPUP, expressionDTO, isPopupCard, false);
        return expressionDetails;
    }

    public static ExpressionDetailsView buildForPronunciation(Context context, ExpressionDTO expressionDTO) {
        ExpressionDetailsView expressionDetails = ExpressionDetailsView_.build(context);
        expressionDetails.bind(ViewType.PRONUNCIATION_CARD, expressionDTO, false, false);

        return expressionDetails;
    }

    /**
     * Inflates a text item with no parent, so its FrameLayout params are set by hand to fill the
     * space and centre the text.
     */
    private View createItemView() {
        AppCompatTextView itemTextView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_10_text_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        itemTextView.setLayoutParams(params);
        itemTextView.setGravity(Gravity.CENTER);
        return itemTextView;
    }

    /**
     * On pronunciation cards, or when isForFalseOrTrue is true, it returns the short audio and
     * falls back to the full audio when there is none. Otherwise it returns the full audio. The
     * expression must not be null, because it is logged first.
     */
    private AssetDTO getAudio(ExpressionDTO expressionDTO, boolean isForFalseOrTrue){
        Log.d("EXPR", expressionDTO.getExpression());
        if (viewType != null &&  (viewType == ViewType.PRONUNCIATION_CARD || isForFalseOrTrue)) {
            return expressionDTO.getShortAudio() != null ? expressionDTO.getShortAudio() : expressionDTO.getAudio();
        }
        return expressionDTO.getAudio();
    }

    /**
     * Used by isPlaying, loadAudio, stopAudio and playExpression's check, so outside pronunciation
     * cards these work with the full audio.
     */
    private AssetDTO getAudio(ExpressionDTO expressionDTO) {
        return getAudio(expressionDTO, false);
    }

    /**
     * True only when the host is a BaseContentActivity that reports a sample lesson. Sample
     * lessons skip the favourite server call and the onboarding info bar.
     */
    private boolean isSampleLesson() {
        if (getContext() != null && getContext() instanceof BaseContentActivity) {
            return ((BaseContentActivity) getContext()).isSampleLesson();
        }
        return false;
    }

    @UiThread
    public void playExpression(SimpleSuccessCallback finishCallback) {
        playExpression(finishCallback, false);
    }

    @UiThread
    public void playExpression() {
        playExpression(finishCallback, false);
    }

    public boolean isPlaying(){
        if(expressionDTO != null) {
            return getAudioManager().isPlaying(getAudio(expressionDTO));
        }
        return false;
    }

    /**
     * Preloads the asset with this view's binder, so loading and play state changes reach the
     * icons.
     */
    public void loadAudio(){
        if(expressionDTO != null && getAudio((expressionDTO))!= null){
            getAudioManager().loadAudio(getAudio(expressionDTO), Arrays.asList(viewBinder));
        }
    }

    protected void playAudio(boolean isForFalseOrTrue) {
        if (expressionDTO != null) {
            Log.d("AUDIO!", "play: "+getAudio(expressionDTO, isForFalseOrTrue));
            getAudioManager().play(getAudio(expressionDTO, isForFalseOrTrue), Arrays.asList(viewBinder));
        }
    }

    /**
     * Acts as a play/pause toggle. The callback is stored before the check, so the next pause that
     * the user did not trigger fires it. If the asset is not playing, manuallyPaused is cleared
     * and playback starts. If it is playing, the pause is marked as manual, the stop icon is shown
     * and the audio manager pauses.
     */
    @UiThread
    public void playExpression(SimpleSuccessCallback finishCallback, boolean isForTrueOrFalse) {
        if (expressionDTO != null) {
            this.finishCallback = finishCallback;
            if(getAudio(expressionDTO) != null) {
                if (!getAudioManager().isPlaying(getAudio(expressionDTO))) {
                    manuallyPaused = false;
                    playAudio(isForTrueOrFalse);
                } else {
                    manuallyPaused = true;
                    setStopState();
                    getAudioManager().pauseCurrent();
                }
            }
        }
    }

    /**
     * Setting the flag before playing stops the loading callback from showing the spinner. The
     * audio prefers the short clip and has no completion callback.
     */
    public void playShortExpression(){
        isStartedForTrueOrFalse = true;
        playExpression(null, true);
    }

    public void stopAudio(){
        if (expressionDTO != null) {
            Log.d("AUDIO!", "stop: "+getAudio(expressionDTO));
            setStopState();
            getAudioManager().stopCurrent();
        }
    }

    public void setSourceReference(String text, List<String> references, List<String> referenceSource, TextView word) {
        final SpannableString sb = new SpannableString(text);
        for (int n = 0; n < references.size(); n++) {
            if (text.contains(references.get(n))) {
                // A final copy of n, so each span's click handler reads its own index.
                final int counter = n;
                ClickableSpan listenSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        referenceText.setText(referenceSource.get(counter));
                        if(!isExpressionShowing) {
                            isExpressionShowing = true;
                            referenceContainer.setZ(5);
                            referenceContainer.animate().alpha(1f).translationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY) / 2).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {
                                    referenceContainer.setVisibility(VISIBLE);
                                    referenceContainer.setAlpha(0);
                                    referenceContainer.setTranslationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY));
                                }
                                @Override
                                public void onAnimationEnd(Animator animator) { }
                                @Override
                                public void onAnimationCancel(Animator animator) { }
                                @Override
                                public void onAnimationRepeat(Animator animator) { }
                            }).setDuration(ANIM_TIME).start();
                            // With the interval equal to the 3 s total, onTick does nothing useful
                            // and onFinish starts the fade-out.
                            CountDownTimer timer = new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long l) { }
                                @Override
                                public void onFinish() {
                                    referenceContainer.animate().alpha(0).translationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY)).setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) { }
                                        @Override
                                        public void onAnimationEnd(Animator animator) {  }
                                        @Override
                                        public void onAnimationCancel(Animator animator) { }
                                        @Override
                                        public void onAnimationRepeat(Animator animator) { }
                                    }).setDuration(ANIM_TIME).start();
                                    // Cleared as soon as the fade-out starts, not when it ends, so
                                    // a new tap can reopen the popup during the fade.
                                    isExpressionShowing = false;
                                }
                            };
                            timer.start();
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint tp) {
                        tp.setUnderlineText(true);
                    }
                };
                // indexOf gives the first match only, so a reference that appears twice in the
                // sentence gets one span.
                sb.setSpan(listenSpan,
                        text.indexOf(references.get(n)),
                        text.indexOf(references.get(n)) + references.get(n).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        word.setText(sb);
        // LinkMovementMethod is required for the ClickableSpans to receive taps. The transparent
        // highlight hides the press colour.
        word.setHighlightColor(Color.TRANSPARENT);
        word.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void bind(ViewType type, ExpressionDTO expressionDTO, boolean isPopupCard, boolean isForCard) {
        // The bias of 0 affects only the advertisement branch.
        bind(type, expressionDTO, isPopupCard, isForCard, 0);
    }

    /**
     * viewType and isPopupCard are stored first because the icon pickers and getAudio read them. A
     * non-null expression is styled for its mode. A null expression with ADVERTISEMENT loads an
     * ad. A null expression with any other type changes nothing else.
     */
    public void bind(ViewType type, ExpressionDTO expressionDTO, boolean isPopupCard, boolean isForCard, float cardVerticalBias) {
        viewType = type;
        this.isPopupCard = isPopupCard;
        if (isPopupCard){
            playAudio.setImageResource(R.drawable.ic_play_black);
        }
        if (expressionDTO != null) {
            this.expressionDTO = expressionDTO;
            // Clears the previous bitmap before the asynchronous load, so a reused view never
            // shows the old expression's image.
            headerImage.setImageBitmap(null);
            if (expressionDTO.getImage() != null) {
               loadImage();
            }

            // Maps the audio manager's states onto the button: loading shows the spinner only the
            // first time, play shows the pause icon, and pause shows the play icon.
            viewBinder = new XAudioManager.ViewBinder() {
                @Override
                public void loading() {
                    setLoadingState(isStartedForTrueOrFalse);
                    isStartedForTrueOrFalse = true;
                }

                @Override
                public void play() {
                    setPlayState();
                }

                @Override
                public void pause() {
                    Log.d("AUDIO!", "pause: "+getAudio(expressionDTO));
                    setStopState();
                    // Completion is reported only for a pause the user did not trigger, and only
                    // once, because the callback is then set to null.
                    if (finishCallback != null && !manuallyPaused) {
                        finishCallback.success();
                        finishCallback = null;
                    }
                }

                @Override
                public boolean canPlayInSlowMode() {
                    return true;
                }
            };

            // Applies a 15ssp absolute size and a colour span to the whole text: white on the dark
            // popup card and the example text colour in every other mode.
            Spannable expressionSpannable = new SpannableString(expressionDTO.getExpression());
            expressionSpannable.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, expressionSpannable.length(), 0);

            if(type== ViewType.POPUP && isPopupCard){
                expressionSpannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorWhite)), 0, expressionSpannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                expressionSpannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.ux_word_card_example_text_color)), 0, expressionSpannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            word.setText(expressionSpannable);
            wordWithoutDescription.setText(expressionDTO.getExpression());
            close.setVisibility(GONE);

            int marginSide = (int) getResources().getDimension(R.dimen._7sdp);
            ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(marginSide);
            ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(marginSide);

            // Word-only card: the expression fills the area, centred in Roboto Medium. The
            // translation, example, separator and favourite icon are hidden. The play controls are
            // scaled to 0.86 and the card to 0.93.
            if (type == ViewType.CARD) {
                word.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                word.setGravity(Gravity.CENTER);

                translatedWord.setVisibility(GONE);
                exampleSentence.setVisibility(GONE);
                exampleSentenceTranslation.setVisibility(GONE);
                separator.setVisibility(GONE);
                favIcon.setVisibility(GONE);

                loadingView.setScaleX(0.86f);
                loadingView.setScaleY(0.86f);
                playAudio.setVisibility(VISIBLE);
                playAudio.setScaleX(0.86f);
                playAudio.setScaleY(0.86f);


                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                word.setTypeface(typeface);
                word.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ExpressionDetailsView_text_size));

                ConstraintLayout.LayoutParams cardBottomParams = (ConstraintLayout.LayoutParams) cardBottom.getLayoutParams();
                cardBottomParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._16sdp));
                cardBottom.setLayoutParams(cardBottomParams);

                card.setScaleX(0.93f);
                card.setScaleY(0.93f);

                // After the first layout, if informationContainer is taller than the visible part
                // of the word, its padding is removed to give the text room. The listener removes
                // itself, so this runs once.
                root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(root != null) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Rect bounds = new Rect();
                            word.getGlobalVisibleRect(bounds);
                            if (informationContainer.getHeight() > (bounds.bottom - bounds.top)) {
                                informationContainer.setPadding(0,0,0,0);
                            }
                        }
                    }
                });
            } else {
                // Every mode except CARD shows the translation and the favourite star, and the
                // example sentence block when there is one.
                translatedWord.setText(expressionDTO.getTranslatedExpression());
                translatedWordWithoutDescription.setText(expressionDTO.getTranslatedExpression());
                favIcon.setVisibility(VISIBLE);
                bindFavIcon(expressionDTO.isFavourite());
                // A non-empty example sentence uses the full information container, with
                // references turned into spans. Without one, that container becomes INVISIBLE,
                // keeping its space, and the compact container without description is shown.
                if(expressionDTO.getExampleSentence()!=null&&!"".equals(expressionDTO.getExampleSentence())) {
                    informationContainerWithoutDescription.setVisibility(GONE);
                    List<String> references = new ArrayList<>();
                    List<String> referenceSource = new ArrayList<>();
                    if (expressionDTO.getExpressionReferences() != null) {
                        for (int i = 0; i < expressionDTO.getExpressionReferences().size(); i++) {
                            references.add(expressionDTO.getExpressionReferences().get(i).getReference());
                            referenceSource.add(expressionDTO.getExpressionReferences().get(i).getReferencedExpressionSource());
                        }
                        setSourceReference(expressionDTO.getExampleSentence(), references, referenceSource, exampleSentence);
                    } else {
                        exampleSentence.setText(expressionDTO.getExampleSentence());
                    }
                }else{
                    informationContainer.setVisibility(INVISIBLE);
                    informationContainerWithoutDescription.setVisibility(VISIBLE);
                }
                if(expressionDTO.getExampleSentenceTranslation() !=null) {
                    exampleSentenceTranslation.setText(expressionDTO.getExampleSentenceTranslation());
                }else{
                    exampleSentenceTranslation.setVisibility(GONE);
                }
                if(type == ViewType.PRONUNCIATION_CARD) {
                    // Accepted answers are the listed pronunciations converted by TestUtils. If
                    // the list is missing or empty, the converted expression itself is used, so
                    // the list has one entry in that case.
                    pronunciationAlternatives = new ArrayList<>();
                    if (expressionDTO.getExpressionPronunciations() != null && !expressionDTO.getExpressionPronunciations().isEmpty()) {
                        pronunciationAlternatives.addAll(TestUtils.convertPronunciationListToSRCompatible(expressionDTO.getExpressionPronunciations()));
                    } else {
                        pronunciationAlternatives.add(TestUtils.convertPronunciationToSRCompatible(expressionDTO.getExpression()));
                    }
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) headerImageContainer.getLayoutParams();
                    layoutParams.dimensionRatio = PRONUNCIATION_RATION;
                    headerImageContainer.setLayoutParams(layoutParams);
                    exampleSentence.setVisibility(GONE);
                    exampleSentenceTranslation.setVisibility(GONE);
                    separator.setVisibility(GONE);
                }

                // Dark popup styling: dark play background, a dark card with white text, no side
                // margins, scaled to 1.1.
                if(type== ViewType.POPUP && isPopupCard){
                    loadingBackground.setImageResource(R.drawable.play_bg_stock_dark);
                    card.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.ux_dark_background));
                    // Hangs the card below wordCardTop instead of centring it, with the
                    // information block directly under the card.
                    setConstraintsForExpressionDetails();
                    separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    exampleSentence.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    exampleSentenceTranslation.setTextColor(ContextCompat.getColor(getContext(), R.color.example_sentence_translation_white));
                    translatedWord.setTextColor(ContextCompat.getColor(getContext(), R.color.example_sentence_translation_white));
                    if(word!=null) {
                        word.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }
                    if(separator!=null) {
                        // The separator's params are changed in place without setLayoutParams.
                        // That takes effect only if another layout pass runs, and the calls that
                        // follow request one.
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)separator.getLayoutParams());
                        params.setMarginStart(Math.round(getResources().getDimension(R.dimen._14sdp)));
                        params.setMarginEnd(Math.round(getResources().getDimension(R.dimen._14sdp)));
                    }
                    if(exampleSentence!=null) {
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)exampleSentence.getLayoutParams());
                        params.setMarginStart(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        params.setMarginEnd(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        exampleSentence.setLayoutParams(params);
                    }
                    if(exampleSentenceTranslation!=null) {
                        LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams)exampleSentenceTranslation.getLayoutParams());
                        params.setMarginStart(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        params.setMarginEnd(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        exampleSentenceTranslation.setLayoutParams(params);
                    }

                    setExampleSentenceViewsAlpha(1);

                    translatedWord.setPadding(translatedWord.getPaddingLeft(),
                            (int)getResources().getDimension(R.dimen._2sdp),
                            translatedWord.getPaddingRight(),
                            (int)getResources().getDimension(R.dimen._13sdp));

                    // Replaces the 7sdp side margins set earlier in bind with zero for the
                    // full-width dark popup.
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)card.getLayoutParams();
                    params.setMarginStart(0);
                    params.setMarginEnd(0);
                    card.setLayoutParams(params);

                    card.setScaleX(1.1f);
                    card.setScaleY(1.1f);
                }
            }

            // Without any audio asset, the play button is hidden. The click handler is still
            // created below.
            if(getAudio(expressionDTO) == null){
                playAudio.setVisibility(GONE);
            }

            // Created on each bind and kept in a field so onAttachedToWindow can attach it again.
            // audioCanBePlayed is read on every click.
            playClickHandler = view -> {
                if (audioCanBePlayed) {
                    playExpression();
                }
            };

            playAudio.setOnClickListener(playClickHandler);
            if(!preventPlayAudioOnImageClick) {
                headerImage.setClickable(true);
                headerImage.setOnClickListener(playClickHandler);
            }

            // After the first layout, if the visible part of the example sentence is shorter than
            // its height, the sentence is clipped, so resizeInfoContainerForTablets shrinks it to
            // one line.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(root != null) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Rect bounds = new Rect();
                        exampleSentence.getGlobalVisibleRect(bounds);
                        if (exampleSentence.getHeight() > (bounds.bottom - bounds.top)) {
                            resizeInfoContainerForTablets();
                        }
                    }
                }
            });
        } else if (type.equals(ViewType.ADVERTISEMENT)) {
            bindForAdvertisement(cardVerticalBias);
        }
    }

    /**
     * Only called by bind after it checks that the expression has an image. Calling it on an
     * expression without one would dereference a null image.
     */
    @UiThread
    public void loadImage() {
        if(expressionDTO != null) {
            UiUtils.displayImage(expressionDTO.getImage().getUrl(), headerImage, UiUtils.ImageOption.SQUARE);
        }
    }

    /**
     * false shows the translation and true shows the original expression. Both set plain text and
     * drop the size and colour spans that bind applied.
     */
    @UiThread
    public void showTranslation(boolean showByLongPress) {
        ExpressionDTO expressionDTO = this.expressionDTO;
        if (expressionDTO != null) {
            if(!showByLongPress) {
                word.setText(expressionDTO.getTranslatedExpression());
            } else {
                word.setText(expressionDTO.getExpression());
            }
        }
    }

    @Click(R.id.translatedWord)
    void translatedWordClick(){
        if(expressionDTO != null){
            Toast.makeText(getContext(), expressionDTO.getTranslatedExpression(), Toast.LENGTH_LONG ).show();
        }
    }

    /**
     * The favourite flag flips when the animation starts, not on the click itself. The new state
     * is drawn, sent to the server in the background, shown once as an onboarding bar if due, and
     * broadcast as a FavoriteStatusChangeEvent.
     */
    @Click(R.id.favIcon)
    public void pressFavIcon(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fast_show_with_scale_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                expressionDTO.setFavourite(!expressionDTO.isFavourite());
                bindFavIcon(expressionDTO.isFavourite());
                setFavouriteExpression();
                if(expressionDTO.isFavourite() && shouldDisplayFavInfo()){
                    showFavInfo();
                }

                ServiceBus.triggerEvent(new FavoriteStatusChangeEvent(expressionDTO));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        favIcon.startAnimation(animation);
    }

    public void bindFavIcon(boolean isFav) {
        if(isFav) {
            favIcon.setImageResource(R.drawable.ic_fav_new);
        } else {
            favIcon.setImageResource(R.drawable.ic_fav_outlined);
        }
    }

    /**
     * Clears any shown bar before showing the info. Onboarding is marked done only after
     * showInfoBar returns, so a failing build leaves the flag unset. The exception is swallowed so
     * the favourite toggle still completes.
     */
    private void showFavInfo(){
        notificationHelper.clear();
        try {
            notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.FAVOURITE_EXPRESSION_INFO));
            app.getSettings().setExpressionFavouriteOnboardingDone(true);
        }catch (Exception e){
            //ignore
        }
    }

    /**
     * Puts back the listeners that onDetachedFromWindow removed, using the handler from the last
     * bind. It is still null if bind never ran or clear was called.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(playClickHandler);
            if(!preventPlayAudioOnImageClick) {
                headerImage.setClickable(true);
                headerImage.setOnClickListener(playClickHandler);
            }
        }
    }

    /**
     * Removes both click listeners and resets the shared static flag. Later instances built
     * through the three-argument buildForCard or buildForPopup then make their header image
     * clickable again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
            headerImage.setOnClickListener(null);
            preventPlayAudioOnImageClick = false;
        }
    }

    /**
     * bind hides the close button, so calling this is the only way to show it.
     */
    public void setCloseClickListener(OnClickListener onClickListener){
        close.setOnClickListener(onClickListener);
        close.setVisibility(VISIBLE);
    }

    /**
     * Shared by the play button and the header image. It is null before bind with an expression
     * and after clear.
     */
    private OnClickListener playClickHandler;

    /**
     * Drops every reference, resets the static flag and empties root. Afterwards word is null and
     * the layout is gone, so bind and the pronunciation callbacks must not be called again on this
     * instance.
     */
    public void clear() {
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
            headerImage.setOnClickListener(null);
        }

        if (word != null) {
            word = null;
        }

        finishCallback = null;
        expressionDTO = null;
        viewBinder = null;
        preventPlayAudioOnImageClick = false;
        playClickHandler = null;
        pronunciationLessonManager = null;

        if (root != null) {
            root.removeAllViews();
        }
    }

    /**
     * Inverted: false hides the play button and shows the spinner, while true changes nothing.
     */
    public void setLoadingState(boolean loadingState) {
        if (!loadingState) {
            playAudio.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }
    }

    public void setPlayVisibility(boolean visible) {
        if (!visible) {
            playAudio.setVisibility(GONE);
        } else {
            playAudio.setVisibility(VISIBLE);
        }
    }

    /**
     * Swaps the icon and attaches or removes both click targets. Enabling also gives the header
     * image the handler, even when preventPlayAudioOnImageClick kept it off in bind.
     */
    public void setPlayButtonEnabledOrDisabled(boolean shouldEnable) {
        if (playAudio != null) {
            playAudio.setImageResource(shouldEnable? getPlayIconResource(): getInactivePlayIconResource());
            playAudio.setOnClickListener(shouldEnable? playClickHandler: null);
            headerImage.setOnClickListener(shouldEnable? playClickHandler: null);
        }
    }

    /**
     * Called through the binder when audio starts: shows the pause icon and hides the spinner.
     */
    @UiThread
    public void setPlayState() {
        playAudio.setImageResource(getPauseIconResource());
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        Log.d("AUDIO-->", "setPlayState: start");
    }

    @UiThread
    public void setStopState(){
        playAudio.setImageResource(getPlayIconResource());
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        Log.d("AUDIO-->", "setPlayState: stop");
    }

    /**
     * Runs on a background thread after the local flag and icon were already flipped. On a server
     * failure, the flag is flipped back and the icon redrawn. In sample lessons no request is made
     * and the change stays local.
     */
    @Background
    protected void setFavouriteExpression(){
        if(!isSampleLesson()) {
            webServerService.setFavouriteExpression(expressionDTO.getId(), new Callback<ExpressionDTO>() {
                @Override
                public void success(ExpressionDTO expressionDTO, Response response) {
                    Log.d(TAG, "success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "failure");
                    if (expressionDTO != null) {
                        expressionDTO.setFavourite(!expressionDTO.isFavourite());
                        bindFavIcon(expressionDTO.isFavourite());
                    }
                }
            });
        }
    }

    /**
     * Disables and hides the star. The disableFavouriteFunction field itself is not read anywhere
     * else in this class.
     */
    public void disableFavouriteFunction(){
        disableFavouriteFunction = true;
        favIcon.setEnabled(false);
        favIcon.setVisibility(GONE);
    }

    public void setAdViewsAlpha(float alpha) {
        advertisementHint.setAlpha(alpha);
    }

    /**
     * The info bar appears only outside sample lessons and until showFavInfo has marked onboarding
     * as done.
     */
    private boolean shouldDisplayFavInfo() {
        return !isSampleLesson() && !app.getSettings().isExpressionFavouriteOnboardingDone();
    }

    public void buildForPopupActivity(Context context, ExpressionDTO expressionDTO){
        // Binds an already-built instance as the dark popup card.
        bind(ViewType.POPUP, expressionDTO, true, false);
    }

    public XAudioManager getAudioManager() {
        return audioManager;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void hideShopHint() {
        // Fades the ad hint from fully visible to hidden.
        animateShopButtonAndHint(1f, 0f);
    }

    public boolean isFallbackActive() {
        return fallbackActive;
    }

    public void setAudioCanBePlayed(boolean audioCanBePlayed) {
        this.audioCanBePlayed = audioCanBePlayed;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setEndMarginForCard(int margin) {
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(margin);
    }

    public void showShopHint() {
        // Fades the ad hint from hidden to fully visible.
        animateShopButtonAndHint(0f, 1f);
    }

    public void setPronunciationLessonManager(PronunciationLessonManager lessonManager) {
        pronunciationLessonManager = lessonManager;
    }

    /**
     * Black icons on the popup card, white ones elsewhere.
     */
    private int getPlayIconResource() {
        if(isPopupCard){
            return R.drawable.ic_play_black;
        }
        return R.drawable.ic_play_white;
    }

    private int getPauseIconResource() {
        if(isPopupCard){
            return R.drawable.ic_pause_black;
        }
        return R.drawable.ic_pause_white;
    }

    private int getInactivePlayIconResource() {
        if(isPopupCard){
            return R.drawable.ic_play_black;
        }
        return R.drawable.ic_play_white;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public void setStartMarginForCard(int margin) {
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(margin);
    }

    /**
     * Overrides the fallback panel's text sizes with the smaller 14ssp title and 12ssp message. It
     * does nothing if either view is missing.
     */
    public void setFallbackAdvertisementTextSizesForSmallScreens() {
        if (fallbackAdTitle != null && fallbackAdMessage != null) {
            fallbackAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14ssp));
            fallbackAdMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
        }
    }

    public void setCardVerticalBias(float bias) {
        // Passing 0 latches small-UI mode for the rest of this instance's life. Later fallback ads
        // then stay at the top.
        if (bias == 0) {
            isSetForSmallUI = true;
        }

        if (card != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
            layoutParams.verticalBias = bias;
            card.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the bias unless it equals DEFAULT_CARD_BIAS. Then, if the card container exists, it
     * marks the fallback as active, shows the panel, hides the spinner and shows the hint fully
     * opaque.
     */
    public void showFallbackAdvertisement(float bias) {
        Log.d("BIAS","Set card vertical bias for advertisement:"+bias);
        if (bias != DEFAULT_CARD_BIAS) {
            setCardVerticalBias(bias);
        }

        if (cardContainer != null) {
            Log.d("BIAS","fallbackActive set to true");
            fallbackActive = true;
            fallbackAdvertisement.setVisibility(VISIBLE);
            advertisementProgressBar.setVisibility(GONE);
            advertisementHint.setVisibility(VISIBLE);
            advertisementHint.setAlpha(1f);
        }
    }

    /**
     * Restores normal playback speed for the full audio's URL and resets the button to the play
     * icon.
     */
    public void resetMediaPlayer(){
        if(expressionDTO != null && getAudio(expressionDTO) != null){
            audioManager.resetAudioItemMediaPlayerToNormaSpeed(getAudio(expressionDTO).getUrl());
            playAudio.setImageResource(getPlayIconResource());
        }
    }

    /**
     * Dims or restores the example sentence, its translation and the separator together.
     */
    public void setExampleSentenceViewsAlpha(float alpha) {
        exampleSentenceTranslation.setAlpha(alpha);
        exampleSentence.setAlpha(alpha);
        separator.setAlpha(alpha);
    }

    /**
     * Restores the neutral dark text with the 15ssp size, clearing any green marking from a
     * partial match.
     */
    private void setDefaultExpressionTextInPronunciationTest() {
        Spannable expressionSpannable = new SpannableString(expressionDTO.getExpression());
        expressionSpannable.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, expressionDTO.getExpression().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        expressionSpannable.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, expressionSpannable.length(), 0);
        word.setText(expressionSpannable);
    }

    /**
     * Colours the whole expression green and reports a correct result with the recognised text.
     */
    private void onCorrectPronunciation(String pronunciation) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            Spannable expressionSpannable = new SpannableString(expressionDTO.getExpression());
            expressionSpannable.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.pronunciation_green)), 0, expressionDTO.getExpression().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            expressionSpannable.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, expressionSpannable.length(), 0);
            word.setText(expressionSpannable);
            pronunciationLessonManager.onResult(true, pronunciation);
        }
    }

    /**
     * Colours characters from startIndex up to the smaller of endIndex and the expression length,
     * so a longer input is clipped. Example: "hello" with endIndex 7 turns characters 0 to 5
     * green. startIndex must not be greater than that clipped end.
     */
    private void onCorrectPronunciationPartials(int startIndex, int endIndex) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            Spannable expressionSpannable = new SpannableString(expressionDTO.getExpression());
            expressionSpannable.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.pronunciation_green)), startIndex, Math.min(endIndex, expressionDTO.getExpression().length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            expressionSpannable.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, expressionSpannable.length(), 0);
            word.setText(expressionSpannable);
        }
    }

    /**
     * Resets the colouring and reports an incorrect result, so the manager hears about every miss,
     * including misses on partial input.
     */
    private void onIncorrectPronunciation(String pronunciation) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            setDefaultExpressionTextInPronunciationTest();
            pronunciationLessonManager.onResult(false, pronunciation);
        }
    }

    /**
     * Whether the ad takes up more than the threshold share of the screen height.
     * @param adHeight
     * @return
     */
    private boolean needToResizeAd(float adHeight) {
        // The ratio is computed before the zero check. A height of 0 gives a ratio of 0 and fails
        // both tests, so a view that has not been measured is never resized.
        float ratio = adHeight / UiUtils.getHeight(getContext());
        return adHeight > 0 && ratio > AD_RESIZE_THRESHOLD;
    }

    /**
     * Shrinks the example sentence to one unpadded line and removes the vertical padding of the
     * translation, so the information block fits when the sentence is clipped.
     */
    private void resizeInfoContainerForTablets() {
        if(exampleSentence!= null && translatedWord != null) {
            exampleSentence.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            exampleSentence.setPadding(exampleSentence.getPaddingLeft(),0,exampleSentence.getPaddingRight(),0);
            exampleSentence.setLines(1);
            exampleSentence.setMaxLines(1);
            translatedWord.setPadding(translatedWord.getPaddingLeft(),0,translatedWord.getPaddingRight(),0);
        }
    }

    /**
     * Finds the ad's root and media view by their ids inside the ad layout. Any exception is
     * printed instead of thrown, so the layout callback and the delayed recheck cannot crash the
     * screen.
     */
    private void validateGoogleAdSize(NativeAdView nativeAdView) {
        if(nativeAdView == null || card == null) {
            return;
        }

        try {
            ConstraintLayout adRootContainer = nativeAdView.findViewById(R.id.adRoot);
            MediaView mediaView = nativeAdView.findViewById(R.id.adMediaView);

            if(adRootContainer != null && mediaView != null && needToResizeAd(nativeAdView.getHeight())) {
                resizeAd(adRootContainer, mediaView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies root's current constraints, attaches the top of the card to wordCardTop, clears its
     * bottom link so it hangs from the top, and puts informationContainer under the card.
     */
    public void setConstraintsForExpressionDetails() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.connect(card.getId(), ConstraintSet.TOP, wordCardTop.getId(), ConstraintSet.BOTTOM);
        constraintSet.clear(card.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(informationContainer.getId(), ConstraintSet.TOP, card.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(root);
    }

    @Override
    public void onExpressionPartials(String pronunciation) {
        if (pronunciationLessonManager != null && pronunciation != null && !pronunciation.isEmpty()) {
            int inputLength = pronunciation.length();

            for (String alternative : pronunciationAlternatives) {
                if (alternative.equals(pronunciation.toLowerCase())) {
                    onCorrectPronunciation(pronunciation);
                    return;
                }
                String cleanedInput = TestUtils.convertPronunciationToSRCompatible(pronunciation.toLowerCase());
                int alternativeLength = Math.min(inputLength, alternative.length());
                String sameLengthAlternative = alternative.substring(0, alternativeLength);

                if (sameLengthAlternative.equals(cleanedInput)) {
                    onCorrectPronunciationPartials(0, inputLength);
                    return;
                }
            }

            onIncorrectPronunciation(pronunciation);
        }
    }

    @Override
    public void onExpressionResult(String pronunciation) {
        if (pronunciationLessonManager != null && pronunciation != null && !pronunciation.isEmpty()) {
            for (String alternative : pronunciationAlternatives) {
                if (alternative.equals(TestUtils.convertPronunciationToSRCompatible(pronunciation.toLowerCase()))) {
                    onCorrectPronunciation(pronunciation);
                    return;
                }
            }

            onIncorrectPronunciation(pronunciation);
        }
    }
}
