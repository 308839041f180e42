/*
 * Turns single taps on RecyclerView rows into ItemClickListener callbacks with the tapped child
 * and its adapter position, without consuming any touch event.
 */
package com.syvanix.mybase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class PlayerTouchListener implements RecyclerView.OnItemTouchListener {

    GestureDetector gestureDetector ;
    private PlayerTouchListener.ItemClickListener itemClickListener;

    public  PlayerTouchListener(Context pContext, final PlayerTouchListener.ItemClickListener pItemClickListener)
    {
        this.itemClickListener = pItemClickListener;

        // Because onSingleTapUp returns true, onTouchEvent reports true only for the up event that
        // completes a tap, and that is when the click fires.
        gestureDetector = new GestureDetector(pContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent pMotionEvent) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView pRecyclerView, MotionEvent pMotionEvent) {

        View child = pRecyclerView.findChildViewUnder(pMotionEvent.getX(), pMotionEvent.getY());

        // Because of short-circuiting, the detector sees only events that land on a child while a
        // listener is set. getChildAdapterPosition may return NO_POSITION (-1).
        if (child != null && itemClickListener != null && gestureDetector.onTouchEvent(pMotionEvent)) {
            itemClickListener.onItemClick(child, pRecyclerView.getChildAdapterPosition(child));
        }

        // Returning false leaves the event to the RecyclerView, so scrolling still works.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView pRecyclerView, MotionEvent pMotionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean pB) {

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }



}
