/*
 * Lets a user joining a classroom pick interest categories, then either sends them or skips.
 * initScreen starts a background fetch of the categories for the classroom's learned language, and
 * notifyUi turns them into item views spread over three horizontal rows. Taps toggle the checked
 * state held in two parallel lists, and the Next button is enabled only while something is
 * checked. Next and skip send or finish at once when the user is already a student; otherwise they
 * start a join, and onUserRefreshed resumes the flow. onDestroy posts a join event once choosing
 * finished or was skipped.
 */
package com.application.xeropan.classroom.fragment;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.application.xeropan.ClassRoomOnboardingActivity;
import com.application.xeropan.R;
import com.application.xeropan.classroom.activity.ClassRoomPagerActivity_;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.Interest;
import com.application.xeropan.classroom.model.InterestsRequest;
import com.application.xeropan.classroom.model.ShowMyClassRoomsPageEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.InterestItemView;
import com.application.xeropan.views.InterestItemView_;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EFragment(R.layout.fragment_interest_chooser)
public class InterestChooserFragment extends BaseClassroomJoinFragment {

    public static int ANIM_TIME = 300;
    /**
     * Key under which initSize stores the item margin in the size map read by notifyUi.
     */
    private static final String INTEREST_ITEM_MARGIN = "item_margin";

    @ViewById
    TextView skipButton;
    @ViewById
    UxMainButtonView continueButton;
    @ViewById
    LinearLayout topInterestChooser;
    @ViewById
    LinearLayout middleInterestChooser;
    @ViewById
    LinearLayout bottomInterestChooser;
    @ViewById
    ProgressBar interestsLoading;
    @ViewById
    LinearLayout interestChooserContainer;
    @ViewById
    HorizontalScrollView interestScrollContainer;
    @ViewById
    FrameLayout shadowContainer;

    private boolean interestListInitialized = false;
    /**
     * Parallel to interests: notifyUi appends to both in the same loop, so index i names the same
     * category in each list, and setSelected relies on that.
     */
    private ArrayList<InterestItemView> interestItemViews = new ArrayList<>();
    private ArrayList<ExpressionCategoryDTO> interests = new ArrayList<>();
    /**
     * Set by the skip button and cleared by onJoinFailed; it makes onUserRefreshed end the flow
     * instead of sending, and it blocks sendInterests.
     */
    boolean skipSendInterests = false;
    /**
     * Set after a successful send; together with skipSendInterests it decides whether onDestroy
     * posts the join event.
     */
    boolean isInterestChoosingDone = false;

    @AfterViews
    void initScreen() {
        if (!interestListInitialized) {
            interestsLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getXActivity(), R.color.ux_general_blue), PorterDuff.Mode.SRC_IN);
            setProgressbarVisibility(View.VISIBLE);
            // interests is still empty on the first run, so this disables the button until an item
            // is checked.
            enableNextButton(hasSelectedInterests());
            continueButton.bind(getXActivity().getResources().getString(R.string.interest_chooser_next_button_label), getActionForNext());
            continueButton.disableButton(false);
            skipButton.setOnClickListener(getActionForSkip());
            skipButton.setPaintFlags(skipButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            fetchData();
            setScrollListenerForInterests();
        }
    }

    @Override
    protected void resetButtons() {

    }

    @UiThread
    public void setProgressbarVisibility(int visibility) {
        interestsLoading.setVisibility(visibility);
    }

    /**
     * The network call is made off the UI thread; success hands the categories to notifyUi on the
     * UI thread. On failure the spinner is hidden and an error dialog offers a retry that fetches
     * again.
     */
    @Background
    void fetchData() {
        String language = ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom().getLearnedLanguage();

        webServerService.getAllExpressionCategories(language, new Callback<ExpressionLearnerDTO>() {
            @Override
            public void success(ExpressionLearnerDTO interestsDTO, Response response) {
                notifyUi(interestsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                setProgressbarVisibility(View.GONE);
                // The dialog text falls back to an empty string when the error or its cause is
                // null.
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        fetchData();
                    }
                }));
            }
        });
    }

    /**
     * Besides returning the margin, this sets the side padding of the row container, so it must
     * run on the UI thread, as it does from notifyUi.
     */
    protected HashMap<String, Integer> initSize() {
        HashMap<String, Integer> sizeMap = new HashMap<>();
        sizeMap.put(INTEREST_ITEM_MARGIN, (int) getResources().getDimension(R.dimen.interest_item_margin_small));
        int containerPadding = (int) getResources().getDimension(R.dimen.interest_container_padding);
        interestChooserContainer.setPadding(containerPadding, 0, containerPadding, 0);
        return sizeMap;
    }

    @UiThread
    void notifyUi(ExpressionLearnerDTO expressionDTO) {
        for (ExpressionCategoryDTO interestDTO : expressionDTO.getCategories()) {
            interests.add(interestDTO);
            InterestItemView interestView = InterestItemView_.build(getXActivity());
            // The listener passes the view's name, not its index, so setSelected toggles every
            // item whose name equals it.
            interestView.bind(interestDTO, v -> {
                onInterestClicked(interestView.getName());
            });
            interestItemViews.add(interestView);
        }

        HashMap<String, Integer> sizeMap = initSize();

        // Items are distributed across three rows in turn
        for (int i = 0; i < interestItemViews.size(); i++) {
            // The last two items get no right margin. For 7 items, indices 0 to 4 get the margin,
            // and 5 (bottom row) and 6 (top row) get 0.
            int rightMargin = i < interestItemViews.size() - 2 ? sizeMap.get(INTEREST_ITEM_MARGIN) : 0;
            int topMargin = 0;
            int bottomMargin = 0;
            // Items go round-robin into rows. For i = 4, 4 % 3 = 1, so the item lands in the
            // middle row with a top margin.
            int inRowPosition = i % 3;
            switch (inRowPosition) {
                case 0:
                    topInterestChooser.addView(interestItemViews.get(i));
                    break;
                case 1:
                    middleInterestChooser.addView(interestItemViews.get(i));
                    topMargin = sizeMap.get(INTEREST_ITEM_MARGIN);
                    break;
                case 2:
                    bottomInterestChooser.addView(interestItemViews.get(i));
                    topMargin = sizeMap.get(INTEREST_ITEM_MARGIN);
                    break;
            }
            // The cast holds because addView into a LinearLayout row leaves the child with
            // LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) interestItemViews.get(i).getLayoutParams();
            layoutParams.setMargins(0,topMargin,rightMargin,bottomMargin);
        }

        interestListInitialized = true;
        setProgressbarVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // shouldOpenClassroom falls back to false when the activity is gone or is not the
        // onboarding activity.
        if(isInterestChoosingDone || skipSendInterests) {
            boolean shouldOpenClassroom = getXActivity() != null && getXActivity() instanceof ClassRoomOnboardingActivity ? ((ClassRoomOnboardingActivity) getXActivity()).getShowClassroomImmediately() : false;
            ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom(), false, shouldOpenClassroom));
        }
        super.onDestroy();
    }

    /**
     * Either opens the classroom pager at page 0 for the joined classroom, or just finishes the
     * activity, depending on the activity's show-immediately flag.
     */
    @UiThread
    void onInterestChoosingEnded() {
        if(((ClassRoomOnboardingActivity) getXActivity()).getShowClassroomImmediately()) {
            ClassRoomPagerActivity_.intent(getXActivity()).startingPage(0).classRoom(((ClassRoomOnboardingActivity) getXActivity()).getClassRoom()).openedFromIsland(((ClassRoomOnboardingActivity) getXActivity()).getShowClassroomImmediately()).start();
        } else {
            getXActivity().finish();
        }
    }

    private View.OnClickListener getActionForNext() {
        return v -> onNextClicked();
    }

    /**
     * Shows loading and sets the skip flag before branching. An existing student ends the flow at
     * once; anyone else joins first, and onUserRefreshed then ends the flow because the flag is
     * set.
     */
    private View.OnClickListener getActionForSkip() {
        return v -> {
            continueButton.setForLoading();
            skipSendInterests = true;
            if(getXActivity() != null && getXActivity() instanceof ClassRoomOnboardingActivity &&
                    ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom() != null) {
                if (app.getStudent() != null) {
                    onInterestChoosingEnded();
                } else {
                    startJoinRequest(((ClassRoomOnboardingActivity) getXActivity()).getClassRoom(), app.getUser_2());
                }
            }
        };
    }

    public void onInterestClicked(String name) {
        setSelected(name);
    }

    private boolean isNotNullOrEmpty(String inputString) {
        return inputString != null && !inputString.isEmpty();
    }

    /**
     * Toggles the matching item and, in the same pass, counts every checked item. Unchecking one
     * of two checked items leaves a count of 1, so Next stays enabled; unchecking the last one
     * disables it.
     */
    @UiThread
    public void setSelected(String name) {
        int nCheckedItems = 0;
        for (int i = 0; i < interestItemViews.size(); i++) {
            if(isNotNullOrEmpty(interestItemViews.get(i).getName()) && interestItemViews.get(i).getName().equals(name)) {
                interests.get(i).setChecked(!interests.get(i).isChecked());
                interestItemViews.get(i).check(interests.get(i).isChecked());
            }
            if(interests.get(i).isChecked()) {
                nCheckedItems++;
            }
        }
        enableNextButton(nCheckedItems > 0 ? true : false);
    }

    /**
     * Scans the DTOs rather than the views; used only to set the button state at startup.
     */
    private boolean hasSelectedInterests() {
        for (ExpressionCategoryDTO interestDTO : interests) {
            if (interestDTO.isChecked()) {
                return true;
            }
        }
        return false;
    }

    private void enableNextButton(boolean hasSelectedInterest) {
        if (hasSelectedInterest) {
            continueButton.enableButton();
        } else {
            continueButton.disableButton(true);
        }
    }

    private void onNextClicked() {
        if (continueButton != null) {
            continueButton.setForLoading();
        }

        if (getXActivity() != null && getXActivity() instanceof ClassRoomOnboardingActivity &&
                ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom() != null) {
            // As with skip: one who is not a student yet (opened from an invitation link) joins
            // first, and onUserRefreshed then sends the interests.
            if (app.getStudent() != null) {
                sendInterests();
            } else {
                startJoinRequest(((ClassRoomOnboardingActivity) getXActivity()).getClassRoom(), app.getUser_2());
            }
        }
    }

    /**
     * Picks up the flow after a join: without a skip the interests are sent, and with a skip the
     * screen is closed.
     */
    @Override
    protected void onUserRefreshed() {
        super.onUserRefreshed();
        if(!skipSendInterests) {
            sendInterests();
        } else {
            onInterestChoosingEnded();
        }
    }

    /**
     * Runs on a background thread and sends nothing when skip was chosen or the classroom, its
     * code or the user is missing. The request is keyed by the current student's external id.
     */
    @Background
    void sendInterests() {
        if (getXActivity() instanceof ClassRoomOnboardingActivity && ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom() != null &&
                ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom().getCode() != null && app.getUser_2() != null && !skipSendInterests) {
            getXActivity().classRoomWebServerService.sendInterests(app.getStudent().getExternalId(), getInterestRequest(),
                    new Callback<Student>() {
                        @Override
                        public void success(Student student, Response response) {
                            if (continueButton != null) {
                                continueButton.finishButtonLoading(null);
                            }
                            // The returned student replaces the stored one before the navigation,
                            // and the done flag lets onDestroy post the join event.
                            app.setStudent(student);
                            ServiceBus.triggerEvent(new ShowMyClassRoomsPageEvent());
                            onInterestChoosingEnded();
                            isInterestChoosingDone = true;
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The error handler gets a retry action that repeats the whole send.
                            ClassRoomErrorHandler.handleError(error, getXActivity(), () -> {
                                sendInterests();
                            });
                        }
                    }
            );
        }
    }

    /**
     * Collects only checked categories, in fetch order, as topic and icon pairs, with the access
     * token and the classroom's learned language.
     */
    private InterestsRequest getInterestRequest() {
        List<Interest> interestsList = new ArrayList<>();
        for (ExpressionCategoryDTO interestDTO : interests) {
            if (interestDTO.isChecked()) {
                interestsList.add(new Interest(interestDTO.getTopic(), interestDTO.getIcon()));
            }
        }

        return new InterestsRequest(app.getSettings().getUser().getAccessToken(), interestsList,
                ((ClassRoomOnboardingActivity) getXActivity()).getClassRoom().getLearnedLanguage());
    }

    /**
     * Fades the shadow as the rows scroll sideways. The scroll offset is divided by the content's
     * height: with height 300, a scrollX of 150 gives 0.5 and alpha 0.5, and any scrollX past 300
     * gives alpha 0.
     */
    private void setScrollListenerForInterests() {
        interestScrollContainer.getViewTreeObserver().addOnScrollChangedListener(() -> {
            double scrollNorm = ((float) interestScrollContainer.getScrollX()) / (float) (interestScrollContainer.getChildAt(0).getHeight());
            if (scrollNorm == 0) {
                shadowContainer.setAlpha(1f);
            } else if (scrollNorm >= 0 && scrollNorm <= 1.0) {
                shadowContainer.setAlpha(Math.abs(1.0f - (float) scrollNorm));
            } else {
                shadowContainer.setAlpha(0f);
            }
        });
    }

    /**
     * Restores the button after a failed join and clears the skip flag, so a later Next sends the
     * interests normally.
     */
    @Override
    protected void onJoinFailed() {
        super.onJoinFailed();
        continueButton.finishButtonLoading(null);
        skipSendInterests = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Records on every resume that the chooser has been shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateInterestChooserHasShown();
    }

    @UiThread
    public void startFetchOnUI() {
       fetchData();
    }

    /**
     * Posts {"option": {"classroom_interest_chooser_shown": "true"}} from a background thread, and
     * copies the value the server returns into the local settings. The error dialog's retry is
     * ignored once the activity is finishing.
     */
    @Background
    public void updateInterestChooserHasShown() {
        HashMap<String, HashMap<String, String>> data = new HashMap<>();
        HashMap<String, String> option = new HashMap<>();
        option.put("classroom_interest_chooser_shown", String.valueOf(true));
        data.put("option", option);

        webServerService.setOption(data, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO optionsDTO, Response response) {
                if (optionsDTO != null && optionsDTO.contains("classroom_interest_chooser_shown")) {
                    app.getSettings().setClassroomInterestChooserShown(optionsDTO.getValue("classroom_interest_chooser_shown"));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String message = error != null && error.getCause() != null ? error.getCause().toString() : "";
                getXActivity().handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        if (!getXActivity().isFinishing()) {
                            updateInterestChooserHasShown();
                        }
                    }
                }));
            }
        });
    }
}
