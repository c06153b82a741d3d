/*
 * Pages through printable cards, one page per card with its title, a new-card marker, a thumbnail
 * and a print button. The thumbnail is loaded from local storage when licenseManager finds the
 * file; otherwise Picasso fetches it from the server and shows an error image if that fails.
 * Pressing print starts a PrintTask that shows a progress dialog, downloads the full image on a
 * background thread, passes the decoded bitmap to the system print flow and dismisses the dialog.
 * progressDialog is a single field, so each new task replaces the dialog it points to.
 */
package com.valmetro.cardtalk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.R;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.card.Card;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;

public class PrintableCardPagerAdapter extends PagerAdapter {
    DeviceUtils licenseManager;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Card> cards;
    ProgressDialog progressDialog;
    Context appContext;

    public PrintableCardPagerAdapter(Context context, ArrayList<Card> cards) {
        this.licenseManager = new DeviceUtils(appContext);
        this.context = context;
        appContext = context.getApplicationContext();
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return this.cards.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The tab title is the card title in upper case.
        return this.cards.get(position).getTitle().toUpperCase();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Card card = this.cards.get(position);
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = this.inflater.inflate(R.layout.printableview, container, false);

        ImageView cardImage = viewLayout.findViewById(R.id.cardimage);
        TextView cardLabel = viewLayout.findViewById(R.id.cardLabel);
        ImageButton printButton = viewLayout.findViewById(R.id.printButton);
        ImageView newCard = viewLayout.findViewById(R.id.newcard);

        cardLabel.setText(card.getTitle());

        // A getNewCard value of 1 shows the marker. The tooltip is set only on API 26 and later,
        // because setTooltipText does not exist before Oreo.
        if(card.getNewCard() == 1) {
            newCard.setVisibility(View.VISIBLE);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                newCard.setTooltipText("New Card");
            }
        }
        else
            newCard.setVisibility(View.GONE);

        // The full-size image address is built here and captured by the print listener, so each
        // page prints its own card.
        final String url = "https://cards.example/talking-cards/" + card.getImagePath();

        // use the local thumbnail if present, otherwise load it from the server
        if(licenseManager.fileExists(card.getThumbnail())) {
            cardImage.setImageURI(Uri.parse(AppConstants.systemCardsDir + card.getThumbnail()));
        }
        else{
            String thumb = "https://cards.example/talking-cards/" + card.getThumbnailPath();
            Picasso.get().load(thumb).error(R.drawable.talkingcards_404).into(cardImage);
        }

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PrintTask().execute(url);
            }
        });

        // The inflated view is both added to the pager and returned as the page's key object.
        // isViewFromObject compares by identity and destroyItem removes the same view, and both
        // casts require printableview's root to be a LinearLayout.
        container.addView(viewLayout);
        return viewLayout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout)object);
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout)object);
    }

    // POSITION_NONE makes the pager recreate its pages on data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private class PrintTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Returns a value in [min, max] inclusive, because nextInt(n) yields 0 to n-1. For 100000
         * and 999999 the bound is 900000, giving 100000 through 999999.
         */
        private int randomInt(int min, int max) {
            Random rand = new Random();

            return rand.nextInt((max - min) + 1) + min;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap btm = null;

            // The task is started with exactly one argument, the image address.
            String url = params[0];

            // Any failure (bad URL, network error, undecodable data) leaves btm null, and
            // onPostExecute reports that as not available. The stream is closed either way.
            try (InputStream in = new URL(url).openStream()) {
                btm = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return btm;
        }

        @Override
        protected void onPostExecute(Bitmap btm) {
            if(btm != null){
                androidx.print.PrintHelper photoPrinter = new androidx.print.PrintHelper(context);
                photoPrinter.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
                // Each print job is named with a random six-digit suffix.
                photoPrinter.printBitmap("Talking ABA Card - " + String.valueOf(randomInt(100000, 999999)), btm);
                SnackbarHelper.makeText(context, "Print task created", 1, SnackbarHelper.TYPE_SUCCESS, false).show();
            }else{
                SnackbarHelper.makeText(context, "Image not available for print!", 1, SnackbarHelper.TYPE_ERROR, false).show();
            }

            // The dialog is dismissed in both branches, whether or not a bitmap arrived.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts, so the dialog is showing while
            // doInBackground works.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("Loading Image For Print...");
            progressDialog.setMessage("Downloading...please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }
    }
}
