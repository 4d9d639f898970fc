/*
 * Runs a two-step language chooser: the learned-language fragment is shown first, then the
 * app-language fragment, and the activity switches between them inside one container by attaching
 * one and detaching the other. On start it fetches the profile's language progress in the
 * background and hands it to the learned-language fragment. That profile must be stored before any
 * update can run. Picking the app language sends the update request; success applies the new
 * languages and restarts the app from the splash screen, while failure rolls back the pending
 * settings and offers a retry.
 */
package com.application.xeropan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.LanguagesFragment;
import com.application.xeropan.fragments.LanguagesFragment_;
import com.application.xeropan.interfaces.SelectedLanguageManager;
import com.application.xeropan.models.SelectableLanguageModel;
import com.application.xeropan.models.SelectableLanguageRes;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.LanguageChooserUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_languages)
public class LanguagesActivity extends XActivity implements SelectedLanguageManager {

    /**
     * Bundle key for the current step, so recreation reopens the same fragment.
     */
    private static final String KEY_SELECTED_INDEX = "key_selected_index";
    /**
     * Tag under which the app-language fragment is added, used to find it again after recreation.
     */
    private static final String SELECTED_LANGUAGE_FRAGMENT = "selected_language_fragment";
    private static final String TARGET_LANGUAGE_FRAGMENT = "target_language_fragment";
    @Extra
    protected boolean fromSettings;

    /**
     * Set when a learned language is picked and kept across recreation; updateLanguage refuses to
     * run while it is null.
     */
    @InstanceState
    protected SelectableLanguageRes targetLanguage;
    @ViewById
    protected TextView navigationCounter;
    @ViewById
    protected FrameLayout fragmentContainer;
    @ViewById
    protected LinearLayout backButtonContainer;

    /**
     * The list order is fixed, with index 0 the learned-language step and index 1 the app-language
     * step; selectedIndex drives the counter and back navigation.
     */
    protected Fragment selectedFragment;
    protected ArrayList<Fragment> fragments;
    protected int selectedIndex;

    protected LanguagesFragment appLanguageFragment, learnedLanguageFragment;

    /**
     * Stays null until the progress request returns a valid profile; needToAddLevelChooser
     * dereferences it.
     */
    private ProfileDTO profile;
    private static final String SETTINGS_NAME = "language_settings";

    /**
     * A level chooser is needed only when the profile has no progress in the target language and
     * that language is not ENGLISH_PA; callers must have checked profile and targetLanguage for
     * null.
     */
    private boolean needToAddLevelChooser() {
        return !LanguageChooserUtils.hasLanguageProgress(targetLanguage, profile.getLanguageProgress()) && !targetLanguage.equals(SelectableLanguageRes.ENGLISH_PA);
    }


    @AfterViews
    protected void init() {
        // Runs after onCreate has built the list; selectedIndex is 0 on a fresh start or the
        // restored value after recreation.
        selectedFragment = fragments.get(selectedIndex);
        selectFragment(selectedFragment);
        backButtonContainer.setOnClickListener(v -> {
            if(isFinishing()) return;
            onBackPressed();
        });

        getLanguageProgress();

    }

    @Override
    public void onBackPressed() {
        // From the app-language step (index 1) back returns to the learned-language step; from
        // index 0 it leaves the activity with a slide animation.
        if (selectedIndex > 0) {
            selectFragment(fragments.get(selectedIndex - 1));
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fragments are added only on a fresh start; after recreation the fragment manager
        // has already restored them, so they are looked up by tag to avoid adding duplicates.
        if (savedInstanceState == null) {
            appLanguageFragment = LanguagesFragment_.builder().languageChooserMode(LanguagesFragment.LanguageChooserMode.APP_LANGUAGE)
                    .build();
            learnedLanguageFragment = LanguagesFragment_.builder().languageChooserMode(LanguagesFragment.LanguageChooserMode.LEARNED_LANGUAGE)
                    .build();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, appLanguageFragment, SELECTED_LANGUAGE_FRAGMENT)
                    .add(R.id.fragmentContainer, learnedLanguageFragment, TARGET_LANGUAGE_FRAGMENT)
                    .commitAllowingStateLoss();
        } else {
            appLanguageFragment = (LanguagesFragment) this.getSupportFragmentManager().findFragmentByTag(SELECTED_LANGUAGE_FRAGMENT);
            learnedLanguageFragment = (LanguagesFragment) this.getSupportFragmentManager().findFragmentByTag(TARGET_LANGUAGE_FRAGMENT);
            selectedIndex = savedInstanceState.getInt(KEY_SELECTED_INDEX);
        }

        // Rebuilt in the same order on both paths so a restored index maps to the same fragment.
        fragments = new ArrayList<>();
        fragments.add(learnedLanguageFragment);
        fragments.add(appLanguageFragment);
    }

    @Override
    public void onAppLanguageSelected(SelectableLanguageModel selectedLanguage) {
        updateLanguage(selectedLanguage.getLanguageRes());
    }

    @Override
    public void onLearnedLanguageSelected(SelectableLanguageModel selectedLanguage) {
        if (appLanguageFragment == null) return;
        // Stores the choice, passes it to the app-language fragment, then moves to the second
        // step.
        targetLanguage = selectedLanguage.getLanguageRes();
        appLanguageFragment.setTargetLanguage(targetLanguage);
        selectFragment(appLanguageFragment);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_INDEX, selectedIndex);
    }

    protected void selectFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.animator.shared_z_axis_in_anim, R.animator.shared_z_axis_out_anim);
        // Attach and detach keep both instances in the manager. For example, selecting
        // appLanguageFragment detaches index 0, attaches index 1 and sets selectedIndex to 1.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment frag = fragments.get(i);
            if (fragment == frag) {
                selectedIndex = i;
                ft = ft.attach(frag);
            } else {
                ft = ft.detach(frag);
            }
        }
        ft.commitAllowingStateLoss();
        // The counter is one-based, so index 1 shows 2.
        navigationCounter.setText(getString(R.string.Language_Chooser_Nav_Counter, selectedIndex + 1));
    }


    @UiThread
    protected void showErrorAtLanguageUpdate(SelectableLanguageRes language, final String message) {
       // Skips the dialog when the activity is closing; the retry repeats the update with the same
       // app language.
       if(isFinishing()) return;
        handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                if(isFinishing()) return;
                updateLanguage(language);
            }

        }));
    }

    @Background
    protected void updateLanguage(SelectableLanguageRes appLanguage) {
        // Runs on a background thread; a missing target, a missing app language or a profile not
        // yet loaded all give the generic error.
        if(targetLanguage == null || appLanguage == null || profile == null) {
            showErrorAtLanguageUpdate(appLanguage, this.getResources().getString(R.string.baseError));
            return;
        }
        // Kept so the failure callback can restore it.
        int oldIsland = app.getCurrentIsland();

        // Only a real change of learned language records the pending change and resets the last
        // visited island to -1, with the level-chooser flag added when needed.
        if (targetLanguage != null && !app.getUser_2().getLearnedLanguageCode().equals(targetLanguage.getLanguageCode())) {

            app.getSettings().setPendingLearnedLanguageChangeLanguageId(targetLanguage.getLanguageCode());
            app.setLastVisitedIsland(-1);
            if (needToAddLevelChooser())
                app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(true);
        }

        // The mother-language event is tracked only when the app language differs from the current
        // locale; tracking errors are only printed, so they never stop the update.
        if(!appLanguage.getLanguageCode().equals(app.getCurrentLocale())) {
            try{
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_SETTINGS_MOTHER.setLabel(appLanguage.getLanguageCode()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Saved for rollback if the request fails.
        String oldContentLanguageId = app.getContentLanguage();
        webServerService.updateLanguage(appLanguage.getLanguageCode(), targetLanguage.getLanguageCode(), new Callback<ProfileDTO>() {
            @Override

            public void success(ProfileDTO profileDTO, Response response) {
                // Content language and locale are applied before the restart so the new process
                // starts with them.
                app.setContentLanguage(targetLanguage.getLanguageCode());
                app.changeLocale(appLanguage.getLanguageCode());
                try{
                    // The fromSettings extra selects which event is tracked for the learned
                    // language.
                    AnalyticsManager.CTAEvent event = fromSettings ?
                            AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_SETTINGS_LEARN :
                            AnalyticsManager.CTAEvent.CHOOSE_LANGUAGE_PROFILE;
                    AnalyticsManager_.getInstance_(LanguagesActivity.this).trackEvent(event.setLabel(targetLanguage.getLanguageCode()));

                }catch (Exception e){}
                // Restart the app from the splash screen so the new locale takes effect
                new Handler(Looper.getMainLooper()).postDelayed(() ->
                        {
                            // The splash activity starts in a new, cleared task, and the process
                            // exits right after; the 100 ms delay on the main looper lets the
                            // start be issued first.
                            SplashActivity_.intent(LanguagesActivity.this)
                                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .start();
                            Runtime.getRuntime().exit(0);
                        },
                        100);


            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.d("ERROR", String.valueOf(retrofitError.getMessage()));
                // Undoes everything set before the request: pending change id, level-chooser flag,
                // content language and island.
                app.getSettings().setPendingLearnedLanguageChangeLanguageId("");
                app.getSettings().setNeedShowLevelChooserForPendingLearnedLanguageChange(false);
                app.setContentLanguage(oldContentLanguageId);
                app.setLastVisitedIsland(oldIsland);

                // Uses the cause's text when present, otherwise the generic error string.
                String errorMsg = retrofitError.getCause() != null ? retrofitError.getCause().toString() : getResources().getString(R.string.baseError);
                showErrorAtLanguageUpdate(appLanguage, errorMsg);
            }
        });
    }

    @UiThread
    protected void updateLanguageProgress(ProfileDTO profile) {
        // The profile is stored only when the learned-language fragment exists, so it can stay
        // null even after a response.
        if (profile == null)
            return;
        if (learnedLanguageFragment != null) {
            this.profile = profile;
            learnedLanguageFragment.updateLanguageProgress(profile);
        }
    }

    @Background
    protected void getLanguageProgress() {

        webServerService.getProfileWithScopes(ProfileScopes.getForLanguageProgress(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                // A null or invalid profile is ignored without an error, which leaves profile null
                // and makes later updates fail with the generic error.
                if (profileDTO == null || !profileDTO.isValid())
                    return;
                updateLanguageProgress(profileDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Shows an error dialog whose retry requests the progress again unless the
                // activity is finishing.
                String errorMsg = retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : getResources().getString(R.string.baseError);
                handleError(new DialogMessage(errorMsg, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if(isFinishing()) return;
                        getLanguageProgress();
                    }

                }));
            }
        });
    }
}
