/*
 * Lets a student pick favourite topics for a classroom's learned language from a four-column grid
 * and save them. init sets up the spinner, title bar, grid and save button, then calls fetchData,
 * which loads every expression category for the language. notifyUi pre-checks the categories that
 * match the student's stored interests, fills the adapter and hides the spinner. Tapping a cell
 * toggles its checked flag in place. Save turns the checked items into an InterestsRequest, and a
 * successful reply replaces the app's student and closes the screen with an OK result.
 * classRoomUser is set only in notifyUi, so Save does nothing until the categories have arrived.
 */
package com.application.xeropan.classroom.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.adapter.InterestAdapter;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Interest;
import com.application.xeropan.classroom.model.InterestsRequest;
import com.application.xeropan.classroom.model.InterestsSavedEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.model.StudentNotFoundEvent;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.StudentNotFoundInClassEvent;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.activity_interest_list)
public class InterestListActivity extends XActivity {

    /**
     * Supplies the learned language for the fetch, the interest matching and the save request, so
     * it must be present before init runs fetchData.
     */
    @Extra
    ClassRoomDTO classRoom;
    protected InterestAdapter adapter;
    TitleBar titleBar;
    public static final int CLASSROOM_INTEREST_LIST_ACTIVITY_REQUEST_CODE = 124;

    private void bindTitleBar() {
        // The title bar is a fragment in the layout; when it is not found the screen runs without
        // it.
        titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar);
        if (titleBar != null) {
            titleBar.init(this, getResources().getString(R.string.edit_favourite_topics));
            titleBar.customizeToolbar(R.color.ux_general_blue, R.color.white);
            titleBar.setBackgroundColor(R.color.ux_general_blue);
            titleBar.setBackIcon(R.drawable.new_back_arrow_white);
            // Leaving through the title bar finishes with no result set, while the hardware back
            // button goes through finishWithOk.
            titleBar.setBackListener(v -> {
                finish();
            });
        }
    }

    protected RecyclerItemClickListener recyclerItemClickListener;
    @ViewById
    RecyclerView recyclerView;
    @ViewById UxMainButtonView saveButton;
    @ViewById ProgressBar progressBar;
    protected GridLayoutManager layoutManager;

    /**
     * Copies topic and icon from every checked adapter item. For example, with five items of which
     * the second and fourth are checked, the request holds those two interests, the user's access
     * token and the classroom language.
     */
    private InterestsRequest getInterestRequest() {
        List<Interest> interestList = new ArrayList<Interest>();
        for (int i = 0; i < adapter.size(); i++) {
            if (adapter.getItem(i).isChecked()) {
                interestList.add(new Interest(adapter.getItem(i).getTopic(), adapter.getItem(i).getIcon()));
            }
        }

        return new InterestsRequest(
                app.getSettings().getUser().getAccessToken(),
                interestList,
                classRoom.getLearnedLanguage());
    }

    /**
     * Set only by notifyUi; it stays null if the categories never load or the app holds no
     * student, and Save checks it for that reason.
     */
    Student classRoomUser;

    @AfterViews
    void init() {

        // Tints the indeterminate spinner blue; it stays visible until notifyUi finishes or the
        // fetch fails.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.ux_general_blue), PorterDuff.Mode.SRC_IN);
        setProgressbarVisibility(View.VISIBLE);

        bindTitleBar();

        // Only onItemClick acts; the tap and release hooks are left empty.
        recyclerItemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemTapped(View v, int position) {
            }

            @Override
            public void onItemReleased(View v, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                ExpressionCategoryDTO expressionCategoryDTO = adapter.getItem(position);
                // Flips the flag on the adapter's own item, which is where getInterestRequest
                // later reads it; notifyItemChanged redraws just that cell.
                expressionCategoryDTO.setChecked(!expressionCategoryDTO.isChecked());
                adapter.notifyItemChanged(position);
            }

        });

        adapter = new InterestAdapter();
        layoutManager = new GridLayoutManager(this, getColumns());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged redraws a toggled cell without the default
        // change animation.
        recyclerView.setItemAnimator(null);
        saveButton.bind(getActionForSave());
        saveButton.setTitle(getResources().getString(R.string.ChatBotActivity_Speed_Save));

        // fetchData is dispatched to a background thread, so init returns before any categories
        // exist.
        fetchData();

    }

    /**
     * Runs on the UI thread. A category is checked when any stored interest for the classroom
     * language has the same topic. With interests [Travel] and categories [Food, Travel], only
     * Travel is checked and Food keeps whatever flag it arrived with. Either early return leaves
     * the spinner showing and the grid empty.
     */
    @UiThread
    void notifyUi(ExpressionLearnerDTO expressionLearnerDTO) {

        classRoomUser = app.getStudent();

        if (classRoomUser == null) {
            return;
        }

        if(classRoom == null || classRoom.getLearnedLanguage() == null) {
            return;
        }

        for (ExpressionCategoryDTO dto : expressionLearnerDTO.getCategories()) {

            for (Interest interest : classRoomUser.getInterestsByClassroomLanguageCode(classRoom.getLearnedLanguage())) {

                if (interest.getTopic().equals(dto.getTopic())) {
                    dto.setChecked(true);
                }

            }

            // Each category is appended, so every call of notifyUi adds the whole list again.
            adapter.add(dto);

        }

        adapter.notifyDataSetChanged();
        setProgressbarVisibility(View.GONE);
    }

    @Bean
    public ClassRoomWebServerService classRoomWebServerService;

    /**
     * Runs on a background thread. It checks getId, but the request is addressed by getExternalId.
     */
    @Background
    void sendInterests() {

        if (classRoomUser.getId() == null) {
            return;
        }

        classRoomWebServerService.sendInterests(classRoomUser.getExternalId(), getInterestRequest(), new Callback<Student>() {

            @Override
            public void success(Student studentDTO, Response response) {
                // Storing the returned student means later reads of app.getStudent see the saved
                // interests.
                app.setStudent(studentDTO);
                ServiceBus.triggerEvent(new InterestsSavedEvent());
                finishWithOk();
            }

            @Override
            public void failure(RetrofitError error) {
                saveButton.resetButton();
                // The button leaves its loading state before the error is handled, and the retry
                // action runs the whole send again.
                ClassRoomErrorHandler.handleError(error, InterestListActivity.this, () -> InterestListActivity.this.sendInterests());
            }

        });

    }

    private View.OnClickListener getActionForSave() {
        return v -> {
            // The student is read with the categories; until then there is nothing to save.
            if (classRoomUser == null) {
                return;
            }
            // Puts the button into its loading state before the send is queued; the failure
            // callback resets it.
            saveButton.setForLoading();
            sendInterests();
        };
    }

    private int getColumns() {
        return 4;
    }

    @Override
    public void onBackPressed() {
        // Back always finishes with OK, whether or not anything was saved.
        finishWithOk();
    }

    private void setProgressbarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Bean
    public WebServerService webServerService;

    @Background
    void fetchData() {
        webServerService.getAllExpressionCategories(classRoom.getLearnedLanguage(), new Callback<ExpressionLearnerDTO>() {

            @Override
            public void success(ExpressionLearnerDTO expressionLearnerDTO, Response response) {
                notifyUi(expressionLearnerDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                setProgressbarVisibility(View.GONE);
                // The dialog text is the cause's toString, or empty when there is no error or no
                // cause; retry repeats the whole fetch.
                String message = (error != null && error.getCause() != null)?error.getCause().toString():"";
                handleError(new DialogMessage(message, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        fetchData();
                    }
                }));

            }

        });
    }

    @Override
    @Subscribe
    public void onStudentNotFoundEvent(StudentNotFoundEvent event) {
        // Passing true makes the dialog's button set RESULT_CANCELED before closing.
        showErrorDialogAndClose(true);
    }

    @Subscribe
    public void onStudentNotFoundInClassEvent(StudentNotFoundInClassEvent event) {
        showErrorDialogAndClose(false);
    }

    /**
     * The dialog is shown only while started is set; otherwise the event is ignored and the screen
     * stays open. Its single button closes all dialogs and finishes, setting a cancelled result
     * only for the student-not-found case.
     */
    private void showErrorDialogAndClose(boolean isJobDelete) {
        if (started) {
            simplePopupHelper.showWordInfoDialog(this,
                    getResources().getString(R.string.popup_classroom_service_timeout_title),
                    getResources().getString(R.string.popup_classroom_service_timeout_description),
                    getResources().getString(R.string.popup_classroom_service_timeout_button_label), null, 0, v -> {
                        simplePopupHelper.closeDialogs();
                        if (isJobDelete) {
                            setResult(RESULT_CANCELED, new Intent());
                        }
                        finish();
                    }, null, false);
        }
    }
}
