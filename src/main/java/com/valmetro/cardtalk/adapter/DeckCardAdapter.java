/*
 * Shows the card library in the deck editor and copies a tapped card into the editdeck activity's
 * deckCards list. Each row shows the title and the image, which is resolved by image source. A tap
 * checks the license label, rejects duplicates through isInDeck, appends a copy, refreshes and
 * scrolls the deck view, counts a pending change and pulses the save button. The activity's fields
 * are read and changed directly, so the context must be an editdeck.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.editdeck;

import java.util.ArrayList;

public class DeckCardAdapter extends ArrayAdapter<Card> {
    ArrayList<Card> cards;
    Context deckActivity;
    DeviceUtils licenseManager;
    Context appContext;

    public DeckCardAdapter(Context deckActivity, ArrayList<Card> cards){
        super(deckActivity, 0, cards);
        this.licenseManager = new DeviceUtils(appContext);
        this.cards = cards;
        this.deckActivity = deckActivity;
        appContext = deckActivity.getApplicationContext();
    }

    /**
     * Matches on title and image name only, not image source. A card with the same title and image
     * from another source therefore counts as already in the deck.
     */
    private boolean isInDeck(Card card){
        boolean exists = false;
        Card deckCard;

        int cardCount = ((editdeck)deckActivity).deckCards.size();
        for(int i=0; i < cardCount; i++){
            deckCard = ((editdeck)deckActivity).deckCards.get(i);

            if(deckCard.getTitle().equals(card.getTitle()) && deckCard.getImage().equals(card.getImage())){
                exists = true;
                break;
            }
        }

        return exists;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);

        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.carditem, parent, false);
        }

        TextView cardTitle = convertView.findViewById(R.id.cardtitle);
        ImageView img = convertView.findViewById(R.id.cardimage);

        cardTitle.setText(card.getTitle());

        String image;

        // Image source 0 resolves against systemCardsDir. Every other value resolves
        // against userCardsDir.
        if(card.getImageSource() == 0)
            image = AppConstants.systemCardsDir + card.getImage();
        else
            image = AppConstants.userCardsDir + card.getImage();

        img.setImageURI(Uri.parse(image));


        convertView.setOnClickListener(new View.OnClickListener() {
            // The license label is loaded again on each check. Only "lite" with fewer than 5 deck
            // cards or "pro" passes, so any other label lets nothing be added. A lite deck holding
            // 4 cards accepts a fifth.
            @Override
            public void onClick(View v) {
                // lite version is limited to 5 cards per deck, pro has no limit
                if((licenseManager.loadVersionInfo(deckActivity).label.equals("lite") &&
                        ((editdeck)deckActivity).deckCards.size() < 5) ||
                        licenseManager.loadVersionInfo(deckActivity).label.equals("pro")) {
                    if (!isInDeck(card)) {
                        // The copy carries title, image, audio and both source values. The id is
                        // not copied.
                        Card newCard = new Card();
                        newCard.setTitle(card.getTitle());
                        newCard.setImage(card.getImage());
                        newCard.setAudio(card.getAudio());
                        newCard.setImageSource(card.getImageSource());
                        newCard.setAudioSource(card.getAudioSource());

                        ((editdeck) deckActivity).deckCards.add(newCard);
                        ((editdeck) deckActivity).recyclerAdapter.notifyDataSetChanged();

                        // Scrolling starts only once the deck holds more than 3 cards, and then
                        // targets the last card, which is the one just added.
                        if (((editdeck) deckActivity).deckCards.size() > 3)
                            ((editdeck) deckActivity).cardRecycler.smoothScrollToPosition(((editdeck) deckActivity).deckCards.size() - 1);

                        ((editdeck) deckActivity).pendingChanges++;

                        // Pulses the save button to show there are unsaved changes.
                        ImageView saveBtn = ((editdeck) deckActivity).findViewById(R.id.btnSaveDeck);
                        licenseManager.startPulse(saveBtn);

                        SnackbarHelper.makeText(deckActivity, "Card Added!", 0, SnackbarHelper.TYPE_SUCCESS, false).show();

                        // dim the card list once the lite limit is reached
                        if (((editdeck) deckActivity).deckCards.size() == 5 && licenseManager.loadVersionInfo(deckActivity).label.equals("lite")) {
                            // This check runs after the append, so it fires on the add that brings
                            // a lite deck to exactly 5 cards.
                            View frameContent = ((editdeck) deckActivity).findViewById(R.id.frameContent);
                            frameContent.setAlpha(0.3f);
                        }
                    } else {
                        SnackbarHelper.makeText(deckActivity, "Card Already Added!", 0, SnackbarHelper.TYPE_ERROR, false).show();
                    }
                }

            }
        });

        return convertView;
    }
}
