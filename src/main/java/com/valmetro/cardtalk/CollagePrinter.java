/*
 * Loads a saved list of cards from collage.json, puts one movable image per card on screen, and
 * prints a snapshot of the arranged screen. onCreate reads the JSON into the cards list, finds
 * each image in the system or user card folder, and adds a BorderImageView for it to the parent
 * layout. Tapping the print button hides the button, draws the content view into a bitmap with
 * captureScreen, and passes it to printBitmap. printBitmap hands the bitmap to the print framework
 * and shows the button again. The button is offered only when there are cards and the edition
 * label is not "lite".
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import custom.message.lib.core.SnackbarHelper;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.touch.BorderImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//--------------------------------------------------------------------
//FEATURES
// - Print full size collage of images
//--------------------------------------------------------------------

public class CollagePrinter extends BaseActivity {

    Context context;
    ImageView backgroundView;
    Button printButton;
    RelativeLayout collageLayout;

    ArrayList<CardItem> cards = new ArrayList<CardItem>();
    DeviceUtils fileStore = new DeviceUtils(context);
    JSONObject cardsJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        applyTheme();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collage_printer);
        setTitle("Collage Builder - Build & Print");

        backgroundView = findViewById(R.id.collageBgView);
        // Returning true consumes every touch that lands on the background image, so those touches
        // stop at this view.
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        collageLayout = findViewById(R.id.parentLayout);
        printButton = findViewById(R.id.printButton);

        // The card and file folders are shared static fields of AppConstants. Each one is filled
        // only while it is still empty, so a value that another screen set earlier is kept.
        if(AppConstants.userCardsDir.isEmpty()){
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }
        if(AppConstants.systemCardsDir.isEmpty()){
            AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
        }
        if(AppConstants.filesDir.isEmpty()){
            AppConstants.filesDir = getFilesDir() + "/files/";
        }

        try {

            // The file must hold an object shaped like {"cards": {"collage": [ ... ]}}, and each
            // entry must carry title, image, audio, cardtype and soundtype strings. A missing key
            // or malformed text throws JSONException and jumps to the catch below, so one bad
            // entry drops the whole collage.
            cardsJson = new JSONObject(fileStore.readFile("collage.json", AppConstants.filesDir));
            JSONArray collageArray = cardsJson
                    .getJSONObject("cards")
                    .getJSONArray("collage");

            cards.clear();

            for (int i = 0, count = collageArray.length(); i < count; i++) {
                JSONObject jsonObject = collageArray.getJSONObject(i);
                CardItem item = new CardItem();
                // Basic Information
                item.cardTitle = jsonObject.getString("title");
                item.cardImage = jsonObject.getString("image");
                item.cardSound = jsonObject.getString("audio");
                item.cardType = jsonObject.getString("cardtype");
                item.soundType = jsonObject.getString("soundtype");

                cards.add(item);
            }
            // The version check after this try block runs last, so it decides the final button
            // visibility: shown only for an edition other than lite with cards to print.
            if(cards.size() > 0){
                printButton.setVisibility(View.VISIBLE);
                for (int j = 0; j < cards.size(); j++) {
                    CardItem card = cards.get(j);
                    // "system" cards load from systemCardsDir, and all other card types load from
                    // userCardsDir.
                    Uri imageUri = Uri.parse(card.cardType.equals("system") ? (AppConstants.systemCardsDir + card.cardImage) : (AppConstants.userCardsDir + card.cardImage));
                    // Views are added in list order, so where two images overlap, the later card
                    // is drawn on top.
                    addImageView(collageLayout, imageUri);
                }
            } else {
                SnackbarHelper.makeText(this, "No image found for collage", 0, SnackbarHelper.TYPE_INFO, false).show();
                printButton.setVisibility(View.GONE);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
            // Nothing was drawn, so nothing is left to print.
            cards.clear();
            SnackbarHelper.makeText(this, "No image found for collage", 0, SnackbarHelper.TYPE_INFO, false).show();
        }

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden before the capture so it stays out of the bitmap, because
                // an invisible child is skipped when the content view draws. printBitmap shows it
                // again afterwards.
                printButton.setVisibility(View.INVISIBLE);
                if(!fileStore.loadVersionInfo(CollagePrinter.this).label.equals("lite")) {
                    printBitmap(captureScreen(backgroundView));
                }
                else
                {
                    SnackbarHelper.makeText(CollagePrinter.this, "Get PRO version to print this Collage", 0, SnackbarHelper.TYPE_ERROR, false).show();
                }
            }
        });

        if(!fileStore.loadVersionInfo(this).label.equals("lite") && cards.size() > 0) {
            printButton.setVisibility(View.VISIBLE);
        }
        else
        {
            printButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each card becomes a view at least 400 by 400 pixels, and its touch events go to the
     * MultiTouchListener. No layout rules are given, so RelativeLayout places every new view at
     * its top-left corner and the images start out stacked.
     */
    private void addImageView(RelativeLayout layout, Uri imageUri) {
        BorderImageView imageView = new BorderImageView(this);
        // set the minimum size of the view
        imageView.setMinimumWidth(400);
        imageView.setMinimumHeight(400);
        // set the resource of the image to display
        imageView.setImageURI(imageUri);
        // set a touch listener
        imageView.setOnTouchListener(new com.thuytrinh.android.collageviews.MultiTouchListener());
        // add the view to the parent layout
        layout.addView(imageView);
    }

    /**
     * Width and height come from the content view's current layout. Bitmap.createBitmap rejects a
     * zero size, so this only works once the screen has been laid out, which it has by the time
     * the button is tapped. ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1920 area needs about
     * 8.3 MB.
     */
    public Bitmap captureScreen(View v) {

        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        int width = contentView.getWidth();
        int height = contentView.getHeight();

        // create bitmap screen capture
        Bitmap screenshot = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        contentView.layout(contentView.getLeft(),contentView.getTop(),contentView.getRight(),contentView.getBottom());

        contentView.draw(canvas);
        return screenshot;
    }

    private void printBitmap(Bitmap bitmap) {
        // SCALE_MODE_FIT shrinks or grows the whole bitmap to fit inside the page, keeping its
        // aspect ratio, instead of cropping it to fill the page. The snackbar appears as soon as
        // the job is handed off, whether or not the user goes on to print.
        androidx.print.PrintHelper printHelper = new androidx.print.PrintHelper(this);
        printHelper.setScaleMode(androidx.print.PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("My Collage", bitmap);
        SnackbarHelper.makeText(this, "Print task created", 1, SnackbarHelper.TYPE_INFO, false).show();
        printButton.setVisibility(View.VISIBLE);
    }
}
