/*
 * Builds a TaskItemView for each daily challenge item. Every row is bound to the same
 * MotivationalController and ActionController, fixed at construction, so the views pass their
 * actions to the controllers that the panel supplied.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.DailyChallengeItemDTO;
import com.application.xeropan.presentation.ActionController;
import com.application.xeropan.presentation.MotivationalController;
import com.application.xeropan.views.TaskItemView;
import com.application.xeropan.views.TaskItemView_;
import com.application.xeropan.views.ViewWrapper;

/**
 * The daily challenges of the motivation panel.
 */
public class MotivationalTaskRecyclerAdapter extends RecyclerViewAdapterBase<DailyChallengeItemDTO, TaskItemView> {

    private final Context context;
    private final MotivationalController controller;
    private final ActionController actionController;

    public MotivationalTaskRecyclerAdapter(Context context, MotivationalController controller, ActionController actionController) {
        this.context = context;
        this.controller = controller;
        this.actionController = actionController;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<TaskItemView> holder, int position) {
        // Controllers are shared, not per row; replacing them requires a new adapter.
        holder.getView().bind(items.get(position), controller, actionController);
    }

    @Override
    protected TaskItemView onCreateItemView(ViewGroup parent, int viewType) {
        return TaskItemView_.build(context);
    }
}
