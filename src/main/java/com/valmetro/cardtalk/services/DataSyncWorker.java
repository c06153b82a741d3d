/*
 * Pulls four tables of reference data (app config, categories, cards and card-to-category links)
 * from a paged HTTP list endpoint into the local SQLite store. It then fetches card images that
 * are absent on disk or flagged for update. doWork starts one page chain per table on a shared
 * Volley queue. Each response writes its rows with one INSERT OR REPLACE and, while the page had
 * rows, queues the next page keyed by the last id. A shared counter of outstanding requests lets
 * doWork poll until every chain and image download has answered. The highest dateupdated seen per
 * table is saved as that table's next sync start.
 */
package com.valmetro.cardtalk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.CardCategory;
import com.valmetro.cardtalk.data.card.Category;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses and errors on the main thread, so the callbacks change the fields
 * below while doWork waits on the worker's own thread.
 */
public class DataSyncWorker extends Worker {

    /**
     * appContext is the context passed to DatabaseHelper, the request queue and the page methods.
     */
    Context appContext, baseContext;
    /**
     * Reads stored preferences and checks whether image files already exist; it is built in
     * doWork, so the card callbacks and downloadImage rely on doWork having run first.
     */
    private DeviceUtils preferences;
    /**
     * Number of queued requests not yet answered; each queue.add is followed by an increment, each
     * listener and error listener ends with a decrement, and doWork waits for zero.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();
    private AtomicInteger pendingImages = new AtomicInteger();
    /**
     * Sync start values read from preferences at the start of doWork; the card, category and
     * card-category ones are written back when a run fails.
     */
    private long cardLastFetched = 0, catLastFetched = 0, cardCatLastFetched = 0, appConfigLastFetched = 0;
    /**
     * Running maximum of dateupdated per table, seeded from the matching start value so older rows
     * never lower it; each is saved when its chain reaches an empty page.
     */
    private long cardMaxDate = 0, catMaxDate = 0, cardCatMaxDate = 0, appConfigMaxDate = 0;
    private int versionType = 1; // 1 = lite, otherwise 2
    /**
     * Every card parsed from the non-empty pages of the card chain, kept so the image pass can run
     * once the last page has arrived.
     */
    private ArrayList<Card> cards = new ArrayList<>();
    /**
     * Text of the most recent error cause or exception; left unchanged when an exception carries
     * no cause.
     */
    String errorMessage = "";
    /**
     * Set by any failing callback or by the catch in doWork; when set, doWork restores three of
     * the stored start values.
     */
    private boolean failed = false;

    /**
     * The given context is kept as is; doWork reads the application context again before any work.
     */
    public DataSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        baseContext = context;
        appContext = getApplicationContext();
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value) {
        // Example: Tom's becomes Tom''s, so the quote no longer ends the literal inside the built
        // VALUES list.
        return value.replace("'", "''");
    }

    /**
     * Fetches one page of app config rows, stores it, and on a non-empty page calls itself for the
     * next; the since value for this table arrives in the parameter named cardLastFetched.
     */
    private void syncAppConfig(String baseUrl, Context appContext, RequestQueue queue, long cardLastFetched, int lastId, int limit){
        ArrayList items = new ArrayList();

        // Example: since value 500, lastId 0 and limit 100 give a path ending in
        // 4/500/0?limit=100; after a page whose last id is 37 the next path ends in
        // 4/0/37?limit=100, because later pages pass 0 as the since value and rely on the id
        // alone.
        String url = baseUrl + "4/" + cardLastFetched + "/" + lastId + "?limit=" + limit;

        StringRequest pageRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is neither an error nor a last page: nothing is stored, no next
                // page is queued and the preference is not written; only the counter is
                // decremented.
                if(!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        items.clear();
                        String insertQ = "",values = "";
                        int lid = 0;
                        // Every value is quoted as a string literal, and each row ends with a
                        // comma so rows can simply be appended.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);

                            // lid ends as the id of the last element in the array, which becomes
                            // the cursor for the next page, so the server's row order decides what
                            // comes next.
                            lid = Integer.parseInt(jsonItem.get("id").toString());

                            // Example: a running max of 500 and rows dated 650 then 600 leave it
                            // at 650.
                            appConfigMaxDate = appConfigMaxDate < Long.parseLong(jsonItem.get("dateupdated").toString()) ? Long.parseLong(jsonItem.get("dateupdated").toString()) : appConfigMaxDate;

                            //insert value
                            values += "('" + Integer.parseInt(jsonItem.get("id").toString()) + "', '" + escapeSql(jsonItem.get("setting").toString()) + "', '" + escapeSql(jsonItem.get("value").toString()) + "', '" + escapeSql(jsonItem.get("valuepro").toString()) + "', "+
                                    "'" + escapeSql(jsonItem.get("description").toString())+ "', '" + Integer.parseInt(jsonItem.get("valuetype").toString()) + "', '" + Long.parseLong(jsonItem.get("startdate").toString()) + "', "+
                                    "'" + Long.parseLong(jsonItem.get("enddate").toString())  + "', '" + Long.parseLong(jsonItem.get("datecreated").toString())  + "', '" + Long.parseLong(jsonItem.get("dateupdated").toString()) + "', "+
                                    "'" + Integer.parseInt(jsonItem.get("status").toString()) + "'),";

                        }

                        // values is empty only when the data array held no rows, which ends the
                        // chain.
                        if(!values.isEmpty()) {
                            // substring drops the comma after the last row, so (1,…),(2,…),
                            // becomes (1,…),(2,…); INSERT OR REPLACE lets an incoming row that
                            // clashes with an existing key overwrite it.
                            insertQ = "INSERT OR REPLACE INTO `appconfig` (`id`, `setting`, `value`, `valuepro`, `description`, `valuetype`, `startdate`, `enddate`, `datecreated`, `dateupdated`, `status`) VALUES" + values.substring(0, values.length() - 1) + ";";
                            DatabaseHelper dbHelper = new DatabaseHelper(appContext);
                            dbHelper.executeSql(insertQ);
                            // The next page is queued and counted before this response decrements,
                            // so the counter stays above zero for the whole chain and doWork never
                            // sees zero between pages.
                            syncAppConfig(baseUrl, appContext, queue, 0, lid, limit);
                        }else {
                            // Reached only on an empty page: the highest dateupdated seen becomes
                            // the next run's start; commit writes synchronously on the callback
                            // thread.
                            SharedPreferences.Editor editor = AppConstants.preferences.edit();
                            editor.putLong("AppConfigDataLastFetched", appConfigMaxDate);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        // A parse failure marks the run as failed and ends the chain, since no
                        // next page is queued.
                        e.printStackTrace();
                        failed = true;
                        if(e.getCause() != null)
                            errorMessage = e.getCause().toString();
                    }
                }
                // Runs after a stored page and after an empty body alike, balancing the increment
                // made when this request was queued.
                pendingRequests.decrementAndGet();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                failed = true;
                if(error.getCause() != null)
                    errorMessage = error.getCause().toString();
                // A network or HTTP error also ends the chain and must still decrement, or doWork
                // would keep polling.
                pendingRequests.decrementAndGet();
            }
        });

        queue.add(pageRequest);

        // The count is raised after the request is handed to the queue; each call adds exactly
        // one.
        pendingRequests.incrementAndGet();
    }

    /**
     * Same paging chain as syncAppConfig, for card-to-category links, with versionType added to
     * the path.
     */
    private void syncCardCategories(String baseUrl, Context appContext, RequestQueue queue, long cardLastFetched, int lastId, int limit) {
        ArrayList items = new ArrayList();

        // Example: since value 500, id 0 in lite mode gives 3/500/0/1?limit=100.
        String url = baseUrl + "3/" + cardLastFetched + "/" + lastId + "/" + versionType + "?limit=" + limit;

        StringRequest pageRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        items.clear();
                        String insertQ = "",values = "";
                        int lid = 0;
                        CardCategory cc;
                        // Each element is parsed into a CardCategory first, so a non-numeric id,
                        // cardid or sortorder fails at parseInt before any SQL is built.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            cc = new CardCategory();
                            cc.setId(Integer.parseInt(jsonItem.get("id").toString()));
                            cc.setCardId(Integer.parseInt(jsonItem.get("cardid").toString()));
                            cc.setCategoryId(Integer.parseInt(jsonItem.get("categoryid").toString()));
                            cc.setSortOrder(Integer.parseInt(jsonItem.get("sortorder").toString()));

                            cc.setDateUpdated(Long.parseLong(jsonItem.get("dateupdated").toString()));
                            cc.setDateCreated(Long.parseLong(jsonItem.get("datecreated").toString()));

                            cc.setStatus(Integer.parseInt(jsonItem.get("status").toString()));

                            items.add(cc);
                            lid = cc.getId();
                            // Same running maximum as for app config, kept in cardCatMaxDate
                            // across pages.
                            cardCatMaxDate = cardCatMaxDate < cc.getDateUpdated() ? cc.getDateUpdated() : cardCatMaxDate;

                            values += "('" + cc.getId() + "', '" + cc.getCardId() + "', '" + cc.getCategoryId() + "', '" + cc.getSortOrder() + "', "+
                                    "'" + cc.getDateCreated() + "', '" + cc.getDateUpdated()+ "', "+
                                    "'" + cc.getStatus() + "'),";

                        }
                        // One statement per page writes up to limit rows at once.
                        if(!values.isEmpty()) {
                            insertQ = "INSERT OR REPLACE INTO `cardcategory` (`id`, `cardid`, `categoryid`, `sortorder`, `datecreated`, `dateupdated`, `status`) VALUES" + values.substring(0, values.length() - 1) + ";";
                            DatabaseHelper dbHelper = new DatabaseHelper(appContext);
                            dbHelper.executeSql(insertQ);
                            // The next page uses this page's last id as cursor and 0 as the since
                            // value.
                            syncCardCategories(baseUrl, appContext, queue, 0, lid, limit);
                        }else {
                            // Saved only when the chain reaches an empty page; if a failure stops
                            // it earlier, the stored value keeps its old start.
                            SharedPreferences.Editor editor = AppConstants.preferences.edit();
                            editor.putLong("CardCatDataLastFetched", cardCatMaxDate);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed = true;
                        if(e.getCause() != null)
                            errorMessage = e.getCause().toString();
                    }
                }
                // Decrements after the possible next-page increment, as in syncAppConfig.
                pendingRequests.decrementAndGet();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                failed = true;
                if(error.getCause() != null)
                    errorMessage = error.getCause().toString();
                pendingRequests.decrementAndGet();
            }
        });

        queue.add(pageRequest);

        pendingRequests.incrementAndGet();
    }

    /**
     * Category paging chain with the same pattern; its path carries no versionType segment.
     */
    private void syncCategories(String baseUrl, Context appContext, RequestQueue queue, long cardLastFetched, int lastId, int limit){
        ArrayList items = new ArrayList();

        // Example: the first page is 2/500/0?limit=100 for a since value of 500.
        String url = baseUrl + "2/" + cardLastFetched + "/" + lastId + "?limit=" + limit;

        StringRequest pageRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        items.clear();
                        String insertQ = "",values = "";
                        int lid = 0;
                        Category ci;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            ci = new Category();
                            ci.setId(Integer.parseInt(jsonItem.get("id").toString()));
                            ci.setName(jsonItem.get("name").toString());
                            ci.setSortOrder(Integer.parseInt(jsonItem.get("sortorder").toString()));
                            ci.setType(Integer.parseInt(jsonItem.get("type").toString()));
                            ci.setDefaultCat(Integer.parseInt(jsonItem.get("defaultcat").toString()));
                            ci.setFree(Integer.parseInt(jsonItem.get("free").toString()));
                            ci.setFreePrintable(Integer.parseInt(jsonItem.get("freeprintable").toString()));

                            ci.setDateUpdated(Long.parseLong(jsonItem.get("dateupdated").toString()));
                            ci.setDateCreated(Long.parseLong(jsonItem.get("datecreated").toString()));

                            ci.setStatus(Integer.parseInt(jsonItem.get("status").toString()));

                            items.add(ci);
                            lid = ci.getId();
                            // catMaxDate keeps the newest dateupdated across every page of this
                            // run.
                            catMaxDate = catMaxDate < ci.getDateUpdated() ? ci.getDateUpdated() : catMaxDate;
                            //insert value
                            values += "('" + ci.getId() + "', '" + escapeSql(ci.getName()) + "', '" + ci.getSortOrder() + "', '" + ci.getType() + "', "+
                                    "'" + ci.getDefaultCat() + "', '" + ci.getFree() + "', '" + ci.getFreePrintable()+ "', '" + ci.getDateCreated() + "', "+
                                    "'" + ci.getDateUpdated() + "', '" + ci.getStatus() + "'),";

                        }
                        if(!values.isEmpty()) {
                            insertQ = "INSERT OR REPLACE INTO `category` (`id`, `name`, `sortorder`, `type`, `defaultcat`, `free`, `freeprintable`, `datecreated`, `dateupdated`, `status`) VALUES" + values.substring(0, values.length() - 1) + ";";
                            DatabaseHelper dbHelper = new DatabaseHelper(appContext);
                            dbHelper.executeSql(insertQ);
                            // Recurses for the next page keyed by the last category id.
                            syncCategories(baseUrl, appContext, queue, 0, lid, limit);
                        }else {
                            // On an empty page, catMaxDate is stored as the next run's start.
                            SharedPreferences.Editor editor = AppConstants.preferences.edit();
                            editor.putLong("CatDataLastFetched", catMaxDate);
                            editor.commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed = true;
                        if(e.getCause() != null)
                            errorMessage = e.getCause().toString();
                    }
                }
                pendingRequests.decrementAndGet();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                failed = true;
                if(error.getCause() != null)
                    errorMessage = error.getCause().toString();
                pendingRequests.decrementAndGet();
            }
        });

        queue.add(pageRequest);

        pendingRequests.incrementAndGet();
    }


    /**
     * Queues one image download whose completion is counted in pendingRequests, like the page
     * requests, so doWork also waits for images.
     */
    private void downloadImage(String imageUrl, RequestQueue queue) {
        pendingImages.incrementAndGet();

        // The file name comes from DeviceUtils for this URL, and the image is saved under that
        // name in systemCardsDir.
        final String fileName = preferences.fileNameOf(imageUrl);

        // doWork sets systemCardsDir when it is empty, so it must run before this; mkdirs also
        // creates missing parent folders.
        final File imageDir = new File(AppConstants.systemCardsDir);
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }

        // Max width and height of 0 tell Volley not to scale the decoded bitmap, so the scale type
        // has no effect.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {

                try {
                    // An existing file with the same name is replaced, not kept.
                    File file = new File(imageDir, fileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    // try-with-resources closes the stream even if the write throws.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 does not change the output;
                        // the whole image is encoded in memory before the write.
                        bitmap.compress(Bitmap.CompressFormat.PNG,100,bos);
                        fos.write(bos.toByteArray());
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    failed = true;
                    errorMessage = e.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                    errorMessage = e.toString();
                }

                // Runs after both a saved file and a file error, matching the increment after
                // queue.add.
                pendingRequests.decrementAndGet();

            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        failed = true;
                        // The full error text is kept here, not only its cause as in the page
                        // callbacks.
                        errorMessage = error.toString();
                        pendingRequests.decrementAndGet();
                    }
                });

        queue.add(imageRequest);
        // Counted after queuing, as for pages.
        pendingRequests.incrementAndGet();

    }

    /**
     * Card paging chain; besides storing rows it collects them into cards and, after the last
     * page, starts the image downloads.
     */
    private void syncSystemCards(String baseUrl, Context appContext, RequestQueue queue, long cardLastFetched, final int lastId, final int limit) {
        ArrayList items = new ArrayList();

        // Example: 1/500/0/2?limit=100 for the first page of a non-lite run.
        String url = baseUrl + "1/" + cardLastFetched + "/" + lastId + "/" + versionType + "?limit=" + limit;
        StringRequest pageRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(!response.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // items is created per call, so after clearing it holds only this page's
                        // cards.
                        items.clear();
                        String insertQ = "",values = "";
                        int lid = 0;
                        Card ci;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonItem = jsonArray.getJSONObject(i);
                            ci = new Card();
                            ci.setId(Integer.parseInt(jsonItem.get("id").toString()));
                            ci.setTitle(jsonItem.get("title").toString());
                            ci.setImage(jsonItem.get("image").toString());
                            ci.setImagePath(jsonItem.get("imagepath").toString());
                            ci.setThumbnail(jsonItem.get("thumbnail").toString());
                            ci.setThumbnailPath(jsonItem.get("thumbnailpath").toString());
                            ci.setForceUpdate(Integer.parseInt(jsonItem.get("forceupdate").toString()));
                            ci.setAudio(jsonItem.get("audio").toString());
                            ci.setImageSource(Integer.parseInt(jsonItem.get("imagesource").toString()));
                            ci.setAudioSource(Integer.parseInt(jsonItem.get("audiosource").toString()));
                            ci.setType(Integer.parseInt(jsonItem.get("type").toString()));
                            ci.setAppVersion(Integer.parseInt(jsonItem.get("appversion").toString()));
                            ci.setSortOrder(Integer.parseInt(jsonItem.get("sortorder").toString()));
                            ci.setNewCard(Integer.parseInt(jsonItem.get("newcard").toString()));
                            ci.setParam1(Integer.parseInt(jsonItem.get("param1").toString()));
                            ci.setParam2(Integer.parseInt(jsonItem.get("param2").toString()));
                            ci.setParam3(jsonItem.get("param3").toString());
                            ci.setParam4(jsonItem.get("param4").toString());

                            ci.setDateUpdated(Long.parseLong(jsonItem.get("dateupdated").toString()));
                            ci.setDateCreated(Long.parseLong(jsonItem.get("datecreated").toString()));

                            ci.setStatus(Integer.parseInt(jsonItem.get("status").toString()));

                            items.add(ci);
                            // The last card id becomes the cursor for the next page.
                            lid = ci.getId();
                            cardMaxDate = cardMaxDate < ci.getDateUpdated() ? ci.getDateUpdated() : cardMaxDate;

                            //insert value
                            values += "('" + ci.getId() + "', '" + escapeSql(ci.getTitle()) + "', '" + escapeSql(ci.getImage())+ "', '" + escapeSql(ci.getImagePath()) + "', "+
                                    "'" + escapeSql(ci.getThumbnail())  + "', '" + escapeSql(ci.getThumbnailPath())  + "', '" + ci.getForceUpdate()  + "', "+
                                    "'" + escapeSql(ci.getAudio())  + "', '" + ci.getImageSource()  + "', '" + ci.getAudioSource()  + "', "+
                                    "'" + ci.getType() + "', '" + ci.getAppVersion() + "', '" + ci.getSortOrder() + "', "+
                                    "'" + ci.getNewCard() + "', '" + ci.getParam1() + "', '" + ci.getParam2() + "', "+
                                    "'" + escapeSql(ci.getParam3()) + "', '" + escapeSql(ci.getParam4()) + "', '" + ci.getDateCreated() + "', "+
                                    "'" + ci.getDateUpdated() + "', '" + ci.getStatus() + "'),";

                        }
                        // Only an empty data array leads to the image pass below.
                        if(!values.isEmpty()) {
                            insertQ = "INSERT OR REPLACE INTO `systemcards` (`id`, `title`, `image`, `imagepath`, `thumbnail`, `thumbnailpath`, `forceupdate`, `audio`, `imagesource`, `audiosource`, `type`, `appversion`, `sortorder`, `newcard`, `param1`, `param2`, `param3`, `param4`, `datecreated`, `dateupdated`, `status`) VALUES" + values.substring(0, values.length() - 1) + ";";
                            DatabaseHelper dbHelper = new DatabaseHelper(appContext);
                            dbHelper.executeSql(insertQ);

                            // Only pages whose rows were written are added to cards.
                            cards.addAll(items);

                            // Queues the next page before this response decrements.
                            syncSystemCards(baseUrl, appContext, queue, 0, lid, limit);
                        }else {

                            // cardMaxDate is stored first; a later image failure sets failed,
                            // which makes doWork put the old start back.
                            SharedPreferences.Editor editor = AppConstants.preferences.edit();
                            editor.putLong("CardDataLastFetched", cardMaxDate);
                            editor.commit();

                            // cards holds only cards returned during this run, so older cards
                            // already in the table are not checked here.
                            for (Card card : cards) {
                                // A card is fetched when its image path is non-empty and either it
                                // is type 0 with no image file, type 1 with no thumbnail file, or
                                // forceupdate is 1 whatever its files. Example: type 1 with its
                                // thumbnail on disk and forceupdate 0 is skipped; the same card
                                // with forceupdate 1 is fetched.
                                if (!card.getImagePath().isEmpty() && ((!preferences.fileExists(card.getImage()) && card.getType() == 0) || (!preferences.fileExists(card.getThumbnail()) && card.getType() == 1) || card.getForceUpdate() == 1)) {
                                    // Type 1 cards use thumbnailpath and every other type uses
                                    // imagepath, each appended to the fixed site prefix.
                                    String url = (card.getType() == 1) ? "https://api.example/apps/talking-cards/" + card.getThumbnailPath() : "https://api.example/apps/talking-cards/" + card.getImagePath();

                                    // Each download is counted while this response still holds its
                                    // own count, so the counter cannot reach zero before all
                                    // images are queued.
                                    downloadImage(url, queue);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failed = true;
                        if(e.getCause() != null)
                            errorMessage = e.getCause().toString();
                    }

                }
                // Balances the increment made when this card page was queued.
                pendingRequests.decrementAndGet();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                failed = true;
                if(error.getCause() != null)
                    errorMessage = error.getCause().toString();
                pendingRequests.decrementAndGet();

            }
        });

        queue.add(pageRequest);

        pendingRequests.incrementAndGet();
    }

    @Override
    public Result doWork() {
        // Refreshed so the field holds the application context before any callback uses it.
        appContext = getApplicationContext();

        // Built before any request, since the card callbacks and downloadImage use it.
        preferences = new DeviceUtils(appContext);

        try {
            // Images are written under this directory, flashcards/ in the app's files directory,
            // once it is set.
            if(AppConstants.systemCardsDir.isEmpty()){
                // Both directories are global settings set only when still empty, so a value set
                // elsewhere is kept.
                AppConstants.systemCardsDir = appContext.getFilesDir() + "/flashcards/";
            }

            if(AppConstants.filesDir.isEmpty()){
                AppConstants.filesDir = appContext.getFilesDir() + "/files/";
            }

            // Any stored value other than lite, including an unexpected one, selects mode 2.
            String versionMode = preferences.getStringPref("VersionType", "lite");
            versionType = versionMode.equals("lite") ? 1 : 2; //1 = lite, otherwise 2

            // A start value of 0, the default when nothing is stored, asks for every row.
            cardLastFetched = preferences.getLongPref("CardDataLastFetched", 0l);
            catLastFetched = preferences.getLongPref("CatDataLastFetched", 0l);
            cardCatLastFetched = preferences.getLongPref("CardCatDataLastFetched", 0l);
            appConfigLastFetched = preferences.getLongPref("AppConfigDataLastFetched", 0l);

            // Seeding with the start value means a run whose first page is empty stores the same
            // value back.
            cardMaxDate = cardLastFetched;
            catMaxDate = catLastFetched;
            cardCatMaxDate = cardCatLastFetched;
            appConfigMaxDate = appConfigLastFetched;

            // Starts from an empty list so only this run's pages reach the image pass.
            cards.clear();

            // In lite mode, mode-2 cards are removed locally together with their category links.
            if (versionType != 2) {
                DatabaseHelper del = new DatabaseHelper(appContext);
                // Links go first because their subquery looks cards up in systemcards; deleting
                // the cards first would leave it nothing to match. The card delete runs only if
                // executeSql reports success for the link delete.
                if (del.executeSql("DELETE FROM `cardcategory` WHERE `cardid` IN (SELECT `id` FROM `systemcards` WHERE `appversion` = 2);")) {
                    String sf = "DELETE FROM `systemcards` WHERE `appversion` = 2;";
                    del.executeSql(sf);
                }
            }

            // One queue serves all four chains and the image downloads, so they run side by side.
            RequestQueue queue = Volley.newRequestQueue(appContext);

            // Each chain starts at id 0 with its stored since value and pages of 100 rows.
            syncAppConfig("https://api.example/apps/talking-cards/api/index.php/API_KEY_PLACEHOLDER/list/", appContext, queue, appConfigLastFetched, 0, 100);

            syncCategories("https://api.example/apps/talking-cards/api/index.php/API_KEY_PLACEHOLDER/list/", appContext, queue, catLastFetched, 0, 100);

            syncSystemCards("https://api.example/apps/talking-cards/api/index.php/API_KEY_PLACEHOLDER/list/", appContext, queue, cardLastFetched, 0, 100);

            syncCardCategories("https://api.example/apps/talking-cards/api/index.php/API_KEY_PLACEHOLDER/list/", appContext, queue, cardCatLastFetched, 0, 100);

            // Polls once a second; Thread.sleep can throw InterruptedException, which the catch
            // below treats as a failure.
            while (pendingRequests.get() > 0) {
                Thread.sleep(1000);
            }
            // Every request has answered, so the queue's threads are stopped.
            queue.stop();

            // After a failure the three timestamps return to their starting values so the next run
            // asks for the same range again; rows already written stay, and INSERT OR REPLACE
            // overwrites them then.
            if (failed) {
                SharedPreferences.Editor editor = AppConstants.preferences.edit();
                editor.putLong("CardDataLastFetched", cardLastFetched);
                editor.putLong("CatDataLastFetched", catLastFetched);
                editor.putLong("CardCatDataLastFetched", cardCatLastFetched);
                editor.commit();
            }

            // Success is returned whether or not failed is set.
            return Worker.Result.success();
        } catch (Throwable ex) {
            // Any Throwable lands here, including an interrupted sleep and errors while creating
            // the queue.
            ex.printStackTrace();
            failed = true;
            if(ex.getCause() != null)
                errorMessage = ex.getCause().toString();

            // Same restore of the three start values as in the normal path.
            if (failed) {
                SharedPreferences.Editor editor = AppConstants.preferences.edit();
                editor.putLong("CardDataLastFetched", cardLastFetched);
                editor.putLong("CatDataLastFetched", catLastFetched);
                editor.putLong("CardCatDataLastFetched", cardCatLastFetched);
                editor.commit();
            }

            // Only an exception escaping the try returns failure.
            return Worker.Result.failure();
        }
    }
}
