/*
 * Runs as a WorkManager job that fetches card images from the network and saves them to app
 * storage. doWork sets the storage paths, reads every row of the systemcards table, picks the
 * cards needing a download and passes each URL to downloadImage. downloadImage queues a Volley
 * ImageRequest whose callbacks write the bitmap as a PNG file or record an error. The two sides
 * share pendingRequests, which goes up per queued request and down in each callback, and
 * hadError/errorMessage, which any failing callback sets. doWork must create deviceUtils before
 * any download starts.
 */
package com.valmetro.cardtalk.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the images of `systemcards` rows whose local file is missing, or whose update is
 * forced, into AppConstants.systemCardsDir. It then blocks until every queued request has answered.
 */
public class ImageSyncWorker extends Worker {
    Context context;
    Context appContext;
    /**
     * Requests queued but not yet answered; doWork's wait loop ends only at zero, so each
     * request's callback path must decrement it exactly once.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();
    private AtomicInteger requestCount = new AtomicInteger();
    private DeviceUtils deviceUtils;
    private ArrayList<Card> cards = new ArrayList<Card>();
    /**
     * Set by either callback on failure, so one failed image makes the whole run report failure
     * even if the rest succeeded; errorMessage keeps only the text of the latest failure.
     */
    private boolean hadError = false;
    String errorMessage = "";

    public ImageSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.appContext = this.getApplicationContext();
    }

    // Download image
    private void downloadImage(String imageUrl, RequestQueue queue) {
        // Increment request count
        requestCount.incrementAndGet();

        // The saved file is named from the URL by DeviceUtils, so each remote path maps to one
        // local file.
        String fileName = deviceUtils.fileNameOf(imageUrl);

        // systemCardsDir must already be set; doWork fills it before any download starts.
        File dir = new File(AppConstants.systemCardsDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // make a Request
        ImageRequest imgRequest = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap result) {
                        try {
                            // Save image
                            // Now create a new file in that folder
                            File file = new File(dir, fileName);
                            // if the file exists, delete it
                            if(file.exists())
                                file.delete();
                            // Deleting and then recreating replaces any stale copy, such as the
                            // one present when a forced update re-downloads an existing image.
                            file.createNewFile();

                            try (FileOutputStream outStream = new FileOutputStream(file)) {
                                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality argument of 100 has no effect;
                                // the whole encoded image is buffered in memory before it is
                                // written.
                                result.compress(Bitmap.CompressFormat.PNG, 100, bytestream);
                                // try-with-resources closes the stream even if write throws, and
                                // that IOException reaches the catch below.
                                outStream.write(bytestream.toByteArray());
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            hadError = true;
                            errorMessage = e.toString();
                        } catch (IOException e) {
                            e.printStackTrace();
                            hadError = true;
                            errorMessage = e.toString();
                        }
                        // Decrement pending requests
                        pendingRequests.decrementAndGet();
                    }
                }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        hadError = true;
                        errorMessage = error.toString();
                        // Decrement pending requests, after the error is flagged for doWork
                        pendingRequests.decrementAndGet();
                    }
                }
        );
        // Volley performs the request on its own threads and delivers both callbacks on the main
        // thread, so doWork's sleep loop on the worker thread does not hold them up.
        queue.add(imgRequest);

        // Increment pending request count
        pendingRequests.incrementAndGet();
    }

    @Override
    public Result doWork() {
        this.appContext = this.getApplicationContext();
        deviceUtils = new DeviceUtils(appContext);

        try {
            // The static paths are filled only when empty, so values already set elsewhere in the
            // app are kept.
            if(AppConstants.systemCardsDir.isEmpty())
                AppConstants.systemCardsDir = appContext.getFilesDir() + "/flashcards/";
            if(AppConstants.filesDir.isEmpty())
                AppConstants.filesDir = appContext.getFilesDir() + "/files/";

            // A new queue is created for each run and stopped after the wait, so its threads end
            // with the job.
            RequestQueue requestQueue = Volley.newRequestQueue(appContext);
            cards.clear();
            DatabaseHelper db = new DatabaseHelper(appContext);
            cards = new ArrayList<Card>(db.queryCards("SELECT * FROM `systemcards`", null));

            if (cards.size() > 0) {
                for (Card card : cards) {
                    // Cards with an empty image path are skipped entirely, even when forceUpdate
                    // is 1.
                    if (!card.getImagePath().isEmpty()) {
                        // Download when the local file is missing or an update is forced
                        if ((!deviceUtils.fileExists(card.getImage()) && card.getType() == 0) ||
                            (!deviceUtils.fileExists(card.getThumbnail()) && card.getType() == 1) ||
                                card.getForceUpdate() == 1) {
                            String imageUrl = "";
                            // Type 1 cards fetch their thumbnail path and all other types fetch
                            // their image path; for example, a type 1 card with no local
                            // thumbnail, or any card with forceUpdate 1, is downloaded.
                            if (card.getType() == 1) {
                                imageUrl = "https://media.example/apps/talking-cards/" + card.getThumbnailPath();
                            } else {
                                imageUrl = "https://media.example/apps/talking-cards/" + card.getImagePath();
                            }
                            downloadImage(imageUrl, requestQueue);
                        }
                    }
                }
            }
            // Wait until all downloads have finished
            while (pendingRequests.get() > 0) {
                // Polls once a second, so completion is noticed up to a second late; when nothing
                // was queued the loop does not run.
                Thread.sleep(1000);
            }
            requestQueue.stop();
            // Indicate whether the work finished successfully with the Result: a failed download
            // or write reports failure
            return hadError ? Result.failure() : Result.success();

        } catch (Throwable th) {
            // Any throwable, including an InterruptedException from the sleep or a database error,
            // turns into a failure result.
            th.printStackTrace();
            return Result.failure();
        }
    }

}
