/*
 * ItemTouchHelper callback that allows horizontal drag reordering but no swipe, and forwards
 * pick-up, release and each move to an ItemTouchListener. Long-press drag is off, so a drag starts
 * only when ItemTouchHelper.startDrag is called for a holder. Pick-up and release are reported
 * only for CardRecyclerAdapter.CardViewHolder items.
 */
package com.valmetro.cardtalk.touch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetro.cardtalk.adapter.CardRecyclerAdapter;

public class CardSwipeCallback extends ItemTouchHelper.Callback {
    private final ItemTouchListener listener;

    public CardSwipeCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    /**
     * A non-idle state means a drag has started, since swiping is off. On idle the holder may be
     * null, and nothing is reported.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Notify the listener when an item is picked up
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof CardRecyclerAdapter.CardViewHolder) {
                CardRecyclerAdapter.CardViewHolder cardViewHolder = (CardRecyclerAdapter.CardViewHolder) viewHolder;
                listener.onItemSelected(cardViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first, so the view's drag offset is reset before the listener sees the
        // release.
        super.clearView(recyclerView, viewHolder);
        // Notify the listener when an item is released
        if (viewHolder instanceof CardRecyclerAdapter.CardViewHolder) {
            CardRecyclerAdapter.CardViewHolder cardViewHolder = (CardRecyclerAdapter.CardViewHolder) viewHolder;
            listener.onItemReleased(cardViewHolder);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // ACTION_STATE_IDLE is 0, so it serves as empty swipe flags: drag left and right, with no
        // swipe direction.
        return makeMovementFlags(dragFlags, ItemTouchHelper.ACTION_STATE_IDLE);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipes are disabled
    }

    /**
     * Passes the adapter positions as they were before any reorder. Returning true tells
     * ItemTouchHelper the item now sits at the target position.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Report the move to the listener
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public interface ItemTouchListener {
        void onItemSelected(CardRecyclerAdapter.CardViewHolder viewHolder);

        void onItemReleased(CardRecyclerAdapter.CardViewHolder viewHolder);

        void onItemMoved(int fromPosition, int toPosition);
    }
}
