/*
 * Shows a user's profile result after an evaluation: the name, the profile picture with a level
 * badge, the rank label and a progress bar sized to the screen. `bind` can arrive before the views
 * exist. In that case it only stores its arguments, and `init`, which runs once the views are
 * attached, replays it. `init` also builds the Picasso target, measures the display and registers
 * with EventBus, and `onDestroyView` unregisters. Level-up events from the bus update the picture
 * and rank. A level-up-ended event pulses the picture and, for a certification evolution, offers a
 * popup whose accept button sends a marketing opt-in from a background thread.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.event.LevelUpEndedEvent;
import com.application.xeropan.core.event.LevelUpEvent;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.controller.ViewMeasureController;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.application.xeropan.utils.LevelUpHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.NewProgressChangeView;
import com.application.xeropan.views.OldLevelUpView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_newest_profile_result)
public class NewestProfileResultFragment extends EvaluationViewFragment
{
    private static final String TAG = NewestProfileResultFragment.class.getSimpleName();

    /**
     * Passed to `startForResult` when the info container is tapped, so the hosting activity can
     * match the result in `onActivityResult`.
     */
    public static final int INFO_ACTIVITY_REQUEST_CODE = 456;

    @ViewById
    RelativeLayout  root;
    @ViewById
    TextView        userName;
    @ViewById
    LinearLayout    progressBarContainer;
    @ViewById
    NewProgressChangeView   progressChangeView;
    @ViewById
    SharedUserCircularImage sharedUserImage;
    @ViewById
    LinearLayout    infoContainer;
    @ViewById
    LinearLayout footer;
    @ViewById
    AutofitTextView level;

    /**
     * Receives the bitmap Picasso loads in `bind`. It is created in `init`, so an image load in
     * `bind` needs `init` to have run first.
     */
    protected Target target;

    /**
     * Kept so that a `bind` call made before the views exist can be replayed with the same flag by
     * `init`.
     */
    private boolean isHintMessage;

    /**
     * Display width in pixels. Zero means it has not been measured yet, and `sizeViewToScreen`
     * then measures it before using it.
     */
    protected int displayWidth;

    /**
     * Optional listener told once `sizeViewToScreen` has resized the progress bar and made the
     * root visible; null means nobody is told.
     */
    protected ViewMeasureController viewMeasureController;

    /**
     * Written by `setLessonLevel` and by `onBitmapLoaded` when the level data has a nonzero old
     * level.
     */
    private int lessonLevel;

    private ProfileFragmentVM profileFragmentVM;

    /**
     * Runs only while the stored marketing opt-in setting is false. The next button closes the
     * dialogs and sends the opt-in to the server; cancel only closes the dialogs.
     */
    private void showCertificationPopup()
    {
        if(!app.getSettings().getUserOptionInMarketing())
        {
            // One helper instance is captured by both button callbacks, so either button closes
            // the same dialogs it opened.
            final SimplePopupHelper popup = new SimplePopupHelper();
            UXDialogManager dialogManager = new UXDialogManager.Builder()
                    .setTitle(StringUtils.parseEmoji(getResources().getString(R.string.send_certification_popup_title)).toString())
                    .setMessage(getResources().getString(R.string.send_certification_popup_message))
                    .setNextButtonText(getResources().getString(R.string.send_certification_popup_button_title))
                    .setNextButtonListener(data -> {
                        popup.closeDialogs();
                        setOptionInMarketingTrue();
                    })
                    .setCancelButtonText(getResources().getString(R.string.send_certification_popup_cancel_button_title))
                    .setCancelCallback(popup::closeDialogs).build();
            popup.showUXDialog(getContext(), dialogManager, true);
        }
    }

    /**
     * Must touch views, so it is marked to run on the UI thread and can be called from any thread
     * through the subclass.
     */
    @UiThread
    public void bind(final ProfileFragmentVM profileFragmentVM, boolean isHintMessage)
    {
        this.profileFragmentVM = profileFragmentVM;
        if(nullCheck(userName, sharedUserImage, progressChangeView))
        {
            // Views not bound yet: keep the data so init() can bind later
            this.profileFragmentVM = profileFragmentVM;
            // Only the early-return path stores the flag. When the views exist, the argument is
            // used directly below.
            this.isHintMessage = isHintMessage;
            return;
        }

        // The loaded bitmap goes to `target`, whose `onBitmapLoaded` draws it into
        // `sharedUserImage` together with the level badge.
        if (profileFragmentVM.getProfileImage() != null)
        {
            MyPicasso.with(getContext())
                    .load(profileFragmentVM.getProfileImage())
                    .into(target);
        }
        else
        {
            profileFragmentVM.getProfileImageDrawable();
        }

        userName.setText(profileFragmentVM.getName().trim());

        // Fast duration is set before binding so the progress animation started by `bind` already
        // uses it. The width is passed so the bar can scale its animation.
        progressChangeView.setFastDuration(true);
        progressChangeView.bind(profileFragmentVM.getProgressChangeVM(), true, true, displayWidth, false);

        // The three branches here and the override below give this net result. Any new rank shows
        // the new rank's name in its level colour. An old rank with no new rank shows the old
        // rank's name. No level data, or neither rank, hides the label. For example, old rank set
        // and new rank set leads to the old name being set here and then replaced by the new name
        // below.
        if(profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() != null)
        {
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank().getName());
        }
        else if(profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldRank() == null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null)
        {
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
        }
        else
        {
            level.setVisibility(View.GONE);
        }
        if(profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank() != null) {
            level.setVisibility(View.VISIBLE);
            level.setText(profileFragmentVM.getProgressChangeVM().getLevelDTO().getRank().getName());
            level.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(profileFragmentVM.getProgressChangeVM().getLevelDTO().getLevel())));
        }

        // Inherited flag that stops `init` from replaying `bind` once the data has been applied to
        // real views.
        isSetupComplete = true;

        // Tapping the info container opens the overlay activity with message code 1 and the
        // current level. It clears activities above it in the task and reports back under
        // `INFO_ACTIVITY_REQUEST_CODE`.
        if(isHintMessage)
        {
            infoContainer.setVisibility(View.VISIBLE);
            infoContainer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    OverlayActivity_.intent(NewestProfileResultFragment.this.getActivity())
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .messageCode(1)
                            .level(profileFragmentVM.getProgressChangeVM().getLevel())
                            .startForResult(INFO_ACTIVITY_REQUEST_CODE);
                }
            });
        }

        // Sizing runs last because it also reveals `root` and notifies `viewMeasureController`
        // that the content is in place.
        sizeViewToScreen();
    }

    @AfterViews
    public void init()
    {
        // Replays a `bind` that arrived before the views were attached. When the views are already
        // bound, or nothing was stored, nothing is replayed.
        if(!isSetupComplete && profileFragmentVM != null)
        {
            bind(profileFragmentVM, isHintMessage);
        }

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded: ");
                // An old level of 0 is treated as "no old level", so `lessonLevel` keeps its
                // earlier value.
                if(profileFragmentVM.getProgressChangeVM().getLevelDTO() != null && profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel() != 0)
                {
                    lessonLevel = profileFragmentVM.getProgressChangeVM().getLevelDTO().getOldLevel();
                }

                sharedUserImage.bindWithSmallIcon(bitmap, profileFragmentVM.getProgressChangeVM().getLevelDTO(), SharedUserCircularImage.Size.LARGE, profileFragmentVM.isTop10BadgeEarned());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG, "onBitmapFailed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");

            }
        };
        setDisplayWidth();
        // The placeholder stays until `onBitmapLoaded` replaces it. On failure it is not replaced.
        sharedUserImage.bindPlaceHolder(SharedUserCircularImage.Size.LARGE);

        // Required for the `@Subscribe` methods below to receive events. It is paired with the
        // unregister in `onDestroyView` so that a recreated view registers only once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView()
    {
        // Unregisters before the views are released, so no event handler runs against views that
        // are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // The view references may already have been dropped by `onDestroyView`, hence the null
        // check before detaching the listener.
        if(infoContainer != null)
        {
            infoContainer.setOnClickListener(null);
        }

        super.onDestroy();
    }

    /**
     * No thread mode is given, so EventBus calls this on the posting thread. Because it updates
     * views, posters need to be on the UI thread.
     */
    @Subscribe
    public void onLevelUpEvent(final LevelUpEvent event)
    {
        sharedUserImage.levelUp(event.getNewLevel());
        level.setTextColor(getResources().getColor(LevelUpHelper.getUpColor(event.getNewLevel().getLevel())));
        level.setText(event.getNewLevel().getRank().getName());
    }

    /**
     * Reads the full width of the default display in pixels, for example 1080 on a 1080-wide
     * screen, and stores it in `displayWidth`.
     */
    public void setDisplayWidth()
    {
        int width = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        displayWidth = width;
    }

    /**
     * Runs in the background. It sends the body `{"option":{"opt_in_marketing":"true"}}`. On
     * success, the local setting is updated only with the value the server returns for that key. A
     * failed call leaves the setting as it was.
     */
    @Background
    public void setOptionInMarketingTrue() {
        HashMap<String, String> options = new HashMap<>();
        options.put("opt_in_marketing", String.valueOf(true));

        HashMap<String, HashMap<String, String>> data = new HashMap<>();
        data.put("option", options);

        webServerService.setOption(data, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                if (optionsDTO != null) {
                    if (optionsDTO.contains("opt_in_marketing")) {
                        app.getSettings().setUserOptionInMarketing(optionsDTO.getValue("opt_in_marketing"));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Sets the progress bar to 60% of the display width, with 4% padding on each side. For
     * example, width 1080 gives a bar of 648 px and padding of 4320/100 = 43 px per side.
     */
    @UiThread
    protected void sizeViewToScreen()
    {
        if(displayWidth == 0)
        {
            setDisplayWidth();
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressChangeView.getProgressBar().getLayoutParams();
        params.width = displayWidth * 60 / 100;

        progressChangeView.getProgressBar().setLayoutParams(params);
        progressChangeView.getProgressBar().setPadding(displayWidth*4/100, 0, displayWidth*4/100, 0);
        // The plus-point view is laid out again so it follows the bar's new size.
        progressChangeView.getPlusPoint().requestLayout();

        root.setVisibility(View.VISIBLE);

        if(viewMeasureController != null)
        {
            viewMeasureController.viewMeasured();
        }
    }

    public RelativeLayout getRoot()
    {
        return root;
    }

    /**
     * `getView` is non-null only between view creation and destruction, so call this only while
     * the view exists.
     */
    public void hide() {
        getView().setVisibility(View.GONE);
    }

    @Subscribe
    public void onLevelUpEndedEvent(final LevelUpEndedEvent event)
    {
        // The task is handed to `RunTask.statTask` with 1000. Inside it, the fragment may have
        // been detached by then, so a null activity ends the task. The view work is moved onto the
        // UI thread.
        RunTask.statTask(1000, () -> {
            final Activity activity = getActivity();
            if(activity == null)
            {
                return;
            }
            activity.runOnUiThread(() -> {
                Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.pulse_once);
                sharedUserImage.startAnimation(pulse);

                // The certification popup is offered only for the CERT evolution type; other types
                // only get the pulse.
                if(event.getEvolutionType() != null && event.getEvolutionType().equals(OldLevelUpView.EvolutionType.CERT))
                {
                    showCertificationPopup();
                }
            });
        });
    }

    public void setLessonLevel(int lessonLevel)
    {
        this.lessonLevel = lessonLevel;
    }

    public void setViewMeasureController(ViewMeasureController controller)
    {
        viewMeasureController = controller;
    }
}
