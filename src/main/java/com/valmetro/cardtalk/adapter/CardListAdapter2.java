/*
 * Backs a list of cards with rows that show each card's title and image, a delete button, and
 * speech or recorded audio on tap. getView binds each row and picks the image by its source value.
 * The delete listener removes the matching card from the host ListCards list, then deletes it from
 * the database, then recreates the activity. Recordings go through one MediaPlayer field, so
 * starting a new recording stops any earlier one this adapter started. The context must be a
 * ListCards, because the adapter reads that activity's cards list and tts engine directly.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.CreateCard;
import com.valmetro.cardtalk.ListCards;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import java.io.IOException;
import java.util.ArrayList;

public class CardListAdapter2 extends ArrayAdapter<Card>{
    ArrayList<Card> cards;
    Context activity;
    DeviceUtils licenseManager;
    Context appContext;

    public CardListAdapter2(Context activity, ArrayList<Card> cards){
        super(activity, 0, cards);
        this.licenseManager = new DeviceUtils(appContext);
        this.cards = cards;
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * Scans the host activity's list for the first card whose title, image name and image source
     * all equal the given card's, removes it and returns true; returns false when none match.
     * Matching is by these values rather than by reference, so another card with the same three
     * values is removed in its place. The count is read once before the loop, which works because
     * the loop exits right after the single removal and never indexes the shortened list.
     */
    private boolean removeCard(Card card){
        boolean exists = false;
        Card selectCard;

        int cardCount = ((ListCards)activity).cards.size();
        for(int i=0; i < cardCount; i++){
            selectCard = ((ListCards)activity).cards.get(i);

            if(selectCard.getTitle().equals(card.getTitle()) && selectCard.getImage().equals(card.getImage())
                    && selectCard.getImageSource() == card.getImageSource()){
                ((ListCards)activity).cards.remove(i);
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Holds the player for the recording now playing, or null when nothing plays; playAudio and
     * stopAudio are the only methods that assign it.
     */
    private MediaPlayer mediaPlayer = null;

    private static boolean canPlay = true;
    /**
     * Each call creates a new MediaPlayer, which is stopped and released when playback completes
     * or the next call starts. A failed prepare is logged and its player released, so nothing
     * plays.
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

    /**
     * Requires a non-null player, which playAudio checks before calling. Nulling the field
     * afterwards lets the next playAudio call skip the stop step.
     */
    private void stopAudio(){
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);

        // A recycled row still carries the previous card's text, image and listeners, so
        // everything below is set again on every bind, including the delete button's visibility in
        // both branches.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.carditem, parent, false);
        }

        TextView cardTitle = convertView.findViewById(R.id.cardtitle);
        ImageView img = convertView.findViewById(R.id.cardimage);

        cardTitle.setText(card.getTitle());

        Context context = img.getContext();

        ImageView imgDelete = convertView.findViewById(R.id.delete_photo);

        // 0: asset image, 1: user image, otherwise a bundled drawable
        if(card.getImageSource() == 0)
            img.setImageURI(Uri.parse(AppConstants.systemCardsDir + card.getImage()));
        else if(card.getImageSource() == 1)
            img.setImageURI(Uri.parse(AppConstants.userCardsDir + card.getImage()));
        else {
            // The file extension is dropped and the base name looked up as a drawable, so an image
            // named "apple.png" resolves to the drawable "apple". getIdentifier returns 0 when no
            // drawable has that name.
            String[] parts = card.getImage().split("\\.");
            int id = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
            img.setImageResource(id);
        }

        // Shows the delete button for every card except a "create" card whose image source is not
        // 1. The placeholder "create" card with source -1 gets no button, while a user card titled
        // "create" with source 1 does.
        if((!card.getTitle().equals("create")) || (card.getTitle().equals("create") && card.getImageSource() == 1))
        {
            imgDelete.setVisibility(View.VISIBLE);
            imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        boolean deleteSuccess;
                        // The card is taken out of the activity's list first, and the database
                        // delete runs only when a matching card was found there. The database
                        // result then decides which message appears.
                        deleteSuccess = removeCard(card);

                        if (deleteSuccess) {
                            DatabaseHelper dbh = new DatabaseHelper(getContext());
                            // The filter matches id, title, image and image source together, with
                            // the values passed as bound arguments rather than written into the
                            // clause.
                            deleteSuccess = dbh.deleteCards("`id`=? AND `title`=? AND `image`=? AND `imagesource`=?",
                                    new String[]{Integer.toString(card.getId()),
                                            card.getTitle(),
                                            card.getImage(),
                                            Integer.toString(card.getImageSource())});
                        }

                        if(deleteSuccess) {
                            SnackbarHelper.makeText(activity, "Selected Card Deleted", 0, SnackbarHelper.TYPE_SUCCESS, false).show();

                            ((ListCards)activity).recreate();
                        }
                        else{
                            SnackbarHelper.makeText(activity, "Could not delete card", 0, SnackbarHelper.TYPE_ERROR, false).show();
                        }

                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        else
            imgDelete.setVisibility(View.GONE);


        // Audio source 1 plays a recorded file under userCardsDir. Every other value speaks the
        // title, and QUEUE_FLUSH cuts off any utterance already playing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the "create" placeholder card opens the card editor
                if(card.getTitle().equals("create") && card.getImageSource() == -1) {
                    Intent intent = new Intent(activity, CreateCard.class);
                    activity.startActivity(intent);
                }
                else{
                    if(card.getAudioSource() == 1)
                        playAudio(AppConstants.userCardsDir + card.getAudio());
                    else{
                        ((ListCards)activity).tts.speak(card.getTitle(), TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                }
            }
        });

        return convertView;
    }
}
