/*
 * Shows a user's profile header (name, profile picture, XP total, level progress bar, pro and
 * weekly contest labels) inside an evaluation view, with a shimmer placeholder until data arrives.
 * bind can be called before the views exist: it keeps the view model, and init replays it once
 * views are injected, so either order works. Login attempt events from the event bus blank the
 * header into the shimmer state on start, and rebind it on success or reset. Tapping the profile
 * image offers camera, gallery or a default silhouette. Those paths end in onActivityResult or a
 * background encode step, then updateProfileImage uploads base64 data and the response refreshes
 * the stored user and the image view.
 */
package com.application.xeropan.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.application.xeropan.OverlayActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.LoginAttemptEvent;
import com.application.xeropan.core.event.ProSubscriptionEvent;
import com.application.xeropan.core.event.ProfileInfoOpenedEvent;
import com.application.xeropan.dkt.SessionManager;
import com.application.xeropan.fragments.evaluation.viewFragments.EvaluationViewFragment;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProfileImageDTO;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.UpdateProfileImageRequest;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.FileUtils;
import com.application.xeropan.utils.ShimmerLoader;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.StringUtils;
import com.application.xeropan.views.UxProfileImage;
import com.application.xeropan.views.UxProgressChangeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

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

@EFragment(R.layout.fragment_ux_profile_fragment)
public class UXProfileResultFragment extends EvaluationViewFragment {

    private static final String TAG = UXProfileResultFragment.class.getSimpleName();

    /**
     * Duration in milliseconds of the level progress animation, since AnimatorSet.setDuration
     * takes milliseconds.
     */
    private static final long FAST_PROGRESS_DURATION = 300;

    /**
     * Last model handed to bind. It is kept even when views are not ready so init can apply it
     * later. The RESET login event and showOverlayInfo also reuse it.
     */
    private ProfileFragmentVM profileFragmentVM;
    /**
     * This and forRefresh are stored so that init and login events can replay bind with the same
     * flags.
     */
    private boolean isHintMessage;
    private boolean forRefresh;
    private SimplePopupHelper simplePopupHelper;

    /**
     * Request code passed when starting the overlay info activity in showOverlayInfo.
     */
    public static final int INFO_ACTIVITY_REQUEST_CODE = 456;

    @Bean
    protected SessionManager sessionManager;
    @ViewById
    protected TextView currentXP;
    @ViewById
    protected UxProgressChangeView lessonResultProgressBar;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected LinearLayout proLabel;
    @ViewById
    protected UxProfileImage profileImage;
    @ViewById
    FrameLayout root;
    @ViewById
    FrameLayout infoIconContainer;

    @ViewById
    FrameLayout nameClickTrap;
    /**
     * Fragment argument. When true, the info overlay and image editing are not offered.
     */
    @FragmentArg
    protected boolean isFriendProfile = false;
    /**
     * Fragment argument that swaps the plain progress bar for the lesson result progress view and
     * keeps the pro and contest labels hidden.
     */
    @FragmentArg
    protected boolean forLessonResult = false;
    @ViewById
    TextView weeklyContestWinnerLabel;
    @ViewById
    protected View lightDivider;
    @ViewById
    ImageView editIcon;
    @ViewById
    TextView nameTextView;
    @ViewById
    ConstraintLayout contentRoot;

    /**
     * Set only at the end of a full bind. init checks it so a model already applied is not bound
     * twice.
     */
    boolean isSetupComplete = false;
    private ShimmerLoader shimmerLoader;

    @ViewById
    ShimmerFrameLayout shimmerLayout;
    @ViewById
    View namePlaceHolder;
    protected int displayWidth;

    /**
     * Guarded because it runs from a popup callback, possibly after the fragment has been
     * detached.
     */
    private void pickFromGallery() {
        if (!isAdded() || getContext() == null || getXActivity() == null) {
            return;
        }
        getXActivity().pickFromGallery();
    }

    /**
     * Non-DKT members get a name tap handler. DKT members get the edit icon and click trap hidden,
     * but only when editIcon has been injected.
     */
    private void setOnClickListenerToName() {

        if (!sessionManager.isDktMember()) {
            if (nameClickTrap != null) {
                nameClickTrap.setOnClickListener((View view) -> {
                    // Outside GameActivity the tap does nothing. Inside it, the dialog's returned
                    // name is written straight into the name view.
                    if (getXActivity() instanceof GameActivity)
                    ((GameActivity) getXActivity()).showNameDialog((name) -> {
                          if (nameTextView != null) nameTextView.setText(name);
                    });
                });
            }

        } else {
            if (editIcon != null) {
                editIcon.setVisibility(View.GONE);
                nameClickTrap.setVisibility(View.GONE);
            }
        }
    }

    private void takePicture() {
        if (!isAdded() || getContext() == null || getXActivity() == null) {
            return;
        }
        getXActivity().takePicture();
    }


    /**
     * Always animates from 0 up to value, so each non-refresh bind replays the fill from empty.
     */
    @UiThread
    void animateProgressBar(int value, final int level) {
        if (!isAdded()) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // ObjectAnimator drives the progress property through ProgressBar.setProgress on each
        // frame.
        animatorSet.playTogether(ObjectAnimator.ofInt(progressBar, "progress", 0, value));

        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(FAST_PROGRESS_DURATION);
        animatorSet.start();

    }

    @UiThread
    public void bind(ProfileFragmentVM profileFragmentVM, boolean isHintMessage, boolean forRefresh) {
        this.profileFragmentVM = profileFragmentVM;
        this.isHintMessage = isHintMessage;
        this.forRefresh = forRefresh;

        // The fields are assigned before this check, so a null model also clears the stored one
        // and leaves nothing for init to replay.
        if (profileFragmentVM == null) return;

        // Views not injected yet: the model is kept, isSetupComplete stays false, and init calls
        // bind again after view injection.
        if (nullCheck(nameTextView)) {
            this.profileFragmentVM = profileFragmentVM;
            return;
        }
        if (profileImage != null) {
            profileImage.bind(profileFragmentVM.getProfileImage(), profileFragmentVM.isTop10BadgeEarned(), profileFragmentVM.getProgressChangeVM().getLevel());
        }

        nameTextView.setText(StringUtils.parseEmoji(profileFragmentVM.getName().trim()));
        setOnClickListenerToName();

        currentXP.setText(getResources().getString(R.string.xp_format, String.valueOf(profileFragmentVM.getProgressChangeVM().getAchievedPoint())));

        ProgressChangeVM progressVM = profileFragmentVM.getProgressChangeVM();
        // Percent through the current level, excluding the points just earned. For example, min
        // 100, max 300, achieved 250 and plus 50 give (250-50-100)*100/200 = 50. Math.max keeps
        // the result from going below 0.
        int levelProgress = (int) Math.max(0.0f, (progressVM.getAchievedPoint() - progressVM
                .getPlusPoint() - progressVM.getMinPoint()) * 100.0f / (progressVM.getMaxPoint() - progressVM.getMinPoint()));
        // A refresh jumps straight to the value; otherwise the bar animates up from empty.
        if (forRefresh) {
            progressBar.setProgress(levelProgress);
        } else {
            animateProgressBar(levelProgress, 0);
        }

        // The info icon is only made visible here, never hidden. The login START event is what
        // hides it again.
        if (isHintMessage && !isFriendProfile) {
            infoIconContainer.setVisibility(View.VISIBLE);

            infoIconContainer.setOnClickListener(view -> showOverlayInfo());
        }

        // Both labels fade in only outside lesson results; otherwise they are removed from layout
        // with GONE.
        if (profileFragmentVM.isTop10BadgeEarned() && !forLessonResult)
            AnimationHelper.alphaFadeInAnimation(weeklyContestWinnerLabel);
        else
            weeklyContestWinnerLabel.setVisibility(View.GONE);

        if (profileFragmentVM.isPro() && !forLessonResult) {
            AnimationHelper.alphaFadeInAnimation(proLabel);

        } else
            proLabel.setVisibility(View.GONE);

        if (forLessonResult) {
            lessonResultProgressBar.bind(profileFragmentVM.getProgressChangeVM(), true);
        }

        // Ends the placeholder and fades the real name and XP in, now that the data is set.
        stopShimming();

        isSetupComplete = true;
    }

    @SuppressLint("NewApi")
    @AfterViews
    void init() {
        simplePopupHelper = new SimplePopupHelper();

        shimmerLoader = new ShimmerLoader(shimmerLayout) {
            @Override
            protected void onLoading() {

            }

            @Override
            protected void onLoaded() {

            }
        };


        if (forLessonResult) {

            ConstraintSet constraintSet = new ConstraintSet();
            // The ConstraintSet is cloned from the live layout so only the name's bottom anchor
            // changes when it is applied back.
            constraintSet.clone(contentRoot);

            constraintSet.clear(R.id.nameTextView, ConstraintSet.BOTTOM);
            constraintSet.applyTo(contentRoot);

            lessonResultProgressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps these views' space in the layout while the lesson
            // result bar shows.
            progressBar.setVisibility(View.INVISIBLE);

            currentXP.setVisibility(View.INVISIBLE);
            lightDivider.setVisibility(View.INVISIBLE);


        }
        // Started before the replayed bind, because stopShimming only acts while the shimmer is
        // running.
        startShimming();

        if (!isSetupComplete && profileFragmentVM != null) {
            bind(profileFragmentVM, isHintMessage, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // image crop result
            case 69: {
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped file is base64 encoded with a header built from its path. A null
                    // URI or a null encoding hides the loader without uploading.
                    Uri resultUri = UCrop.getOutput(data);
                    String originalImageName = null;
                    if (resultUri != null) {
                        originalImageName = FileUtils.getFileName(resultUri, getXActivity());
                        File imageFile = new File(resultUri.getPath());
                        String base64EncodedImage = FileUtils.createEncodedDataForImageUpload(FileUtils.encodeFileWithBase64(imageFile), imageFile.getPath());
                        if (base64EncodedImage != null) {
                            ProfileImageDTO profileImageDTO = new ProfileImageDTO(originalImageName, base64EncodedImage);
                            UpdateProfileImageRequest profileImageRequest = new UpdateProfileImageRequest(profileImageDTO);
                            updateProfileImage(profileImageRequest);
                        } else {
                            getXActivity().hideFullScreenLoading(null, false);
                        }
                    } else {
                        getXActivity().hideFullScreenLoading(null, false);
                    }

                } else {
                    // crop error
                    if (resultCode == UCrop.RESULT_ERROR) {
                        String description = getResources().getString(R.string.unknown_error_during_image_crop);
                        getXActivity().handleError(new DialogMessage(description, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter()));
                    }

                    getXActivity().hideFullScreenLoading(null, false);
                }
                break;
            }

            // camera capture result
            case 747:
                if (resultCode == Activity.RESULT_OK) {
                    // On success the photo at the activity's current photo URI is handed to the
                    // crop step; otherwise the loader is hidden.
                    getXActivity().launchImageCrop(getXActivity().getCurrentPhotoUri());
                } else {
                    getXActivity().hideFullScreenLoading(null, false);
                }
                break;

            // gallery pick result
            case 745:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's URI from the result intent is sent to the same crop step.
                    Uri resultUri = data.getData();
                    getXActivity().launchImageCrop(resultUri);
                } else {
                    getXActivity().hideFullScreenLoading(null, false);
                }
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole lifetime, including while its views are gone. That
        // is why the handlers check views for null.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onLoginAttemptEvent(LoginAttemptEvent event) {
        switch (event.getState()) {
            case START:
                // If any view is missing or init has not built the loader yet, the START state is
                // skipped entirely.
                if (nullCheck(nameTextView, infoIconContainer, profileImage, weeklyContestWinnerLabel, proLabel, editIcon, nameClickTrap, namePlaceHolder, currentXP, progressBar) || shimmerLoader == null) {
                    break;
                }

                infoIconContainer.setVisibility(View.GONE);
                profileImage.setForShimming();
                weeklyContestWinnerLabel.setVisibility(View.GONE);
                proLabel.setVisibility(View.GONE);
                nameTextView.setVisibility(View.INVISIBLE);
                editIcon.setVisibility(View.INVISIBLE);
                nameClickTrap.setVisibility(View.INVISIBLE);
                // Alpha is set back to 1 so the placeholder shows again after an earlier
                // stopShimming faded it.
                namePlaceHolder.setAlpha(1f);
                namePlaceHolder.setVisibility(View.VISIBLE);
                currentXP.setVisibility(View.GONE);
                // Empties the bar so the next non-refresh bind animates from zero.
                progressBar.setProgress(0);

                shimmerLoader.startLoading();
                break;

            case SUCCESS:
                // Rebuilds the model from the signed-in user stored on app, then binds with the
                // previous flags.
                profileFragmentVM = app.getUser_2().buildProfileFragmentVM();
                bind(profileFragmentVM, isHintMessage, forRefresh);
                break;
            case RESET:
                // Rebinds the stored model, undoing START's blanking and stopping the shimmer.
                bind(profileFragmentVM, isHintMessage, forRefresh);
                break;
        }
    }

    @Subscribe
    public void onProSubscriptionEvent(ProSubscriptionEvent event) {
        // Only fades the label in; this handler never hides it.
        if (proLabel != null && !forLessonResult) {
            AnimationHelper.alphaFadeInAnimation(proLabel);
        }
    }

    @Background
    protected void setDefaultProfileImage() {
        if (!isAdded() || getContext() == null) {
            return;
        }
        Bitmap profile_siluett = FileUtils.createBitmapFromDrawableRes(getContext(), R.drawable.profil_siluett);
        File createdImage = FileUtils.createFileFromBitmap(getContext(), "profil_siluett.png", profile_siluett);
        if (createdImage.exists()) {
            String imageName = createdImage.getName();
            String encodedData = FileUtils.encodeFileWithBase64(createdImage);
            String base64EncodedImage = FileUtils.createEncodedDataForImageUpload(encodedData, createdImage.getPath());
            if (base64EncodedImage != null) {
                ProfileImageDTO imageData = new ProfileImageDTO(imageName, base64EncodedImage);
                UpdateProfileImageRequest profileImageRequest = new UpdateProfileImageRequest(imageData);
                updateProfileImage(profileImageRequest);
            } else {
                hideLoadingOnUiThread();
            }
        } else {
            hideLoadingOnUiThread();
        }
    }

    /**
     * hideFullScreenLoading touches views, so it is posted to the UI thread. A missing activity
     * skips it.
     */
    private void hideLoadingOnUiThread() {
        Activity activity = getXActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> getXActivity().hideFullScreenLoading(null, false));
        }
    }

    public void setForFriendProfile() {
        // Sets an 18sdp top margin and zeroes the other margins. root must be injected and its
        // layout params must be MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        lp.setMargins(0, Math.round(getResources().getDimension(R.dimen._18sdp)), 0, 0);

        root.setLayoutParams(lp);
    }

    @Background
    protected void setFromCamera(Bitmap imageBitmap) {
        if (!isAdded() || getContext() == null) {
            return;
        }
        File createdImage = FileUtils.createFileFromBitmap(getContext(), "camera.png", imageBitmap);
        if (createdImage.exists()) {
            String imageName = createdImage.getName();
            String encodedData = FileUtils.encodeFileWithBase64(createdImage);
            String base64EncodedImage = FileUtils.createEncodedDataForImageUpload(encodedData, createdImage.getPath());
            if (base64EncodedImage != null) {
                ProfileImageDTO imageData = new ProfileImageDTO(imageName, base64EncodedImage);
                UpdateProfileImageRequest profileImageRequest = new UpdateProfileImageRequest(imageData);
                updateProfileImage(profileImageRequest);
            }
        }
    }

    protected void showOverlayInfo() {
        if (!isFriendProfile) {
            // Starts the overlay with message code 1 and the current level for a result under
            // INFO_ACTIVITY_REQUEST_CODE. profileFragmentVM must be set, which holds when bind
            // wired the info icon.
            OverlayActivity_.intent(getActivity())
                    .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .messageCode(1)
                    .level(profileFragmentVM.getProgressChangeVM().getLevel())
                    .startForResult(INFO_ACTIVITY_REQUEST_CODE);
            ServiceBus.triggerEvent(new ProfileInfoOpenedEvent());
        }

    }

    @SuppressLint("IntentReset")
    @Click(R.id.profileImage)
    protected void showUpdateProfileImageDialog() {
        if (getXActivity() == null) {
            return;
        }
        // Checks whether the device has any camera at all, not a runtime permission.
        boolean hasCameraPermission = getXActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (hasCameraPermission
                && !sessionManager.isDktMember()
                && !isFriendProfile
                && !forLessonResult) {
            // Choice indexes are 0 for camera, 1 for gallery and 2 for default silhouette. The
            // full-screen loader is shown before any of them runs.
            simplePopupHelper.showSelectProfileImagePopup(getContext(), which -> {
                getXActivity().showFullScreenLoading(200, 0.5f);
                switch (which) {
                    case 0:

                        takePicture();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                    case 2:

                        setDefaultProfileImage();
                        break;
                }
            });
        }
    }

    @UiThread
    public void stopShimming() {

        // Acts only while shimmering, so repeated binds do not replay the fade-ins.
        if (shimmerLayout != null && shimmerLayout.isShimmerStarted()) {


            if (!nullCheck(nameTextView, namePlaceHolder, editIcon, nameClickTrap)) {
                AnimationHelper.alphaFadeInAnimation(nameTextView);

                // The edit icon appears only on the signed-in user's own profile, inside
                // GameActivity, for non-DKT members.
                if (app.getUser_2() != null && profileFragmentVM.getUserId() == app.getUser_2().getId() && getXActivity() instanceof GameActivity && !sessionManager.isDktMember())
                    AnimationHelper.alphaFadeInAnimation(editIcon);

                AnimationHelper.alphaFadeInAnimation(nameClickTrap);
                AnimationHelper.alphaFadeOutAnimation(namePlaceHolder);
                if (!forLessonResult) AnimationHelper.alphaFadeInAnimation(currentXP);
            }

            // The loader stops even when some views are missing and nothing was faded in.
            shimmerLoader.stopLoading();
        }
    }

    @UiThread
    protected void updateProfileImageOnUI(ProfileDTO responseProfileDTO) {

        if (profileImage != null) {
            UserDTO onlineUser = app.getUser_2();
            onlineUser.setProfileImageUrl(responseProfileDTO.getUser().getProfileImageUrl());
            app.setUser(onlineUser);

            if (profileFragmentVM != null) {
                profileFragmentVM.setProfileImage(responseProfileDTO.getUser().getProfileImageUrl());

                profileImage.bind(responseProfileDTO.getUser().getProfileImageUrl(), profileFragmentVM.isTop10BadgeEarned(), profileFragmentVM.getProgressChangeVM().getLevel());
            }
        }
    }

    /**
     * Needs shimmerLoader, which init creates before calling this.
     */
    @UiThread
    public void startShimming() {
        shimmerLoader.startLoading();
    }

    @Background
    public void updateProfileImage(UpdateProfileImageRequest profileImageRequest) {

        webServerService.updateProfileImage(profileImageRequest, new Callback<ProfileDTO>() {
            @Override
            public void failure(RetrofitError error) {
                String message = "";
                // The error message falls back to an empty string when there is no cause.
                if (error != null && error.getCause() != null) {
                    message = error.getCause().toString();
                }
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // Retry resends the same request, and only while the fragment is still
                        // added.
                        if (isAdded()) {
                            updateProfileImage(profileImageRequest);
                        }
                    }
                }));
                getXActivity().hideFullScreenLoading(null, false);
            }

            @Override
            public void success(ProfileDTO responseProfileDTO, Response response) {
                // Only a valid response with an injected image view updates the UI. Other
                // responses just end the loading.
                if (responseProfileDTO != null && responseProfileDTO.isValid()) {
                    if (profileImage != null) {
                        updateProfileImageOnUI(responseProfileDTO);
                    }
                }
                getXActivity().hideFullScreenLoading(null, false);
            }
        });
    }
}
