/*
 * Runs the whole onboarding screen in one fragment: a start page, then choosers for the learned
 * language, goal and level, then a subscription offer, and finally an intro story before the game
 * or an onboarding lesson starts. All pages share one layout. initPartials parks the later pages
 * one display width to the right. Each show method slides the outgoing views to minus that width
 * and the incoming ones to zero, and pushes a NavigationElement so onBackPressed can run the
 * matching back method. The state field drives nextPartial, while backNavigationEnabled,
 * levelChooserSeekBarVisible and needShowLevelChooserForPendingLanguageChange gate back navigation
 * and the shortened flows. After the level is chosen, the code either shows the offer or logs in
 * or updates the profile on the server; PUBLIC_ADMINISTRATION mode swaps the choosers for a child
 * fragment that validates a token.
 */
package com.application.xeropan.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.ContentActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.adapters.SelectableLanguageListAdapter;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.IntroNavigationHandler;
import com.application.xeropan.core.NavigationHandler;
import com.application.xeropan.core.ResourceManager;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.ClassCodeParsedEvent;
import com.application.xeropan.core.event.PlacementTestSuccessEvent;
import com.application.xeropan.core.event.SetPublicAdministrationOnboardingStepEvent;
import com.application.xeropan.dkt.AuthProviderManager;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.interfaces.DialogCallback;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.TargetLanguageRes;
import com.application.xeropan.models.UxDialogItemWithIconVM;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PollTokenValidation;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.Goal;
import com.application.xeropan.models.enums.IntroPages;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.models.enums.Level;
import com.application.xeropan.models.enums.NavigationElement;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.modules.LessonManager;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.shop.PriceCommunicationManager;
import com.application.xeropan.shop.helper.FinePrintHelper;
import com.application.xeropan.shop.helper.SubscriptionTrackingHelper;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.shop.logic.SubscriptionComponent;
import com.application.xeropan.shop.logic.SubscriptionManagerAdapter;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.CustomTypefaceSpan;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.LanguageChooserUtils;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.OnBoardingNotificationHelper;
import com.application.xeropan.utils.OnOneClickListener;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.SpannableUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.DiscountLabel;
import com.application.xeropan.views.LevelChooserView;
import com.application.xeropan.views.ProFunctionsViewPager;
import com.application.xeropan.views.UxButtonWithOptionalChooseView;
import com.application.xeropan.views.UxMainButtonView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;
import org.jdeferred.impl.DefaultDeferredManager;

@EFragment(R.layout.fragment_start)
public class StartFragment extends BaseAuthFragment {
    /**
     * Share of the screen height given to the pro feature pager in setProOfferContainersSize; on a
     * screen 2000 px tall the pager gets Math.round(2000 * 0.25) = 500 px.
     */
    private static final float PRO_OFFER_CONTAINER_RATIO = 0.25f;
    /**
     * Share of the screen height given to the offer button container in the same layout pass; on a
     * screen 2000 px tall that is 680 px.
     */
    private static final float PRO_OFFER_BUTTON_CONTAINER_RATIO = 0.34f;

    /**
     * REGULAR makes the start button open the language chooser. PUBLIC_ADMINISTRATION makes it
     * validate a token through the child fragment and, on success, slide in the public
     * administration page instead.
     */
    public enum StartMode {
        REGULAR,
        PUBLIC_ADMINISTRATION;
    }

    /**
     * The page on screen. nextPartial only acts on START, LANGUAGE and GOAL. The stateParam switch
     * in initPartials only handles LANGUAGE, GOAL, LEVEL and PRO_OFFER, so START and
     * PUBLIC_ADMINISTRATION fall through it.
     */
    public enum State {
        START, LANGUAGE, GOAL, LEVEL, PRO_OFFER, PUBLIC_ADMINISTRATION
    }

    /**
     * Boolean extra read from the placement test result when it is not RESULT_OK; when true, an
     * error dialog whose retry reloads the test is shown before the level chooser is re-enabled.
     */
    public static final String PLACEMENT_TEST_SERVER_ERROR = "server_error";
    /**
     * Int extra carrying the level suggested by the placement test; a missing extra reads as 0 and
     * is still passed to recommendLevel.
     */
    public static final String RECOMMENDED_LEVEL = "recommended_level";
    /**
     * Compared with Level.getValue() when the level chooser's next button is tapped: a value of 7
     * or more, with English as the learned language and a non-English app locale, opens the
     * switch-to-English popup; a value of 6 continues directly.
     */
    public static final int SWITCH_TO_ENGLISH_OFFER_LEVEL = 7;
    /**
     * Request code for the placement test ContentActivity; onActivityResult matches it to read the
     * recommended level or re-enable the level chooser.
     */
    public static final int PLACEMENT_TEST_REQUEST = 7893;

    /**
     * Animation durations in milliseconds used throughout the page transitions. They are static
     * and not final, so a change anywhere affects every instance.
     */
    public static int ANIM_TIME = 300;
    public static int FAST_ANIM_TIME = 150;
    public static int STORY_ANIM_TIME = 200;
    public static int SLOW_ANIM_TIME = 600;

    /**
     * Optional fragment argument that opens the fragment straight on a later page; when set to
     * something other than START, initPartials hides the start views and shows that page once the
     * loading overlay is gone.
     */
    @FragmentArg
    State stateParam;

    @Bean
    NotificationHelper notificationHelper;

    @ViewById
    protected LinearLayout buttonContainer;

    @ViewById
    LinearLayout backButtonContainer;

    @ViewById
    LinearLayout next;

    @ViewById
    RelativeLayout root;

    @ViewById
    PercentRelativeLayout textContainer;

    @ViewById
    RelativeLayout contentContainerRoot;

    @ViewById
    ImageView backArrow;

    @ViewById
    PercentRelativeLayout animatedRelativeLayout;

    @ViewById
    protected TextView descriptionLabel;

    @ViewById
    TextView headerText;

    @ViewById
    TextView navigationCounter;

    @ViewById
    TextView footerText;

    @ViewById
    TextSwitcher textSwitcher;

    @ViewById
    TextSwitcher goalAndLevelTextSwitcher;

    @ViewById
    TextSwitcher storyTextSwitcher;

    @ViewById
    PercentRelativeLayout docContainer;

    @ViewById
    ImageView levelDocImage;

    @ViewById
    TextView selectedLanguageText;

    @ViewById
    TextSwitcher proOfferTextSwitcher;

    @ViewById
    ImageView proOfferDocImage;

    @Bean
    SubscriptionComponent baseSubscriptionComponent;

    @Bean
    protected PriceCommunicationManager priceCommunicationManager;

    @Bean
    ResourceManager resourceManager;

    @Bean
    AuthProviderManager authProviderManager;

    @Bean
    AnalyticsManager analyticsManager;

    @Bean
    SalesFlowManager salesFlowManager;

    @Bean
    LessonManager lessonManager;

    @Bean
    SessionManager sessionManager;

    @ViewById
    LinearLayout bottomLanguageSelector;

    @ViewById
    LinearLayout topLanguageSelector;

    @ViewById
    ProFunctionsViewPager proFunctionViewPager;

    @ViewById
    TextView hasExperienceLabel;

    @ViewById
    TextView hintText;

    @ViewById
    protected TextView dktHint;

    @ViewById
    FrameLayout proPagerContainer;

    @ViewById
    PercentRelativeLayout imageContainer;

    @ViewById
    protected ConstraintLayout khOnboardingLogo;

    @ViewById
    View bottomSheetBackground;

    @ViewById
    protected RelativeLayout newStartDivider;

    @ViewById
    protected UxMainButtonView dktButton;

    /**
     * Written only by the setButtonHeight override.
     */
    private int buttonHeight = 0;
    /**
     * Fragment argument choosing the flow; defaults to REGULAR when no argument is given.
     */
    @FragmentArg
    StartMode startMode = StartMode.REGULAR;
    /**
     * Which list the language chooser shows. In LEARNED_LANGUAGE a tap picks the language to
     * learn; in APP_LANGUAGE a tap changes the app locale through forceLanguageChange.
     */
    LanguagesFragment.LanguageChooserMode languageChooserMode = LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE;

    @ViewById
    RelativeLayout startHeader;
    @ViewById
    RelativeLayout startContent;
    @ViewById
    RelativeLayout levelChooserHeader;
    @ViewById
    RelativeLayout levelChooserContent;
    @ViewById
    RelativeLayout goalChooserHeader;
    @ViewById
    RelativeLayout goalChooserContent;
    @ViewById
    RelativeLayout proOfferHeader;
    @ViewById
    RelativeLayout storyHeader;
    @ViewById
    RelativeLayout storyContent;
    @ViewById
    PercentRelativeLayout storyAnimatedLayout;
    @ViewById
    PercentRelativeLayout goalAndLevelTextContainer;
    @ViewById
    PercentRelativeLayout goalAndLevelAnimatedRelativeLayout;
    @ViewById
    PercentRelativeLayout proOfferAnimatedLayout;
    /**
     * Current page, read by nextPartial; the show methods and onBackPressed keep it in step with
     * the navigation stack.
     */
    protected State state = State.START;
    /**
     * Set once the language adapter is built, so showLanguageChooser does not rebuild the list on
     * a second visit.
     */
    private boolean languageInitialized;
    /**
     * Set once the career and traveling goal buttons are bound; the exam button is rebound on each
     * visit because its title depends on the learned language.
     */
    private boolean goalChooserInitialized;
    /**
     * Set by showProOffer. Before that, a Play service error reported by the subscription
     * component is only stored as pending instead of showing its dialog.
     */
    private boolean proOfferInitialized;
    private int displayWidth;
    private int displayHeight;
    private Display display;
    /**
     * Level sent to the server; starts at ABSOLUTE_BEGINNER and is overwritten by the level
     * chooser listener or reset by selectBaseLevelAsDefault.
     */
    private Level chosenLevel = Level.ABSOLUTE_BEGINNER;
    /**
     * Goal starts as SKIP and is written to settings during initPartials, so a user who never taps
     * a goal still has a stored value.
     */
    private Goal chosenGoal = Goal.SKIP;
    /**
     * Highlighted shop product loaded by getProductInfo. While it is non-null,
     * performLoginOrUpdateUser returns early and the offer button can start a purchase.
     */
    private BillingVM product;
    /**
     * Only assigned in getProductInfo's failure path when sales are removed; otherwise it stays
     * null when passed to handlePlayServiceError.
     */
    private DialogCallback dialogCallback;
    private String selectedLanguage;
    private boolean isEnglish = false;
    /**
     * Language the user chose to learn, set by setupLanguage or, for a pending language change, by
     * setForLearnedLanguageChange. Many title, goal and placement test calls dereference it, so
     * those pages assume it has been set.
     */
    private TargetLanguageRes selectedLearnableLanguage;
    private SelectableLanguageListAdapter languageAdapter;
    private boolean isUserConsumedTrialAlready;
    private boolean isVisible = false;
    private SimplePopupHelper simplePopupHelper;
    /**
     * Read once from settings in initPartials. When true, sales are removed, the header is not
     * shrunk for the Dkt button, back navigation is limited, and choosing a level updates the
     * profile for the new language instead of logging in.
     */
    private boolean needShowLevelChooserForPendingLanguageChange;
    private boolean secureStorageNotificationShownAlready = false;

    @ViewById
    UxButtonWithOptionalChooseView levelChooserButton;

    @ViewById
    UxMainButtonView startPlacementTestButton;

    @ViewById
    UxButtonWithOptionalChooseView proOfferButton;

    @ViewById
    ConstraintLayout proOfferButtonContainer;

    @ViewById
    UxMainButtonView uxFacebookLoginButton;

    @ViewById
    UxMainButtonView uxGoogleLoginButton;

    @ViewById
    UxMainButtonView uxDktLoginButton;

    @ViewById
    DiscountLabel buttonDiscountLabel;

    @ViewById
    DiscountLabel mainDiscountLabel;

    @ViewById
    protected TextView discountCommunicationText;

    @ViewById
    LevelChooserView levelChooserView;

    @ViewById
    UxButtonWithOptionalChooseView storyButton;

    @ViewById
    protected UxMainButtonView newStartButton;

    @ViewById
    protected TextView newStartHintTitle;

    @ViewById
    protected TextView newStartClickableHint;

    @ViewById
    protected RelativeLayout newStartClickableHintContainer;

    @ViewById
    protected TextView newStartDividerText;

    @ViewById
    UxMainButtonView startWithBasicLevelButton;

    @ViewById
    UxMainButtonView placementTestOnBaseLevelChooser;

    @ViewById
    TextView startWithBasicLevelDividerText;

    @ViewById
    TextView chooseLevelManualLabel;

    @ViewById
    ConstraintLayout baseLevelChooserContainer;

    @ViewById
    TextView informationText;

    @ViewById
    TextView informationTitle;

    @ViewById
    PercentRelativeLayout continueLevelChooserContainer;

    @ViewById
    ConstraintLayout languageChooserContainer;

    @ViewById
    ConstraintLayout languageChooserRoot;

    @ViewById
    TextView languageChooserFooterText;

    @ViewById
    RecyclerView languageRecyclerView;

    @ViewById
    View statusBarBackground;

    @ViewById
    TextView languageChooserTitle;

    @ViewById
    TextView languageChooserSelectorHeader;

    @ViewById
    TextView languageChooserSelectorDescription;

    @ViewById
    UxMainButtonView largeSkipProOfferButton;

    @ViewById
    UxMainButtonView languageExamGoalButton;

    @ViewById
    UxMainButtonView travelingGoalButton;

    @ViewById
    UxMainButtonView careerGoalButton;

    @ViewById
    TextView goalChooserFooterText;

    @ViewById
    ConstraintLayout contentRoot;

    @ViewById
    TextView informationTopText;

    @ViewById
    TextView informationTopTitle;

    @ViewById
    FrameLayout proOfferCloseButton;

    @ViewById
    CircularProgressView proOfferProgressBar;

    @ViewById
    PercentRelativeLayout startButtonContainer;

    @ViewById
    protected ConstraintLayout publicAdministrationContainer;

    @ViewById
    AuthBottomSheet authDialog;

    @ViewById
    ImageView closeButton;

    @ViewById
    PercentRelativeLayout levelChooserSeekBarContainer;

    @ViewById
    ImageView storyImage;

    @ViewById
    PercentRelativeLayout storyTextContainer;

    /**
     * Shared factory that gives the four TextSwitchers their TextViews; each switcher asks it for
     * the two views it alternates between.
     */
    private ViewSwitcher.ViewFactory viewFactory;
    /**
     * Stack of the transitions taken so far; its size plus one is the page number, and its top
     * tells onBackPressed which back method to run.
     */
    private NavigationHandler<NavigationElement> navigation;
    /**
     * Created in showStory; the story button and onBackPressed use it to move between intro pages.
     */
    private IntroNavigationHandler introNavigation;
    /**
     * Most recently built dialog manager; the GDPR accept-all item and the accept or cancel
     * callbacks act on it, and onDestroy removes its views.
     */
    private UXDialogManager uXDialogManager;
    /**
     * When false, onBackPressed does not leave the current page; during the story it only steps
     * back one intro page.
     */
    private boolean backNavigationEnabled = true;
    /**
     * True while the manual seek bar level chooser is shown instead of the base level chooser;
     * onBackPressed checks it before the navigation stack.
     */
    private boolean levelChooserSeekBarVisible;
    /**
     * Set by handleLinkCredentialError and exposed through isLinkError.
     */
    private boolean linkError;
    private UxMainButtonView lastButton;
    /**
     * Which action opened the consent dialog; after acceptance, showGDPRDialog continues with the
     * Facebook or Google login, does nothing for DKT, or advances the page for NEW_USER.
     */
    private LoginState loginState;
    /**
     * Set once the consent dialog is accepted, so later taps on the start button skip the dialog.
     */
    private boolean GDPRAccepted;
    /**
     * Child fragment created only in PUBLIC_ADMINISTRATION mode; null in the regular flow, which
     * the public administration methods check.
     */
    private WelcomePublicAdministrationFragment publicAdministrationFragment;

    /**
     * Makes the too-much-content check in checkIfContentIsTooMuchForScreen run only on the first
     * layout pass, because its listener is never removed.
     */
    private boolean checkedResize;

    /**
     * Runs after the annotation framework has injected the views; it sets up every page at once,
     * because they all live in one layout and only their translation decides which one is visible.
     */
    @AfterViews
    void initPartials() {
        // Registers a layout listener first, so the overflow check runs on the first layout pass,
        // before the user sees the start page.
        checkIfContentIsTooMuchForScreen();
        isEnglish = app.getCurrentLocale().equals("en");
        needShowLevelChooserForPendingLanguageChange = app.getSettings().needShowLevelChooserForPendingLearnedLanguageChange();

        // Dkt members get the tall header with the Dkt button and hint hidden. Others who will see
        // the Dkt button get a shorter header to make room, except during a pending language
        // change.
        if (sessionManager.isDktMember()) {
            modifyStartScreenForDktMembers();
        } else if (sessionManager.showDktLoginButtonOnOnBoarding() && !needShowLevelChooserForPendingLanguageChange){
            decreaseHeaderSize();
        }

        // Reads the screen size once; displayWidth and displayHeight are later used for parking
        // and sliding views.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        displayWidth = size.x;
        displayHeight = size.y;

        simplePopupHelper = new SimplePopupHelper();
        // Parks every later page one display width to the right, so the forward animation used by
        // the show methods slides them in from the right edge.
        levelChooserHeader.setTranslationX(display.getWidth());
        goalChooserHeader.setTranslationX(display.getWidth());
        proOfferHeader.setTranslationX(display.getWidth());
        storyHeader.setTranslationX(display.getWidth());
        levelChooserContent.setTranslationX(display.getWidth());
        goalAndLevelTextContainer.setTranslationX(display.getWidth());
        goalAndLevelAnimatedRelativeLayout.setTranslationX(display.getWidth());
        proOfferAnimatedLayout.setTranslationX(display.getWidth());
        storyAnimatedLayout.setTranslationX(display.getWidth());
        languageChooserContainer.setTranslationX(display.getWidth());
        publicAdministrationContainer.setTranslationX(display.getWidth());

        // A fresh, empty stack makes the start page count as page 1 in setNavigationCounterText.
        navigation = new NavigationHandler<>();

        // Back is disabled on the start page; showLanguageChooser enables it again.
        backButtonContainer.setEnabled(false);
        // The seek bar chooser starts off-screen to the right, and the base level chooser starts
        // visible, so the level page first offers the basic level and the placement test.
        levelChooserSeekBarContainer.setTranslationX(displayWidth);

        baseLevelChooserContainer.setVisibility(View.VISIBLE);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        viewFactory = () -> {
            TextView textView = (AppCompatTextView) inflater.inflate(R.layout.view_login_text_switcher, null);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            textView.setSingleLine(false);
            textView.setLayoutParams(params);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3, getResources().getDisplayMetrics()), 1);
            return textView;
        };
        // One factory serves all four switchers, so titles on every page share the same base look
        // before setTitleInTextSwitcher adds spans.
        textSwitcher.setFactory(viewFactory);
        goalAndLevelTextSwitcher.setFactory(viewFactory);
        storyTextSwitcher.setFactory(viewFactory);
        proOfferTextSwitcher.setFactory(viewFactory);

        // set the animation type of textSwitcher
        textSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        // Slide in and out animations are set for three switchers; proOfferTextSwitcher gets none
        // here.
        textSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);
        goalAndLevelTextSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        goalAndLevelTextSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);
        storyTextSwitcher.setInAnimation(getContext(), R.anim.image_switcher_in);
        storyTextSwitcher.setOutAnimation(getContext(), R.anim.image_switcher_out);

        // State is reset to START before stateParam is handled, so a jump to another page starts
        // from the same baseline as a normal launch.
        this.state = State.START;
        if (stateParam != null && stateParam != this.state) {
            switch (stateParam) {
                case LANGUAGE:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity)getActivity()).hideXLoading(() -> {
                        showLanguageChooser();
                    });

                    break;
                case GOAL:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity)getActivity()).hideXLoading(() -> {
                        showGoalChooser();
                    });
                    break;
                case LEVEL:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity)getActivity()).hideXLoading(() -> {
                        showLevelChooser();
                    });
                    break;
                case PRO_OFFER:
                    startHeader.setVisibility(View.GONE);
                    startContent.setVisibility(View.GONE);
                    ((XActivity)getActivity()).hideXLoading(() -> {
                        showProOffer();
                    });
                    break;
            }
        } else {
            ((XActivity)getActivity()).hideXLoading();
            // Without a start page argument, the overlay is hidden at once and the welcome title
            // and subtitle are shown on the start page.
            setTitleInTextSwitcher(textSwitcher, getResourcesForString().getString(R.string.NewStartFragment_WelcomeText_title),getResourcesForString().getString(R.string.NewStartFragment_WelcomeText_subTitle));
        }


        // Registers for push messages at every start of the screen.
        registerFCM();

        languageChooserTitle.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Header));
        languageChooserSelectorDescription.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Description_OnBoarding));
        languageChooserSelectorHeader.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Selector_Header));

        // Keeps chosenLevel in step with the seek bar. Animated changes swap the level icon with a
        // scale animation of STORY_ANIM_TIME; non-animated ones set the drawable directly.
        levelChooserView.setLevelChangeListener((level, animate) -> {
            chosenLevel = level;
            if (animate){
                AnimationHelper.imageChangeAnimationWithScale(levelDocImage, level.getIconResource(), STORY_ANIM_TIME);
            } else {
                levelDocImage.setImageDrawable(getResources().getDrawable(level.getIconResource()));
            }

        });

        // Binds every button and clickable footer on all pages; localeChange calls it again so the
        // texts follow a new locale.
        setFooterTexts();

        app.getSettings().setChosenGoal(chosenGoal.getGoalValue());
        // CLEAR VISITED ISLAND
        app.getSettings().clearLastVisitedIsland();

        // On screens with a notch, pads the content down by the notch height so headers are not
        // covered.
        if (UiUtils.hasNotch(getActivity())){
            int notchHeight = UiUtils.getNotchHeight(getActivity());

            contentContainerRoot.setPadding(0, notchHeight, 0, 0);
        }

        adjustClickableTextInInformationText();
        // SET INITIAL BUTTON STATE
        setScreenEnabledOrDisabled(false);

        proFunctionViewPager.changeIndicatorColor(R.color.on_boarding_pro_offer_indicator_selected, R.color.on_boarding_pro_offer_indicator_unselected);

        levelChooserButton.setSmallDividerGap();
        levelChooserButton.setClickableHintVisibility(false);


        // Writes "page 1" from the empty stack; the text varies with hasToRemoveOnboardingSales.
        setNavigationCounterText();
        // Social login buttons in the auth sheet route to the login overrides below, which record
        // loginState before the consent step.
        uxFacebookLoginButton.bind(view -> facebookLogin());
        uxGoogleLoginButton.bind(view -> googleLogin());
        uxDktLoginButton.bind(view -> dktLogin(null));

        if (UiUtils.isTablet(getContext())) {
            uxDktLoginButton.setIconSize(R.dimen.dkt_button_icon_size_tablet);
        }

        setCloseAuthDialogWhenTapOutside();
        initBaseAuthFragment();
        // When the auth sheet closes, its callback re-enables the social login buttons that a
        // login attempt had disabled.
        authDialog.bind(false, statusBarBackground, bottomSheetBackground, () -> setSocialLoginButtonsEnabled(true));

        // Public administration mode replaces the start text, adds the child fragment to its
        // container, hides back navigation and labels the start button as continue.
        if (startMode == StartMode.PUBLIC_ADMINISTRATION) {
            modifyStartScreenForPublicAdministration();
            publicAdministrationFragment = WelcomePublicAdministrationFragment_.builder().build();
            // commitAllowingStateLoss lets the commit go through even if the activity has already
            // saved its state, at the cost of the transaction not being restored.
            getChildFragmentManager().beginTransaction()
                    .replace(publicAdministrationContainer.getId(), publicAdministrationFragment)
                    .commitAllowingStateLoss();

            backArrow.setVisibility(View.GONE);
            backButtonContainer.setEnabled(false);
            // Counter shows step 1 of the public administration flow; later steps arrive through
            // onSetPublicAdministrationOnboardingStepEvent.
            navigationCounter.setText(getString(R.string.public_administartion_onboarding_page_counter, String.valueOf(1)));
            newStartButton.setTitle(getResources().getString(R.string.public_administration_welcome_screen_continue_cta));
            // Clears the in-progress flag for switching to public administration now that its
            // start page is shown.
            app.getSettings().setSwitchToPublicAdministrationInProgress(false);
            khOnboardingLogo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers receive
        // events for the fragment's whole lifetime.
        ServiceBus.register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subscription component is set up only once the activity exists, because it is handed
        // getXActivity.
        initBaseSubscriptionComponent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible tracks whether the fragment is resumed; resuming also hides any leftover
        // loading overlay.
        isVisible = true;
        ((XActivity) getActivity()).hideXLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onStop() {
        // A registered user who has passed the offer gets the onboarding notification cleared;
        // anyone else gets a reminder notification with a badge when the screen stops.
        if (app.getUser_2() != null && app.getUser_2().isRegistered() && app.getSettings().isOnBoardingProOfferShown()) {
            OnBoardingNotificationHelper.clearNotificationAndBadge(getXActivity());
        } else {
            OnBoardingNotificationHelper.createNotificationWithBadge(getXActivity(), resourceManager.getOnboardingNotificationMessage(getContext()));
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus, then releases dialog views, the pager's auto swipe resources
        // and the subscription component, each only if present.
        ServiceBus.unregister(this);
        if (uXDialogManager != null) {
            uXDialogManager.removeAllViews();
        }
        if (proFunctionViewPager != null) {
            proFunctionViewPager.dispose();
        }
        if (baseSubscriptionComponent != null) {
            baseSubscriptionComponent.clear();
        }
    }

    @Subscribe
    public void onClassCodeParsedEvent(ClassCodeParsedEvent event) {
        // A parsed class code can change hasToRemoveOnboardingSales, which picks the counter text,
        // so the counter is rewritten.
        if (isAdded()) {
            setNavigationCounterText();
        }
    }

    @Subscribe
    public void onPlacementTestSuccessEvent(PlacementTestSuccessEvent event) {
        // A successful placement test moves to the seek bar without animation, unless the seek bar
        // is already showing.
        if (isAdded() && event != null && !levelChooserSeekBarVisible) {
            navigateFromBaseLevelChooserToLevelChooserSeekBar(false);
        }
    }

    @Subscribe
    public void onSetPublicAdministrationOnboardingStepEvent(SetPublicAdministrationOnboardingStepEvent event) {
        if (isAdded() && event != null) {
            // The event's step number fills the public administration counter, for example step 3
            // shows the counter string formatted with "3".
            navigationCounter.setText(getString(R.string.public_administartion_onboarding_page_counter, String.valueOf(event.getStep())));
        }
    }

    /**
     * Wires the subscription component's callbacks to this screen, tagged as an onboarding
     * purchase; without a component nothing is set up.
     */
    private void initBaseSubscriptionComponent() {
        if (baseSubscriptionComponent == null) {
            return;
        }

        baseSubscriptionComponent.initComponent(new SubscriptionManagerAdapter() {
            @Override
            public void doOnPlayServiceError(int errorCode) {
                // Play service errors show their dialog and fall back to a plain next button only
                // after the offer page has been shown; earlier ones are stored as pending.
                if (proOfferInitialized) {
                    String okPlayService = getResourcesForString().getString(R.string.play_service_error_popup_ok);
                    String titlePlayService = getResourcesForString().getString(R.string.play_service_error_popup_title);
                    String messagePlayService = getResourcesForString().getString(R.string.play_service_error_popup_message);
                    baseSubscriptionComponent.handlePlayServiceError(okPlayService, titlePlayService, messagePlayService);
                    setFallbackForProButton();
                } else {
                    baseSubscriptionComponent.setPendingError(true);
                }
            }

            @Override
            public void doOnBillingClientSetupFinished() {

            }

            @Override
            public void doOnPurchaseCancelled(boolean cancelled) {

            }

            @Override
            public void onSuccessfulPaymentDialogCancelClicked() {
                // Either button of the successful payment dialog leaves the offer and starts the
                // story.
                showStory();
            }

            @Override
            public void onSuccessfulPaymentDialogOkClicked() {
                showStory();
            }

            @Override
            public void setScreenEnabled(boolean enabled) {
                // Lets the subscription component lock or unlock the offer buttons around a
                // purchase.
                setScreenEnabledOrDisabled(enabled);
            }
        }, SubscriptionTrackingHelper.PurchaseType.ON_BOARDING, getXActivity());
    }

    /**
     * Sets the start header to 28 percent of its parent's height, making room for the Dkt button;
     * increaseHeaderSize restores 41 percent.
     */
    private void decreaseHeaderSize() {
        if (!isAdded()) return;

        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) docContainer.getLayoutParams();
        layoutParams.getPercentLayoutInfo().heightPercent = 0.28f;
        docContainer.setLayoutParams(layoutParams);
    }

    /**
     * Dkt members already have an account, so the Dkt button, its hint, the divider and the
     * sign-in hint are hidden and the header grows.
     */
    public void modifyStartScreenForDktMembers() {
        if (isAdded()) {
            increaseHeaderSize();
            dktButton.setVisibility(View.GONE);
            dktHint.setVisibility(View.GONE);
            newStartDivider.setVisibility(View.GONE);
            newStartClickableHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Public administration uses its own title and subtitle and hides the same Dkt and sign-in
     * controls as the Dkt member layout.
     */
    private void modifyStartScreenForPublicAdministration() {
        if (!isAdded()) {
            return;
        }

        increaseHeaderSize();
        setTitleInTextSwitcher(textSwitcher, getString(R.string.public_administration_start_screen_title), getString(R.string.public_administration_start_screen_subtitle));
        dktButton.setVisibility(View.GONE);
        dktHint.setVisibility(View.GONE);
        newStartDivider.setVisibility(View.GONE);
        newStartClickableHintContainer.setVisibility(View.GONE);
    }

    /**
     * Sets the start header to 41 percent of its parent's height; a 2000 px tall parent gives 820
     * px.
     */
    private void increaseHeaderSize() {
        if (!isAdded()) return;

        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) docContainer.getLayoutParams();
        layoutParams.getPercentLayoutInfo().heightPercent = 0.41f;
        docContainer.setLayoutParams(layoutParams);
    }

    /**
     * Needs app.getUser_2() to be non-null. It is true only for AB info with a non-zero onboarding
     * lesson id, and never during a pending language change.
     */
    private boolean hasOnBoardingLesson() {
        // finishStoryAndStartGame uses this to choose between opening the onboarding lesson and
        // starting the game.
        return (app.getUser_2().getAbInfo() != null &&
                app.getUser_2().getAbInfo().getOnBoardingLessonInfo() != null &&
                app.getUser_2().getAbInfo().getOnBoardingLessonInfo().getLessonId() != 0 && !needShowLevelChooserForPendingLanguageChange);
    }

    /**
     * Makes the privacy policy and terms phrases inside the offer info text clickable, each
     * opening its page in a web view.
     */
    private void adjustClickableTextInInformationText() {
        if (!isAdded()) {
            return;
        }

        String mainString = getResources().getString(R.string.on_boarding_pro_offer_info_text);
        String ppAdjustedString = getResources().getString(R.string.on_boarding_pro_offer_info_pp_key);
        String tocAdjustedString = getResources().getString(R.string.on_boarding_pro_offer_info_toc_key);

        // Finds where each key phrase starts in the full text; a null index means the phrase is
        // missing, and the text is then left untouched.
        Integer ppStart = UiUtils.findTargetTextStartIndexForSpannable(ppAdjustedString, mainString);
        Integer tocStart = UiUtils.findTargetTextStartIndexForSpannable(tocAdjustedString, mainString);

        if (ppStart == null || tocStart == null) {
            return;
        }

        Spannable spanText = new SpannableString(mainString);
        // The terms span is added on top of the result of the privacy span, so both links end up
        // in one Spannable.
        Spannable ppClickableSpan = UiUtils.adjustClickableText(spanText, ppStart, ppStart + ppAdjustedString.length(), getContext(), R.color.information_blue_text, false, () -> {
            SimpleWebViewActivity_.intent(getActivity()).title(getResourcesForString().getString(R.string.privacy_policy_title)).url(I18nHelper_.getInstance_(getContext()).getPPLink()).hideCoin(true).start();
        });

        Spannable tocClickableSpan = UiUtils.adjustClickableText(ppClickableSpan, tocStart, tocStart + tocAdjustedString.length(), getContext(), R.color.information_blue_text, false, () -> {
            SimpleWebViewActivity_.intent(getActivity()).title(getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Title)).url(I18nHelper_.getInstance_(getContext()).getTocLink()).hideCoin(true).start();
        });

        // LinkMovementMethod is needed for clickable spans to receive taps; the transparent
        // highlight hides the tap color.
        informationText.setText(tocClickableSpan);
        informationText.setMovementMethod(LinkMovementMethod.getInstance());
        informationText.setHighlightColor(Color.TRANSPARENT);

    }

    /**
     * Loads the offer: the pager is set to the timer or normal mode and starts swiping, the skip
     * button layout is set, and then the highlighted shop product is fetched asynchronously.
     */
    private void getProductInfo() {
        boolean isTimerOnBoarding = hasTimer();
        proFunctionViewPager.setMode(isTimerOnBoarding ? ProFunctionsViewPager.Mode.ON_BOARDING_WITH_TIMER : ProFunctionsViewPager.Mode.ON_BOARDING);
        proFunctionViewPager.bind(getChildFragmentManager());
        proFunctionViewPager.startAutoSwipe();

        setSkipProOfferButtonSize();

        // The done handler runs when the deferred product arrives; a detached fragment or a null
        // product ends it with no change.
        new DefaultDeferredManager().when(baseSubscriptionComponent.getHighlightedProductOnShop())
                .done(product -> {
                    if (!isAdded() || product == null) {
                        return;
                    }

                    // Users who are already pro, or flows without sales, skip the offer and go
                    // straight to the story.
                    if ( (app.getUser_2() != null && app.getUser_2().getState().getPayment().isProStatus()) || hasToRemoveOnboardingSales() ) {
                        showStory();
                        return;
                    }

                    // The product is stored first, because the purchase click and the discount
                    // dialog read the field.
                    this.product = product;
                    setProOfferCTA(this.product);
                    setPriceForProOfferHint(this.product);
                    setDiscountLabels(this.product);

                    // Only a positive discount, for example 20 percent, shows the underlined
                    // discount explanation; a discount of 0 leaves it hidden.
                    if (this.product.getProductInfoDTO().getDiscountPercentage() > 0) {
                        initPriceCommunication();
                    }
                }).fail(err -> {
            if (baseSubscriptionComponent != null) {
                String okPlayService = getResourcesForString().getString(R.string.play_service_error_popup_ok);
                String titlePlayService = getResourcesForString().getString(R.string.play_service_error_popup_title);
                String messagePlayService = getResourcesForString().getString(R.string.play_service_error_popup_message);
                // When sales are removed, the error dialog's accept callback continues to the
                // story; otherwise the shared dialogCallback field is passed as it is.
                if (hasToRemoveOnboardingSales()) {
                    dialogCallback = new DialogCallback() {
                        @Override
                        public void onDialogAccepted(SimplePopupHelper simplePopupHelper) {
                            showStory();
                        }

                        @Override
                        public void onDialogCanceled() {
                        }
                    };
                }
                baseSubscriptionComponent.handlePlayServiceError(okPlayService, titlePlayService, messagePlayService, dialogCallback);
                // Turns the offer button into a plain next button so the user can still continue
                // without a product.
                setFallbackForProButton();
            }
        });
    }

    /**
     * Shows an underlined discount link; a tap builds the price communication dialog
     * asynchronously and shows it, and the dialog's result callback closes it.
     */
    private void initPriceCommunication() {
        if (!isAdded()) {
            return;
        }
        discountCommunicationText.setVisibility(View.VISIBLE);
        discountCommunicationText.setPaintFlags(discountCommunicationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        discountCommunicationText.setOnClickListener(view -> {
            if (isAdded()) {
                SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
                new DefaultDeferredManager()
                        .when(priceCommunicationManager.getDialog(requireActivity(), baseSubscriptionComponent, product, result -> {
                            simplePopupHelper.closeDialogs();
                        }))
                        .done(dialog -> {
                            simplePopupHelper.showUXDialog(requireContext(), dialog, true);
                        });
            }
        });
    }

    /**
     * Stores the login settings for the user, then loads the offer product.
     */
    private void doAfterSuccessfulLogin(UserDTO user){
        setLoginSettings(user);
        getProductInfo();
    }

    /**
     * Both the main button and its hint lead to the story when no product could be loaded.
     */
    private void setFallbackForProButton() {
        if (!isAdded())
            return;

        if (proOfferButton != null) {
            proOfferButton.bind(getResourcesForString().getString(R.string.next),
                    view -> {
                        if (isAdded()) {
                            showStory();
                        }
                    }, getResourcesForString().getString(R.string.on_boarding_pro_offer_button_disclaimer),
                    () -> {
                        if (isAdded()) {
                            showStory();
                        }
                    });
        }
    }

    /**
     * True only when a user exists and has a lessons time limit; it picks the pager's timer mode.
     */
    private boolean hasTimer(){
        return (app.getUser_2() != null &&  app.getUser_2().hasTimeInLessonsLimit());
    }

    /**
     * Sales are removed for a pending language change and for Dkt members. Inside SplashActivity
     * they are also removed for a classroom invitation flow that does not require sales; for
     * example, an invitation without required sales returns true. All other cases return false.
     */
    private boolean hasToRemoveOnboardingSales() {
        if (needShowLevelChooserForPendingLanguageChange || sessionManager.isDktMember()) {
            return true;
        }
        if (getXActivity() instanceof SplashActivity) {
            return ((SplashActivity) getXActivity()).isClassroomInvitationFlow() && !((SplashActivity) getXActivity()).isHasToShowSales();
        }
        return false;
    }

    private void setSkipProOfferButtonSize() {
        // With the large skip variant, the offer button is pinned to the top of its container and
        // a separate large skip button is shown disabled until setProOfferButtonEnabled enables
        // it.
        if (needLargeSkipProOfferButton()) {
            proOfferButton.setDividerText(getResourcesForString().getString(R.string.button_with_choice_divider_text));
            proOfferButton.setClickableHintVisibility(false);
            proOfferButton.setDividerMargin(Math.round(getResources().getDimension(R.dimen.ux_main_button_divider_gap_small)));
            UiUtils.setMargin(proOfferButton.getUxButton(), null, null, null, 0);

            // Clones the container's constraints, connects the offer button's top to the parent's
            // top, and applies them back to the container.
            ConstraintSet set = new ConstraintSet();
            set.clone(proOfferButtonContainer);
            set.connect(R.id.proOfferButton, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
            set.applyTo(proOfferButtonContainer);

            largeSkipProOfferButton.disableButton(true);
            largeSkipProOfferButton.setVisibility(View.VISIBLE);
        }

        // The bigger call-to-action variant needs the user and its AB info; without them the
        // regular layout stays.
        boolean hasBiggerOnBoardingCTA = app.getUser_2() != null && app.getUser_2().getAbInfo() != null && app.getUser_2().getAbInfo().hasBiggerOnboardingSubscriptionCTA();
        if (hasBiggerOnBoardingCTA) {
            // The cast and width change are guarded, so a failure is only printed and the layout
            // keeps its previous width.
            try {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) proOfferButtonContainer.getLayoutParams();
                // The container then takes 92 percent of its parent's width; a 1080 px parent
                // gives about 994 px.
                layoutParams.matchConstraintPercentWidth = 0.92f;
                proOfferButtonContainer.requestLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            proOfferButton.setClickableHintVisibility(false);
            buttonDiscountLabel.setTranslationX(getResources().getDimension(R.dimen._minus10sdp));

            // This variant shows a close button that leaves the offer the same way as the
            // confirmed skip does.
            proOfferCloseButton.setVisibility(View.VISIBLE);
            proOfferCloseButton.setOnClickListener(view -> {
                if (isAdded()) {
                    startStoryWithoutPro();
                }
            });
        }

        // Once the layout is set, the progress bar is hidden and the button container fades in.
        proOfferProgressBar.setVisibility(View.GONE);
        AnimationHelper.alphaFadeInAnimation(proOfferButtonContainer);
    }

    private void setProOfferContainersSize() {
        if (!isAdded()) {
            return;
        }

        // Heights depend on the screen height, so they are applied on the first layout pass; the
        // listener removes itself to run only once.
        proPagerContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (proPagerContainer != null) {
                    proPagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    proPagerContainer.getLayoutParams().height = Math.round(UiUtils.getHeight(getActivity()) * PRO_OFFER_CONTAINER_RATIO);
                    proOfferButtonContainer.getLayoutParams().height = Math.round(UiUtils.getHeight(getActivity()) * PRO_OFFER_BUTTON_CONTAINER_RATIO);
                    proPagerContainer.requestLayout();
                }
            }
        });
    }

    /**
     * Shows the loading overlay, then starts the inherited Facebook login; showGDPRDialog calls it
     * after consent.
     */
    void facebookLoginClicked(){
        Log.d("FACEBOOK LOGIN", "clicked");
        getXActivity().showXLoading();
        logInWithFacebook();
    }

    /**
     * Shows the loading overlay, then starts the inherited Google connection.
     */
    void googleLoginClicked(){
        Log.d("GOOGLE LOGIN", "clicked");
        getXActivity().showXLoading();
        startConnect();
    }

    @Override
    protected void dktLogin(DialogCallback dialogCallback) {
        setSocialLoginButtonsEnabled(false);
        loginState = LoginState.DKT;
        Log.d("DKT LOGIN", "clicked");
        getXActivity().showXLoading(100, 0.5f);
        super.dktLogin(dialogCallback);
    }


    @Override
    protected void facebookLogin() {
        setSocialLoginButtonsEnabled(false);
        loginState = LoginState.FACEBOOK;
        showGDPRDialog();
    }

    @Override
    protected void googleLogin() {
        setSocialLoginButtonsEnabled(false);
        loginState = LoginState.GOOGLE;
        showGDPRDialog();
    }

    @Override
    public void handleLinkCredentialError(String message) {
        if (isAdded() && getXActivity() != null) {
            linkError = true;
            setSocialLoginButtonsEnabled(true);
            getXActivity().hideXLoading();
        }
    }

    /**
     * Opens the auth sheet for returning users and refreshes the counter.
     */
    void registeredUserTextIsClicked() {
        authDialog.animateIn();
        setNavigationCounterText();
    }

    /**
     * Binds the start button, sets the sign-in hint texts, and adds the Dkt button when it should
     * be shown to a non-member.
     */
    private void setUpNewStartButton() {
        if (!isAdded()) {
            return;
        }

        // OnOneClickListener is used here; once the consent dialog has been accepted, a tap moves
        // on directly through nextPartial.
        newStartButton.bind(getResourcesForString().getString(R.string.startScreen_start), new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (!isAdded()) {
                    return;
                }

                loginState = LoginState.NEW_USER;
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LETSGO);
                if (GDPRAccepted) {
                    nextPartial();
                } else {
                    showGDPRDialog();
                }
            }
        });
        newStartClickableHint.setText(getResourcesForString().getString(R.string.StartScreen_signIn));
        // Makes the whole sign-in text a link that opens the auth sheet.
        SpannableUtils.setClickableText(newStartClickableHint, getResourcesForString().getString(R.string.StartScreen_signIn), this::registeredUserTextIsClicked);
        newStartHintTitle.setText(getResourcesForString().getString(R.string.StartScreen_already_registrated));
        newStartDividerText.setText(getResourcesForString().getString(R.string.button_with_choice_divider_text));

        if (sessionManager.showDktLoginButtonOnOnBoarding() && !sessionManager.isDktMember()) {
            setUpDKTButton();
        }
    }

    /**
     * Shows the Dkt button and hint, binds the button to dktLogin, uses the tablet icon size on
     * tablets, and puts part of the hint in bold.
     */
    private void setUpDKTButton() {
        if (!isAdded()) {
            return;
        }

        dktButton.setVisibility(View.VISIBLE);
        dktHint.setVisibility(View.VISIBLE);
        dktButton.bind(getResourcesForString().getString(R.string.dkt_start_onboarding_button_title), new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (isAdded()) {
                    dktLogin(null);
                }
            }
        });

        if (UiUtils.isTablet(getContext())) {
            dktButton.setIconSize(R.dimen.dkt_button_icon_size_tablet);
        }

        SpannableUtils.highlightInText(dktHint, "fonts/Roboto-Bold.ttf",
                getResourcesForString().getString(R.string.dkt_start_onboarding_hint_highlighted),
                getResourcesForString().getString(R.string.dkt_start_onboarding_hint));
    }

    /**
     * Slides the start button container back to its resting position at full opacity and restores
     * the welcome title.
     */
    @Click(2131428780)
    void newStartBackButtonIsClicked() {

        startButtonContainer.setVisibility(View.VISIBLE);
        startButtonContainer.animate()
                .translationX(0)
                .alpha(1.0f)
                .setDuration(ANIM_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
        setTitleInTextSwitcher(textSwitcher, getResources().getString(R.string.NewStartFragment_WelcomeText_title),
                getResourcesForString().getString(R.string.NewStartFragment_WelcomeText_subTitle));
    }

    @Click(2131428783)
    protected void onNewStartClickableHintContainerClick() {
        if (isAdded()) {
            registeredUserTextIsClicked();
        }
    }

    /**
     * Advances one page from the current state: START goes to the language chooser or, in public
     * administration mode, starts token validation; LANGUAGE goes to goals; GOAL goes to levels;
     * any other state only hides the loader.
     */
    private void nextPartial() {
        getXActivity().hideXLoading();
        if (state.equals(State.START)) {
            if (startMode == StartMode.REGULAR) {
                showLanguageChooser();
            } else {
                startPublicAdministrationValidation();
            }
        } else if (state.equals(State.LANGUAGE)) {
            showGoalChooser();
        } else if (state.equals(State.GOAL)) {
            showLevelChooser();
        }
    }

    /* Language chooser methods */

    public void showLanguageChooser() {
        // A non-empty stack means the user came back to this page, so the social login buttons are
        // re-enabled.
        if (navigation != null && navigation.size() > 0) {
            setSocialLoginButtonsEnabled(true);
        }
        state = State.LANGUAGE;
        if (navigation != null) {
            // Pushing the transition here lets onBackPressed later run backFromLanguageToStart.
            navigation.next(NavigationElement.FROM_START_TO_LANGUAGE);
        }
        if (backArrow != null) {
            backArrow.setVisibility(View.VISIBLE);
        }
        if (backButtonContainer != null) {
            backButtonContainer.setEnabled(true);
        }
        if (navigationCounter != null) {
            setNavigationCounterText();
        }
        // The adapter is built on the first visit only; later visits reuse it.
        if (!languageInitialized && languageChooserContainer != null) {
            initSelectableLanguageItems();
        }
        // Each start page view slides to minus one display width; the end callback pins that
        // translation so the view stays parked even if the animation ends early.
        AnimationHelper.setBackNavigationAnimation(startHeader, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (startHeader != null) {
                    startHeader.setTranslationX(-display.getWidth());
                }
            }
        });
        AnimationHelper.setBackNavigationAnimation(startContent, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (startContent != null) {
                    startContent.setTranslationX(-display.getWidth());
                }
            }
        });
        AnimationHelper.setBackNavigationAnimation(textContainer, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (textContainer != null) {
                    textContainer.setTranslationX(-display.getWidth());
                }
            }
        });
        // The language chooser slides in from its parked position on the right.
        AnimationHelper.setForwardNavigationAnimation(languageChooserContainer, ANIM_TIME, null);
    }

    protected void initSelectableLanguageItems() {
        languageChooserMode = LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE;
        // Taps are ignored unless the fragment is attached and the language page is current. In
        // learned-language mode the choice is tracked and passed to setupLanguage if it can be
        // learned; in app-language mode it changes the app locale.
        languageAdapter = new SelectableLanguageListAdapter(selectableLanguageModel -> {
            if (isAdded() && selectableLanguageModel != null && state.equals(State.LANGUAGE)) {
                if (languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)){
                    TargetLanguageRes targetLanguage = TargetLanguageRes.findByLanguage(selectableLanguageModel.getLanguageRes());
                    // Analytics failures are caught and printed so the language selection still
                    // goes ahead.
                    try {
                        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE.setLabel(targetLanguage.getTargetLanguageRes().getLanguageCode()));
                    } catch (Exception e ) {
                        e.printStackTrace();
                    }
                    if (targetLanguage.isAvailableToLearn()){
                        setupLanguage(targetLanguage);
                    }
                } else {
                    forceLanguageChange(selectableLanguageModel.getLanguageRes());
                }


            }

        }, getResourcesForString());
        // A linear list with a fixed size filled with the learnable languages for the current
        // user.
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        languageRecyclerView.setHasFixedSize(true);
        languageRecyclerView.setAdapter(languageAdapter);
        languageAdapter.addAll(LanguageChooserUtils.getLearnableLanguagesAsLanguageModels(null, app.getUser_2()));
        languageAdapter.notifyDataSetChanged();
        languageInitialized = true;
    }

    /**
     * Applies the chosen app locale, refreshes all texts through localeChange, then advances;
     * state is still LANGUAGE, so the goal chooser follows.
     */
    private void forceLanguageChange(SelectableLanguageRes selectableLanguageRes){
        if (!isAdded() || selectableLanguageRes == null) {
            return;
        }

        app.changeLocale(selectableLanguageRes.getLanguageCode());
        localeChange();
        nextPartial();
    }

    /**
     * Clears and refills the list: learnable languages in LEARNED_LANGUAGE mode, or the app
     * languages available for the chosen learned language in APP_LANGUAGE mode, each wrapped as an
     * APP_LANGUAGE model.
     */
    private void changeLanguageChooserAdapter(LanguagesFragment.LanguageChooserMode languageChooserMode, SelectableLanguageRes targetLanguage){
        if (!isAdded()) {
            return;
        }

        if (languageAdapter != null) {
            languageAdapter.clear();
        }

        if (languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)){
            if (languageAdapter != null) {
                languageAdapter.addAll(LanguageChooserUtils.getLearnableLanguagesAsLanguageModels(null, app.getUser_2()));
            }
        } else {
            List<SelectableLanguageRes> languages = TargetLanguageRes.getAvailableAppLanguagesByLearnedLanguage(targetLanguage, app.getCurrentLocale(), getContext());
            List<SelectableLanguageModel> models = new ArrayList<>();
            for (SelectableLanguageRes language : languages){
                models.add(new SelectableLanguageModel(language, SelectableLanguageModel.Mode.APP_LANGUAGE));
            }

            if (languageAdapter != null) {
                languageAdapter.addAll(models);
            }
        }

        if (languageAdapter != null) {
            languageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the chooser's mode, flipping LEARNED_LANGUAGE to APP_LANGUAGE and anything else back
     * to LEARNED_LANGUAGE. With animations on, the root shrinks to 0.8 scale and 0.2 alpha over
     * FAST_ANIM_TIME first; without them the mode toggles at once.
     */
    private void scaleDownLanguageChooser(SelectableLanguageRes targetLanguage){
        if (!isAdded()) {
            return;
        }

        if (UiUtils.isAnimationEnabled(getContext())) {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.8f);
            scaleAnimator.addUpdateListener(animation -> {
                if (isAdded() && languageChooserRoot != null) {
                    float scale = (Float) animation.getAnimatedValue();
                    languageChooserRoot.setScaleX(scale);
                    languageChooserRoot.setScaleY(scale);
                }
            });
            scaleAnimator.setDuration(FAST_ANIM_TIME);
            // The chooser switches to the other mode once the scale-down has finished
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                // The toggle also runs when the animation is canceled, so the chooser does not
                // stay half-switched.
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (isAdded()) {
                        changeLanguageChooserScreen(languageChooserMode != null && languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)
                                ? LanguagesFragment.LanguageChooserMode.APP_LANGUAGE
                                : LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE, targetLanguage);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        changeLanguageChooserScreen(languageChooserMode != null && languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)
                                ? LanguagesFragment.LanguageChooserMode.APP_LANGUAGE
                                : LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE, targetLanguage);
                    }
                }
            });

            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.2f);
            alphaAnimator.addUpdateListener(animation -> {
                if (isAdded() && languageChooserRoot != null) {
                    languageChooserRoot.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            alphaAnimator.setDuration(FAST_ANIM_TIME);

            // Scale and fade run together as one set of FAST_ANIM_TIME.
            animatorSet.play(scaleAnimator).with(alphaAnimator);
            animatorSet.setDuration(FAST_ANIM_TIME);
            animatorSet.start();
        } else {
            changeLanguageChooserScreen(languageChooserMode != null && languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)
                    ? LanguagesFragment.LanguageChooserMode.APP_LANGUAGE
                    : LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE, targetLanguage);
        }
    }

    /**
     * Grows the root from 0.8 back to 1 and fades it from 0.2 to 1; skipped when animations are
     * disabled, where the root was never shrunk.
     */
    private void scaleUpLanguageChooser(){
        if (!isAdded() || !UiUtils.isAnimationEnabled(getContext())) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1.0f);
        scaleAnimator.addUpdateListener(animation -> {
            if (isAdded() && languageChooserRoot != null) {
                float scale = (Float) animation.getAnimatedValue();
                languageChooserRoot.setScaleX(scale);
                languageChooserRoot.setScaleY(scale);
            }
        });
        scaleAnimator.setDuration(FAST_ANIM_TIME);
        scaleAnimator.start();

        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0.2f, 1.0f);
        alphaAnimator.addUpdateListener(animation -> {
            if (isAdded() && languageChooserRoot != null) {
                languageChooserRoot.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        alphaAnimator.setDuration(FAST_ANIM_TIME);
        alphaAnimator.start();

        animatorSet.play(scaleAnimator).with(alphaAnimator);
        animatorSet.setDuration(FAST_ANIM_TIME);
        animatorSet.start();
    }

    private void changeLanguageChooserScreen(SelectableLanguageRes targetLanguageRes){
        // One-argument form: starts the mode toggle through the scale-down animation.
        scaleDownLanguageChooser(targetLanguageRes);
    }

    private void changeLanguageChooserScreen(LanguagesFragment.LanguageChooserMode languageChooserMode, SelectableLanguageRes selectedLearnableLanguage){
        // Applies a mode: updates the texts, refills the list, stores the new mode, and scales the
        // chooser back up; a null language leaves everything unchanged.
        if (!isAdded() || selectedLearnableLanguage == null) {
            return;
        }

        if (languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)){

            languageChooserTitle.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Header));
            languageChooserSelectorDescription.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Description_OnBoarding));
            languageChooserSelectorHeader.setText(getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Selector_Header));
            selectedLanguageText.setVisibility(View.GONE);

            // In learned-language mode, the footer opens the dialog for suggesting a missing
            // learnable language.
            adjustClickableText(languageChooserFooterText, getResourcesForString().getString(R.string.Cant_Find_Target_Language_Dialog_Hint), () -> {
                LanguageChooserUtils.showAskLearnableLanguageSuggestionDialog(getContext(), getResourcesForString(), simplePopupHelper);
            });

        } else {
            languageChooserTitle.setText(getResourcesForString().getString(R.string.Language_Chooser_App_Language_Header));
            languageChooserSelectorHeader.setText(getResourcesForString().getString(R.string.Language_Chooser_App_Language_Selector_Header));

            // The learned language's translated name fills the selected-language message and is
            // put in bold inside it.
            String selectedTargetLanguageName = getResourcesForString().getString(selectedLearnableLanguage.getLanguageTranslatedTitleRes());
            String instructionHtmlStr = resourceManager.getAppLanguageChooserInstruction(getContext(), selectedLearnableLanguage.getLanguageCode());
            languageChooserSelectorDescription.setText(Html.fromHtml(instructionHtmlStr));
            selectedLanguageText.setVisibility(View.VISIBLE);


            String switchToLangMessage = getResourcesForString().getString(R.string.Language_Chooser_Target_Language_Selected_Language, selectedTargetLanguageName);
            SpannableUtils.highlightInText(selectedLanguageText, "fonts/Roboto-Bold.ttf", selectedTargetLanguageName,switchToLangMessage);
            // In app-language mode, the footer opens the dialog for a missing native language.
            adjustClickableText(languageChooserFooterText, getResourcesForString().getString(R.string.Cant_Find_Language_Dialog_Hint), () -> {
                LanguageChooserUtils.showCantFindNativeLanguageDialog(getContext(), getResourcesForString(), simplePopupHelper);
            });
        }

        // The adapter is refilled before languageChooserMode is stored, so the click handler sees
        // the new mode only once its list is in place.
        changeLanguageChooserAdapter(languageChooserMode, selectedLearnableLanguage);
        this.languageChooserMode = languageChooserMode;
        scaleUpLanguageChooser();
    }

    /* Language chooser methods */

    /* Goal chooser methods */

    void setGoal(Goal goal){
        // Stores the goal in settings, tracks it, and advances; from the GOAL state this opens the
        // level chooser.
        chosenGoal = goal;
        app.getSettings().setChosenGoal(chosenGoal.getGoalValue());
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.GOAL_SELECT.setLabel(goal.name()));
        nextPartial();
    }

    /* Goal chooser methods */

    /* Level chooser methods */

    private void checkIfContentIsTooMuchForScreen() {
        // On the first layout pass with a context, checks whether the sign-in hint fits. If its
        // top plus its height plus an 18sdp margin is below the screen height, nothing changes;
        // for example 1850 + 60 + 40 = 1950 against a 1920 px screen shrinks the text container to
        // 18 percent and tightens the divider and Dkt hint margins.
        newStartClickableHint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!checkedResize && isAdded() && getContext() != null) {
                    int[] locationOnScreen = new int[2];
                    newStartClickableHint.getLocationOnScreen(locationOnScreen);

                    int marginPadding = Math.round(getContext().getResources().getDimension(R.dimen._18sdp));
                    if ((locationOnScreen[1] + newStartClickableHint.getMeasuredHeight() + marginPadding) > UiUtils.getHeight(getContext())) {
                        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) textContainer.getLayoutParams();
                        RelativeLayout.LayoutParams dividerParams = (PercentRelativeLayout.LayoutParams) newStartDivider.getLayoutParams();
                        RelativeLayout.LayoutParams hintParams = (PercentRelativeLayout.LayoutParams) dktHint.getLayoutParams();

                        layoutParams.getPercentLayoutInfo().heightPercent = 0.18f;
                        dividerParams.setMargins(dividerParams.getMarginStart(), Math.round(getContext().getResources().getDimension(R.dimen.ux_main_button_divider_gap_small)), dividerParams.getMarginEnd(), Math.round(getContext().getResources().getDimension(R.dimen.ux_main_button_divider_gap_small)));
                        hintParams.setMargins(hintParams.getMarginStart(), Math.round(getContext().getResources().getDimension(R.dimen._12sdp)), hintParams.getMarginEnd(), 0);
                        dktHint.setLayoutParams(hintParams);
                        newStartDivider.setLayoutParams(dividerParams);
                        newStartDivider.requestLayout();
                        dktHint.requestLayout();
                        textContainer.requestLayout();
                    }

                    checkedResize = true;
                }
            }
        });
    }

    /**
     * Stores the learned language, re-applies the current app locale and sets the content
     * language. If the language can be learned with the current app language, the flow advances;
     * otherwise a popup offers switching to English or opening the app-language list.
     */
    public void setupLanguage(TargetLanguageRes targetLanguageRes){
        selectedLearnableLanguage = targetLanguageRes;

        SelectableLanguageRes appLanguageRes = SelectableLanguageRes.findByIdentifier(app.getAppLocale());
        app.changeLocale(appLanguageRes.getLanguageCode());
        app.setContentLanguage(targetLanguageRes.getTargetLanguageRes().getLanguageCode());
        boolean noTranslation = TargetLanguageRes.isAvailableToLearnWithActualMotherLanguage(appLanguageRes.getLanguageCode(), targetLanguageRes);
        if (noTranslation) {
            nextPartial();
        } else {
            LanguageChooserUtils.showForceEnglish(
                    getContext(),
                    getResourcesForString(),
                    targetLanguageRes,
                    simplePopupHelper,
                    () -> {
                        if (isAdded()) {
                            forceLanguageChange(SelectableLanguageRes.ENGLISH);
                        }
                    },
                    () -> {
                        if (isAdded()) {
                            changeLanguageChooserScreen(targetLanguageRes.getTargetLanguageRes());
                        }
                    }
            );
        }
    }

    /**
     * Shows both discount labels only for a positive discount; with 30 percent, both get the short
     * label formatted with 30 and the main one fades in over SLOW_ANIM_TIME.
     */
    @UiThread
    protected void setDiscountLabels(BillingVM product) {
        if (isAdded() && product != null) {
            if (mainDiscountLabel != null && product.getProductInfoDTO() != null && product.getProductInfoDTO().getDiscountPercentage() > 0) {
                mainDiscountLabel.bind(getResourcesForString().getString(R.string.short_discount_label, product.getProductInfoDTO().getDiscountPercentage()));
                buttonDiscountLabel.bind(getResourcesForString().getString(R.string.short_discount_label, product.getProductInfoDTO().getDiscountPercentage()));
                buttonDiscountLabel.setVisibility(View.VISIBLE);
                mainDiscountLabel.setVisibility(View.VISIBLE);
                AnimationHelper.alphaFadeInWithBlowAnimation(mainDiscountLabel, SLOW_ANIM_TIME);
            }
        }
    }

    /**
     * Binds every page's buttons and footers with strings from getResourcesForString; called from
     * initPartials and again from localeChange.
     */
    protected void setFooterTexts(){
        setUpNewStartButton();
        levelChooserButton.bind(getResourcesForString().getString(R.string.next),
                view -> {
                    if (!isAdded()) {
                        return;
                    }
                    // Only the English offer case needs all four checks; for example, level 8 with
                    // English learned and a German locale opens the popup, while any non-English
                    // learned language continues.
                    if (chosenLevel.getValue() >= SWITCH_TO_ENGLISH_OFFER_LEVEL && selectedLearnableLanguage != null && selectedLearnableLanguage.getTargetLanguageRes().equals(SelectableLanguageRes.ENGLISH) && app.getCurrentLocale() != null && !app.getCurrentLocale().equals(SelectableLanguageRes.ENGLISH.getLanguageCode())) {
                        showSwitchToEnglishLanguagePopup();
                    } else {
                        if (isAdded()) {
                            continueWithSelectedLevel();
                        }
                    }
                }, null, null);

        startPlacementTestButton.bind(getResourcesForString().getString(R.string.placement_test_hint),
                view -> {
                    if (isAdded()) {
                        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_CLICK);
                        showPlacementTestDialog();
                    }
                }
        );

        // The main text starts empty and is filled by setProOfferCTA. A tap starts a purchase only
        // once a product is loaded, locking the screen first; the subscription adapter unlocks it.
        proOfferButton.bind(null,
                view -> {
            if (!isAdded()) {
                return;
            }

            if (product != null) {
                setScreenEnabledOrDisabled(false);
                baseSubscriptionComponent.startPurchaseFlow(product);
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.ONBOARDING_SALES_START_TRIAL);
            }
        },
                 getResourcesForString().getString(R.string.on_boarding_pro_offer_button_disclaimer),
                 () -> {
                     showProOfferConfirmationScreen();
                     analyticsManager.trackEvent(AnalyticsManager.CTAEvent.ONBOARDING_SALES_SKIP);
                 });

        largeSkipProOfferButton.bind(getResourcesForString().getString(R.string.on_boarding_pro_offer_button_disclaimer),
                view -> {
                    showProOfferConfirmationScreen();
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.ONBOARDING_SALES_SKIP);
                });

        levelChooserButton.setDividerText(getResourcesForString().getString(R.string.button_with_choice_divider_text));
        levelChooserView.setLevelTitleAndDescription(chosenLevel);

        // introNavigation is created by showStory, which also slides the story page in, so next
        // and skip are used once it exists; skip ends the story at once.
        storyButton.bind(getResourcesForString().getString(R.string.next), view -> {
            introNavigation.addNextPage(true);
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_INTRO);
        }, getResourcesForString().getString(R.string.skip_intro), () -> {
            analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SKIP_INTRO);
            finishStoryAndStartGame();
        });
        
        // The basic level button picks the lowest level and continues; for a pending language
        // change it also shows a loading state while the profile updates.
        startWithBasicLevelButton.bind(getResourcesForString().getString(R.string.base_level_chooser_start_with_base_level), view -> {
            if (isAdded()) {
                try {
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.START_BASIC);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startWithBasicLevelButton.disableButton(false);
                selectBaseLevelAsDefault();
                if (needShowLevelChooserForPendingLanguageChange) {
                    startWithBasicLevelButton.setForLoading();
                }
            }
        });

        placementTestOnBaseLevelChooser.bind(getResourcesForString().getString(R.string.placement_test_hint),
                view -> {
                    if (isAdded()) {
                        showPlacementTestDialog();
                    }
                });

        startWithBasicLevelDividerText.setText(getResourcesForString().getString(R.string.button_with_choice_divider_text));
        // The label is built with an empty language code when no language is chosen yet;
        // showGoalChooser and setForLearnedLanguageChange rebuild it later.
        hasExperienceLabel.setText(resourceManager.getBaseLevelChooserHasExperienceLabel(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage != null ? selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode() : ""));

        // Manual selection opens the seek bar with animation; during a pending language change it
        // also enables back navigation so the user can return to the base chooser.
        adjustClickableText(chooseLevelManualLabel, getResourcesForString().getString(R.string.base_level_chooser_choose_level_manual), () -> {
            try {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.SET_LEVEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            navigateFromBaseLevelChooserToLevelChooserSeekBar(true);
            if (needShowLevelChooserForPendingLanguageChange) {
                backNavigationEnabled = true;
                backButtonContainer.setVisibility(View.VISIBLE);
                backButtonContainer.setEnabled(true);
            }
        });

        adjustClickableText(languageChooserFooterText, getResourcesForString().getString(R.string.Cant_Find_Target_Language_Dialog_Hint), () -> {
            LanguageChooserUtils.showAskLearnableLanguageSuggestionDialog(getContext(), getResourcesForString(), simplePopupHelper);
        });

        // The goal footer picks SKIP and advances like any goal button.
        adjustClickableText(goalChooserFooterText, getResourcesForString().getString(R.string.new_goal_chooser_skip), () -> {
            setGoal(Goal.SKIP);
        });
    }

    /**
     * Turns the whole target string into one underlined clickable span that runs the callback;
     * LinkMovementMethod is needed for the tap to reach the span.
     */
    protected void adjustClickableText(TextView view, String targetString, ClickableStringCallback clickableStringCallback){
        SpannableString ss = new SpannableString(targetString);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (clickableStringCallback != null){
                    clickableStringCallback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };

        ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(ss);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Returns from the language chooser to the start page, restoring the Dkt member layout or the
     * shorter Dkt header and the welcome title, then pops the stack.
     */
    protected void backFromLanguageToStart(){
        if (sessionManager.isDktMember() && dktButton.getVisibility() != View.GONE) {
            modifyStartScreenForDktMembers();
        }
        backArrow.setVisibility(View.GONE);
        backButtonContainer.setEnabled(false);
        if (sessionManager.showDktLoginButtonOnOnBoarding() && !sessionManager.isDktMember()) {
            decreaseHeaderSize();
        }
        // The chooser slides back right and is pinned at plus one display width, ready to slide in
        // again.
        AnimationHelper.setBackNavigationAnimation(languageChooserContainer, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                languageChooserContainer.setTranslationX(display.getWidth());
            }
        });
        AnimationHelper.setForwardNavigationAnimation(startHeader, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(startContent, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(textContainer, ANIM_TIME, null);
        setTitleInTextSwitcher(textSwitcher, getResourcesForString().getString(R.string.NewStartFragment_WelcomeText_title),
                getResourcesForString().getString(R.string.NewStartFragment_WelcomeText_subTitle));
        navigation.back();
        setNavigationCounterText();
    }

    /**
     * Refreshes texts after an app locale change. It reads selectedLearnableLanguage, so it is
     * only reached after a language has been chosen, and it re-applies the current chooser mode
     * and all footers.
     */
    public void localeChange(){
        if (getActivity() != null) {
            setTitleInTextSwitcher(textSwitcher, getResourcesForString().getString(R.string.new_language_chooser_description_choosedLanguageText, selectedLanguage), this.resourceManager.getSocialLoginDefaultLoginText(getContext()));
            updateNewStartButton();
            careerGoalButton.setTitle(getResourcesForString().getString(R.string.new_goal_chooser_career));
            languageExamGoalButton.setTitle(resourceManager.getNewGoalChooserLanguageExam(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()));
            travelingGoalButton.setTitle(getResourcesForString().getString(R.string.new_goal_chooser_traveling));
            changeLanguageChooserScreen(languageChooserMode, selectedLearnableLanguage.getTargetLanguageRes());
            setFooterTexts();
        }
    }

    private void updateNewStartButton(){
        newStartButton.setTitle(getResourcesForString().getString(R.string.startScreen_start));
    }

    /**
     * Builds the bold title and, when the subtitle has non-blank text, a regular subtitle joined
     * by two newlines whose size comes from the placeholder dimension; otherwise only the title is
     * set. Fonts are loaded from the assets on each call.
     */
    public void setTitleInTextSwitcher(TextSwitcher switcher, String title, String subTitle){
    	Typeface boldFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
    	Typeface regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        SpannableString titleText = new SpannableString(title), subtitleText = null, placeholderString = new SpannableString("\n\n");
        if (subTitle != null && !subTitle.trim().isEmpty()){
        	subtitleText = new SpannableString(subTitle);
        }

        // AbsoluteSizeSpan with one int argument takes pixels, so the dimension is rounded to
        // whole pixels.
        titleText.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_title_size))), 0, titleText.length(), 0);
        titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new CustomTypefaceSpan("", boldFont), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (subtitleText != null){
            subtitleText.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_subtitle_size))), 0, subtitleText.length(), 0);
            subtitleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, subtitleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitleText.setSpan(new CustomTypefaceSpan("", regularFont), 0, subtitleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            placeholderString.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_title_placeholder))), 0, placeholderString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            switcher.setText(TextUtils.concat(titleText, placeholderString, subtitleText));
        } else {
            switcher.setText(titleText);
        }
    }

    /**
     * Slides the goal page and the shared goal and level containers back right, brings the
     * language chooser in, pops the stack and clears the shared title.
     */
    protected void backFromGoalToLanguage(){
        AnimationHelper.setBackNavigationAnimation(goalChooserHeader, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                goalChooserHeader.setTranslationX(display.getWidth());
            }
        });

        AnimationHelper.setBackNavigationAnimation(goalAndLevelTextContainer, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                goalAndLevelTextContainer.setTranslationX(display.getWidth());
            }
        });

        AnimationHelper.setBackNavigationAnimation(goalAndLevelAnimatedRelativeLayout, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                goalAndLevelAnimatedRelativeLayout.setTranslationX(display.getWidth());
            }
        });
        AnimationHelper.setForwardNavigationAnimation(languageChooserContainer, ANIM_TIME, null);
        navigation.back();
        goalAndLevelTextSwitcher.setText("");
        setNavigationCounterText();
    }

    /**
     * Slides the level page out to the right and the goal page in, pops the stack, and restores
     * the goal title for the chosen language.
     */
    public void backFromLevelToGoal() {
        AnimationHelper.setBackNavigationAnimation(levelChooserHeader, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                levelChooserHeader.setTranslationX(display.getWidth());
            }
        });

        AnimationHelper.setForwardNavigationAnimation(goalChooserHeader, ANIM_TIME, null);

        AnimationHelper.setBackNavigationAnimation(levelChooserContent, ANIM_TIME, display.getWidth(), new NavigationHandler.Executor(){
            @Override
            public void onEnd() {
                super.onEnd();
                levelChooserContent.setTranslationX(display.getWidth());
            }
        });

        AnimationHelper.setForwardNavigationAnimation(goalChooserContent, ANIM_TIME, null);
        navigation.back();
        setTitleInTextSwitcher(goalAndLevelTextSwitcher,resourceManager.getNewGoalChooserTitle(getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), getResourcesForString().getString(R.string.new_goal_chooser_subTitle));
        setNavigationCounterText();
    }

    /**
     * Locks the level page while a placement test loads; it does nothing unless the main views are
     * present.
     */
    protected void disableLevelChooserScreen(){
        if (levelChooserButton == null || backButtonContainer == null || levelChooserView == null) {
            return;
        }

        levelChooserButton.disableButtons(false, true);
        startPlacementTestButton.disableButton(true);
        backButtonContainer.setEnabled(false);
        backNavigationEnabled = false;
        levelChooserView.setSeekBarEnabled(false);
        startWithBasicLevelButton.disableButton(false);
        placementTestOnBaseLevelChooser.disableButton(true);
    }

    /**
     * Unlocks the level page and re-enables back navigation after a failed or canceled placement
     * test.
     */
    protected void enableLevelChooserScreen(){
        if (levelChooserButton == null || backButtonContainer == null || levelChooserView == null) {
            return;
        }

        levelChooserButton.enableButtons();
        startPlacementTestButton.enableButton();
        backButtonContainer.setEnabled(true);
        backNavigationEnabled = true;
        levelChooserView.setSeekBarEnabled(true);
        startWithBasicLevelButton.enableButton();
        placementTestOnBaseLevelChooser.enableButton();
    }

    /**
     * Sets the lowest level and continues.
     */
    private void selectBaseLevelAsDefault(){
        if (!isAdded()) {
            return;
        }

        chosenLevel = Level.ABSOLUTE_BEGINNER;
        continueWithSelectedLevel();
    }

    /**
     * Persists and tracks the chosen level, then shows the offer, or, when sales are removed, goes
     * straight to login or profile update with Dkt members' buttons shown as loading.
     */
    private void continueWithSelectedLevel() {
        app.getSettings().setChosenLevel(chosenLevel.getValue());
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.LEVEL_SELECT.setLabel(String.valueOf(chosenLevel.getValue())));

        if (!hasToRemoveOnboardingSales()) {
            showProOffer();
        } else {
            if (sessionManager.isDktMember() && !needShowLevelChooserForPendingLanguageChange)  {
                handleDktUserButtonsLoadingState(true);
            }
            performLoginOrUpdateUser();
        }
    }

    /**
     * Decides the account step after the level: a pending language change updates the profile for
     * it. A loaded product means the offer is already set up and nothing happens. An existing user
     * with a language and level updates the profile, an existing user without them only loads the
     * product, and no user logs in as a tutorial user.
     */
    private void performLoginOrUpdateUser() {
        if (needShowLevelChooserForPendingLanguageChange) {
            updateProfileLevelWhenLearnedLanguageChanged();
            return;
        }

        if (!isAdded() || product != null) {
            return;
        }

        if (app.getUser_2() != null && app.getUser_2().getId() != 0) {
            if (selectedLearnableLanguage != null && chosenLevel != null) {
                updateProfile();
            } else {
                getProductInfo();
            }
        } else {
            loginTutorialUser();
        }
    }

    /**
     * Switches the level button and basic level button between loading and normal states for Dkt
     * members.
     */
    private void handleDktUserButtonsLoadingState(boolean loading) {
        if(!isAdded()){
            return;
        }

        if (loading) {
            levelChooserButton.getUxButton().setForLoading();
            startWithBasicLevelButton.setForLoading();
        } else {
            levelChooserButton.getUxButton().resetButton();
            startWithBasicLevelButton.resetButton();
        }
    }

    /**
     * Sends the chosen level and new learned language to the server; on success the user is
     * replaced and, inside SplashActivity, the language change is marked and the game starts.
     */
    protected void updateProfileLevelWhenLearnedLanguageChanged() {
        if (!isAdded() || chosenLevel == null) {
            return;
        }

        String appLocaleFixedForServer = app.getAppLocale();
        // Java reports Indonesian with the legacy code "in", and this request sends "id" instead.
        if (appLocaleFixedForServer.equals("in")) {
            appLocaleFixedForServer = "id";
        }
        webServerService.updateProfile(appLocaleFixedForServer, app.getSettings().getChosenGoal(), chosenLevel.getValue(), recommendedLevel, selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode(), new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                // The error text is the cause's toString or an empty string; the dialog's retry
                // repeats this update.
                String errorMessage = error != null && error.getCause() != null
                        ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(
                        errorMessage,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isAdded()) {
                                    return;
                                }

                                updateProfileLevelWhenLearnedLanguageChanged();
                            }
                        }));

                // The basic level button leaves its loading state so the user can try again.
                if (startWithBasicLevelButton != null) {
                    startWithBasicLevelButton.resetButton();
                }
            }

            @Override
            public void success(ProfileDTO profileDto, Response response) {
                if (profileDto != null && profileDto.isValid()) {
                    app.setUser(profileDto.getUser());
                }

                if (getActivity() instanceof SplashActivity) {
                    ((SplashActivity)getActivity()).setLanguageChangeInProgress(true);
                    startGame();
                }
            }
        });
    }

    @Background
    void updateProfile(){
        if (selectedLearnableLanguage == null || chosenLevel == null) {
            return;
        }

        webServerService.updateProfile(app.getAppLocale(), app.getSettings().getChosenGoal(), app.getSettings().getChosenLevel(), recommendedLevel, selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode(), new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                // Dkt members' loading buttons are reset before the error dialog is shown.
                if (sessionManager.isDktMember()) {
                    handleDktUserButtonsLoadingState(false);
                }
                String errorMessage = error != null && error.getCause() != null
                        ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(
                        errorMessage,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isAdded()) {
                                    return;
                                }

                                updateProfile();
                            }

                            @Override
                            public void onCancel() {
                                if (!isAdded()) {
                                    return;
                                }

                                // Canceling the error dialog resets the story button's loading
                                // state.
                                storyButton.getUxButton().resetButton();
                            }

                        }));
            }

            @Override
            public void success(ProfileDTO profileDto, Response response) {
                if (profileDto != null && profileDto.isValid()) {
                    app.setUser(profileDto.getUser());
                }

                // Non-members move on to loading the offer; Dkt members, who have sales removed,
                // go to the story.
                if (!sessionManager.isDktMember()) {
                    getProductInfo();
                } else {
                    showStory();
                }
            }
        });
    }

    public boolean isFromLevelChooser() {
        return chosenLevel != null;
    }

    /**
     * Applies the placement test result: the seek bar animates to the level, the recommendation
     * title is shown, back navigation is hidden, and both placement test buttons are disabled.
     */
    @UiThread
    protected void recommendLevel(int level){
        recommendedLevel = level;
        backNavigationEnabled = false;
        levelChooserView.animateSeekBarToLevel(level);
        setTitleInTextSwitcher(goalAndLevelTextSwitcher,getResourcesForString().getString(R.string.new_level_recommendation_title), resourceManager.getNewLevelRecommendationSubTitle(getContext()));
        backButtonContainer.setVisibility(View.GONE);
        levelChooserButton.disableDivider(true);
        levelChooserButton.enableButtons(true, false);
        startPlacementTestButton.disableButton(true);
        placementTestOnBaseLevelChooser.disableButton(true);
        levelChooserView.setSeekBarEnabled(true);
    }

    /**
     * Opens the level page: updates state, stack and counter, and reads the next button's screen
     * position before sizing the seek bar from it and the height of the animated layout.
     */
    public void showLevelChooser() {
        state = State.LEVEL;
        navigation.next(NavigationElement.FROM_GOAL_TO_LEVEL);
        setNavigationCounterText();
        int[] buttonLocation = new int[2];
        levelChooserButton.getLocationOnScreen(buttonLocation);

        // A pending language change jumps here from the start page, so setForLearnedLanguageChange
        // first sets up the missing goal and level containers.
        if (needShowLevelChooserForPendingLanguageChange) {
            setForLearnedLanguageChange();
        }

        if (selectedLearnableLanguage != null) {
            levelChooserView.setBySelectedLanguage(selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode());
        }

        // After sizing, the callback tightens the gap above the divider and under the placement
        // test button.
        levelChooserView.setSize(goalAndLevelAnimatedRelativeLayout.getHeight(), buttonLocation[1], () -> {
            if (levelChooserButton != null) {
                levelChooserButton.setDividerMargin(Math.round(getResources().getDimension(R.dimen._4sdp)));
                UiUtils.setMargin(startPlacementTestButton, null, null, null, Math.round(getResources().getDimension(R.dimen._6sdp)));
            }
        });

        AnimationHelper.setBackNavigationAnimation(goalChooserHeader, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setForwardNavigationAnimation(levelChooserHeader, ANIM_TIME, null);
        AnimationHelper.setBackNavigationAnimation(goalChooserContent, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setForwardNavigationAnimation(levelChooserContent, ANIM_TIME, null);
        // The base chooser title needs selectedLearnableLanguage; together with the base chooser
        // icon it resets the page to its first view.
        setTitleInTextSwitcher(goalAndLevelTextSwitcher, resourceManager.getBaseLevelChooserTitle(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), getResourcesForString().getString(R.string.base_level_chooser_subTitle));
        levelDocImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_base_level_chooser));
    }

    /**
     * Sets up the level page for a pending language change: back is hidden and off, the counter is
     * cleared, and the language is looked up from the pending id in settings. The goal content is
     * hidden while the shared containers slide in and the start text slides out.
     */
    private void setForLearnedLanguageChange() {
        if (!isAdded()) {
            return;
        }

        backButtonContainer.setVisibility(View.GONE);
        backButtonContainer.setEnabled(false);
        navigationCounter.setText("");
        backNavigationEnabled = false;
        selectedLearnableLanguage = TargetLanguageRes.findByLanguage(SelectableLanguageRes.findByIdentifier(app.getSettings().getPendingLearnedLanguageChangeLanguageId()));
        goalChooserContent.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
        AnimationHelper.setForwardNavigationAnimation(goalAndLevelAnimatedRelativeLayout, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(goalAndLevelTextContainer, ANIM_TIME, null);
        AnimationHelper.setBackNavigationAnimation(textContainer, ANIM_TIME, -display.getWidth(), null);
        hasExperienceLabel.setText(resourceManager.getBaseLevelChooserHasExperienceLabel(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage != null ? selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode() : ""));
    }

    /* Level chooser methods */

    /* Story */

    protected void finishStoryAndStartGame(){
        // Puts the story button into loading, then opens the onboarding lesson for result with
        // request code 777 if there is one; otherwise SplashActivity starts the game.
        storyButton.getUxButton().setProgressBarVisibility(true);
        storyButton.disableButtons(false, true);
        if (hasOnBoardingLesson()) {
            ContentActivity_.intent(getActivity()).lessonType(LessonType.ONBOARDING_LESSON).id(app.getUser_2().getAbInfo().getOnBoardingLessonInfo().getLessonId()).title(app.getUser_2().getAbInfo().getOnBoardingLessonInfo().getLessonTitle()).startForResult(777);
        } else if (getXActivity() instanceof SplashActivity) {
            ((SplashActivity)getXActivity()).startGame(false);
        }
    }

    /**
     * Leaves the offer for free use. With a user and no pro banner, pro users go to the story and
     * others get a pro popup sales flow that unlocks the screen on failure or goes to the story on
     * success. With a banner the story follows directly, and the choice is tracked in every case.
     */
    private void startStoryWithoutPro() {
        if (app.getUser_2() != null) {
            if (!salesFlowManager.hasProBanner()) {
                setScreenEnabledOrDisabled(false);

                if (app.getUser_2().getState().getPayment().isProStatus()) {
                    showStory();
                } else {
                    baseSubscriptionComponent.triggerProPopupSalesFlow(UserActionType.USER_ACTION_OPEN_PRO_FUNCTION_POPUP, new SubscriptionComponent.TriggerProPopupSalesFlowCallback() {
                        @Override
                        public void onFail() {
                            if (isAdded()) {
                                setScreenEnabledOrDisabled(true);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (isAdded()) {
                                showStory();
                            }
                        }
                    });
                }
            } else if (isAdded()) {
                showStory();
            }
        }
        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.ONBOARDING_SALES_CONTINUE_WITH_FREE);
    }

    /**
     * Confirmation after the first skip: the pager stops, the texts depend on whether the product
     * is a valid trial, the image is replaced, and once the pager has faded out the title fades in
     * and both skip controls lead to startStoryWithoutPro.
     */
    private void showProOfferConfirmationScreen(){
        if (!isAdded()) {
            return;
        }

        proFunctionViewPager.stopAutoSwipe();
        String confirmationTitle = getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_title_after_trial);
        String confirmationText = getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_text_after_trial);

        if (product != null && product.isValid() && product.isTrial()) {
            confirmationTitle = getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_title_trial);
            confirmationText = getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_text_trial);
        }

        setTitleInTextSwitcher(proOfferTextSwitcher, confirmationTitle, confirmationText);
        Bitmap docBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ux_doki_crowned_suprised);
        AnimationHelper.pushReplace(proOfferDocImage, docBitmap).start();

        AnimationHelper.alphaFadeOutWithBlowAnimation(proFunctionViewPager, STORY_ANIM_TIME, () -> {
            AnimationHelper.alphaFadeInWithBlowAnimation(proOfferTextSwitcher, STORY_ANIM_TIME);

            proOfferButton.setClickableHint(getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_hint), () -> {
                startStoryWithoutPro();
            });
            largeSkipProOfferButton.bind(getResourcesForString().getString(R.string.on_boarding_pro_offer_confirmation_hint), view -> {
                startStoryWithoutPro();
            });
        });
    }

    /**
     * Starts the intro story: hides back, lets SplashActivity resume, and marks the offer as shown
     * so onStop clears the reminder. It creates the page handler and shows the first page without
     * animation.
     */
    public void showStory() {
        backButtonContainer.setVisibility(View.GONE);
        if (getXActivity() instanceof SplashActivity) {
            ((SplashActivity)getXActivity()).setResumeEnabled(true);
        }
        app.getSettings().setOnBoardingProOfferShown(true);

        introNavigation = new IntroNavigationHandler() {
            @Override
            public void bindPage(IntroPages currentPage, boolean animated) {
                showStoryPage(currentPage, animated);
            }

            @Override
            public void storyFinished() {
                finishStoryAndStartGame();
            }

            @Override
            public void escape() {

            }
        };

        introNavigation.addNextPage(false);

        // Slides out whichever page came before: the offer, or the level page when sales were
        // removed.
        if (!hasToRemoveOnboardingSales()) {
            AnimationHelper.setBackNavigationAnimation(proOfferHeader, ANIM_TIME, -display.getWidth(), null);
            AnimationHelper.setBackNavigationAnimation(proOfferAnimatedLayout, ANIM_TIME, -display.getWidth(), null);
        } else {
            AnimationHelper.setBackNavigationAnimation(levelChooserHeader, ANIM_TIME, -display.getWidth(), null);
            AnimationHelper.setBackNavigationAnimation(levelChooserContent, ANIM_TIME, -display.getWidth(), null);
            AnimationHelper.setBackNavigationAnimation(goalAndLevelTextContainer, ANIM_TIME, -display.getWidth(), null);
        }

        AnimationHelper.setForwardNavigationAnimation(storyHeader, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(storyTextContainer, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(storyAnimatedLayout, ANIM_TIME, null);
    }

    /**
     * Opens the public administration page: counter step 2, a stack push, back disabled, token
     * polling started in the child fragment, the start views parked left, and the container slid
     * in.
     */
    private void showPublicAdministration() {
        state = State.PUBLIC_ADMINISTRATION;
        onSetPublicAdministrationOnboardingStepEvent(new SetPublicAdministrationOnboardingStepEvent(2));
        if (navigation != null) {
            navigation.next(NavigationElement.FROM_START_TO_WELCOME_PUBLIC_ADMINISTRATION);
        }
        if (backButtonContainer != null) {
            backButtonContainer.setEnabled(false);
        }
        if (publicAdministrationFragment != null) {
            publicAdministrationFragment.startPollTokenValidation();
        }
        AnimationHelper.setBackNavigationAnimation(startHeader, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (startHeader != null) {
                    startHeader.setTranslationX(-display.getWidth());
                }
            }
        });
        AnimationHelper.setBackNavigationAnimation(startContent, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (startContent != null) {
                    startContent.setTranslationX(-display.getWidth());
                }
            }
        });
        AnimationHelper.setBackNavigationAnimation(textContainer, ANIM_TIME, -display.getWidth(), new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                super.onEnd();
                if (textContainer != null) {
                    textContainer.setTranslationX(-display.getWidth());
                }
            }
        });
        AnimationHelper.setForwardNavigationAnimation(publicAdministrationContainer, ANIM_TIME, null);
    }

    public void showPublicAdministrationAuthError(String errorMessage) {
        // A null or empty server message falls back to the default text. The main button opens the
        // support flow and the secondary one only closes the dialog.
        String message = errorMessage == null || errorMessage.isEmpty() ? getString(R.string.public_administration_auth_error_message) : errorMessage;
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getString(R.string.public_administration_auth_error_title))
                .setMessage(message)
                .setNextButtonText(getString(R.string.public_administration_auth_error_main_cta))
                .setNextButtonListener((dialogItems) -> {
                    if (isAdded()) {
                        simplePopupHelper.closeDialogs();
                        if (publicAdministrationFragment != null) {
                            publicAdministrationFragment.startSupportFlow();
                        }
                    }
                })
                .setCancelButtonText(getString(R.string.public_administration_auth_error_secondary_cta))
                .setCancelCallback(() -> {
                    if (isAdded()) {
                        simplePopupHelper.closeDialogs();
                    }
                })
                .build();
        simplePopupHelper.showUXDialog(requireContext(), uxDialogManager, false);
    }

    /**
     * Shows loading on the start button while the child fragment checks the token. Success opens
     * the next page and failure shows the error dialog; in both cases the loading is finished.
     */
    private void startPublicAdministrationValidation() {
        if (isAdded() && publicAdministrationFragment != null) {
            newStartButton.setForLoading();
            publicAdministrationFragment.validateAuthTokenWithServer(new WelcomePublicAdministrationFragment.PublicAdministrationAuthTokenCallback() {
                @Override
                public void onSuccess(PollTokenValidation validation) {
                    if (isAdded()) {
                        showPublicAdministration();
                        newStartButton.finishButtonLoading(null);
                    }
                }

                @Override
                public void onError(String message) {
                    if (isAdded()) {
                        showPublicAdministrationAuthError(message);
                        newStartButton.finishButtonLoading(null);
                    }
                }
            });
        }
    }

    /**
     * Sets the page text, then swaps the image either through a fade-out and fade-in of
     * STORY_ANIM_TIME each or at once.
     */
    private void showStoryPage(IntroPages currentPage, boolean animated) {
        if (currentPage != null) {
            setTitleInStoryTextSwitcher(currentPage.getTextRes());
            if (animated) {
                AnimationHelper.alphaFadeOutWithBlowAnimation(storyImage, STORY_ANIM_TIME, () -> {
                    storyImage.setImageResource(currentPage.getImageRes());
                    AnimationHelper.alphaFadeInWithBlowAnimation(storyImage, STORY_ANIM_TIME);
                });
            } else {
                storyImage.setImageResource(currentPage.getImageRes());
            }
        }
    }

    public void setTitleInStoryTextSwitcher(int resourceId){
    	Typeface regularFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        // The string is parsed as HTML before the size, color and regular font spans cover its
        // whole length.
        SpannableString titleText = new SpannableString(Html.fromHtml(getResourcesForString().getString(resourceId)));

        titleText.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen.new_start_title_size))), 0, titleText.length(), 0);
        titleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)), 0, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setSpan(new CustomTypefaceSpan("", regularFont), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        storyTextSwitcher.setText(titleText);
    }

    /* Story */

    /* Pro Offer */

    public void showProOffer() {
        // Without an attached fragment or counter view, the offer is not opened.
        if (!isAdded() || navigationCounter == null) {
            return;
        }

        state = State.PRO_OFFER;
        navigation.next(NavigationElement.FROM_LEVEL_TO_PRO_OFFER);
        // The counter switches to its end text, since this is the last numbered page.
        navigationCounter.setText(getResources().getString(R.string.New_Start_Navigation_Counter_End));
        if (getXActivity() instanceof SplashActivity) {
            ((SplashActivity) getXActivity()).setResumeEnabled(false);
        }
        if (backArrow != null) {
            backArrow.setVisibility(View.GONE);
            backButtonContainer.setEnabled(false);
        }
        // Resets the shown flag so onStop keeps the reminder until showStory sets it again, and
        // locks back navigation.
        app.getSettings().setOnBoardingProOfferShown(false);
        backNavigationEnabled = false;
        // From here on, Play service errors show their dialog at once.
        proOfferInitialized = true;
        informationTitle.setText(getResourcesForString().getString(R.string.on_boarding_pro_offer_info_title));
        informationText.setText(getResourcesForString().getString(R.string.on_boarding_pro_offer_info_text));
        informationTopTitle.setText(getResourcesForString().getString(R.string.on_boarding_pro_offer_top_info_title));
        informationTopText.setText(getResourcesForString().getString(R.string.on_boarding_pro_offer_top_info_text));
        setProOfferContainersSize();
        AnimationHelper.setBackNavigationAnimation(levelChooserHeader, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setBackNavigationAnimation(levelChooserContent, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setBackNavigationAnimation(goalAndLevelTextContainer, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setForwardNavigationAnimation(proOfferHeader, ANIM_TIME, null);
        // The account step runs only after the slide-in ends; it loads the product that fills the
        // offer buttons.
        AnimationHelper.setForwardNavigationAnimation(proOfferAnimatedLayout, ANIM_TIME, new NavigationHandler.Executor() {
            @Override
            public void onEnd() {
                performLoginOrUpdateUser();
            }
        });
    }

    @UiThread
    protected void setProOfferCTA(BillingVM billingVM) {
        if (proOfferButton != null && billingVM != null) {
            String text = billingVM.isTrial()
                    ? salesFlowManager.getProductCtaTitle(getResourcesForString(), billingVM.getFormattedMonthlyPrice())
                    : getResourcesForString().getString(R.string.onboarding_sales_cta_after_trial);
            proOfferButton.getUxButton().finishButtonLoading(text);
        }
    }

    @UiThread
    protected void setPriceForProOfferHint(BillingVM billingVM) {
        if (!isAdded() || billingVM == null){
            return;
        }

        String priceStr = billingVM.getFormattedWholePrice();
        if (hintText != null && getContext() != null){
            hintText.setText(FinePrintHelper.getFinePrintText(getResourcesForString(), billingVM.getProductInfoDTO().hasTrialPeriod(), priceStr, billingVM.getProductInfoDTO().getMonthPeriod()));
        }

        setScreenEnabledOrDisabled(true);
        new Handler().postDelayed(() -> {
            AnimationHelper.alphaFadeInWithBlowAnimation(hintText, STORY_ANIM_TIME);
        }, STORY_ANIM_TIME);
    }

    /**
     * Only the offer buttons are affected.
     */
    public void setScreenEnabledOrDisabled(boolean enabled){
        setProOfferButtonEnabled(enabled);
    }

    /**
     * Disabled buttons show the progress spinner; enabled ones hide it. The large skip button
     * follows the same flag.
     */
    public void setProOfferButtonEnabled(boolean enabled) {
        if (proOfferButton != null) {
            proOfferButton.getUxButton().setProgressBarVisibility(!enabled);
            if (enabled)
                proOfferButton.enableButtons();
            else
                proOfferButton.disableButtons(true, true);
        }

        if (largeSkipProOfferButton != null) {
            largeSkipProOfferButton.setEnabled(enabled);
        }
    }

    /* Pro Offer */

    /* Login */

    @Background
    void loginTutorialUser(){
        // Runs on a background thread. An existing user goes to the profile update or straight to
        // the game. Otherwise a tutorial account is created with the device, settings, consent
        // options, invitation code, recommended level and learned language.
        getXActivity().showXLoading();

        if (app.getUser_2() != null && app.getUser_2().getId() != 0){
            if (selectedLanguage != null && chosenLevel != null) {
                updateProfile();
            } else {
                startGame();
            }
        } else {
            webServerService.loginTutorial(app.getAndroidId(),
                    app.getSettings().getFcmToken(),
                    getXActivity().getDeviceName(),
                    app.getCurrentLocale(),
                    app.getSettings().getChosenGoal(),
                    app.getSettings().getChosenLevel(),
                    app.getSettings().getUserOptionInSystem(),
                    app.getSettings().getUserOptionInMarketing(),
                    app.getSettings().getInvitationCode(),
                    recommendedLevel,
                    selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode(),
                    SubscriptionComponent.isHasPlayUserConsumedTrialAlready(),
                    new Callback<UserDTO>() {
                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) {
                        return;
                    }

                    // On failure the story button is re-enabled and an error dialog offers a retry
                    // of the whole login.
                    resetRegistrationScreen();

                    String errorMessage = error != null && error.getCause() != null
                            ? error.getCause().toString() : "";
                    getXActivity().handleError(new DialogMessage(
                            errorMessage,
                            DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    loginTutorialUser();
                                }
                            }));
                }

                @Override
                public void success(UserDTO user, Response response) {
                    // A valid user sets the content language, clears the used invitation code, and
                    // stores the token and user; classroom or nexus members first fetch their
                    // student record.
                    if (user.isValid()) {
                        app.setContentLanguage(user.getLearnedLanguageCode());
                        app.getSettings().setInvitationCode(null);
                        app.setAccessToken(user.getAccessToken());
                        app.setUser(user);
                        if (user.isClassroomOrNexusMember()) {
                            if (user.isNexusMember()) {
                                // Nexus members switch the classroom service to its REST mode
                                // before the student lookup.
                                getXActivity().classRoomWebServerService.setRestService(true);
                            }
                            getStudent(user, true);
                        } else {
                            doAfterSuccessfulLogin(user);
                        }

                    } else {
                        // An invalid user shows the server's message, or an empty one, with a
                        // retry.
                        if (isAdded()) {
                            resetRegistrationScreen();
                            String errorMessage = user.getErrorMessage() != null
                                    ? user.getErrorMessage() : "";
                            getXActivity().handleError(new DialogMessage(
                                    errorMessage,
                                    DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (isAdded()) {
                                        loginTutorialUser();
                                    }
                                }
                            }));
                        }
                    }

                }
            }
            );
        }
    }

    @Background
    void getStudent(UserDTO user, boolean tutorialUser) {
        getXActivity().classRoomWebServerService.getStudentById(user.getId(), app.getAccessToken(), new Callback<Student>() {
            @Override
            public void failure(RetrofitError error) {
                simplePopupHelper.showWordInfoDialog(getContext(),
                        getResources().getString(R.string.popup_classroom_service_timeout_title),
                        getResources().getString(R.string.popup_classroom_service_timeout_description),
                        getResources().getString(R.string.popup_classroom_service_timeout_button_label),
                        null, 0, view -> {
                            simplePopupHelper.closeDialogs();
                            app.setStudent(null);
                            if (tutorialUser) {
                                doAfterSuccessfulLogin(user);
                            } else {
                                doAfterSuccessfulLoginWithProvider();
                            }
                        }, null, false);
            }

            @Override
            public void success(Student student, Response response) {
                app.setStudent(student);
                if (tutorialUser) {
                    doAfterSuccessfulLogin(user);
                } else {
                    doAfterSuccessfulLoginWithProvider();
                }
            }
        });
    }

    /**
     * Re-enables both story buttons after a failed registration.
     */
    protected void resetRegistrationScreen(){
        if (storyButton != null) {
            storyButton.enableButtons(true, true);
        }
    }

    @UiThread
    void doAfterSuccessfulLoginWithProvider() {
        if (getXActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).startGame(false);
        } else if (getXActivity() instanceof GameActivity) {
            ((GameActivity) getXActivity()).showIsland();
        }
    }

    void startGame(){
        if (getXActivity() instanceof SplashActivity) {
            ((SplashActivity)getXActivity()).startGame(false);
        }
    }

    @Override
    @UiThread
    public void notifyLoggedIn(UserDTO user) {
        if (getContext() == null || !isAdded()) {
            return;
        }

        if (user == null || !user.isValid()){
            setSocialLoginButtonsEnabled(true);
            if (getXActivity() == null) {
                return;
            }
            getXActivity().hideXLoading();
            getXActivity().hideFullScreenLoading();
            if (user != null && (user.getErrorCode() == 618 || user.getErrorCode() == 722)) {
                return;
            }
            String errorMessage = getResources().getString(R.string.loginAuthError);
            if (user != null && user.getErrorMessage() != null) {
                errorMessage = user.getErrorMessage();
            }
            getXActivity().handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter(){
                @Override
                public void onRetry() {
                    if (isAdded()) {
                        notifyLoggedIn(user);
                    }
                }
            }));
            return;
        }

        Log.d("LOGGED_IN-->", "success");
        // A valid login stores the token, user and login settings, then fetches the student for
        // classroom or nexus members or continues into the game.
        app.setAccessToken(user.getAccessToken());
        app.setUser(user);
        setLoginSettings(user);
        if (user.isClassroomOrNexusMember()){
            if (user.isNexusMember()) {
                getXActivity().classRoomWebServerService.setRestService(true);
            }
            getStudent(user, false);
        } else {
            doAfterSuccessfulLoginWithProvider();
        }
    }

    @UiThread
    public void notifyTutorialUpdate(UserDTO user) {
        app.setUser(user);
        goToIsland();
    }

    @UiThread
    public void goToIsland() {
        ((GameActivity) getActivity()).showIsland();
    }

    /**
     * Does nothing until all three social buttons exist; enabled resets them, disabled locks them.
     */
    public void setSocialLoginButtonsEnabled(boolean enabled) {
        if (uxFacebookLoginButton == null || uxGoogleLoginButton == null || uxDktLoginButton == null) {
            return;
        }

        if (enabled) {
            uxFacebookLoginButton.resetButton();
            uxGoogleLoginButton.resetButton();
            uxDktLoginButton.resetButton();
        } else {
            uxFacebookLoginButton.disableButton(false);
            uxGoogleLoginButton.disableButton(false);
            uxDktLoginButton.disableButton(false);
        }
    }

    public enum LoginState {
        FACEBOOK, GOOGLE, DKT, NEW_USER
    }

    /**
     * Explains the placement test in three items; confirming locks the level page, loads the test
     * and tracks the start.
     */
    private void showPlacementTestDialog() {
        uXDialogManager = new UXDialogManager.Builder()
                .setTitle(getResourcesForString().getString(R.string.placement_test_dialog_title))
                .setNextButtonText(getResourcesForString().getString(R.string.placement_test_dialog_button))
                .setTitleBottomPadding(Math.round(getResources().getDimension(R.dimen.Placement_test_popUp_titleBottomPadding)))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, resourceManager.getPlacementTestDescriptionInstruction(getContext(), getResourcesForString(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), R.drawable.placement_test_target_icon))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, getResourcesForString().getString(R.string.placement_test_level_instruction), R.drawable.placement_test_level_icon))
                .addDialogItem(new UxDialogItemWithIconVM(DialogItemVM.DialogItemType.ITEM_WITH_ICON, getResourcesForString().getString(R.string.placement_test_time_instruction), R.drawable.placement_test_timer_icon))
                .setNextButtonListener((items) -> {
                    disableLevelChooserScreen();
                    getPlacementTest();
                    analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_START);
                })
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Placement_test_popUp_nextButtonTopMargin)))
                .showCloseButton()
                .build();

        simplePopupHelper.showUXDialog(getActivity(), uXDialogManager, true);
    }

    @Background
    protected void getPlacementTest(){
        lessonManager.getPlacementTest(selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode(), new Callback<LessonDTO>() {
            @Override
            public void failure(RetrofitError error) {
                Log.d("PLACEMENT_TEST-->", "failed");
                if (!isAdded() || getXActivity() == null) {
                    return;
                }

                if (simplePopupHelper == null) return;

                // Uses the cause's text when there is one, otherwise the generic placement test
                // error string.
                String errorMessage = error != null && error.getCause() != null
                        ? error.getCause().toString() : getResources().getString(R.string.placement_test_error);
                getXActivity().handleError(new DialogMessage(
                        errorMessage,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isAdded()) {
                                    return;
                                }

                                getPlacementTest();
                            }
                        }));
                simplePopupHelper.closeDialogs();
                enableLevelChooserScreen();
            }

            @Override
            public void success(LessonDTO lessonDTO, Response response) {
                Log.d("PLACEMENT_TEST-->", "success");
                if (!isAdded() || simplePopupHelper == null) {
                    return;
                }

                simplePopupHelper.closeDialogs();

                ContentActivity_.intent(getActivity()).lessonType(LessonType.PLACEMENT_TEST).lesson(lessonDTO).title(lessonDTO.getName()).placementTest(true).startForResult(PLACEMENT_TEST_REQUEST);
            }
        });
    }

    public boolean optionIdIsValid(DialogItemWithCheckBoxVM dialogItemWithCheckBoxVM){
        // True only for an option id with text; TextUtils.isEmpty also treats null as empty.
        return dialogItemWithCheckBoxVM.getOptionId() != null && !TextUtils.isEmpty(dialogItemWithCheckBoxVM.getOptionId());
    }

    /**
     * Saves one consent checkbox by its option id: marketing is tracked and stored, system is
     * stored, and other ids are ignored.
     */
    private void saveGDPRvalues(DialogItemWithCheckBoxVM dialogItemWithCheckBoxVM) {
        if (dialogItemWithCheckBoxVM == null || !optionIdIsValid(dialogItemWithCheckBoxVM)) {
            return;
        }

        String optionId = dialogItemWithCheckBoxVM.getOptionId();
        if (optionId.equals("opt_in_marketing")) {
            analyticsManager.trackEvent(dialogItemWithCheckBoxVM.isChecked() ? AnalyticsManager.CTAEvent.ACCEPT_MARKETING : AnalyticsManager.CTAEvent.DECLINE_MARKETING);
            app.getSettings().setUserOptionInMarketing(dialogItemWithCheckBoxVM.isChecked());
        } else if (optionId.equals("opt_in_system")) {
            app.getSettings().setUserOptionInSystem(dialogItemWithCheckBoxVM.isChecked());
        }
    }

    /**
     * Builds the consent items: system requirements and privacy policy items, the marketing item
     * in the regular flow, and an accept-all item under a divider. Public administration members
     * get their own texts and no marketing item.
     */
    private List<DialogItemVM> getGDPRDialogItems(){
        List<DialogItemVM> dialogItems = new ArrayList<>();

        dialogItems.add(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, sessionManager.isPublicAdministrationMember() ? getResourcesForString().getString(R.string.gdpr_dialog_dystem_requirement_link_public_administration) : getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Link), true)
                .setOptionId("opt_in_system")
                        .setClickableText(sessionManager.isPublicAdministrationMember() ? getResourcesForString().getString(R.string.gdpr_dialog_system_requirement_clickable_text_key_public_administration) : getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Clickable_Text_Key))
                .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                .setClickableStringCallback(() -> {
                    SimpleWebViewActivity_.intent(getActivity()).title(getResourcesForString().getString(R.string.GDPR_Dialog_System_Requirement_Title)).url(I18nHelper_.getInstance_(getContext()).getTocLink()).disableRefreshLocale(true).hideCoin(true).start();
                    if (getActivity() != null && isAdded()) {
                        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    }
                }).build());
        // This item shares the "opt_in_system" id with the one above; the items are saved in list
        // order, so its checked state is the one written last.
        dialogItems.add(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, sessionManager.isPublicAdministrationMember() ? getResourcesForString().getString(R.string.gdpr_dialog_privacy_policy_link_public_administration) : getResourcesForString().getString(R.string.GDPR_Dialog_Privacy_Policy_Link), true)
                .setOptionId("opt_in_system")
                .setClickableText(sessionManager.isPublicAdministrationMember() ? getResourcesForString().getString(R.string.gdpr_dialog_privacy_policy_clickable_text_key_public_administration) : getResourcesForString().getString(R.string.GDPR_Dialog_Privacy_Policy_Clickable_Text_Key))
                .setClickableStringColorRes(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                .setClickableStringCallback(() -> {
                    SimpleWebViewActivity_.intent(getActivity()).title(getResourcesForString().getString(R.string.GDPR_Dialog_Privacy_Policy_Title)).url(I18nHelper_.getInstance_(getContext()).getPPLink()).disableRefreshLocale(true).hideCoin(true).start();
                    if (getActivity() != null && isAdded()) {
                        getActivity().overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                    }
                }).build());

        // The marketing option is only offered in the regular registration flow.
        if (!sessionManager.isPublicAdministrationMember()) {
            dialogItems.add(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.GDPR_Dialog_Marketing_Requirement_Link), false)
                    .setOptionId("opt_in_marketing")
                    .setBottomPadding(Math.round(getResources().getDimension(R.dimen.gdpr_dialog_bottom_padding_small_margin))).build());
        }

        dialogItems.add(new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.GDPR_Dialog_AcceptAll), false)
                .withTopDivider()
                .setDividerBottomMargin(Math.round(getResources().getDimension(R.dimen.gdpr_dialog_divider_bottom_margin)))
                .acceptAllItem()
                .setClickableStringCallback(() -> {
                    // The accept-all item hands the click to the current dialog manager.
                    uXDialogManager.handleAcceptAllTextClick();
                })
                .highlighted()
                .build());

        return dialogItems;
    }

    private void showGDPRDialog() {
        // Only EU users without a stored user see the consent dialog. Accepting saves each
        // checkbox, closes the dialog, enables logging, and continues by loginState; DKT continues
        // with nothing here.
        if (app.isEuCountry() && app.getUser_2() == null) {
            uXDialogManager = new UXDialogManager.Builder()
                    .setTitle(getResourcesForString().getString(R.string.GDPR_Dialog_Title))
                    .setMessage(sessionManager.isPublicAdministrationMember() ? getResourcesForString().getString(R.string.gdpr_dialog_message_public_administration) : getResourcesForString().getString(R.string.GDPR_Dialog_Message))
                    .setNextButtonText(getResourcesForString().getString(R.string.GDPR_Dialog_Next_Button))
                    .setCancelButtonText(getResourcesForString().getString(R.string.GDPR_Dialog_Cancel_Button))
                    .addDialogItems(getGDPRDialogItems())
                    .setNextButtonListener((dialogItems) -> {
                        GDPRAccepted = true;
                        for (DialogItemVM dialogItemVM : dialogItems) {
                            if (dialogItemVM instanceof DialogItemWithCheckBoxVM) {
                                DialogItemWithCheckBoxVM dialogItemWithCheckBoxVM = (DialogItemWithCheckBoxVM) dialogItemVM;
                                saveGDPRvalues(dialogItemWithCheckBoxVM);
                            }
                        }

                        simplePopupHelper.closeDialogs();
                        uXDialogManager.removeAllViews();

                        app.setLoggingEnabled(true);
                        switch (loginState) {
                            case FACEBOOK:
                                facebookLoginClicked();
                                break;
                            case GOOGLE:
                                googleLoginClicked();
                                break;
                            case DKT:
                                break;
                            case NEW_USER:
                                nextPartial();
                                break;
                            default:
                                break;
                        }
                    }).setCancelCallback(() -> {
                        // Declining re-enables the social buttons, removes the dialog views and
                        // tracks the decline.
                        setSocialLoginButtonsEnabled(true);
                        uXDialogManager.removeAllViews();
                        analyticsManager.trackEvent(AnalyticsManager.CTAEvent.TOC_DECLINE);
                    }).build();

            simplePopupHelper.showUXDialog(getActivity(), uXDialogManager, false);
        } else {
            // Outside the EU or with an existing user, the flow continues at once; logging is
            // enabled unless the stored user is a Dkt member.
            switch (loginState) {
                case FACEBOOK:
                    facebookLoginClicked();
                    break;
                case GOOGLE:
                    googleLoginClicked();
                    break;
                case DKT:
                    break;
                case NEW_USER:
                    nextPartial();
                    break;
                default:
                    break;
            }
            app.setLoggingEnabled(app.getUser_2() == null || !app.getUser_2().isDktMember());
        }
    }

    /* Login */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The identity provider result only hides the loader; the other cases show it first and
        // hide it at the end.
        if (requestCode == IDP_REQUEST_CODE) {
            getXActivity().hideXLoading();
            return;
        }

        getXActivity().showXLoading();
        // After Google Play services resolved a problem, reconnects unless already connecting or
        // connected; an illegal state is only printed.
        if (requestCode == getGoogleRequestCodeResolveErr() && resultCode == Activity.RESULT_OK) {
            // If Google Play services resolved the issue, try connecting to Google Play services
            // again.
            try {
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            } catch (IllegalStateException e)    {
                e.printStackTrace();
            }
        } else if (requestCode == PLACEMENT_TEST_REQUEST) {
            if (analyticsManager != null && resultCode == Activity.RESULT_OK) {
                analyticsManager.trackEvent(AnalyticsManager.CTAEvent.PLACEMENT_TEST_END);
                // The recommended level is applied after SLOW_ANIM_TIME, giving the returning
                // screen time to settle before the seek bar animates.
                int recommendedLevel = data.getIntExtra(RECOMMENDED_LEVEL, 0);
                RunTask.statTask(SLOW_ANIM_TIME, () -> {
                    recommendLevel(recommendedLevel);
                });
            } else {
                // A non-OK test result with the server error flag shows an error with retry; any
                // non-OK result re-enables the level page.
                if (data != null && data.getBooleanExtra(PLACEMENT_TEST_SERVER_ERROR, false)){
                    String errorMessage = getString(R.string.placement_test_error);
                    getXActivity().handleError(new DialogMessage(
                            errorMessage,
                            DialogMessage.DialogType.ERROR,
                            new DialogErrorMessageAdapter() {
                                @Override
                                public void onRetry() {
                                    if (!isAdded()) {
                                        return;
                                    }

                                    getPlacementTest();
                                }

                            }));
                }

                enableLevelChooserScreen();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            setSocialLoginButtonsEnabled(true);
            if (getXActivity() != null) {
                RunTask.statTask(200, () -> {
                    getXActivity().hideXLoading();
                });
            }
        }

        getXActivity().hideXLoading();
    }

    @Click(2131427553)
    public void backButtonIsClicked(){
        // The on-screen back button uses the same rules as the system back key.
        onBackPressed();
    }

    public void onBackPressed(){
        // Checks in order: a locked page only steps the story back, the seek bar returns to the
        // base level chooser, and otherwise the stack's top transition picks the back method and
        // the state.
        if (!backNavigationEnabled) {
            if (introNavigation != null){
                introNavigation.removePreviousPage();
            }

            return;
        }

        if (levelChooserSeekBarVisible) {
            navigateFromLevelChooserSeekBarToBaseLevelChooser();
            return;
        }

        switch (navigation.getCurrent()){
            case FROM_START_TO_LANGUAGE:
                // In the app-language list, back toggles to the learned-language list instead of
                // leaving the page.
                if (languageChooserMode.equals(LanguagesFragment.LanguageChooserMode.APP_LANGUAGE)){
                    changeLanguageChooserScreen(selectedLearnableLanguage.getTargetLanguageRes());
                } else {
                    backFromLanguageToStart();
                    state = State.START;

                }
                break;
            case FROM_LANGUAGE_TO_GOAL:
                backFromGoalToLanguage();
                state = State.LANGUAGE;
                break;
            case FROM_GOAL_TO_LEVEL:
                backFromLevelToGoal();
                state = State.GOAL;
                break;
            default:
                break;
        }
    }

    public boolean isLinkError() {
        return linkError;
    }

    /**
     * Exposes the navigation stack so callers can read the onboarding position.
     */
    public NavigationHandler getStack() {
        return navigation;
    }
 
    @Override
    protected ConstraintLayout getContentRoot() {
        return contentRoot;
    }

    @Override
    protected LinearLayout getButtonContainer() {
        return buttonContainer;
    }

    @Override
    protected String getDescription() {
        return getResourcesForString().getString(R.string.loginPageText);

    }

    @Override
    protected TextView getDescriptionLabel() {
        return descriptionLabel;
    }

    @Override
    protected String getHeader() {
        return getResourcesForString().getString(R.string.loginPageText_bold);
    }

    @Override
    protected TextView getHeaderLabel() {
        return headerText;
    }

    @Override
    protected TextView getFooterText() {
        return footerText;
    }

    @Override
    protected int getHeaderTextSize() {
        // Returns a dimension resource id, not a pixel size, unlike the padding getters below.
        return R.dimen._17ssp;
    }

    @Override
    protected int getContentPaddingStart() {
        // Start and end padding are 6sdp converted to whole pixels; the top has none and the
        // bottom has 10sdp.
        return Math.round(getResources().getDimension(R.dimen._6sdp));
    }

    @Override
    protected int getContentPaddingEnd() {
        return Math.round(getResources().getDimension(R.dimen._6sdp));
    }

    @Override
    protected int getContentPaddingTop() {
        return 0;
    }

    @Override
    protected int getContentPaddingBottom() {
        return Math.round(getResources().getDimension(R.dimen._10sdp));
    }

    @Override
    protected UxMainButtonView getLastButton() {
        return this.lastButton;
    }

    @Override
    protected void setLastButton(UxMainButtonView button) {
        this.lastButton = button;
    }

    @Override
    protected void setOnClickListenerForFooterText() {

    }

    @Override
    protected AuthProviderManager getAuthProviderManager() {
        return authProviderManager;
    }

    @Override
    protected ImageView getCloseButton() {
        return closeButton;
    }

    @Override
    protected Boolean showCloseButton() {
        return true;
    }

    @Override
    protected boolean getOpenedByDefault() {
        return true;
    }

    @Override
    protected boolean getShowBorder() {
        return false;
    }

    /**
     * Shows the manual seek bar: animated, it slides the base chooser out, slides the seek bar in
     * and changes the title; otherwise it jumps directly. The icon falls back to level 0 when no
     * level is set, and a pending language change re-enables back so the user can return.
     */
    private void navigateFromBaseLevelChooserToLevelChooserSeekBar(boolean animated) {
        if (!isAdded()) {
            return;
        }

        if (animated) {
            AnimationHelper.setBackNavigationAnimation(baseLevelChooserContainer, ANIM_TIME, -display.getWidth(), null);
            AnimationHelper.setForwardNavigationAnimation(levelChooserSeekBarContainer, ANIM_TIME, null);
            AnimationHelper.replaceImageWithScale(levelDocImage, chosenLevel != null ? chosenLevel.getIconResource() : R.drawable.ic_level_0, 150, levelDocImage.getPivotX());
            setTitleInTextSwitcher(goalAndLevelTextSwitcher, resourceManager.getNewLevelChooserTitle(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), getResourcesForString().getString(R.string.new_level_chooser_subTitle));
        } else {
            levelDocImage.setImageResource(chosenLevel != null ? chosenLevel.getIconResource() : R.drawable.ic_level_0);
            baseLevelChooserContainer.setAlpha(0.0f);
            baseLevelChooserContainer.setTranslationX(-display.getWidth());
            baseLevelChooserContainer.setVisibility(View.GONE);
            levelChooserSeekBarContainer.setAlpha(1.0f);
            levelChooserSeekBarContainer.setTranslationX(0.0f);
            levelChooserSeekBarContainer.setVisibility(View.VISIBLE);
        }

        levelChooserSeekBarVisible = true;
        if (needShowLevelChooserForPendingLanguageChange) {
            backNavigationEnabled = true;
            backButtonContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses the manual chooser: the base icon and title come back, the seek bar slides right,
     * and in a pending language change back is locked and hidden again.
     */
    private void navigateFromLevelChooserSeekBarToBaseLevelChooser() {
        if (!isAdded()) {
            return;
        }

        AnimationHelper.replaceImageWithScale(levelDocImage, R.drawable.ic_base_level_chooser, 150, levelDocImage.getPivotX());
        AnimationHelper.setBackNavigationAnimation(levelChooserSeekBarContainer, ANIM_TIME, display.getWidth(), null);
        AnimationHelper.setForwardNavigationAnimation(baseLevelChooserContainer, ANIM_TIME, null);
        setTitleInTextSwitcher(goalAndLevelTextSwitcher, resourceManager.getBaseLevelChooserTitle(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), getResourcesForString().getString(R.string.base_level_chooser_subTitle));

        levelChooserSeekBarVisible = false;
        if (needShowLevelChooserForPendingLanguageChange) {
            backNavigationEnabled = false;
            backButtonContainer.setVisibility(View.GONE);
        }
    }

    private void showSwitchToEnglishLanguagePopup() {
        // The main button keeps the current language and continues; the secondary button switches
        // the app to English first.
        uXDialogManager = new UXDialogManager.Builder()
                .setTitle(getResourcesForString().getString(R.string.switch_to_english_popup_title))
                .setMessage(getResourcesForString().getString(R.string.switch_to_english_popup_message))
                .setNextButtonText(getResourcesForString().getString(R.string.switch_to_english_popup_button))
                .setNextButtonListener((dialogItems) -> {
                    simplePopupHelper.closeDialogs();
                    continueWithSelectedLevel();
                })
                .setCancelButtonText(getResourcesForString().getString(R.string.switch_to_english_popup_secondary_button))
                .setCancelCallback(() -> switchToEnglish())
                .build();

        simplePopupHelper.showUXDialog(getActivity(), uXDialogManager, false);
    }

    /**
     * Changes the locale to English, refreshes all texts, and continues with the chosen level.
     */
    private void switchToEnglish()  {
        app.changeLocale(SelectableLanguageRes.ENGLISH.getLanguageCode());
        localeChange();
        continueWithSelectedLevel();
    }

    /**
     * Sets the size limits before resizing so the text fits within min and max.
     */
    public void resizeText(AutoResizeTextView textView, float min, float max){
        textView.setMinTextSize(min);
        textView.setMaxTextSize(max);
        textView.resizeText();
    }

    /**
     * Opens the goal page, enlarging the header in Dkt layouts. Career and traveling buttons are
     * bound once; the exam button and title are rebound for the chosen language each time.
     */
    public void showGoalChooser(){
        state = State.GOAL;

        if (sessionManager.showDktLoginButtonOnOnBoarding() || sessionManager.isDktMember()) {
            increaseHeaderSize();
        }

        navigation.next(NavigationElement.FROM_LANGUAGE_TO_GOAL);
        setNavigationCounterText();
        if (!goalChooserInitialized) {
            careerGoalButton.bind(getResourcesForString().getString(R.string.new_goal_chooser_career), view -> setGoal(Goal.CARRIER));
            travelingGoalButton.bind(getResourcesForString().getString(R.string.new_goal_chooser_traveling), view -> setGoal(Goal.TRAVELING));
            goalChooserInitialized = true;
        }

        if (selectedLearnableLanguage != null) {
            languageExamGoalButton.bind(resourceManager.getNewGoalChooserLanguageExam(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), view -> setGoal(Goal.LANGUAGE_EXAM));
        }

        AnimationHelper.setForwardNavigationAnimation(goalChooserHeader, ANIM_TIME, null);
        AnimationHelper.setBackNavigationAnimation(languageChooserContainer, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setBackNavigationAnimation(textContainer, ANIM_TIME, -display.getWidth(), null);
        AnimationHelper.setForwardNavigationAnimation(goalAndLevelTextContainer, ANIM_TIME, null);
        AnimationHelper.setForwardNavigationAnimation(goalAndLevelAnimatedRelativeLayout, ANIM_TIME, null);
        if (selectedLearnableLanguage != null) {
            setTitleInTextSwitcher(goalAndLevelTextSwitcher, resourceManager.getNewGoalChooserTitle(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode()), getResourcesForString().getString(R.string.new_goal_chooser_subTitle));
        }
        hasExperienceLabel.setText(resourceManager.getBaseLevelChooserHasExperienceLabel(app != null ? app.getBaseContext() : getContext(), selectedLearnableLanguage != null ? selectedLearnableLanguage.getTargetLanguageRes().getLanguageCode() : ""));
    }

    /**
     * The page number is the stack size plus one; after the start-to-language push the size is 1,
     * so "2" is shown. Flows without sales use their own counter string.
     */
    private void setNavigationCounterText(){
        if (getContext() == null || !isAdded()) {
            return;
        }
        if (hasToRemoveOnboardingSales()) {
            navigationCounter.setText(getResources().getString(R.string.New_Start_Navigation_Counter_Invitation_Flow, String.valueOf(navigation.size() + 1)));
        } else {
            navigationCounter.setText(getResources().getString(R.string.New_Start_Navigation_Counter, String.valueOf(navigation.size() + 1)));
        }
    }

    /**
     * Strings come from the application's base context when app is set, otherwise from the
     * fragment's resources; the pages use this for their texts.
     */
    public Resources getResourcesForString() {
        if (app != null) {
            return app.getBaseContext().getResources();
        } else{
            return super.getResources();
        }
    }

    /**
     * Taps on the sheet background or status bar area close the auth sheet.
     */
    private void setCloseAuthDialogWhenTapOutside() {
        if (bottomSheetBackground == null || statusBarBackground == null) {
            return;
        }

        bottomSheetBackground.setOnClickListener(view -> dismissAuthDialog());
        statusBarBackground.setOnClickListener(view -> dismissAuthDialog());
    }

    private void dismissAuthDialog() {
        authDialog.dismiss();
    }

    @Override
    protected void setButtonHeight(int height) {
        this.buttonHeight = height;
    }

    private boolean needLargeSkipProOfferButton() {
        // Needs app.getUser_2() to be non-null.
        return app.getUser_2().isAbTestOnBoardingLargeSkipButton();
    }

    private String getActiveSubscriptionOrderIdIfExists() {
        return baseSubscriptionComponent.getActiveSubOrderId();
    }

    /**
     * Looks up a profile by subscription order id on a background thread; a failure shows an error
     * whose retry repeats the lookup with the same id.
     */
    @Background
    void getPreviousUserBySubscriptionOrderId(String orderId) {
        webServerService.getProfileBySubscriptionOrderId(orderId, new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String errorMessage = error != null && error.getCause() != null
                        ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(
                        errorMessage,
                        DialogMessage.DialogType.ERROR,
                        new DialogErrorMessageAdapter() {
                            @Override
                            public void onRetry() {
                                if (!isAdded()) {
                                    return;
                                }

                                getPreviousUserBySubscriptionOrderId(orderId);
                            }
                        }));
            }

            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                profileDTO.isValid();
            }
        });
    }

    @UiThread
    void showLoginWithPreviousUserPopup(ProfileDTO profileDTO) {
        if (isAdded()) {
            uXDialogManager = new UXDialogManager.Builder()
                    .setTitle(getResourcesForString().getString(R.string.found_subscribed_user_popup_title))
                    .setMessage(getResourcesForString().getString(R.string.found_subscribed_user_popup_message))
                    .setCancelButtonText(getResourcesForString().getString(R.string.found_subscribed_user_popup_cancel_button))
                    .setNextButtonText(getResourcesForString().getString(R.string.found_subscribed_user_popup_ok_button))
                    .setNextButtonListener(dialogItems -> {
                        changeAccount = true;
                        if (getXActivity() != null) {
                            getXActivity().showFullScreenLoading(200, 0.5f);
                        }
                        startConnect();
                        simplePopupHelper.closeDialogs();
                        app.getSettings().setNeedsToJoinClassAfterRestart(true);
                    }).build();
            simplePopupHelper.showUXDialog(getActivity(), uXDialogManager, false);
        }
    }
}
