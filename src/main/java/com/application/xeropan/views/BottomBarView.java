/*
 * A bottom panel listing HELP, lesson content and methodic entries in a RecyclerView. The model
 * list holds BottomBarVM items, and the add methods skip any type already present. updateAdapter
 * reloads the whole list into the adapter. Tapping an entry asks the optional controller to
 * dismiss the panel, with a delay for HELP, and content and methodic entries also post an event on
 * ServiceBus. The flag methods change items in place and then refresh the adapter, some also
 * publishing UpdateIndicatorCounter with the current notification total. The view is registered on
 * ServiceBus only while attached to a window.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.BottomBarRecyclerViewAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowBottomBarEvent;
import com.application.xeropan.core.event.ShowLessonDescriptionEvent;
import com.application.xeropan.core.event.ShowLessonMethodicEvent;
import com.application.xeropan.core.event.UpdateIndicatorCounter;
import com.application.xeropan.models.BottomBarVM;
import com.application.xeropan.models.enums.BottomBarItemViewType;
import com.application.xeropan.presentation.BottomBarController;
import com.application.xeropan.presentation.SimpleDividerItemDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_bottom_bar)
public class BottomBarView extends FrameLayout {
    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout root;

    private BottomBarController controller;

    private boolean correctAnswerWasAvailableBefore = false;

    private boolean testHelpIsShowing = false;

    private BottomBarRecyclerViewAdapter adapter;
    private ArrayList<BottomBarVM> model;

    public void setController(BottomBarController controller) {
        this.controller = controller;
    }

    public BottomBarView(Context context) {
        super(context);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs after view injection. The model starts with only HELP, and rows are separated by a
     * divider decoration sized by gap_normal.
     */
    @AfterViews
    void init() {
        model = new ArrayList<>();
        model.add(new BottomBarVM(BottomBarItemViewType.HELP, true, false, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomBar(true);
            }
        }));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BottomBarRecyclerViewAdapter(getContext());
        adapter.addAll(model);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), (int) getResources().getDimension(R.dimen.gap_normal)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window lifetime and is undone in onDetachedFromWindow, so
        // events stop reaching a detached view.
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }

    @Subscribe
    public void onDummyEvent(final ShowBottomBarEvent event) {

    }

    /**
     * Adds the entry for type if it is missing, then refreshes the adapter even when nothing was
     * added.
     */
    public void addCellByType(BottomBarItemViewType type) {
        switch (type) {
            case METHODIC: {
                addMethodic();
                break;
            }
            case LESSON_CONTENT: {
                addLessonContent();
                break;
            }
            case HELP: {
                addHelp();
                break;
            }
        }

        updateAdapter();
    }

    /**
     * Returns early when the type is absent, so no refresh happens in that case.
     */
    public void removeCellByType(BottomBarItemViewType type) {
        if (!isCellOnTheList(type))
            return;

        for(int i = 0; i < model.size(); i++) {
            if(model.get(i).getType() == type) {
                model.remove(i);

                updateAdapter();
            } // ends if(...)
        } // ends for(...)
    }

    /**
     * Appends at the end and does not refresh the adapter. Call updateAdapter, or use
     * addCellByType, for the entry to appear.
     */
    public void addLessonContent() {
        final BottomBarItemViewType type = BottomBarItemViewType.LESSON_CONTENT;

        if (isCellOnTheList(type)) {
            return;
        }

        model.add(new BottomBarVM(type, true, false, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomBar(false);
                ServiceBus.triggerEvent(new ShowLessonDescriptionEvent());
            }
        }));
    }

    /**
     * Same rules as addLessonContent: appended at the end, no adapter refresh.
     */
    public void addMethodic() {
        final BottomBarItemViewType type = BottomBarItemViewType.METHODIC;

        if (isCellOnTheList(type)) {
            return;
        }

        model.add(new BottomBarVM(type, true, false, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomBar(false);
                ServiceBus.triggerEvent(new ShowLessonMethodicEvent());
            }
        }));
    }

    private void addHelp() {
        final BottomBarItemViewType type = BottomBarItemViewType.HELP;

        if (isCellOnTheList(type)) {
            return;
        }

        // Inserted at index 0 so HELP stays the first row, as in init.
        model.add(0, new BottomBarVM(type, true, false, false, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissBottomBar(true);
            }
        }));
    }

    /**
     * A linear scan over the model; the first match returns true.
     */
    private boolean isCellOnTheList(BottomBarItemViewType type) {
        for (int i = 0; i < model.size(); i++) {
            if(model.get(i).getType() == type)
                return true;
        }

        return false;
    }

    /**
     * Needed after entries are added or removed. In-place flag changes use notifyDataSetChanged
     * alone, as the methods below do.
     */
    public void updateAdapter() {
        adapter.clear();
        adapter.addAll(model);

        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no controller is set. HELP passes true for a delayed dismissal; entries
     * that open other content pass false.
     */
    private void dismissBottomBar(boolean delay) {
        if (controller != null)
            controller.dismissBottomBar(delay);
    }

    /**
     * Clears both the notification flag and availability. The published count therefore drops by
     * one for each matching item that had a notification.
     */
    public void disableCellByType(BottomBarItemViewType type) {
        for(int i = 0; i < model.size(); i++) {
            if(model.get(i).getType() == type) {
                model.get(i).setNotification(false);
                model.get(i).setAvailable(false);
            }
        }

        notifyAdapterAndUpdateCounter();
    }

    /**
     * Unlike disableCellByType, this leaves the notification flag as it is.
     */
    public void enableCellByType(BottomBarItemViewType type) {
        for(int i = 0; i < model.size(); i++) {
            if(model.get(i).getType() == type) {
                model.get(i).setAvailable(true);
            }
        }

        notifyAdapterAndUpdateCounter();
    }

    /**
     * Same change as enableCellByType, but it only refreshes and publishes no counter event.
     */
    public void enableIconByType(BottomBarItemViewType type) {
        for(int i = 0; i < model.size(); i++) {
            if(model.get(i).getType() == type) {
                model.get(i).setAvailable(true);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Counts items, not types. For example, HELP with a notification and METHODIC without one
     * gives 1.
     */
    public int countNotifications() {
        int count = 0;
        for(int i = 0; i < model.size(); i++) {
            if(model.get(i).isNotification())
                ++count;
        }

        return count;
    }

    /**
     * position indexes the model, so it matches adapter rows only if updateAdapter ran after the
     * last add or remove. Refresh and counter event happen only when the flag was actually set.
     */
    public void removeIndicator(int position) {
        if(model.get(position).isNotification()) {
            model.get(position).setNotification(false);
            notifyAdapterAndUpdateCounter();
        }
    }

    /**
     * Only the adapter is refreshed, since the notification count does not change.
     */
    public void removeCoin(int position) {
        if(model.get(position).isNeedToPay()) {
            model.get(position).setNeedToPay(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refreshes first, then publishes the recomputed total to UpdateIndicatorCounter subscribers.
     */
    public void notifyAdapterAndUpdateCounter() {
        adapter.notifyDataSetChanged();
        ServiceBus.triggerEvent(new UpdateIndicatorCounter(countNotifications()));
    }

    public void setTestHelpIsShowing(boolean testHelpIsShowing) {
        this.testHelpIsShowing = testHelpIsShowing;
    }
}
