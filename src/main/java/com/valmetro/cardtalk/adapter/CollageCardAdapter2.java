/*
 * Shows each card's title and image in a RecyclerView row, and lets a tap remove that card from
 * the hosting CollageBuilder activity. On a click, the card is found by its title in the
 * activity's collageCards list and removed. The activity's recyclerAdapter is then refreshed, its
 * pendingChanges counter goes up by one and the save button is pulsed. When the remaining count
 * drops below the limit for the current version label, the content frame is made fully opaque
 * again.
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

import com.valmetro.cardtalk.CollageBuilder;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;

import java.util.ArrayList;

public class CollageCardAdapter2 extends RecyclerView.Adapter<CollageCardAdapter2.CollageCardHolder> {

    private ArrayList<Card> cards;
    /**
     * Cast to CollageBuilder on every click to reach its list, adapter, counter and views, so the
     * adapter must be created with that activity.
     */
    Context context;
    Context appContext;
    DeviceUtils licenseManager = new DeviceUtils(appContext);

    public CollageCardAdapter2(Context context, ArrayList<Card> cards) {

        this.cards = cards;
        this.context = context;
        appContext = context.getApplicationContext();

    }

    @NonNull
    @Override
    public CollageCardAdapter2.CollageCardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from((parent.getContext())).inflate(R.layout.carditem, parent, false);
        return new CollageCardAdapter2.CollageCardHolder(v);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CollageCardAdapter2.CollageCardHolder holder, int position) {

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
                // Matching is by title, so when titles repeat, the first card in collageCards with
                // that title is the one removed.
                int index = indexOfCard(((CollageBuilder) context).collageCards, titleView.getText().toString());
                ((CollageBuilder) context).collageCards.remove(index);
                ((CollageBuilder) context).recyclerAdapter.notifyDataSetChanged();
                ((CollageBuilder) context).pendingChanges++;
                ImageView saveButton = ((CollageBuilder) context).findViewById(R.id.btnSaveCollage);
                licenseManager.startPulse(saveButton);

                // && binds tighter than ||, so this reads (lite and fewer than 3) or (pro and
                // fewer than 20). For example, a lite collage going from 3 to 2 cards gets alpha
                // 1, while a label other than lite or pro never does.
                if (((CollageBuilder) context).collageCards.size() < 3 && licenseManager.loadVersionInfo(context).label.equals("lite") ||
                        ((CollageBuilder) context).collageCards.size() < 20 && licenseManager.loadVersionInfo(context).label.equals("pro")) {
                    ((CollageBuilder) context).findViewById(R.id.frameContent).setAlpha(1);
                }


            }
        });

    }


    public class CollageCardHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        View root;

        public CollageCardHolder(View view) {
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
