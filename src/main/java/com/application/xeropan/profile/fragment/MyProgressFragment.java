/*
 * Shows the progress section of a profile: results, skill levels and bar chart, plus
 * certifications, learned language, current level and an optional auth fragment for one's own
 * profile. onAttach(Context) picks up a ProfilePageProvider parent, onViewCreated reads the friend
 * flag from a ProfileFragment parent, and init() then shows or hides the friend containers,
 * reusing or adding a UXProfileResultFragment. bind, on the UI thread, stages its work with
 * Handler delays: results after 100 ms, child views built and bound after 500 ms, then about 100
 * ms later the shimmer is hidden, containers revealed and the provider told. getCertInfo loads
 * island progression in the background for the certificate view, and is also triggered by
 * IslandChangedEvent through ServiceBus, which is registered from onCreate to onDestroy.
 */
package com.application.xeropan.profile.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.core.event.IslandChangedEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.AuthFragment;
import com.application.xeropan.fragments.AuthFragment_;
import com.application.xeropan.fragments.MyCertView;
import com.application.xeropan.fragments.MyCertView_;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.fragments.UXProfileResultFragment;
import com.application.xeropan.fragments.UXProfileResultFragment_;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.profile.controller.ProfilePageProvider;
import com.application.xeropan.profile.view.BarChartView;
import com.application.xeropan.profile.view.BarChartView_;
import com.application.xeropan.profile.view.MyResultsView;
import com.application.xeropan.profile.view.SkillLevelsView;
import com.application.xeropan.profile.view.SkillLevelsView_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.CurrentLevelView;
import com.application.xeropan.views.CurrentLevelView_;
import com.application.xeropan.views.LearnedLanguageView;
import com.application.xeropan.views.LearnedLanguageView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Parent container for user result, level, skill levels ...
 */
@EFragment(R.layout.fragment_myprogress)
public class MyProgressFragment extends XFragment {

    /**
     * Passed to listener.viewBindingFinished to identify which section finished binding.
     */
    public static final String TAG = "MyProgressFragment";

    /**
     * Milliseconds before results are bound, and again between child binding and the reveal step.
     */
    private static final int VALUE_ANIM_DELAY = 100;
    /**
     * Milliseconds per fade-in; fades play one after another, so four containers take 1200 ms and
     * five take 1500 ms.
     */
    private static final int SEPARATOR_ANIM_DURATION = 300;
    /**
     * Milliseconds before child views are built; with VALUE_ANIM_DELAY the reveal lands about 600
     * ms after bind.
     */
    private static final int BIND_DELAY = 500;

    @App
    protected XeropanApplication app;

    @Bean
    protected SalesFlowManager salesFlowManager;
    @ViewById
    protected FrameLayout profileContainer;
    @ViewById
    protected FrameLayout myResultContainer;
    @ViewById
    protected MyResultsView myResultView;
    @ViewById
    protected FrameLayout skillLevelsContainer;
    @ViewById
    protected FrameLayout barChartContainer;
    @ViewById
    protected FrameLayout currentLevelContainer;
    @ViewById
    protected FrameLayout appLanguageContainer;
    @ViewById
    protected FrameLayout myCertContainer;
    @ViewById
    protected View profileFriendGap;
    @ViewById
    protected View friendProfileSeparator;
    @ViewById
    protected LinearLayout root;
    /**
     * Last non-null profile handed to bind.
     */
    protected ProfileDTO profile;
    /**
     * These child views are created lazily in bind and cleared in onDestroyView, so each view
     * hierarchy gets its own instances.
     */
    protected BarChartView barChartView;
    protected LearnedLanguageView learnedLanguageView;
    protected SkillLevelsView skillLevelsView;
    protected UXProfileResultFragment profileResult;
    /**
     * Created only for one's own profile when the user should see auth; set to null otherwise.
     */
    protected AuthFragment loginFragment;
    protected CurrentLevelView currentLevelView;
    protected MyCertView myCertView;
    /**
     * Set by setFriendProfile or from a ProfileFragment parent in onViewCreated; decides which
     * containers and child views appear.
     */
    protected boolean isFriendProfile;

    @Bean
    protected SessionManager sessionManager;

    @Bean
    WebServerService webServerService;

    /**
     * True between onAttach(Activity) and onDetach; bind adds the login fragment only while this
     * is true.
     */
    private boolean attached = false;

    /**
     * Without a provider parent, bind never hides the shimmer, starts the reveal or reports
     * completion.
     */
    private ProfilePageProvider listener;

    /**
     * Keeps the fade-in to one run per fragment instance; it is not reset in onDestroyView, so
     * later views get plain visibility instead.
     */
    private boolean revealAnimAlreadyPlayed;

    // ******************************************** CALLBACKs *********************************************

    @AfterViews
    void init() {

        // Public administration members never see the certificate container; startRevealAnimations
        // also leaves it out for them.
        if (sessionManager.isPublicAdministrationMember()) {
            myCertContainer.setVisibility(View.GONE);
        }

        // For one's own profile the friend result area and both separators are removed from
        // layout.
        if (!isFriendProfile) {
            profileContainer.setVisibility(View.GONE);
            friendProfileSeparator.setVisibility(View.GONE);
            profileFriendGap.setVisibility(View.GONE);
        } else {
            profileContainer.setVisibility(View.VISIBLE);
            friendProfileSeparator.setVisibility(View.VISIBLE);
            profileFriendGap.setVisibility(View.VISIBLE);

            // A result fragment already held by the child fragment manager is reused, otherwise a new one is added.
            Fragment existing = getChildFragmentManager().findFragmentById(R.id.profileContainer);
            if (existing instanceof UXProfileResultFragment) {
                profileResult = (UXProfileResultFragment) existing;
            } else {
                // Built with isFriendProfile(true) so the result fragment renders in friend mode.
                profileResult = UXProfileResultFragment_.builder().isFriendProfile(true).build();
                getChildFragmentManager().beginTransaction().add(R.id.profileContainer, profileResult).commit();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Set before super so the flag already reads true if anything during attachment checks it.
        attached = true;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not per view, so island events arrive even
        // while the view is being recreated.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes the next bind build fresh views for the new containers instead of
        // reusing ones added to destroyed containers.
        skillLevelsView = null;
        barChartView = null;
        myCertView = null;
        learnedLanguageView = null;
        currentLevelView = null;
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onIslandChangedEvent(IslandChangedEvent event) {
        // Reloads certifications; the current level view exists only after an own-profile bind, so
        // the refresh is skipped otherwise.
        getCertInfo();
        if (currentLevelView != null) {
            currentLevelView.refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The friend flag is read before super.onViewCreated so view setup that follows sees the
        // parent's value.
        if (getParentFragment() != null && getParentFragment() instanceof ProfileFragment) {
            isFriendProfile = ((ProfileFragment) getParentFragment()).isFriendProfile();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    // ******************************************* PUBLIC METHODS *******************************************

    @UiThread
    public void bind(final ProfileDTO profile) {
        // A null profile is ignored and the previous state stays.
        if (profile == null)
            return;

        this.profile = profile;

        if (isFriendProfile) {
            if (profileResult != null) {
                // Friend profiles forward the user's view model to the result fragment set up in
                // init, if there is one.
                profileResult.bind(profile.getUser().buildProfileFragmentVM(), true, false);
            }
        } else {
            if (profileContainer != null)
                profileContainer.setVisibility(View.GONE);
            // The auth fragment is built once; if the fragment is not attached at that moment it
            // is kept but never added by this call.
            if (app.getUser_2().shouldDisplayAuth()) {
                if(loginFragment == null) {
                    loginFragment = AuthFragment_.builder().openedByDefault(false).build();
                    if(attached) {
                        addFragment(loginFragment, R.id.loginContainer);
                    }
                }
            } else {
                loginFragment = null;
            }
        }

        // Each delayed task rechecks isAdded and view fields because the fragment may be detached
        // or its view destroyed during the delay.
        new Handler().postDelayed(() -> {
            if (isAdded() && myResultView != null) {
                myResultView.bindItemsWithValues(profile);
            }
        }, VALUE_ANIM_DELAY);

        new Handler().postDelayed(() -> {
            if (isAdded() && skillLevelsContainer != null) {
                // When the profile has no user nothing is built and the provider is never
                // notified, so the shimmer stays.
                if (profile.getUser() != null) {
                    // Child views are created lazily once per fragment view and reused, so repeated
                    // binds only refresh their data.
                    if (skillLevelsView == null) {
                        skillLevelsView = SkillLevelsView_.build(getContext());
                        skillLevelsContainer.addView(skillLevelsView);
                    }
                    // Skill progress is recomputed from resources on every bind, even when the
                    // view is reused.
                    skillLevelsView.bind(profile.getUser().getSkillProgress(getResources()), isFriendProfile);
                    skillLevelsView.setMyResultXpExplanationVisible(true);

                    if (barChartView == null) {
                        barChartView = BarChartView_.build(getContext());
                        barChartContainer.addView(barChartView);
                    }
                    barChartView.bind(profile, isFriendProfile);

                    // Certificate, learned language and current level views exist only for one's
                    // own profile.
                    if (!isFriendProfile) {
                        if (myCertView == null) {
                            myCertView = MyCertView_.build(getContext());
                            myCertContainer.addView(myCertView);
                        }

                        if (learnedLanguageView == null) {
                            learnedLanguageView = LearnedLanguageView_.build(getContext());
                            appLanguageContainer.addView(learnedLanguageView);
                        }
                        bindLearnedLanguage(profile);

                        if (currentLevelView == null) {
                            currentLevelView = CurrentLevelView_.build(getContext());
                            currentLevelContainer.addView(currentLevelView);
                        }
                        // Fetched after myCertView exists, because bindCertifications drops
                        // results while it is null.
                        getCertInfo();
                    }
                    if (listener != null) {
                        // Second delay, about 600 ms after bind: hides the shimmer, starts the
                        // reveal and reports TAG, then opens the auth container if one exists.
                        new Handler().postDelayed(() -> {
                            if (myResultView != null) {
                                myResultView.hideShimmerContainer();
                                startRevealAnimations();
                                listener.viewBindingFinished(TAG);
                            }

                            if (loginFragment != null) {
                                loginFragment.openContainer();
                            }
                        }, VALUE_ANIM_DELAY);
                    }
                }
            }
        }, BIND_DELAY);

        // One-shot layout listener: at the first layout where both views exist it removes itself
        // and copies the result view's measured height into the container's layout params.
        if (myResultView != null) {
            ViewTreeObserver vto = myResultView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (myResultView != null && myResultContainer != null) {
                        myResultView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ViewGroup.LayoutParams params = myResultContainer.getLayoutParams();
                        params.height = myResultView.getMeasuredHeight();
                    }
                }
            });
        }
    }

    /**
     * Rebinds immediately with no staged delays; the learned language updates only if its view was
     * already created by bind.
     */
    public void refreshMyProgress(final ProfileDTO profile) {
        if (myResultView != null) {
            myResultView.bindItemsWithValues(profile);
        }
        bindLearnedLanguage(profile);
    }

    private void addFragment(Fragment fragment, int viewId) {
        // replace swaps out whatever the container holds, and commitAllowingStateLoss avoids an
        // exception when committing after state is saved.
        getChildFragmentManager().beginTransaction().replace(viewId, fragment).commitAllowingStateLoss();
    }

    @Background
    public void getCertInfo() {
        // The request starts off the UI thread; results come back through the Retrofit callback.
        webServerService.getIslandProgressionList(new Callback<List<IslandProgressionDTO>>() {
            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    // The dialog text is the cause's toString, or empty when the error or its
                    // cause is null.
                    String msg = error == null || error.getCause() == null ? "" : error.getCause().toString();
                    getXActivity().handleError(new DialogMessage(msg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                        @Override
                        public void onRetry() {
                            // Retry reissues the request only while the fragment is still added.
                            if (isAdded()) {
                                getCertInfo();
                            }
                        }
                    }));
                }
            }

            @Override
            public void success(List<IslandProgressionDTO> list, Response response) {
                // A null list is ignored, leaving the certificate view as it was.
                if (list != null) {
                    bindCertifications(list);
                }
            }
        });
    }

    private void bindCertifications(List<IslandProgressionDTO> list) {
        if (myCertView != null) {
            myCertView.bind(list);
        }
    }
    //    ******************************* UTIL METHODS *******************************

    private void bindLearnedLanguage(ProfileDTO profile) {
        if (learnedLanguageView != null) {
            learnedLanguageView.bind(profile);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null unless the parent fragment implements ProfilePageProvider.
        if (getParentFragment() instanceof ProfilePageProvider) listener = (ProfilePageProvider) getParentFragment();
    }


    private void startRevealAnimations() {
        if (isAdded()) {
            // Plays only when animations are enabled and this instance has not played it yet.
            if (UiUtils.isAnimationEnabled(getContext()) && !revealAnimAlreadyPlayed) {
                AnimatorSet set = new AnimatorSet();
                List<Animator> animatorList = new ArrayList<>();
                animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(currentLevelContainer, SEPARATOR_ANIM_DURATION));
                animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(appLanguageContainer, SEPARATOR_ANIM_DURATION));
                animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(skillLevelsContainer, SEPARATOR_ANIM_DURATION));
                animatorList.add(AnimationHelper.buildAlphaFadeInAnimation(barChartContainer, SEPARATOR_ANIM_DURATION));

                if (!sessionManager.isPublicAdministrationMember()) {
                    // Inserted at index 0, so the order is certificates, current level, app
                    // language, skill levels, bar chart, each starting when the previous ends.
                    animatorList.add(0, AnimationHelper.buildAlphaFadeInAnimation(myCertContainer, SEPARATOR_ANIM_DURATION));
                }

                set.playSequentially(animatorList);
                set.start();
                revealAnimAlreadyPlayed = true;
            } else {
                // Animations disabled or already played: containers are shown at once, the
                // certificate one only for non public administration members.
                if (!sessionManager.isPublicAdministrationMember()) {
                    myCertContainer.setVisibility(View.VISIBLE);
                }
                currentLevelContainer.setVisibility(View.VISIBLE);
                appLanguageContainer.setVisibility(View.VISIBLE);
                skillLevelsContainer.setVisibility(View.VISIBLE);
                barChartContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public AuthFragment getLoginFragment() {
        return loginFragment;
    }

    /**
     * A ProfileFragment parent overwrites this in onViewCreated; init reads the value once the
     * views are bound.
     */
    public void setFriendProfile(boolean friendProfile) {
        isFriendProfile = friendProfile;
    }
}
