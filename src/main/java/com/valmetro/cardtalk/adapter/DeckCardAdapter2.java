/*
 * Shows each card's title and image in a RecyclerView row, and lets a tap remove that card from
 * the hosting editdeck activity. On a click, the card is found by title in the activity's
 * deckCards and removed. The activity's recyclerAdapter is then refreshed, its pendingChanges is
 * raised by one and the save button is pulsed. For the lite label only, falling below five cards
 * makes the content frame fully opaque again.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.editdeck;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;

import java.util.ArrayList;

public class DeckCardAdapter2 extends RecyclerView.Adapter<DeckCardAdapter2.DeckCardHolder> {

    private ArrayList<Card> cards;
    /**
     * Cast to editdeck on every click to reach its list, adapter, counter and views, so the
     * adapter must be created with that activity.
     */
    Context context;
    Context appContext;
    DeviceUtils licenseManager = new DeviceUtils(appContext);

    public DeckCardAdapter2(Context context, ArrayList<Card> cards) {

        this.cards = cards;
        this.context = context;
        appContext = context.getApplicationContext();

    }

    @NonNull
    @Override
    public DeckCardAdapter2.DeckCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from((parent.getContext())).inflate(R.layout.carditem, parent, false);
        return new DeckCardAdapter2.DeckCardHolder(v);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DeckCardAdapter2.DeckCardHolder holder, int position) {

        // The click handler reads this text back to find the card, so the shown title is the
        // lookup key.
        holder.title.setText(cards.get(position).getTitle());

        Uri uri = null;

        // Image source 0 puts AppConstants.systemCardsDir in front of the image name. Any other
        // value puts AppConstants.userCardsDir in front.
        if (cards.get(position).getImageSource() == 0)
            uri = Uri.parse(AppConstants.systemCardsDir + cards.get(position).getImage());
        else
            uri = Uri.parse(AppConstants.userCardsDir + cards.get(position).getImage());

        holder.image.setImageURI(uri);

        // Returning false from the drag-started event means the row receives no further events of
        // that drag.
        holder.root.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TextView titleView = view.findViewById(R.id.cardtitle);
                // Matching is by title, so when titles repeat, the first card in deckCards with
                // that title is the one removed.
                int index = indexOfCard(((editdeck) context).deckCards, titleView.getText().toString());
                ((editdeck) context).deckCards.remove(index);
                ((editdeck) context).recyclerAdapter.notifyDataSetChanged();
                ((editdeck) context).pendingChanges++;
                ImageView saveButton = ((editdeck) context).findViewById(R.id.btnSaveDeck);
                licenseManager.startPulse(saveButton);

                // Only the lite label is checked. For example, going from 5 to 4 cards gives 4 < 5
                // and alpha 1, while other labels leave the alpha unchanged.
                if (((editdeck) context).deckCards.size() < 5 && licenseManager.loadVersionInfo(context).label.equals("lite")) {
                    ((editdeck) context).findViewById(R.id.frameContent).setAlpha(1);
                }

            }
        });

    }


    public class DeckCardHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        View root;

        public DeckCardHolder(View view) {
            super(view);
            title = view.findViewById(R.id.cardtitle);
            image = view.findViewById(R.id.cardimage);
            root = view;

        }
    }

    /**
     * Linear scan that returns the first index whose title equals the given one, or -1 when none
     * does.
     */
    private int indexOfCard(ArrayList<Card> cards, String title) {

        for (int i = 0; i < cards.size(); i++) {
            if (title.equals(cards.get(i).getTitle()))
                return i;
        }

        return -1;
    }

}
