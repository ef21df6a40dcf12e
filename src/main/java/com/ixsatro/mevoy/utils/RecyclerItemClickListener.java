/*
 * Sends the touches that reach a RecyclerView through a GestureDetector and maps recognised taps
 * and long presses to the row under the finger. Taps are reported from onInterceptTouchEvent once
 * the detector confirms them. Long presses are reported from the detector's own callback, which
 * looks up the row itself.
 */
package com.ixsatro.mevoy.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView row into onItemClick and a long press into onLongItemClick, both
 * with the row's adapter position. Touches are never consumed.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        // onSingleTapUp returning true makes the detector's onTouchEvent return true for the tap's
        // ACTION_UP, which onInterceptTouchEvent uses as its click signal.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up again at the press point, because onLongPress receives only
                // the event.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The child check short-circuits, so the detector only sees events that land on a row; a
        // gesture that starts between rows never reaches it. The position may be
        // RecyclerView.NO_POSITION for a row with no adapter item, and listeners receive it as is.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves every touch to the RecyclerView and its rows, so scrolling still
        // works. onTouchEvent is then never called for this listener.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
