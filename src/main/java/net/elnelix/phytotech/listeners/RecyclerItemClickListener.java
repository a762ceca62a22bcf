/*
 * Feeds each touch that reaches the RecyclerView to a GestureDetector and maps a tap or long press
 * back to the row under the finger. onInterceptTouchEvent asks the detector whether the event ends
 * a single tap and, if so, reports that row. Long presses are found inside the detector's own
 * callback.
 */
package net.elnelix.phytotech.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports taps and long presses on the rows of a RecyclerView, with the row's view and adapter
 * position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, MotionEvent e);

        void onLongClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report true for the ACTION_UP
                // that ends a single tap, and that is how onInterceptTouchEvent spots a tap.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // The row is looked up at the press point; a press over empty space finds no child
                // and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The detector sees every event so that it can tell a tap from a scroll or a long press.
        boolean tapped = mGestureDetector.onTouchEvent(e);
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (tapped && child != null && mListener != null) {
            int position = view.getChildAdapterPosition(child);
            // NO_POSITION means the row is not bound to adapter data at the moment, so no click is
            // reported for it.
            if (position != RecyclerView.NO_POSITION) {
                mListener.onItemClick(child, position, e);
            }
        }
        // Returning false never takes over the gesture, so the RecyclerView keeps scrolling and
        // this listener's onTouchEvent is never sent events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
