/*
 * Shows the lesson result screen and hosts a child profile fragment inside profileContainer. The
 * child is created in onCreate and committed in init once the views exist. A profile view model
 * can arrive through bind before or after that point: it is always stored, and init reapplies it.
 * The fragment listens on ServiceBus for the end of a level-up. When the evolution type is CERT
 * and sessionManager.isDktMember() is false, it offers a marketing opt-in popup; accepting sends
 * the option to the server in the background, and the setting the server echoes back is saved
 * locally.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationViewFragment;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.LevelUpView;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.lesson_result_fragment)
public class LessonResultFragment extends EvaluationViewFragment {

    @Bean
    protected SessionManager sessionManager;

    @ViewById
    FrameLayout profileContainer;

    private UXProfileResultFragment uxProfileResultFragment;
    protected ProfileFragmentVM profileFragmentVM;
    protected int lessonLevel;

    // Asks the user to opt in to marketing, unless already opted in.
    private void showCertificationPopup() {
        // Returns before anything is built, so a user who already opted in never sees the dialog.
        if (app.getSettings().getUserOptionInMarketing()) return;

        // Both button callbacks capture this one helper, so either button closes the dialog it
        // opened.
        SimplePopupHelper simplePopupHelper = new SimplePopupHelper();
        UXDialogManager uxDialogManager = new UXDialogManager.Builder()
                .setTitle(StringUtils.parseEmoji(getResources().getString(R.string.send_certification_popup_title)).toString())
                .setMessage(getResources().getString(R.string.send_certification_popup_message))
                .setNextButtonText(getResources().getString(R.string.send_certification_popup_button_title))
                .setNextButtonListener(list -> {
                    // The dialog is closed before the request starts; the request then runs on a
                    // background thread, so the popup does not wait for the network.
                    simplePopupHelper.closeDialogs();
                    setOptionInMarketingTrue();
                })
                .setCancelButtonText(getResources().getString(R.string.send_certification_popup_cancel_button_title))
                .setCancelCallback(() -> {
                    simplePopupHelper.closeDialogs();
                })
                .build();
        simplePopupHelper.showUXDialog(getContext(), uxDialogManager, true);

    }

    @UiThread
    public void bind (ProfileFragmentVM profileFragmentVM) {
        // The model is stored even when it cannot be forwarded yet, so init can apply it once the
        // child fragment is attached.
        this.profileFragmentVM = profileFragmentVM;
        if (uxProfileResultFragment != null && isAdded() && profileFragmentVM != null)
            uxProfileResultFragment.bind(profileFragmentVM, false, false);
    }

    @AfterViews
    void init() {

        // uxProfileResultFragment was created in onCreate, which runs before the views, so it is
        // non-null here. Using replace leaves a single child in the container.
        getChildFragmentManager().beginTransaction()
                .replace(profileContainer.getId(), uxProfileResultFragment)
                .commit();
        // Registration starts here and ends in onDestroy, so level-up events are received from
        // view setup until the fragment is destroyed.
        ServiceBus.register(this);

        if (profileFragmentVM != null) {
            bind(profileFragmentVM);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uxProfileResultFragment = UXProfileResultFragment_.builder()
                .forLessonResult(true)
                .build();
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onLevelUpEndedEvent (LevelUpEndedEvent event) {
        // Checks for null before equals. The popup is shown only for the CERT evolution and only
        // to users who are not DKT members.
        if (event.getEvolutionType() != null && event.getEvolutionType().equals(LevelUpView.EvolutionType.CERT) && !sessionManager.isDktMember()) {
            showCertificationPopup();
        }
    }

    @Background
    public void setOptionInMarketingTrue() {
        // Builds the request body {"option": {"opt_in_marketing": "true"}}, with the flag sent as
        // a string.
        HashMap<String, String> user_map = new HashMap<String, String>();
        user_map.put("opt_in_marketing", String.valueOf(true));

        HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
        map.put("option", user_map);

        webServerService.setOption(map, new Callback<OptionsDTO>() {

            @Override
            public void success(OptionsDTO dto, Response arg1) {
                // The local setting changes only when the server reply contains the key. A failed
                // call changes nothing, so the popup can come up again after a later CERT
                // level-up.
                if (dto != null && dto.contains("opt_in_marketing")) {
                    app.getSettings().setUserOptionInMarketing(dto.getValue("opt_in_marketing"));
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
            }

        });
    }

    public void clear() {
        // Dropping the model means the next init does not rebind the old data.
        profileFragmentVM = null;
    }
}
