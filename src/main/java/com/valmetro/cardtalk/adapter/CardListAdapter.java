/*
 * Fills each row with a card's title, picture and new-card badge, and turns a tap on the row into
 * either opening the purchase screen or adding a copy of the card to the hosting MainActivity's
 * selection. The tap handler reads and changes MainActivity's selectedCards list and
 * recyclerAdapter directly, so the context passed in must be a MainActivity. At most three cards
 * can be selected, and the third addition dims the content frame.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmetro.cardtalk.MainActivity;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.payment_discount;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for card list
 */
public class CardListAdapter extends ArrayAdapter<Card> {
	ArrayList<Card> cards;
	Context activity;
	/**
	 * Static, so the value passed to the most recent constructor applies to the rows of every
	 * instance.
	 */
	private static boolean showTitles = true;
	
	public CardListAdapter(Context context,ArrayList<Card> cardsWithinCategory, boolean showTitles) {
		super(context, 0,cardsWithinCategory);
		cards = cardsWithinCategory;
		activity = context;
		this.showTitles = showTitles;
	}

	/**
	 * Row views are recycled through convertView, so the title visibility, badge visibility and
	 * image are set on every call rather than only on inflation; skipping one would leave the
	 * previous card's value showing.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final Card card = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.carditem, parent, false);
		}
		TextView cardTitle = convertView.findViewById(R.id.cardtitle);
		ImageView cardImage = convertView.findViewById(R.id.cardimage);
		
		
		cardTitle.setText(card.getTitle());
		cardTitle.setVisibility(showTitles?View.VISIBLE:View.GONE);
		ImageView newCard = convertView.findViewById(R.id.newcard);
		String[] imageSplit;
		Context context=cardImage.getContext();
		// Only a newCard value of exactly 1 shows the badge, and any other value hides it; the
		// tooltip needs API 26 or higher.
		if (card.getNewCard() == 1){
			newCard.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				newCard.setTooltipText("New Card");
			}
		}else {
			newCard.setVisibility(View.GONE);
		}
		// Image source 1 loads from userCardsDir and 0 from systemCardsDir; any other value is
		// treated as a drawable resource named by the image file name.
		switch (card.getImageSource()){
			case 1:
				cardImage.setImageURI(Uri.parse(AppConstants.userCardsDir+ card.getImage()));
				break;
			case 0:
				cardImage.setImageURI(Uri.parse(AppConstants.systemCardsDir+ card.getImage()));
				break;
			default:
				// The dot is escaped because split takes a regex; only the part before the first
				// dot is kept, e.g. "apple.png" looks up the drawable "apple".
				imageSplit = card.getImage().split("\\.");
				cardImage.setImageResource(context.getResources().getIdentifier(imageSplit[0],"drawable",context.getPackageName()));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Locale.ENGLISH keeps the upper-casing independent of the device language, so
				// "Unlock Pro" matches in any letter case.
				if ((card.getImageSource() == -1) && (card.getTitle().toUpperCase(Locale.ENGLISH).equals("UNLOCK PRO"))){
					Intent launchFullVersion = new Intent(activity.getApplicationContext(), payment_discount.class);
					activity.startActivity(launchFullVersion);
				}else if (((MainActivity)activity).selectedCards.size()<3){
					// A fresh Card gets only the title, image, audio and both source fields, so
					// the new-card flag is not carried over; with no duplicate check, the same
					// card can be selected more than once.
					Card modifiedCard = new Card();
					modifiedCard.setTitle(card.getTitle());
					modifiedCard.setImage(card.getImage());
					modifiedCard.setAudio(card.getAudio());
					modifiedCard.setImageSource(card.getImageSource());
					modifiedCard.setAudioSource(card.getAudioSource());
					((MainActivity)activity).selectedCards.add(modifiedCard);
					((MainActivity)activity).recyclerAdapter.notifyDataSetChanged();
					// Reaching exactly three dims the frame to show the selection is full.
					if (((MainActivity)activity).selectedCards.size() == 3){
						((MainActivity)activity).findViewById(R.id.frameContent).setAlpha(0.3f);
					}
				}
				
			}
		});
	   return convertView;
	}
	
}
