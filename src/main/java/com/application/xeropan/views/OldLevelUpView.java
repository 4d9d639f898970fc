/*
 * Shows a full-screen celebration overlay for a rank-up, a level-up or a completed-island
 * certificate. bind records the EvolutionType, sets texts and flare images in
 * setUpUiAccordingToEvolutionType, then either loads the profile image (rank and level) or
 * animates a star in (certificate). Image loading leads to handleImageLoaded and then
 * startUiAnimations. The nextEnabled and endingEnabled flags, set by animation callbacks, decide
 * what a tap on nextButton does. showEndScene notifies the listener, fades the root out and resets
 * the state with clear(). For certificates, a Facebook share first asks the web server to share
 * the certificate, then opens a ShareDialog with the certificate preview link.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.EffectManager;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.CertificationShareDTO;
import com.application.xeropan.models.dto.IslandCompletedDTO;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.RankDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.responses.LessonResultResponse;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.facebook.FacebookException;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import com.facebook.FacebookCallback;

import com.facebook.share.model.ShareLinkContent;

import com.facebook.share.widget.ShareDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

@EViewGroup(R.layout.view_level_up_old)
public class OldLevelUpView extends LinearLayout {
    private static final String TAG = OldLevelUpView.class.getSimpleName();
    /**
     * Base duration in milliseconds for every fade and animator here; the multiples used below are
     * 4× = 2000 ms between star/certificate switches and 6× = 3000 ms for showing the rank change.
     */
    protected static final int ANIM_TIME = 500;
    protected static final int DELAY_ANIM_TIME = 3000;
    @ViewById
    LinearLayout ctaButton;
    @ViewById
    RelativeLayout root;
    @App
    XeropanApplication app;
    @Bean
    WebServerService webServerService;
    @ViewById
    RelativeLayout certContainer;
    @ViewById
    RelativeLayout contentContainer;
    @ViewById
    FrameLayout titleBar;
    @ViewById
    Button nextButton;
    @ViewById
    Button nextWithoutSharing;
    @ViewById
    TextView certText;
    @ViewById
    ImageView pergamen;
    @ViewById
    LinearLayout topTextContainer;
    @ViewById
    FrameLayout imageContainer;
    @ViewById
    TextView congratulationText;
    @ViewById
    TextView rankOrLevelUpText;
    @ViewById
    LinearLayout rankUpContainer;
    @ViewById
    TextView newRank;
    @ViewById
    TextView oldRank;
    @ViewById
    ImageView star;
    @ViewById
    RelativeLayout facebookShareButton;
    @ViewById
    ImageView rankUpArrow;
    @ViewById
    LinearLayout sharingContainer;
    @ViewById
    SharedUserCircularImage sharedUserImageLevelUp;
    @ViewById
    ImageView flareLayer1;
    @ViewById
    ImageView flareLayer2;
    @ViewById
    TextView tapForContinueText;
    @ViewById
    TextView shareOnFacebookText;
    @ViewById
    CircularProgressView progressView;

    /**
     * Chooses the set-up branch, whether the profile image is loaded, and how nextClicked reacts.
     */
    protected EvolutionType evolutionType;
    protected EvolutionClickListener clickListener;
    /**
     * Used only in certificate mode: true lets the next tap start the second phase. It starts
     * true, the first tap sets it false, and the star-in sequence sets it true again once
     * nextButton has faded in.
     */
    protected boolean nextEnabled = true;
    /**
     * True once a tap on nextButton may close the overlay; it is set by the end of the per-type
     * animations, by the second certificate phase or by a successful share, and cleared by
     * clear().
     */
    protected boolean endingEnabled;
    /**
     * Created in init; every delayed step is posted through it, and each post is skipped while it
     * is still null.
     */
    protected com.badoo.mobile.util.WeakHandler weakHandler;
    /**
     * Delay before the next star/certificate switch: 0 for the first run, then 2000 ms.
     */
    protected int switchAnimTime = 0;
    /**
     * False while a share request is in flight, so repeated taps on the share button are ignored.
     */
    protected boolean facebookShareEnabled = true;

    /**
     * Supplies the island hash, the certificate preview URL and the description in certificate
     * mode; it comes from the first bind overload or from the mock data.
     */
    protected LessonResultResponse lessonResult;

    /**
     * Created only in the CERT branch of setUpUiAccordingToEvolutionType and used by
     * facebookShareClicked.
     */
    private ShareDialog shareDialog;

    public OldLevelUpView(Context context) {
        super(context);
    }

    public OldLevelUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldLevelUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The result is stored before delegating because certificate set-up reads
     * lessonResult.getIslandCompleted() during the delegated bind; the user is taken from the
     * result, and mock data is off.
     */
    public void bind(LessonResultResponse lessonResult, EvolutionType evolutionType, EvolutionClickListener clickListener) {
        this.clickListener = clickListener;
        this.lessonResult = lessonResult;
        bind(lessonResult.getUser(), evolutionType, false);
    }

    /**
     * Resets the listener, the result and the flags so the view can be bound again; showEndScene
     * calls it after the fade-out. View visibility and alpha stay as the animations left them.
     */
    public void clear() {
        clickListener = null;
        lessonResult = null;
        evolutionType = null;
        endingEnabled = false;
        nextEnabled = true;
    }

    /**
     * The button shows a spinner, the event is tracked, and the server is asked to share the
     * certificate by island hash. A ShareDialog opens only if the response reports success and the
     * dialog can show link content. Only a successful Facebook post changes the screen; cancel and
     * error leave it as it is.
     */
    @Click(R.id.facebook_share_button)
    void facebookShareClicked() {
        if (facebookShareEnabled) {
            setFacebookShareButtonLoading(true);
            // Any analytics exception is swallowed so that tracking can never stop the share
            // request.
            try {
                AnalyticsManager_.getInstance_(getContext()).trackEvent(AnalyticsManager.CTAEvent.SHARE_RESULT);
            } catch (Exception ignored) {
            }
            webServerService.shareCertification(lessonResult.getIslandCompleted().getUserIslandHash(), new Callback<CertificationShareDTO>() {
                @Override
                public void success(CertificationShareDTO certificationShareDTO, Response response) {
                    // The loading state is cleared before the result is checked, so the button
                    // works again whether or not the dialog appears.
                    setFacebookShareButtonLoading(false);
                    if (certificationShareDTO.isSuccess()) {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            // The callback manager comes from the host activity, so the context
                            // must be an XActivity for this cast to succeed.
                            shareDialog.registerCallback(((XActivity) getContext()).getCallbackManager(),
                                    new FacebookCallback<com.facebook.share.Sharer.Result>() {
                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onError(FacebookException error) {
                                        }

                                        @Override
                                        public void onSuccess(com.facebook.share.Sharer.Result result) {
                                            AnimationHelper.alphaFadeOutAnimation(sharingContainer);
                                            AnimationHelper.alphaFadeInAnimation(nextButton);
                                            // nextEnabled is already false after the second phase,
                                            // so with this flag the next tap on nextButton goes to
                                            // showEndScene.
                                            endingEnabled = true;
                                        }
                                    });
                            Uri uri = Uri.parse(lessonResult.getIslandCompleted().getCertificatePreview());
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(uri)
                                    .build();
                            shareDialog.show(content);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On a network failure only the button is restored, so the user can try again.
                    setFacebookShareButtonLoading(false);
                }
            });
        }
    }

    /**
     * Does nothing until both views are injected, and then leaves the flag unchanged. Example:
     * true shows the spinner, hides the label and makes facebookShareClicked ignore taps; false
     * reverses all three.
     */
    public void setFacebookShareButtonLoading(boolean loading) {
        if (progressView != null && shareOnFacebookText != null) {
            facebookShareEnabled = !loading;
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
            shareOnFacebookText.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Test data: gives the user's level fresh rank and old-rank objects with fixed names, medals
     * and levels, moves the current level into oldLevel and raises the level by one. For example,
     * level 4 becomes oldLevel 4 and level 5. The passed object itself is changed and returned.
     */
    protected UserDTO getMockUser(UserDTO baseUser) {
        baseUser.getLevel().setRank(new RankDTO());
        baseUser.getLevel().setOldRank(new RankDTO());
        baseUser.getLevel().getRank().setMedal("gold");
        baseUser.getLevel().getRank().setLevel("master");
        baseUser.getLevel().getRank().setName("Arany Mester");
        baseUser.getLevel().getOldRank().setName("Arany Halad\u00f3");
        baseUser.getLevel().getOldRank().setMedal("bronze");
        baseUser.getLevel().getOldRank().setLevel("beginner");
        baseUser.getLevel().setOldLevel(baseUser.getLevel().getLevel());
        baseUser.getLevel().setLevel(baseUser.getLevel().getLevel() + 1);
        return baseUser;
    }

    /**
     * Runs after injection, so the handler exists before any bind-triggered animation posts to it.
     * On tablets the image container is forced to a _60sdp square.
     */
    @AfterViews
    void init() {
        weakHandler = new com.badoo.mobile.util.WeakHandler();
        if (UiUtils.isTablet(getContext())) {
            imageContainer.getLayoutParams().width = Math.round(getResources().getDimension(R.dimen._60sdp));
            imageContainer.getLayoutParams().height = Math.round(getResources().getDimension(R.dimen._60sdp));
        }
    }

    /**
     * In certificate mode the first enabled tap starts the sharing phase and a later tap ends once
     * endingEnabled is set. In other modes a tap ends only after the animations have set
     * endingEnabled, and earlier taps are ignored.
     */
    @Click(R.id.nextButton)
    void nextClicked() {
        if (evolutionType != null && evolutionType.equals(EvolutionType.CERT)) {
            if (nextEnabled) {
                nextEnabled = false;
                animateStarScreenToSecondPhase();
            } else if (endingEnabled) {
                showEndScene();
            }
        } else {
            if (endingEnabled) {
                showEndScene();
            }
        }
    }

    /**
     * Closes at once, whatever the flags say.
     */
    @Click(R.id.nextWithoutSharing)
    void nextWithoutSharingClicked() {
        showEndScene();
    }

    @UiThread
    void showEndScene() {
        if (clickListener != null) {
            clickListener.nextClicked();
        }
        AnimationHelper.alphaFadeOutAnimation(root, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // The hidden overlay is made non-focusable and non-clickable so it stops catching
                // touches. GONE then removes it from layout, and only after that is the state
                // cleared.
                root.setFocusable(false);
                root.setClickable(false);
                root.setVisibility(GONE);
                clear();
            }
        });
    }

    /**
     * The star grows from 0 to full size on both axes while turning 360° over 500 ms. At start the
     * certificate container fades in, the flares begin rotating and the sound plays if lesson
     * sounds are on. At the end, after a further 500 ms, nextButton fades in and then nextEnabled
     * becomes true.
     */
    private void animateStarIn() {
        ObjectAnimator startScaleXAnimator = ObjectAnimator.ofFloat(star, "scaleX", 0f, 1f);
        ObjectAnimator startScaleYAnimator = ObjectAnimator.ofFloat(star, "scaleY", 0f, 1f);
        ObjectAnimator startRotateAnimator = ObjectAnimator.ofFloat(star, View.ROTATION, 0f, 360f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(ANIM_TIME);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(startScaleXAnimator).with(startScaleYAnimator).with(startRotateAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                AnimationHelper.alphaFadeInAnimation(certContainer, ANIM_TIME);
                startBackGroundRotation();

                if (app.getSettings().getLessonSoundsEnabled())
                    EffectManager.playResource(getContext(), R.raw.level_rank_certificate);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // If init has not run, the handler is null and the next button never appears.
                if (weakHandler != null) {
                    weakHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.alphaFadeInAnimation(nextButton, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                                @Override
                                public void onAnimationEnd() {
                                    nextEnabled = true;
                                }
                            });
                        }
                    }, ANIM_TIME);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * The two flare layers spin in opposite directions from the two rotate resources, while they
     * and the top text fade in.
     */
    private void startBackGroundRotation() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate);
        flareLayer1.startAnimation(rotate);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.infinite_rotate_reverse);
        flareLayer2.startAnimation(rotate);
        AnimationHelper.alphaFadeInAnimation(flareLayer1, ANIM_TIME);
        AnimationHelper.alphaFadeInAnimation(flareLayer2, ANIM_TIME);
        AnimationHelper.alphaFadeInAnimation(topTextContainer, ANIM_TIME);
    }

    /**
     * Ending is enabled first, so the next tap on nextButton closes the overlay. The certificate
     * text and the sharing container fade in, nextButton fades out, the headline switches to the
     * reward text, and the star/parchment cycle starts.
     */
    private void animateStarScreenToSecondPhase() {
        endingEnabled = true;
        AnimationHelper.alphaFadeInAnimation(certText);
        AnimationHelper.alphaFadeOutAnimation(nextButton);
        AnimationHelper.alphaFadeInAnimation(sharingContainer, ANIM_TIME);
        rankOrLevelUpText.setText(getResources().getString(R.string.LevelUpView_Cert_reward));
        rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
        rankOrLevelUpText.requestLayout();
        startSwitchingCertAndStarImage();
    }

    /**
     * A null bitmap is replaced with the silhouette drawable, and decoding errors are ignored so
     * binding still goes ahead. The main animations wait for the avatar's binding-done callback.
     */
    private void handleImageLoaded(final UserDTO finalUser, Bitmap loadedImage) {
        try {
            if (loadedImage == null) {
                loadedImage = BitmapFactory.decodeResource(getResources(), R.drawable.profil_siluett);
            }
        } catch (Exception ignored) {
        }
        sharedUserImageLevelUp.bindWithSmallIcon(loadedImage, finalUser.getLevel(), SharedUserCircularImage.Size.EXTRA_LARGE, new SharedUserCircularImage.BindingDoneCallback() {
            @Override
            public void done() {
                startUiAnimations(finalUser, evolutionType);
            }
        }, false);
    }

    /**
     * Each run cross-fades star and pergamen and schedules the next run from the star's fade-end
     * callback, so only one run is pending at a time. If the star is visible, pergamen fades in
     * and the star out; otherwise pergamen fades out and is set INVISIBLE while the star fades in.
     */
    private void startSwitchingCertAndStarImage() {
        if (weakHandler != null) {
            weakHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // the first switch runs right away, the following ones wait between images
                    switchAnimTime = ANIM_TIME * 4;
                    if (star.getVisibility() == VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(pergamen, ANIM_TIME);
                        AnimationHelper.alphaFadeOutAnimation(star, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startSwitchingCertAndStarImage();
                            }
                        });
                    } else {
                        AnimationHelper.alphaFadeOutAnimation(pergamen, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                pergamen.setVisibility(INVISIBLE);
                            }
                        });
                        AnimationHelper.alphaFadeInAnimation(star, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startSwitchingCertAndStarImage();
                            }
                        });
                    }
                }
            }, switchAnimTime);
        }
    }

    /**
     * Main entry point. It makes the root visible, sets up text autosizing, optionally swaps in
     * test data, configures the UI for the type and starts the type's animation chain. In
     * certificate mode lessonResult must already be set (first overload or mock data), and the
     * context must be an Activity for the ShareDialog.
     */
    public void bind(final UserDTO passedUser, EvolutionType evolutionType, boolean useMockData) {
        this.evolutionType = evolutionType;
        root.setVisibility(VISIBLE);

        // The headline autosizes between _3ssp and _8ssp in steps of 1 sp; the other texts use the
        // default uniform autosize range.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(congratulationText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(rankOrLevelUpText, (int) getResources().getDimension(R.dimen._3ssp), (int) getResources().getDimension(R.dimen._8ssp), 1, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(newRank, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(oldRank, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(certText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

        // The view model is built from the user before any mock changes; only its profile image
        // URL is used below.
        ProfileFragmentVM profileFragmentVM = passedUser.buildProfileFragmentVM();
        final UserDTO dtoUser = useMockData ? getMockUser(passedUser) : passedUser;
        if (useMockData) {
            // sample island result for testing the certificate screen
            lessonResult = new LessonResultResponse();
            lessonResult.setIslandCompleted(new IslandCompletedDTO());
            lessonResult.getIslandCompleted().setDescription("Ez egy el\u00e9g hossz\u00fa teszt \u00fczenet");
            lessonResult.getIslandCompleted().setUserIslandHash("33B0EDCC694CC0CF");
            lessonResult.getIslandCompleted().setCertificatePreview("http://certificates.example/certifications/33B0EDCC694CC0CF");
        }

        setUpUiAccordingToEvolutionType(evolutionType, dtoUser);

        // Rank and level modes wait for the profile image before animating; certificate mode
        // animates the star right away and uses no avatar.
        if (!evolutionType.equals(EvolutionType.CERT)) {
            if (profileFragmentVM.getProfileImage() == null) {
                handleImageLoaded(dtoUser, null);
            } else {
                // NonViewAware loads a 250×250 centre-cropped bitmap without attaching it to a
                // view. Both failure and completion lead to handleImageLoaded, so animations start
                // either way; a cancelled load starts nothing.
                ImageLoader.getInstance()
                        .displayImage(profileFragmentVM.getProfileImage(), new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                handleImageLoaded(dtoUser, null);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                handleImageLoaded(dtoUser, loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }
        } else {
            animateStarIn();
        }
    }

    /**
     * Chooses the flare images, the headline text and the certificate text for each type. NONE
     * matches no case, so nothing is changed for it.
     */
    protected void setUpUiAccordingToEvolutionType(EvolutionType evolutionType, UserDTO user) {
        switch (evolutionType) {
            case RANK_UP:
                certText.setVisibility(GONE);

                flareLayer1.setImageResource(R.drawable.gold_background);
                flareLayer2.setImageResource(R.drawable.gold_background2);
                rankOrLevelUpText.setText(R.string.LevelUpView_RankUp);
                rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
                newRank.setText(user.getLevel().getRank().getName());
                oldRank.setText(user.getLevel().getOldRank().getName());

                // When the old rank text is empty, the arrow between the old and new rank is
                // hidden.
                if (oldRank.getText().equals("")) {
                    rankUpArrow.setVisibility(GONE);
                }
                break;
            case LEVEL_UP:
                flareLayer1.setImageResource(R.drawable.silver_background);
                flareLayer2.setImageResource(R.drawable.silver_background2);
                rankOrLevelUpText.setText(R.string.LevelUpView_LevelUp);
                rankOrLevelUpText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen._17ssp));
                certText.setVisibility(GONE);
                break;

            case CERT:
                // ShareDialog needs an Activity, so the context must be one; facebookShareClicked
                // uses this dialog later.
                shareDialog = new ShareDialog((Activity) getContext());
                certText.setVisibility(GONE);

                flareLayer1.setImageResource(R.drawable.gold_background);
                flareLayer2.setImageResource(R.drawable.gold_background2);
                rankOrLevelUpText.setText(lessonResult.getIslandCompleted().getDescription());
                // The certificate text is hidden now and shown by the fade-in in
                // animateStarScreenToSecondPhase.
                certText.setText(getResources().getString(R.string.LevelUpView_Cert_Saved_Settings));

                break;
        }
    }

    /**
     * Moves the avatar from its current translation and grows it from 0.4 to full scale over 500
     * ms. Target Y is root height/2 − image size, and target X is root width/2 − image width/2 −
     * gap_mid_small, with integer halves. Example: root 600×1000, size 200, width 200, gap 10
     * gives X 190 and Y 300. The root must be laid out before this runs.
     */
    private void startUiAnimations(final UserDTO clientUser, final EvolutionType evolutionType) {

        sharedUserImageLevelUp.setVisibility(VISIBLE);
        root.setVisibility(VISIBLE);

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator translateUpAnimator = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "translationY", sharedUserImageLevelUp.getTranslationY(), (root.getHeight() / 2) - sharedUserImageLevelUp.getGeneralUserImageSize());
        ObjectAnimator translateLeftAnimator = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "translationX", sharedUserImageLevelUp.getTranslationX(), (root.getWidth() / 2) - (sharedUserImageLevelUp.getGeneralUserImageWidth() / 2) - getResources().getDimension(R.dimen.gap_mid_small));
        ObjectAnimator scaleLevelUp2XAnimator = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "scaleX", 0.4f, 1f);
        ObjectAnimator scaleLevelUp2YAnimator = ObjectAnimator.ofFloat(sharedUserImageLevelUp, "scaleY", 0.4f, 1f);

        set.setDuration(ANIM_TIME);
        set.play(translateUpAnimator).with(scaleLevelUp2XAnimator).with(scaleLevelUp2YAnimator).with(translateLeftAnimator);

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The flares begin rotating together with the avatar movement.
                startBackGroundRotation();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // LEVEL_UP fades nextButton in, enables ending when that fade ends and starts the
                // level animation at once. RANK_UP shows the rank change, starts the level
                // animation once it has faded in, and after 3000 ms swaps it for nextButton and
                // enables ending. Certificate mode does not reach this point through bind.
                switch (evolutionType) {
                    case LEVEL_UP:
                        AnimationHelper.alphaFadeInAnimation(nextButton, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                endingEnabled = true;
                            }
                        });

                        startLevelUpAnimation(clientUser.getLevel());
                        break;

                    case RANK_UP:
                        AnimationHelper.alphaFadeInAnimation(rankUpContainer, new AnimationHelper.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                startLevelUpAnimation(clientUser.getLevel());
                            }
                        });

                        if (weakHandler != null) {
                            weakHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AnimationHelper.alphaFadeOutAnimation(rankUpContainer, ANIM_TIME);
                                    AnimationHelper.alphaFadeInAnimation(nextButton, ANIM_TIME, new AnimationHelper.OnAnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            endingEnabled = true;
                                        }
                                    });
                                }
                            }, ANIM_TIME * 6);
                        }
                        break;

                    case CERT:
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.start();
    }

    /**
     * Hands the level data to the avatar view, which plays its own level-up animation.
     */
    void startLevelUpAnimation(LevelDTO levelDTO) {
        sharedUserImageLevelUp.startLevelUpAnimation(levelDTO);
    }

    /**
     * NONE has no branch in the set-up or end-of-animation switches, so for it only the avatar
     * movement and flare rotation run.
     */
    public enum EvolutionType {
        RANK_UP, LEVEL_UP, CERT, NONE
    }

    /**
     * Called once, at the start of showEndScene, before the overlay fades out.
     */
    public interface EvolutionClickListener {
        void nextClicked();
    }
}
