/*
 * Lists cards for the CollageBuilder activity and adds a copy of a tapped card to that activity's
 * collageCards list. An addition refreshes the activity's recycler, scrolls it to the new end,
 * increments its pendingChanges counter and pulses the save button. A card with the same title and
 * image as one already in the collage is refused with a message. The collage size is capped by
 * licence label: three for lite, twenty for pro, and a label that is neither blocks every
 * addition. The context must be a CollageBuilder, because the tap handler casts to it.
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
import com.valmetro.cardtalk.CollageBuilder;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.card.Card;

import java.util.ArrayList;

/**
 * Adapter for card list
 */
public class CollageCardAdapter extends ArrayAdapter<Card> {
    ArrayList<Card> cards;
    Context activity;
    DeviceUtils licenseManager;
    Context appContext;


    public CollageCardAdapter(Context context, ArrayList<Card> cardsWithinCategory) {
        super(context, 0, cardsWithinCategory);
        licenseManager = new DeviceUtils(appContext);
        cards = cardsWithinCategory;
        activity = context;
        appContext = activity.getApplicationContext();
    }

    /**
     * Cards count as the same when both title and image strings match, e.g. the same title with a
     * different picture is a new card; the scan is linear and stops at the first match.
     */
    private boolean containsCard(Card card){
        boolean alreadyContains = false;
        for (int index=0;index <((CollageBuilder)activity).collageCards.size() ; index++){
            Card collageCard = ((CollageBuilder)activity).collageCards.get(index);
            if (collageCard.getTitle().equals(card.getTitle())){
                if (collageCard.getImage().equals(card.getImage())){
                    alreadyContains = true;
                    break;
                }
            }
        }
        return alreadyContains;
    }
    /**
     * Row views are recycled, so the title, image and click listener are set again on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final Card card = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.carditem, parent, false);
        }
        TextView cardTitle = convertView.findViewById(R.id.cardtitle);
        ImageView cardImage = convertView.findViewById(R.id.cardimage);


        cardTitle.setText(card.getTitle());
        // Image source 0 loads from systemCardsDir and every other value loads from userCardsDir.
        Uri uri = Uri.parse(((card.getImageSource() == 0 ) ?AppConstants.systemCardsDir:AppConstants.userCardsDir)+ card.getImage());
        cardImage.setImageURI(uri);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only lite with fewer than 3 cards or pro with fewer than 20 cards may add more
                if (!((licenseManager.loadVersionInfo(activity).label.equals("lite")) && ((CollageBuilder)activity).collageCards.size()<3)
                        && !((licenseManager.loadVersionInfo(activity).label.equals("pro")) && ((CollageBuilder)activity).collageCards.size()<20)){
                    // Reached when the tier has no room, e.g. lite at 3 cards or pro at 20, and
                    // for any label other than lite or pro.
                    return;
                }
                // The duplicate check runs only after the cap check, so a full collage returns
                // silently rather than showing the duplicate message.
                if (!containsCard(card)){
                    Card modifiedCard = new Card();
                    modifiedCard.setTitle(card.getTitle());
                    modifiedCard.setImage(card.getImage());
                    modifiedCard.setAudio(card.getAudio());
                    modifiedCard.setImageSource(card.getImageSource());
                    modifiedCard.setAudioSource(card.getAudioSource());
                    ((CollageBuilder)activity).collageCards.add(modifiedCard);
                    ((CollageBuilder)activity).recyclerAdapter.notifyDataSetChanged();
                    // The last index, size - 1, is the card just added; no scroll happens while
                    // the collage holds three cards or fewer.
                    if (((CollageBuilder)activity).collageCards.size()>3) {
                        ((CollageBuilder) activity).cardRecyclerView.smoothScrollToPosition(((CollageBuilder) activity).collageCards.size() - 1);
                    }
                    ((CollageBuilder)activity).pendingChanges++;
                    // pendingChanges has just gone up by one for this addition, and the save
                    // button is pulsed through licenseManager.
                    ImageView btnSave = ((CollageBuilder)activity).findViewById(R.id.btnSaveCollage);
                    licenseManager.startPulse(btnSave);

                    SnackbarHelper.makeText(activity, "Card Added!", 0, SnackbarHelper.TYPE_SUCCESS, false).show();
                    // The frame dims only when the tier cap is reached exactly: 3 for lite, 20 for
                    // pro.
                    if ((licenseManager.loadVersionInfo(activity).label.equals("lite")) && ((CollageBuilder)activity).collageCards.size()==3){
                        ((CollageBuilder)activity).findViewById(R.id.frameContent).setAlpha(0.3f);
                    }else if ((licenseManager.loadVersionInfo(activity).label.equals("pro")) && ((CollageBuilder)activity).collageCards.size()==20){
                        ((CollageBuilder)activity).findViewById(R.id.frameContent).setAlpha(0.3f);
                    }
                }else{
                    SnackbarHelper.makeText(activity, "Card Already Added!", 0, SnackbarHelper.TYPE_ERROR, false).show();
                }
            }
        });
        return convertView;
    }

}
