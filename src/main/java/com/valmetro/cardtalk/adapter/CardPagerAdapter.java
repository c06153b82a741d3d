/*
 * Builds one full-page view per card for a ViewPager, showing the picture, a title label formatted
 * by the CardTitleTextCase preference, a new-card badge and an optional print button. Tapping the
 * card either plays its recorded audio through a MediaPlayer held by the adapter or speaks the
 * title with the activity's TextToSpeech. Tapping print sends the image to the print framework
 * unless the licence label is lite. Both tap handlers cast the context to cardviewer, so the
 * adapter must be built with that activity. Because getItemPosition returns POSITION_NONE, every
 * page is rebuilt whenever the pager is notified of a data change.
 */
package com.valmetro.cardtalk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.cardviewer;
import com.valmetro.cardtalk.data.card.Card;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 This swipe view adapter for swipping cards in viewer activity
 **/

public class CardPagerAdapter extends PagerAdapter {

	/**
	 * These flags are static, so the newest adapter's labels and printButtons arguments apply
	 * to all instances.
	 */
	private static boolean showLabels = true;
	private static boolean showPrintButtons = false;
	private static boolean audioReady = true;
	private Context appContext;
	private ArrayList<Card> cards;
	private LayoutInflater inflater;
	private Context activity;
	private DeviceUtils  licenseManager;
	/**
	 * Holds the one active player, or null when nothing is playing; playAudio and stopAudio keep
	 * at most one alive.
	 */
	private MediaPlayer mediaPlayer = null;

	// constructor
	public CardPagerAdapter(Context context, ArrayList<Card> cards, boolean labels, boolean printButtons) {
		licenseManager = new DeviceUtils(appContext);
		this.activity = context;
		this.appContext = this.activity.getApplicationContext();
		this.cards = cards;
		showLabels = labels;
		showPrintButtons = printButtons;
	}
	/**
	 * Decodes the file path behind the card's URI into a bitmap and hands it to PrintHelper scaled
	 * to fit the page; the job is named with a prefix, e.g. the title Apple gives
	 * Talking_ABA_Card_Apple.
	 */
	private void printCard(Uri imageUri, String title) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imageUri.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}

		androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(activity);

		printHelper.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
		printHelper.printBitmap("Talking_ABA_Card_"+title, bitmap);
		SnackbarHelper.makeText(activity, "Print task created", 1, SnackbarHelper.TYPE_INFO, false).show();
	}
	@Override
	public int getCount() {
		return this.cards.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// Page titles are upper-cased using the device's default locale.
		return this.cards.get(position).getTitle().toUpperCase(Locale.getDefault());
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the inflated root view itself as the page key; the
		// cast assumes the cardview layout's root is a LinearLayout.
		return view == ((LinearLayout) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Card card = this.cards.get(position);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View itemView = this.inflater.inflate(R.layout.cardview, container, false);
        FrameLayout cardContainer = itemView.findViewById(R.id.cardContainer);
        ImageView cardImage = itemView.findViewById(R.id.cardimage);
        TextView cardLabel = itemView.findViewById(R.id.cardLabel);
        ImageView newCard = itemView.findViewById(R.id.newcard);

        if (card.getNewCard() == 1){
			newCard.setVisibility(View.VISIBLE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				newCard.setTooltipText("New Card");
			}
		}else {
			newCard.setVisibility(View.GONE);
		}
        String cardText="";
        // The preference is read every time a page is built, so a changed setting shows on the
        // next rebuilt page. The value 1 gives lower case, 2 gives upper case, and 0 or any other
        // value gives both forms, e.g. "Dog" becomes "Dog", a blank line, then "DOG".
        // AppConstants.preferences must already be assigned.
        switch (AppConstants.preferences.getInt("CardTitleTextCase", 0)){
			case 0:
				cardText =  card.getTitle() +"\n\n"
						+ card.getTitle().toUpperCase(Locale.getDefault());
				break;
			case 1:
				cardText = card.getTitle().toLowerCase(Locale.getDefault());
				break;
			case 2:
				cardText = card.getTitle().toUpperCase(Locale.getDefault());
				break;
			default:
				cardText = card.getTitle() +"\n\n"
						+ card.getTitle().toUpperCase(Locale.getDefault());
		}
        cardLabel.setText(cardText);
        cardLabel.setVisibility(showLabels?View.VISIBLE:View.GONE);

		final ImageButton printButton = itemView.findViewById(R.id.printButton);
		printButton.setVisibility(showPrintButtons?View.VISIBLE:View.GONE);
        // Unlike the list adapter, there is no drawable branch here: source 0 uses systemCardsDir
        // and every other value uses userCardsDir.
        final Uri uri = Uri.parse(((this.cards.get(position).getImageSource() == 0 )?AppConstants.systemCardsDir:AppConstants.userCardsDir) + this.cards.get(position).getImage());
		cardImage.setImageURI(uri);
		cardContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only audio source 1 plays a file under userCardsDir. Any other value speaks the
				// title.
				if (card.getAudioSource() == 1){
					// The path is userCardsDir followed by the card's audio file name.
					playAudio(AppConstants.userCardsDir+ card.getAudio());
				}else{
					((cardviewer)activity).speech.speak(card.getTitle(),TextToSpeech.QUEUE_FLUSH,null,null);
				}
				
			}

		});

		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Version info is reloaded on each tap; only the exact label "lite" blocks
				// printing, and any other label prints.
				if (licenseManager.loadVersionInfo((cardviewer)activity).label.equals("lite")) {
					SnackbarHelper.makeText((cardviewer)activity, "Get PRO version to print this Card", 0, SnackbarHelper.TYPE_ERROR, false).show();
				} else {
					printCard(uri, card.getTitle());
				}
			}
		});

        // PagerAdapter expects instantiateItem to attach the page to the container and destroyItem
        // to remove it.
        container.addView(itemView);
        return itemView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager destroy and re-create every page on
		// notifyDataSetChanged instead of keeping existing pages.
		return POSITION_NONE;
	}

	/**
	 * Play audio for card
	 */
	private void playAudio(String audioUri) {

		// A new player is created on every tap. It is released by the completion listener, by the
		// next tap, or at once when it fails to load.
		if (mediaPlayer != null) stopAudio();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// Releasing here sets the field back to null, so the next tap starts without a
				// player to stop.
				stopAudio();
				audioReady = true;
			}
		});
		try {
			// prepare is synchronous and runs on the thread handling the tap; start is reached
			// only if both setDataSource and prepare succeed.
			mediaPlayer.setDataSource(audioUri);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e("AudioRecording", "prepare() failed");
			// It never started, so stop() would throw; it is only released.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * Needs a non-null player that has started; playAudio checks for null first, and the
	 * completion listener runs only for a player that played.
	 */
	private void stopAudio() {
		mediaPlayer.stop();
		mediaPlayer.release();
		mediaPlayer = null;

	}
}
