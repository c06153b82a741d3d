/*
 * Binds the cards selected on MainActivity into a reorderable RecyclerView, showing each card's
 * image, its title when enabled, and a drag handle. A tap speaks the title through the activity's
 * speech engine or plays the card's recording. A long press removes the card from the activity's
 * selectedCards list, and touching the handle asks dragListener to start a drag. During a drag the
 * touch callback calls the ItemTouchListener methods, which reorder the backing list and tint the
 * row being moved. The context must be a MainActivity.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmetro.cardtalk.MainActivity;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.callback.ViewRecycledListener;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.touch.CardSwipeCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardRecyclerAdapter.CardViewHolder> implements CardSwipeCallback.ItemTouchListener {
    private static boolean canPlay = true;
    /**
     * Because this flag is static, the value passed to the most recent constructor applies to
     * every instance of the adapter.
     */
    private static boolean showTitles = true;
    private MediaPlayer mediaPlayer = null;
    private ArrayList<Card> cards;
    private Context context;
    Context appContext;
    /**
     * Receives onStartDrag when the user presses a row's drag handle.
     */
    private ViewRecycledListener dragListener;

    /**
     * Looks up the row's views once, when the row is created, so binding reuses them.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView cardImage;
        ImageView dragHandle;
        View root;
        public CardViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.cardtitle);
            cardImage = v.findViewById(R.id.cardimage);
            dragHandle = v.findViewById(R.id.dragImage);
            root = v;
        }
    }

    public CardRecyclerAdapter(ArrayList<Card> cards, ViewRecycledListener dragListener, Context context, boolean showTitles) {
        this.dragListener = dragListener;
        this.cards = cards;
        this.context = context;
        this.appContext = this.context.getApplicationContext();
        this.showTitles = showTitles;
    }

    /**
     * Linear search that returns the index of the first card with the given title, or -1 when none
     * has it. With duplicate titles, the earliest card wins.
     */
    private int indexOfTitle(ArrayList<Card> cards, String title){
        for(int i = 0; i < cards.size(); i++){
            Card card = cards.get(i);
            if(title.equals(card.getTitle()))
                return i;
        }

        return -1;
    }

    /**
     * Plays one recording at a time through the mediaPlayer field. A failed prepare is logged and
     * its player released, so nothing plays.
     */
    private void playAudio(String fileName){
        // A recording still playing from an earlier tap is stopped and released first.
        if (mediaPlayer != null) stopAudio();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
                canPlay = true;
            }
        });

        try {
            mediaPlayer.setDataSource(fileName);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("AudioRecording", "prepare() failed");
            // A player that could not load is released at once. It never started, so stop()
            // would throw.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopAudio(){
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        // The position indexes the adapter's own list directly. getItemCount reports that same
        // list's size.
        final Card card = cards.get(position);
        holder.title.setText(card.getTitle());
        if (showTitles) holder.title.setVisibility(View.VISIBLE);
        else holder.title.setVisibility(View.GONE);
        holder.dragHandle.setVisibility(View.VISIBLE);

        // Image source 0 resolves against systemCardsDir. Every other value resolves
        // against userCardsDir.
        Uri imgUri = null;
        if(card.getImageSource() == 0)
            imgUri = Uri.parse((AppConstants.systemCardsDir + card.getImage()));
        else
            imgUri = Uri.parse((AppConstants.userCardsDir + card.getImage()));

        holder.cardImage.setImageURI(imgUri);

        // long press removes the card from the selection
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The title is read from the pressed row's TextView, not from the bound card. The
                // first selected card with that title is removed, so with two cards of one title
                // the earlier one goes.
                TextView title = v.findViewById(R.id.cardtitle);
                int index = indexOfTitle(((MainActivity)context).selectedCards, title.getText().toString());
                ((MainActivity)context).selectedCards.remove(index);
                ((MainActivity)context).recyclerAdapter.notifyDataSetChanged();

                // The content frame returns to full opacity once fewer than three cards remain
                // selected, for example when a long press takes the selection from 3 cards to 2.
                if(((MainActivity)context).selectedCards.size() < 3) {
                    ((MainActivity)context).findViewById(R.id.frameContent).setAlpha(1.0f);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView title = v.findViewById(R.id.cardtitle);

                if(card.getAudioSource() == 1)
                    playAudio(AppConstants.userCardsDir + card.getAudio());
                else
                    ((MainActivity)context).speech.speak(title.getText(), TextToSpeech.QUEUE_FLUSH, null, null);
            }
        });

        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch starts a drag. Returning false leaves the event
                // unconsumed, so it still passes on to other handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                return false;
            }
        });

    }
    @Override
    public CardRecyclerAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carditem, parent, false);
        return new CardViewHolder(v);
    }

    /**
     * Moves the card with adjacent swaps so the cards in between shift by one. Moving from 1 to 3
     * swaps indexes (1,2) then (2,3): the card at 1 ends at 3 and the cards at 2 and 3 each move
     * up one. notifyItemMoved then animates the single move.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(cards, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(cards, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
    @Override
    public void onItemReleased(CardRecyclerAdapter.CardViewHolder holder) {
        // Restores a fully transparent background when the drag ends.
        holder.root.setBackgroundColor(Color.parseColor("#00ffffff"));
    }

    @Override
    public void onItemSelected(CardRecyclerAdapter.CardViewHolder holder) {
        // Tints the row semi-transparent red while it is being dragged.
        holder.root.setBackgroundColor(Color.parseColor("#77ff0000"));
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }
}
