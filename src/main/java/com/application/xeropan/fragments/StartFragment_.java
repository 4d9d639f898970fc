/*
 * Subclass of StartFragment that ties the fragment to its layout, its arguments and its helper
 * objects, and moves many of its methods onto a worker thread or the main thread. A caller creates
 * it through builder(). During onCreate, init_ reads the builder's arguments back into fields and
 * fetches the helper objects, all before the base onCreate runs. onCreateView keeps the root view
 * in contentView_. onViewCreated then fires onViewChanged, which looks up every view field by id,
 * attaches three click handlers and calls initBase and initPartials; onDestroyView clears those
 * fields again. Each overridden work method after the lifecycle code wraps the base-class call in
 * a task for BackgroundExecutor or UiThreadExecutor, so the caller returns at once and the base
 * code runs later on the chosen thread.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ResourceManager_;
import com.application.xeropan.dkt.AuthProviderManager_;
import com.application.xeropan.dkt.DktRedirectManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.modules.LessonManager_;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.shop.PriceCommunicationManager_;
import com.application.xeropan.shop.logic.SalesFlowManager_;
import com.application.xeropan.shop.logic.SubscriptionComponent_;
import com.application.xeropan.shop.model.BillingVM;
import com.application.xeropan.utils.GoogleApiManager_;
import com.application.xeropan.utils.GoogleContactsManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view source (HasViews) and its own view listener (OnViewChangedListener), so the
 * notifier can hand this instance back to onViewChanged for the id lookups.
 */
public final class StartFragment_
        extends StartFragment
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Collects the listeners registered while this notifier is the current one in onCreate;
     * onViewCreated fires them once the content view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans stored through putBean and read through getBean, keyed by their class object.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Root view of the fragment, set in onCreateView and cleared in onDestroyView; while it is
     * null, internalFindViewById returns null for every id.
     */
    private View contentView_;

    /**
     * The builder and injectFragmentArguments_ use literal copies of these key strings rather than
     * the constants, so changing a key here without changing both of those places breaks argument
     * passing.
     */
    public static final String SKIP_TUTORIAL_ARG = "skipTutorial";  //$NON-NLS-1$
    public static final String START_MODE_ARG = "startMode";  //$NON-NLS-1$
    public static final String STATE_PARAM_ARG = "stateParam";  //$NON-NLS-1$

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ adds this fragment to onViewChangedNotifier_ rather than to whatever
        // notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and helper references are already set
        // when StartFragment.onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current on entry, so later registrations elsewhere do
        // not land on this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the base class the first chance to supply a view; the fragment_start layout is
        // used only when it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment machinery adds the returned view to the
            // container itself; inflating with true would attach it twice.
            contentView_ = inflater.inflate(R.layout.fragment_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference once the view hierarchy is destroyed, so the fragment holds
        // no dead views between onDestroyView and the next onCreateView. The next onViewChanged
        // binds all of these fields again.
        contentView_ = null;
        root = null;
        contentContainerRoot = null;
        docContainer = null;
        textContainer = null;
        animatedRelativeLayout = null;
        proOfferAnimatedLayout = null;
        storyAnimatedLayout = null;
        startHeader = null;
        levelChooserHeader = null;
        proOfferHeader = null;
        textSwitcher = null;
        startContent = null;
        levelChooserContent = null;
        imageContainer = null;
        next = null;
        topLanguageSelector = null;
        bottomLanguageSelector = null;
        startButtonContainer = null;
        backArrow = null;
        backButtonContainer = null;
        navigationCounter = null;
        languageChooserFooterText = null;
        goalAndLevelAnimatedRelativeLayout = null;
        goalChooserHeader = null;
        goalAndLevelTextContainer = null;
        goalAndLevelTextSwitcher = null;
        storyTextContainer = null;
        headerText = null;
        storyTextSwitcher = null;
        goalChooserContent = null;
        careerGoalButton = null;
        languageExamGoalButton = null;
        travelingGoalButton = null;
        goalChooserFooterText = null;
        levelDocImage = null;
        continueLevelChooserContainer = null;
        levelChooserView = null;
        levelChooserButton = null;
        proOfferButton = null;
        storyHeader = null;
        storyImage = null;
        storyContent = null;
        storyButton = null;
        proPagerContainer = null;
        proOfferButtonContainer = null;
        proFunctionViewPager = null;
        proOfferDocImage = null;
        informationTitle = null;
        informationTopTitle = null;
        informationText = null;
        informationTopText = null;
        hintText = null;
        startPlacementTestButton = null;
        mainDiscountLabel = null;
        buttonDiscountLabel = null;
        proOfferTextSwitcher = null;
        largeSkipProOfferButton = null;
        proOfferProgressBar = null;
        levelChooserSeekBarContainer = null;
        baseLevelChooserContainer = null;
        startWithBasicLevelButton = null;
        placementTestOnBaseLevelChooser = null;
        startWithBasicLevelDividerText = null;
        hasExperienceLabel = null;
        chooseLevelManualLabel = null;
        proOfferCloseButton = null;
        languageChooserContainer = null;
        languageRecyclerView = null;
        languageChooserTitle = null;
        languageChooserSelectorDescription = null;
        languageChooserSelectorHeader = null;
        languageChooserRoot = null;
        selectedLanguageText = null;
        newStartButton = null;
        newStartHintTitle = null;
        newStartDividerText = null;
        newStartClickableHint = null;
        dktButton = null;
        dktHint = null;
        buttonContainer = null;
        uxFacebookLoginButton = null;
        uxGoogleLoginButton = null;
        uxDktLoginButton = null;
        closeButton = null;
        authDialog = null;
        bottomSheetBackground = null;
        statusBarBackground = null;
        contentRoot = null;
        footerText = null;
        descriptionLabel = null;
        newStartDivider = null;
        newStartClickableHintContainer = null;
        discountCommunicationText = null;
        publicAdministrationContainer = null;
        khOnboardingLogo = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_, so a field stays null
        // when the layout has no view with that id.
        root = hasViews.internalFindViewById(R.id.root);
        contentContainerRoot = hasViews.internalFindViewById(R.id.contentContainerRoot);
        docContainer = hasViews.internalFindViewById(R.id.docContainer);
        textContainer = hasViews.internalFindViewById(R.id.textContainer);
        animatedRelativeLayout = hasViews.internalFindViewById(R.id.animatedRelativeLayout);
        proOfferAnimatedLayout = hasViews.internalFindViewById(R.id.proOfferAnimatedLayout);
        storyAnimatedLayout = hasViews.internalFindViewById(R.id.storyAnimatedLayout);
        startHeader = hasViews.internalFindViewById(R.id.startHeader);
        levelChooserHeader = hasViews.internalFindViewById(R.id.levelChooserHeader);
        proOfferHeader = hasViews.internalFindViewById(R.id.proOfferHeader);
        textSwitcher = hasViews.internalFindViewById(R.id.textSwitcher);
        startContent = hasViews.internalFindViewById(R.id.startContent);
        levelChooserContent = hasViews.internalFindViewById(R.id.levelChooserContent);
        imageContainer = hasViews.internalFindViewById(R.id.imageContainer);
        next = hasViews.internalFindViewById(R.id.next);
        topLanguageSelector = hasViews.internalFindViewById(R.id.topLanguageSelector);
        bottomLanguageSelector = hasViews.internalFindViewById(R.id.bottomLanguageSelector);
        startButtonContainer = hasViews.internalFindViewById(R.id.startButtonContainer);
        backArrow = hasViews.internalFindViewById(R.id.backArrow);
        backButtonContainer = hasViews.internalFindViewById(R.id.backButtonContainer);
        navigationCounter = hasViews.internalFindViewById(R.id.navigationCounter);
        languageChooserFooterText = hasViews.internalFindViewById(R.id.languageChooserFooterText);
        goalAndLevelAnimatedRelativeLayout = hasViews.internalFindViewById(R.id.goalAndLevelAnimatedRelativeLayout);
        goalChooserHeader = hasViews.internalFindViewById(R.id.goalChooserHeader);
        goalAndLevelTextContainer = hasViews.internalFindViewById(R.id.goalAndLevelTextContainer);
        goalAndLevelTextSwitcher = hasViews.internalFindViewById(R.id.goalAndLevelTextSwitcher);
        storyTextContainer = hasViews.internalFindViewById(R.id.storyTextContainer);
        headerText = hasViews.internalFindViewById(R.id.headerText);
        storyTextSwitcher = hasViews.internalFindViewById(R.id.storyTextSwitcher);
        goalChooserContent = hasViews.internalFindViewById(R.id.goalChooserContent);
        careerGoalButton = hasViews.internalFindViewById(R.id.careerGoalButton);
        languageExamGoalButton = hasViews.internalFindViewById(R.id.languageExamGoalButton);
        travelingGoalButton = hasViews.internalFindViewById(R.id.travelingGoalButton);
        goalChooserFooterText = hasViews.internalFindViewById(R.id.goalChooserFooterText);
        levelDocImage = hasViews.internalFindViewById(R.id.levelDocImage);
        continueLevelChooserContainer = hasViews.internalFindViewById(R.id.continueLevelChooserContainer);
        levelChooserView = hasViews.internalFindViewById(R.id.levelChooserView);
        levelChooserButton = hasViews.internalFindViewById(R.id.levelChooserButton);
        proOfferButton = hasViews.internalFindViewById(R.id.proOfferButton);
        storyHeader = hasViews.internalFindViewById(R.id.storyHeader);
        storyImage = hasViews.internalFindViewById(R.id.storyImage);
        storyContent = hasViews.internalFindViewById(R.id.storyContent);
        storyButton = hasViews.internalFindViewById(R.id.storyButton);
        proPagerContainer = hasViews.internalFindViewById(R.id.proPagerContainer);
        proOfferButtonContainer = hasViews.internalFindViewById(R.id.proOfferButtonContainer);
        proFunctionViewPager = hasViews.internalFindViewById(R.id.proFunctionViewPager);
        proOfferDocImage = hasViews.internalFindViewById(R.id.proOfferDocImage);
        informationTitle = hasViews.internalFindViewById(R.id.informationTitle);
        informationTopTitle = hasViews.internalFindViewById(R.id.informationTopTitle);
        informationText = hasViews.internalFindViewById(R.id.informationText);
        informationTopText = hasViews.internalFindViewById(R.id.informationTopText);
        hintText = hasViews.internalFindViewById(R.id.hintText);
        startPlacementTestButton = hasViews.internalFindViewById(R.id.startPlacementTestButton);
        mainDiscountLabel = hasViews.internalFindViewById(R.id.mainDiscountLabel);
        buttonDiscountLabel = hasViews.internalFindViewById(R.id.buttonDiscountLabel);
        proOfferTextSwitcher = hasViews.internalFindViewById(R.id.proOfferTextSwitcher);
        largeSkipProOfferButton = hasViews.internalFindViewById(R.id.largeSkipProOfferButton);
        proOfferProgressBar = hasViews.internalFindViewById(R.id.proOfferProgressBar);
        levelChooserSeekBarContainer = hasViews.internalFindViewById(R.id.levelChooserSeekBarContainer);
        baseLevelChooserContainer = hasViews.internalFindViewById(R.id.baseLevelChooserContainer);
        startWithBasicLevelButton = hasViews.internalFindViewById(R.id.startWithBasicLevelButton);
        placementTestOnBaseLevelChooser = hasViews.internalFindViewById(R.id.placementTestOnBaseLevelChooser);
        startWithBasicLevelDividerText = hasViews.internalFindViewById(R.id.startWithBasicLevelDividerText);
        hasExperienceLabel = hasViews.internalFindViewById(R.id.hasExperienceLabel);
        chooseLevelManualLabel = hasViews.internalFindViewById(R.id.chooseLevelManualLabel);
        proOfferCloseButton = hasViews.internalFindViewById(R.id.proOfferCloseButton);
        languageChooserContainer = hasViews.internalFindViewById(R.id.languageChooserContainer);
        languageRecyclerView = hasViews.internalFindViewById(R.id.languageRecyclerView);
        languageChooserTitle = hasViews.internalFindViewById(R.id.languageChooserTitle);
        languageChooserSelectorDescription = hasViews.internalFindViewById(R.id.languageChooserSelectorDescription);
        languageChooserSelectorHeader = hasViews.internalFindViewById(R.id.languageChooserSelectorHeader);
        languageChooserRoot = hasViews.internalFindViewById(R.id.languageChooserRoot);
        selectedLanguageText = hasViews.internalFindViewById(R.id.selectedLanguageText);
        newStartButton = hasViews.internalFindViewById(R.id.newStartButton);
        newStartHintTitle = hasViews.internalFindViewById(R.id.newStartHintTitle);
        newStartDividerText = hasViews.internalFindViewById(R.id.newStartDividerText);
        newStartClickableHint = hasViews.internalFindViewById(R.id.newStartClickableHint);
        dktButton = hasViews.internalFindViewById(R.id.dktButton);
        dktHint = hasViews.internalFindViewById(R.id.dktHint);
        buttonContainer = hasViews.internalFindViewById(R.id.buttonContainer);
        uxFacebookLoginButton = hasViews.internalFindViewById(R.id.uxFacebookLoginButton);
        uxGoogleLoginButton = hasViews.internalFindViewById(R.id.uxGoogleLoginButton);
        uxDktLoginButton = hasViews.internalFindViewById(R.id.uxDktLoginButton);
        closeButton = hasViews.internalFindViewById(R.id.closeButton);
        authDialog = hasViews.internalFindViewById(R.id.authDialog);
        bottomSheetBackground = hasViews.internalFindViewById(R.id.bottomSheetBackground);
        statusBarBackground = hasViews.internalFindViewById(R.id.statusBarBackground);
        contentRoot = hasViews.internalFindViewById(R.id.contentRoot);
        footerText = hasViews.internalFindViewById(R.id.footerText);
        descriptionLabel = hasViews.internalFindViewById(R.id.descriptionLabel);
        newStartDivider = hasViews.internalFindViewById(R.id.newStartDivider);
        newStartClickableHintContainer = hasViews.internalFindViewById(R.id.newStartClickableHintContainer);
        discountCommunicationText = hasViews.internalFindViewById(R.id.discountCommunicationText);
        publicAdministrationContainer = hasViews.internalFindViewById(R.id.publicAdministrationContainer);
        khOnboardingLogo = hasViews.internalFindViewById(R.id.khOnboardingLogo);
        // Held only in a local variable because just its click handler is needed, not a field.
        View newStartBackButton = hasViews.internalFindViewById(R.id.newStartBackButton);
        // The handler is set only when the view exists in the layout; otherwise the lookup returns
        // null and the step is skipped without error.
        if (newStartBackButton != null) {
            newStartBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartFragment_.this.newStartBackButtonIsClicked();
                }
            });
        }

        // backButtonContainer is the field bound a few steps earlier, so this check depends on
        // that lookup having already run.
        if (backButtonContainer != null) {
            backButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartFragment_.this.backButtonIsClicked();
                }
            });
        }

        // Like the other two handlers, the click simply delegates to a base-class method of the
        // same purpose.
        if (newStartClickableHintContainer != null) {
            newStartClickableHintContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartFragment_.this.onNewStartClickableHintContainerClick();
                }
            });
        }
        // Called only after every view field is bound and every click handler is set, so both init
        // methods can rely on those fields being in place.
        initBase();
        initPartials();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after super.onViewCreated and relies on contentView_ being set by
        // onCreateView; firing the notifier earlier would make every lookup return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use is builder().skipTutorial(true).startMode(mode).build(), which returns a
     * StartFragment_ carrying those values as its arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate made current, which is this fragment's own
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reads the arguments first, so the three argument fields are set before any helper is
        // fetched.
        injectFragmentArguments_();
        app = XeropanApplication_.getInstance();
        // Fragment onCreate runs after the fragment is attached, so getActivity() returns the
        // hosting activity at this point and each helper is fetched against it.
        googleApiManager = GoogleApiManager_.getInstance_(getActivity());
        googleContactsManager = GoogleContactsManager_.getInstance_(getActivity());
        webServerService = WebServerService_.getInstance_(getActivity());
        userActionManager = UserActionManager_.getInstance_(getActivity());
        // DktRedirectManager_ and SubscriptionComponent_ also receive this fragment, unlike the
        // other helpers, which receive only the activity.
        dktRedirectManager = DktRedirectManager_.getInstance_(getActivity(), this);
        authProviderManager = AuthProviderManager_.getInstance_(getActivity());
        salesFlowManager = SalesFlowManager_.getInstance_(getActivity());
        notificationHelper = NotificationHelper_.getInstance_(getActivity());
        lessonManager = LessonManager_.getInstance_(getActivity());
        baseSubscriptionComponent = SubscriptionComponent_.getInstance_(getActivity(), this);
        resourceManager = ResourceManager_.getInstance_(getActivity());
        sessionManager = SessionManager_.getInstance_(getActivity());
        priceCommunicationManager = PriceCommunicationManager_.getInstance_(getActivity());
        analyticsManager = AnalyticsManager_.getInstance_(getActivity());
    }

    private void injectFragmentArguments_() {
        // A fragment built without arguments has a null bundle; every field then keeps the value
        // StartFragment gives it.
        Bundle args = getArguments();
        if (args != null) {
            // Each key is applied only if present, so a partly filled bundle overrides just the
            // fields it names. For example, a bundle holding only skipTutorial=true leaves
            // stateParam and startMode untouched.
            if (args.containsKey("skipTutorial")) {
                skipTutorial = args.getBoolean("skipTutorial");
            }
            if (args.containsKey("stateParam")) {
                // The cast fails with ClassCastException if the stored Serializable is of another
                // type; the builder only ever stores a State under this key.
                stateParam = (State) args.getSerializable("stateParam");
            }
            if (args.containsKey("startMode")) {
                startMode = (StartMode) args.getSerializable("startMode");
            }
        }
    }

    @Override
    protected void handleIdpAuthError() {
        // Delegates to the base method through UiThreadExecutor, so it runs on the main thread
        // whichever thread reported the error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.handleIdpAuthError();
            }
        }, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked. If the found view is not of the type the caller expects, the
        // ClassCastException surfaces where the caller assigns the result.
        return (T) (contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    protected void getPlacementTest() {
        // Moves the base call off the calling thread; the method returns before the base code has
        // run, so callers cannot read its results right after calling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.getPlacementTest();
                } catch (Throwable e) {
                    // Any Throwable from the base call, including errors, is handed to the
                    // process-wide default uncaught-exception handler rather than being lost
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getPreviousUserBySubscriptionOrderId(final String subscriptionId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.getPreviousUserBySubscriptionOrderId(subscriptionId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getStudent(final UserDTO user, final boolean avoidDiscountScreen) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.getStudent(user, avoidDiscountScreen);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void goToIsland() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.goToIsland();
            }
        }, 0);
    }

    @Override
    public void handleLinkCredentialError(final String errorMsg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.handleLinkCredentialError(errorMsg);
            }
        }, 0);
    }

    @Override
    public void idpAuthentication(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.idpAuthentication(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void notifyLoggedIn(final UserDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        StartFragment_.super.notifyLoggedIn(profile);
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public void notifyLoggedInAndRestartApp(final UserDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.notifyLoggedInAndRestartApp(profile);
            }
        }, 0);
    }

    @Override
    public void notifyTutorialUpdate(final UserDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.notifyTutorialUpdate(profile);
            }
        }, 0);
    }

    @Override
    protected void setDiscountLabels(final BillingVM sku) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.setDiscountLabels(sku);
            }
        }, 0);
    }

    @Override
    public void setLoginSettings(final UserDTO profile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.setLoginSettings(profile);
            }
        }, 0);
    }

    @Override
    protected void setPriceForProOfferHint(final BillingVM product) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.setPriceForProOfferHint(product);
            }
        }, 0);
    }

    @Override
    protected void setProOfferCTA(final BillingVM product) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.setProOfferCTA(product);
            }
        }, 0);
    }

    @Override
    void showLoginWithPreviousUserPopup(final ProfileDTO oldProfile) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.showLoginWithPreviousUserPopup(oldProfile);
            }
        }, 0);
    }

    @Override
    public void startConnect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.startConnect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void updateProfile() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.updateProfile();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void doAfterSuccessfulLoginWithProvider() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.doAfterSuccessfulLoginWithProvider();
            }
        }, 0);
    }

    @Override
    protected void logInWithFacebook() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.logInWithFacebook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loginTutorialUser() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.loginTutorialUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void registerFCM() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.registerFCM();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void requestIdpAccessTokenChange(final Intent data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartFragment_.super.requestIdpAccessTokenChange(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void recommendLevel(final int level) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.recommendLevel(level);
            }
        }, 0);
    }

    @Override
    protected void handleIdpAuthError(final Integer identityProvider) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartFragment_.super.handleIdpAuthError(identityProvider);
            }
        }, 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        this.beans_.put(clazz, bean);
    }

    /**
     * Collects arguments in the inherited args bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, StartFragment> {
        @Override
        public StartFragment build() {
            // Always creates the subclass, so the lifecycle and thread routing above apply even
            // though the declared return type is StartFragment.
            StartFragment_ fragment_ = new StartFragment_();
            // Arguments are attached before the fragment is returned, so injectFragmentArguments_
            // finds them when onCreate runs.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ skipTutorial(boolean skipTutorial) {
            // Stored under the same literal key that injectFragmentArguments_ reads back.
            args.putBoolean("skipTutorial", skipTutorial);
            return this;
        }

        public FragmentBuilder_ startMode(StartMode startMode) {
            // Enum-like values travel as Serializable, matching the getSerializable read in
            // injectFragmentArguments_.
            args.putSerializable("startMode", startMode);
            return this;
        }

        public FragmentBuilder_ stateParam(State stateParam) {
            // Read back under the stateParam key and cast to State in injectFragmentArguments_.
            args.putSerializable("stateParam", stateParam);
            return this;
        }
    }
}
