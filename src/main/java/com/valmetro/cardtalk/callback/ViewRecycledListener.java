package com.valmetro.cardtalk.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a listener start dragging a RecyclerView holder.
 */
public interface ViewRecycledListener {
    void onStartDrag(RecyclerView.ViewHolder holder);
}
