/*
 * Only watches touches: onInterceptTouchEvent returns false for every event, so the RecyclerView
 * keeps its own scrolling and its children still get their touches. The item found on ACTION_DOWN
 * is kept in touchedView and touchedPosition for the rest of the gesture, and both are reset after
 * ACTION_UP or ACTION_CANCEL. A GestureDetector decides what counts as a click, so a finger that
 * moves past the touch slop or turns into a long press is released but never clicked.
 */
package com.application.xeropan.presentation;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports touches on a RecyclerView's items: the finger going down on an item (tapped), the
 * finger leaving it (released) and a completed single tap (click), each with the item's view and
 * adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemTapped(View view, int position);

        void onItemReleased(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;
    private View touchedView;
    /**
     * NO_POSITION (-1) between gestures and when the touched view has no adapter position.
     */
    private int touchedPosition = RecyclerView.NO_POSITION;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes gestureDetector.onTouchEvent report true for the ACTION_UP
                // that ends a single tap, and the click is sent on that event.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        if (listener == null) {
            // Without a listener, nothing is tracked and the touch passes on untouched.
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is null when the finger lands outside every child, for example in a
                // decoration gap. The whole gesture then sends no callbacks.
                touchedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // A found view can still yield NO_POSITION, for example while the adapter's
                // changes are not laid out yet. Listeners get that -1 as it is.
                touchedPosition = touchedView != null ? recyclerView.getChildAdapterPosition(touchedView) : RecyclerView.NO_POSITION;
                if (touchedView != null) {
                    listener.onItemTapped(touchedView, touchedPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedView != null) {
                    listener.onItemReleased(touchedView, touchedPosition);
                }
                break;
            default:
                break;
        }
        // On a tap's ACTION_UP the order is released and then click, both with the item from
        // ACTION_DOWN, even if the finger has drifted onto another row.
        if (gestureDetector.onTouchEvent(e) && touchedView != null) {
            listener.onItemClick(touchedView, touchedPosition);
        }
        // The reset comes after the click check because the click still needs the stored view and
        // position.
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchedView = null;
            touchedPosition = RecyclerView.NO_POSITION;
        }
        // Because this never returns true, the RecyclerView never routes events to onTouchEvent
        // below, and that method stays empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
