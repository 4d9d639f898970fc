/*
 * Shows a list of daily challenge items in a vertical list that does not scroll, inside a layout
 * that AndroidAnnotations inflates and injects, and passes taps on the info button to a
 * controller. Callers may call bind before or after view injection. bind always stores its
 * arguments but sets up the RecyclerView only after injection and only with a non-null list. init
 * then replays the stored arguments. playAnim and infoClick rely on bind having supplied the list
 * and controllers.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.MotivationalTaskRecyclerAdapter;
import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.DailyTaskDividerItemDecoration;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.presentation.MotivationalTaskInfoController;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_task)
public class TaskView extends RelativeLayout {


    @ViewById
    LinearLayout container;

    @ViewById
    RecyclerView taskRecyclerView;

    /**
     * A new adapter is created on each bind call that reaches the setup step, filled from the
     * saved list.
     */
    private MotivationalTaskRecyclerAdapter adapter;
    private List<DailyChallengeItemDTO> dailyChallengeItemDTOs;
    private MotivationalController controller;
    private MotivationalTaskInfoController motivationalTaskInfoController;
    private ActionController actionController;
    /**
     * init sets this once container and taskRecyclerView are injected; until then bind must not
     * touch the RecyclerView.
     */
    private boolean isAfterViews = false;
    private static final int INFO_DIALOG = 2001;

    public TaskView(Context context) {
        super(context);
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TaskView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(List<DailyChallengeItemDTO> dailyChallengeItemDTOs, MotivationalController controller, MotivationalTaskInfoController motivationalTaskInfoController, ActionController actionController) {
        this.dailyChallengeItemDTOs = dailyChallengeItemDTOs;
        this.controller = controller;
        this.motivationalTaskInfoController = motivationalTaskInfoController;
        this.actionController = actionController;
        // Before injection, the fields above are only saved for init to reuse. A null list leaves
        // the RecyclerView without an adapter, so no items are shown.
        if (!isAfterViews || dailyChallengeItemDTOs == null) return;
        adapter = new MotivationalTaskRecyclerAdapter(getContext(), controller, actionController);
        adapter.addAll(dailyChallengeItemDTOs);
        taskRecyclerView.setAdapter(adapter);
        taskRecyclerView.addItemDecoration(new DailyTaskDividerItemDecoration(getContext()));
        taskRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(getContext()) {
                    //Disable vertical scroll
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
        //Disable auto measure
        mLayoutManager.setAutoMeasureEnabled(false);
        taskRecyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * Runs after AndroidAnnotations injects the views. Calling bind again with the saved fields
     * covers callers who called bind before injection finished.
     */
    @AfterViews
    void init() {
        isAfterViews = true;
        bind(dailyChallengeItemDTOs, controller, motivationalTaskInfoController, actionController);
    }

    /**
     * Animates only the first three item views, and only when view holders exist for all three.
     * With fewer than three items, or before layout, nothing plays. Each itemView is cast to
     * TaskItemView, so the adapter must create that view type.
     */
    public void playAnim() {
        if (taskRecyclerView.findViewHolderForAdapterPosition(0) != null &&
                taskRecyclerView.findViewHolderForAdapterPosition(1) != null &&
                taskRecyclerView.findViewHolderForAdapterPosition(2) != null) {
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(0).itemView).playAnim();
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(1).itemView).playAnim();
            ((TaskItemView) taskRecyclerView.findViewHolderForAdapterPosition(2).itemView).playAnim();

        }
    }

    /**
     * Passes the tap to the info controller given to bind; that field is null until bind has run.
     */
    @Click(R.id.info)
    public void infoClick() {
        motivationalTaskInfoController.infoClicked();
    }


}
