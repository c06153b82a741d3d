package com.valmetro.cardtalk.callback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a listener react when a RecyclerView holder is recycled, before it is rebound.
 */
public interface ViewRecycledListener {
    void onViewRecycled(RecyclerView.ViewHolder holder);
}
