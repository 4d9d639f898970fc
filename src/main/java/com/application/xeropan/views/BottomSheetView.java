/*
 * Shows a bottom-sheet menu as a vertical list with one entry, a chat reset. Once the views are
 * bound, init builds a BottomSheetAdapter, adds that entry, and attaches the adapter to
 * recyclerView with a LinearLayoutManager. Tapping the entry posts a ResetChatEvent on ServiceBus
 * for whatever listens.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.BottomSheetAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_bottom_sheet)
public class BottomSheetView extends FrameLayout {

    @ViewById
    RecyclerView recyclerView;

    BottomSheetAdapter bottomSheetAdapter;

    public BottomSheetView(Context context) {
        super(context);
    }

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs recyclerView bound, so it runs from the view-binding step and not from the
     * constructors.
     */
    @AfterViews
    void init() {
        bottomSheetAdapter = new BottomSheetAdapter(getContext());
        setUpBottomSheetMenu();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(bottomSheetAdapter);
    }

    private void setUpBottomSheetMenu() {
        // The label comes from the ChatFragment_reset string, and this listener is the only action
        // the menu offers.
        bottomSheetAdapter.add(new BottomSheetItemVM(getResources().getString(R.string.ChatFragment_reset), new OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceBus.triggerEvent(new ResetChatEvent());
            }
        }));
    }

    /**
     * Carries no data; receivers react to its type alone.
     */
    public class ResetChatEvent extends Event {}
}
