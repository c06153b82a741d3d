/*
 * Runs the launch screen. It sets up the app's storage folders, fills in missing settings defaults
 * and schedules two periodic background sync jobs. It also prepares local data before moving on to
 * the next screen. onCreate does all of this synchronously, except for an optional purchase check
 * sent over the network with Volley. Each failing step sets loadSucceeded to false and appends its
 * own code to errorCode. pendingRequests counts open network requests, and checkAndRedirect,
 * called at the end of onCreate and again from each request callback, acts only once that count is
 * zero, so the outcome is decided after all work is done.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.github.ybq.android.spinkit.SpinKitView;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.services.DataSyncWorker;
import com.valmetro.cardtalk.services.ImageSyncWorker;

import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity whose state lives in fields set during onCreate and read again by
 * checkAndRedirect when a network reply arrives.
 */
public class splash extends BaseActivity {

    private SpinKitView progressBar;
    ImageView appLogoPro, appLogo;
    Context appContext;
    /**
     * Starts true and is only ever set to false by failing steps; checkAndRedirect then shows the
     * error instead of leaving the screen.
     */
    private boolean loadSucceeded = true;
    String lastMessage = "";
    int versionCode;
    String versionName = "";
    TextView errorView, footerView;
    /**
     * Accumulates a code from each failing step in the order they fail; for example a timed-out
     * purchase check adds "NC15", and checkAndRedirect then adds "17", giving "NC1517".
     */
    String errorCode = "";
    DeviceUtils appUtils;
    JSONObject cardsJson;
    /**
     * Serialized into the DataMap preference by checkAndRedirect; any entry whose value is "0"
     * counts as incompletely loaded data.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    /**
     * Number of network requests still in flight; incremented when a request is queued and
     * decremented in both its success and error callbacks.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();
    private AtomicInteger pendingTasks = new AtomicInteger();

    /**
     * Builds the app description sent with the purchase check, e.g. "Version Name: 1.2, Version
     * Code: 5" for name 1.2 and code 5.
     */
    private String buildVersionString() {
        String appVersionString = "Version Name: "+versionName+", Version Code: "+versionCode;
        return appVersionString;
    }

    /**
     * Gson writes the map as a JSON object, e.g. {"cards":"1"}; an empty map gives "{}".
     */
    private String toJson(HashMap<String, String> map) {
        return new com.google.gson.Gson().toJson(map);
    }

    private void hideActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    // Escapes single quotes for use inside an SQL string literal
    private static String sqlEscape(Object value) {
        // String.valueOf lets non-strings such as the integer source flags pass through too;
        // "Dog's" becomes "Dog''s", so once wrapped in quotes it stays a single SQL literal, and
        // null becomes the text "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Compares the version stored in preferences with the installed package's version, and records
     * the installed name and code in the fields along the way.
     */
    private boolean needsDataRefresh() {
        boolean returnVal = false;
        String previousVersionName = "1.0";
        int previousVersionCode = 1;
        try {
            AppConstants.preferences.getString("VersionType", "lite");
            previousVersionName = AppConstants.preferences.getString("VersionName", "1.0");
            previousVersionCode = AppConstants.preferences.getInt("VersionCode", 1);

            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;

            // Reads as: installed version differs from the stored one, or the stored type is "pro"
            // but pro data was never marked loaded. For example stored "1.0"/1 against installed
            // "1.1"/2 gives true, and so does a matching version with VersionType "pro" and
            // ProData false.
            if (!(versionName.equals(previousVersionName) && (versionCode == previousVersionCode))
                || (AppConstants.preferences.getString("VersionType", "lite").equals("pro")) && (!AppConstants.preferences.getBoolean("ProData", false))) {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return returnVal;
    }

    /**
     * Posts the switch to startClass after delayTime milliseconds; finish() removes the splash
     * from the back stack so Back does not return to it.
     */
    private void redirectAfterDelay(final Class startClass, int delayTime) {
        try {
            // A Handler built without arguments uses the current thread's Looper, here the main
            // thread, so the Runnable runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(splash.this, startClass);
                    startActivity(intent);
                    finish();
                }
            }, delayTime);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills versionName and versionCode from the installed package; onCreate calls it early so the
     * footer and the first-run defaults can use them.
     */
    private void loadVersionInfo() {
        try {
            PackageInfo pinfo = appContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides the outcome of the launch once no network request is pending; calls made while one
     * is pending only update the pro logo.
     */
    private void checkAndRedirect() {
        SharedPreferences.Editor preferencesEditor = AppConstants.preferences.edit();

        // Show App Logo for PRO versions
        if (appUtils.loadVersionInfo(this).label.equals("lite")) {
            appLogoPro.setVisibility(View.INVISIBLE);
        } else if (appUtils.loadVersionInfo(this).label.equals("pro")) {
            appLogoPro.setVisibility(View.VISIBLE);
        }

        // While a request is pending this block is skipped; for example with the purchase check
        // queued, the call at the end of onCreate sees 1 and does nothing, and the Volley callback
        // sees 0 after decrementing and finishes the launch.
        if (pendingRequests.get() == 0) {
            progressBar.setVisibility(View.INVISIBLE);
            preferencesEditor.putString("DataMap", toJson(dataMap));
            // Any earlier error code also counts as incomplete data here, and "17" is appended, so
            // a failed deck write ("13.2") becomes "13.217".
            if (dataMap.containsValue("0") || !errorCode.equals("")) {
                loadSucceeded = false;
                errorCode += "17";
                errorView.setText("Data not loaded completely");
            } else {
                // needsDataRefresh later reads ProData, so a pro install whose data was loaded as
                // lite is refreshed on its next launch.
                if (appUtils.loadVersionInfo(this).label.equals("pro")) {
                    preferencesEditor.putBoolean("ProData", true);
                    preferencesEditor.putBoolean("LiteData", false);
                } else {
                    preferencesEditor.putBoolean("ProData", false);
                    preferencesEditor.putBoolean("LiteData", true);
                }

                errorView.setText("All data loaded. Redirecting home screen.");
            }

            // commit writes synchronously, so the flags are stored before the next activity
            // starts.
            preferencesEditor.commit();

            // FirstTimeRun is set before leaving so the walkthrough is shown once; onCreate clears
            // it again when a version change forces a data refresh.
            if (loadSucceeded && !AppConstants.preferences.getBoolean("FirstTimeRun", false)) {
                SharedPreferences.Editor editor = AppConstants.preferences.edit();
                editor.putBoolean("FirstTimeRun", true);
                editor.commit();

                redirectAfterDelay(walkthrough.class, 300);
            } else {
                // On failure the splash stays up with the message and code; nothing redirects from
                // this branch.
                if (!loadSucceeded) {
                    errorView.setVisibility(View.VISIBLE);
                    String errorMessage = getString(R.string.splashErrorMessage);
                    if (!errorCode.equals("")) {
                        // Example: errorCode "CE.404.1.17" yields a second line reading "Error
                        // Code: (CE.404.1.17)".
                        errorMessage = errorMessage + "\nError Code: " + "(" + errorCode + ")";
                    }
                    errorView.setText(errorMessage);
                } else {
                    redirectAfterDelay(MainActivity.class, 300);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The splash screen library requires installSplashScreen to run before super.onCreate.
        androidx.core.splashscreen.SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestFeature must come before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        appContext = getApplicationContext();

        applyTheme();

        setContentView(R.layout.activity_splash);

        hideActionBar();

        // Helper used throughout onCreate for preferences, file access, version label and device
        // details.
        appUtils = new DeviceUtils(getApplicationContext());

        loadVersionInfo();

        final DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());

        errorView = findViewById(R.id.splashError);
        footerView = findViewById(R.id.splashFooter);
        progressBar = findViewById(R.id.progressbar);
        // Appends the version loaded just above, so loadVersionInfo must stay before this line.
        footerView.setText(footerView.getText()+" ver: "+versionName);

        // Application default folder.
        if (AppConstants.systemCardsDir.isEmpty()) {
            // These paths live in static AppConstants fields and are set only while empty, so
            // values already set in the same process are kept.
            AppConstants.systemCardsDir = getFilesDir()+"/"+"flashcards"+"/";
        }
        if (AppConstants.filesDir.isEmpty()) {
            AppConstants.filesDir = getFilesDir()+"/"+"files"+"/";
        }
        if (AppConstants.userCardsDir.isEmpty()) {
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/"+"flashcards"+"/";
        }
        // ApplicationInfo.dataDir is used from API 17 on; older devices fall back to the
        // conventional /data/data/<package>/files path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AppConstants.dataFilesDir = getApplicationContext().getApplicationInfo().dataDir+"/"+"files"+"/";
        } else {
            AppConstants.dataFilesDir = "/data/data/"+getApplicationContext().getPackageName()+"/"+"files"+"/";
        }

        appLogoPro = findViewById(R.id.appLogoPro);
        appLogo = findViewById(R.id.appLogo);

        // Every later preference read in this class, including needsDataRefresh and
        // checkAndRedirect, goes through this static field, so it must be assigned before them.
        AppConstants.preferences = getSharedPreferences("GeneralSettings",MODE_PRIVATE);
        SharedPreferences.Editor editor = AppConstants.preferences.edit();

        // An empty preferences file means a fresh install, and every default is written at once;
        // existing installs take the else branch.
        if (AppConstants.preferences.getAll().size() < 1) {
            editor.putBoolean("FirstTimeRun", false);
            editor.putBoolean("FirstTimeRunWalkthrough", false);
            editor.putBoolean("SelectDeck", false);
            editor.putBoolean("SingleCard", false);
            editor.putString("AppLanguage", "en_IN");
            editor.putString("VersionType", "lite");
            // Stored from the installed package so that a fresh install does not trigger
            // needsDataRefresh on its first launch.
            editor.putString("VersionName", versionName);
            editor.putInt("VersionCode", versionCode);
            editor.putBoolean("PurchaseVerified", false);
            editor.putString("PurchaseInfo", "");
            editor.putString("PurchaseInfoSignature", "");
            editor.putString("PurchaseInfoResponseData", "");
            editor.putLong("PurchaseTime", 0);
            editor.putBoolean("LiteData", false);
            editor.putBoolean("ProData", false);
            editor.putString("DataMap", "");
            editor.putBoolean("CardsJson", false);
            editor.putBoolean("DeckJson", false);
            editor.putBoolean("PrintJson", false);
            editor.putBoolean("NoADVT", false);
            editor.putBoolean("PaymentLockScreen", true);
            editor.putBoolean("SettingsLockScreen", true);
            editor.putBoolean("ShowCardText", true);
            editor.putBoolean("ShowCardPrintOption", false);
            editor.putBoolean("CollageJson", false);
            editor.putInt("CardTitleTextCase", 0);
            editor.putBoolean("OldFileNamingCorrected", false); // Until all the old files are renamed
            editor.putLong("CardDataLastFetched", 0); // When card data was refreshed
            editor.putLong("CatDataLastFetched", 0); // When category data was refreshed
            editor.putLong("CardCatDataLastFetched", 0); // When card category data was refreshed
            editor.putLong("AppConfigDataLastFetched", 0); // When app configuration data was refreshed
            // Fresh installs start as already restored, so no user-card restore is attempted for
            // them.
            editor.putBoolean("UserCardsRestored", true); // To determine if user cards restore was done
            editor.putLong("PurchaseLastValidated", 0); // To determine if existing purchase was validated in last 7 days

            editor.commit();
        } else {
            // Adds only keys missing from older installs, leaving existing values untouched.
            if (!AppConstants.preferences.contains("PrintJson")) {
                editor.putBoolean("PrintJson", false);
            }
            if (!AppConstants.preferences.contains("NoADVT")) {
                editor.putBoolean("NoADVT", false);
            }
            if (!AppConstants.preferences.contains("PaymentLockScreen")) {
                editor.putBoolean("PaymentLockScreen", true);
            }
            if (!AppConstants.preferences.contains("SettingsLockScreen")) {
                editor.putBoolean("SettingsLockScreen", true);
            }
            if (!AppConstants.preferences.contains("ShowCardText")) {
                editor.putBoolean("ShowCardText", true);
            }
            if (!AppConstants.preferences.contains("ShowCardPrintOption")) {
                editor.putBoolean("ShowCardPrintOption", false);
            }
            if (!AppConstants.preferences.contains("CollageJson")) {
                editor.putBoolean("CollageJson", false);
            }
            if (!AppConstants.preferences.contains("CardTitleTextCase")) {
                editor.putInt("CardTitleTextCase", 0);
            }
            if (!AppConstants.preferences.contains("OldFileNamingCorrected")) {
                editor.putBoolean("OldFileNamingCorrected", false);
            }
            if (!AppConstants.preferences.contains("CardDataLastFetched")) {
                editor.putLong("CardDataLastFetched", 0);
            }
            if (!AppConstants.preferences.contains("CatDataLastFetched")) {
                editor.putLong("CatDataLastFetched", 0);
            }
            if (!AppConstants.preferences.contains("CardCatDataLastFetched")) {
                editor.putLong("CardCatDataLastFetched", 0);
            }
            if (!AppConstants.preferences.contains("AppConfigDataLastFetched")) {
                editor.putLong("AppConfigDataLastFetched", 0);
            }
            if (!AppConstants.preferences.contains("UserCardsRestored")) {
                // Unlike a fresh install, an existing install lacking this key defaults to false,
                // so its user cards are restored from cards.json on the next data refresh.
                editor.putBoolean("UserCardsRestored", false);
            }
            if (!AppConstants.preferences.contains("PurchaseLastValidated")) {
                editor.putLong("PurchaseLastValidated", 0);
            }

            editor.commit();
        }

        // The first launch only creates the cards folder; on later launches the rename pass below
        // runs until it is marked complete.
        File themeFolder = new File(AppConstants.systemCardsDir);
        if (!themeFolder.exists()) {
            themeFolder.mkdirs();
        } else {
            // Copy old files whose names start with "cards" to their new file names
            if (!appUtils.getBooleanPref("OldFileNamingCorrected", false)) {
                File directory = new File(AppConstants.systemCardsDir);
                File[] oldFiles = directory.listFiles(new FilenameFilter( ) {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.startsWith("cards");
                    }
                });

                // No files left with the old "cards" prefix means there is nothing to copy.
                if (oldFiles.length == 0) { // If we had already renamed all the files before, mark as corrected
                    editor.putBoolean("OldFileNamingCorrected", true);
                    editor.commit();
                } else {
                    int alreadyCopied = 0;
                    for (File currentFile : oldFiles) {
                        // Only targets that do not exist yet are copied; existing ones are counted
                        // instead.
                        String newFileName = appUtils.fileNameOf(currentFile.getName());
                        if (!appUtils.fileExists(newFileName)) {
                            appUtils.copyAsset(this, currentFile.getName(), AppConstants.systemCardsDir, newFileName, AppConstants.systemCardsDir);
                        } else {
                            alreadyCopied++;
                        }
                    }

                    // Example: three old files where one target already exists copies two and
                    // counts one, so the flag stays false; on the next launch all three targets
                    // exist and it is set.
                    if (oldFiles.length == alreadyCopied) {
                        editor.putBoolean("OldFileNamingCorrected", true);
                        editor.commit();
                    }
                }
            }
        }

        // Schedule the periodic data and image sync in background
        Constraints dataSyncConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // WorkManager's minimum periodic interval is 15 minutes; both jobs require a connected
        // network.
        PeriodicWorkRequest dataSyncWorkRequest = new PeriodicWorkRequest.Builder(DataSyncWorker.class, 16, TimeUnit.MINUTES)
                .addTag("SyncDB")
                .setConstraints(dataSyncConstraints)
                .build();

        // KEEP leaves an already scheduled job as it is, so enqueuing on every launch does not
        // restart its timer.
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("SyncDB", ExistingPeriodicWorkPolicy.KEEP, dataSyncWorkRequest);

        PeriodicWorkRequest imageSyncWorkRequest = new PeriodicWorkRequest.Builder(ImageSyncWorker.class, 18, TimeUnit.MINUTES)
                .addTag("SyncIMAGES")
                .setConstraints(dataSyncConstraints)
                .build();

        WorkManager.getInstance(getApplicationContext())
                .enqueueUniquePeriodicWork("SyncIMAGES", ExistingPeriodicWorkPolicy.KEEP, imageSyncWorkRequest);

        // Now check if we need to validate purchase data
        // (when it was not validated in the last 7 days).
        if ((AppConstants.preferences.getString("VersionType", "lite").equals("pro")
                || (AppConstants.preferences.getString("VersionType", "lite").equals("lite") && AppConstants.preferences.getBoolean("NoADVT", false)))
                    && appUtils.isExpired(604800000L, "PurchaseLastValidated")) {

            // Validate Purchase Data
            progressBar.setVisibility(View.VISIBLE);
            // 604800000 ms is 7 × 24 × 3600 × 1000; pro users, and lite users with NoADVT set, are
            // checked only once that much time has passed since the last successful validation.
            RequestQueue validationQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
            String purchaseInformationSignature = "";
            try {
                // A failed encoding records "09", but the request is still sent, with an empty
                // signature.
                purchaseInformationSignature = URLEncoder.encode(AppConstants.preferences.getString("PurchaseInfoSignature", ""), "utf-8");
            } catch (UnsupportedEncodingException e1) {
                loadSucceeded = false;
                errorCode += "09";
                e1.printStackTrace();
            }

            // The stored purchase response and its signature are sent as query parameters; the
            // one-argument URLEncoder.encode uses the platform default charset.
            String requestURL = "https://verify.example/apps/talking-cards/verificationvc17.php?jsonResponse="+URLEncoder.encode(AppConstants.preferences.getString("PurchaseInfoResponseData", ""))+"&signature="+purchaseInformationSignature;

            // Sending extra information about the device and the app
            requestURL += "&devicename="+URLEncoder.encode(appUtils.deviceName())
                        +"&osinfo="+URLEncoder.encode(appUtils.osVersion())
                        +"&appinfo="+URLEncoder.encode(buildVersionString());

            JsonObjectRequest validationRequest = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                requestURL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must hold an "apiresponse" object with "verified" and
                            // "message" strings; a missing key raises JSONException and records
                            // "14".
                            JSONObject resultItem = response.getJSONObject("apiresponse");
                            errorView.setText("Status: "+resultItem.getString("verified")+", Message: "+resultItem.getString("message"));
                            SharedPreferences.Editor editor = AppConstants.preferences.edit();
                            // Only a verified value of "1" refreshes PurchaseLastValidated, so any
                            // other answer leaves the seven-day timer expired and the check
                            // repeats on the next launch.
                            if (resultItem.getString("verified").equals("1")) {
                                editor.putBoolean("PurchaseVerified", true);
                                editor.putLong("PurchaseLastValidated", System.currentTimeMillis());
                            } else {
                                editor.putBoolean("PurchaseVerified", false);
                            }
                            editor.commit();
                        } catch (JSONException e) {
                            loadSucceeded = false;
                            errorCode += "14";
                            e.printStackTrace();
                        }

                        // This request is done
                        pendingRequests.decrementAndGet();
                        // Decrementing first lets checkAndRedirect see zero pending requests and
                        // finish the launch.
                        checkAndRedirect();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadSucceeded = false;
                        // Order matters with Volley's class hierarchy: NoConnectionError extends
                        // NetworkError and ClientError extends ServerError, so the more specific
                        // checks come first.
                        if (error instanceof TimeoutError || error instanceof com.android.volley.NoConnectionError) {
                            errorCode += "NC15";
                        } else if (error instanceof com.android.volley.ClientError) {
                            errorCode += "CE";
                            // A 404 adds ".404.1." unless already present; "CE" was just appended,
                            // so the string is not empty here and a first 404 gives "CE.404.1.".
                            if ((((com.android.volley.ClientError) error).networkResponse.statusCode == 404) && (errorCode.indexOf("404.1.") < 0)) {
                                errorCode += (!errorCode.equals("") ? ".404.1." : "404.1.");
                            } else
                                errorCode += "15";
                        } else if (error instanceof com.android.volley.AuthFailureError) {
                            errorCode += "AF15";
                        } else if(error instanceof ServerError) {
                            errorCode += "SE15";
                        } else if (error instanceof NetworkError) {
                            errorCode += "NE15";
                        } else if (error instanceof ParseError) {
                            errorCode += "PE15";
                        } else {
                            errorCode += "ME15";
                        }
                        // This request is done
                        pendingRequests.decrementAndGet();
                        checkAndRedirect();
                    }
                }
            );

            // Volley delivers responses on the main thread, so neither callback can run before
            // onCreate returns, and the increment below is in place before they decrement.
            validationQueue.add(validationRequest);
            pendingRequests.incrementAndGet();
        }

        // Also refreshes versionName and versionCode from the installed package.
        boolean dataRefresh = needsDataRefresh();

        // If data is already loaded once, then we should check if we really
        // need to load data once again
        if ((AppConstants.preferences.getBoolean("LiteData", false)
                || AppConstants.preferences.getBoolean("ProData", false)) && dataRefresh) {

            // Reset the first time run if
            // version code and type don't match
            if (editor == null) {
                editor = AppConstants.preferences.edit();
            }
            // Clearing these makes the walkthrough show again after a version change.
            editor.putBoolean("FirstTimeRun", false);
            editor.putBoolean("FirstTimeRunWalkthrough", false);
            editor.commit();

            // Restore the user cards only if
            // that was not done before
            if (!AppConstants.preferences.getBoolean("UserCardsRestored", false)) {
                try {
                    // Reads the user cards saved in cards.json under cards → "my cards" and
                    // rebuilds the usercards table from them.
                    cardsJson = new JSONObject(appUtils.readFile("cards.json", AppConstants.filesDir));
                    JSONArray items = cardsJson.getJSONObject("cards").getJSONArray("my cards");

                    String valuesToInsert = "";
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject resultItem = items.getJSONObject(i);
                        Card eachCard = new Card();
                        eachCard.setTitle(resultItem.getString("title"));
                        eachCard.setImage(resultItem.getString("image"));
                        eachCard.setImagePath(AppConstants.userCardsDir);
                        eachCard.setAudio(resultItem.getString("audio"));
                        // Source flags are 1 when the type is "user" and 0 for anything else.
                        eachCard.setImageSource(resultItem.get("cardtype").toString().equals("user") ? 1 : 0);
                        eachCard.setAudioSource(resultItem.get("soundtype").toString().equals("user") ? 1 : 0);
                        // Each card adds one row tuple ending in a comma, e.g. ('Dog''s bone',
                        // 'dog.png', …, '0', '0', '0', '', ''),; sort order and the four param
                        // columns get fixed defaults.
                        valuesToInsert += "('" + sqlEscape(eachCard.getTitle()) + "', '" + sqlEscape(eachCard.getImage()) + "', '" + sqlEscape(eachCard.getImagePath())
                                + "', '" + sqlEscape(eachCard.getAudio()) + "', '" + sqlEscape(eachCard.getImageSource()) + "', '" + sqlEscape(eachCard.getAudioSource()) + "', '0', '0', '0', ''," + "''),";
                    }

                    boolean didOperationSucceed = true;
                    if (!valuesToInsert.isEmpty()) {
                        // The final comma is replaced by a semicolon to close the multi-row VALUES
                        // list; an empty array runs no SQL and still counts as success.
                        valuesToInsert = valuesToInsert.substring(0, valuesToInsert.length() - 1) + ";";
                        didOperationSucceed = databaseHelper.executeSql("INSERT OR REPLACE INTO `usercards` (`title`, `image`, `imagepath`, `audio`, `imagesource`, `audiosource`, `sortorder`, `param1`, `param2`, `param3`, `param4`) VALUES" + valuesToInsert);
                    }
                    // The stored version is updated only on success, so a failed restore keeps
                    // needsDataRefresh true and is retried on the next launch.
                    if (didOperationSucceed) {
                        SharedPreferences.Editor preferencesEditor = AppConstants.preferences.edit();
                        preferencesEditor.putString("VersionName", versionName);
                        preferencesEditor.putInt("VersionCode", versionCode);
                        preferencesEditor.putBoolean("UserCardsRestored", true);
                        preferencesEditor.commit();
                    } else {
                        loadSucceeded = false;
                        errorCode += "10";
                    }
                } catch (JSONException e) {
                    loadSucceeded = false;
                    errorCode += "11.1";
                    e.printStackTrace();
                } catch (Exception e) {
                    loadSucceeded = false;
                    errorCode += "11.2";
                    e.printStackTrace();
                }
            } else {
                // If user cards are already restored, then we
                // need to update the version name/code
                SharedPreferences.Editor preferencesEditor = AppConstants.preferences.edit();
                // Without this update the version mismatch would trigger a refresh again on every
                // launch.
                preferencesEditor.putString("VersionName", versionName);
                preferencesEditor.putInt("VersionCode", versionCode);
                preferencesEditor.commit();
            }

        } // else, data already loaded. So, please continue

        // Now write the empty deck.json if not available
        File fileFolder = new File(AppConstants.filesDir);
        // deck.json and collage.json are written into this folder, so it must exist first.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }

        // Each template file is written only while its flag is false, so later launches do not
        // overwrite whatever the file holds by then.
        if (!AppConstants.preferences.getBoolean("DeckJson", false)) {
            if (appUtils.writeText("{\n" +
                    "  \"cards\":\n" +
                    "    {\n" +
                    "      \"deck\": [\n" +
                    "      ]\n" +
                    "    }\n" +
                    "}", AppConstants.filesDir+"deck.json")) {
                SharedPreferences.Editor preferencesEditor = AppConstants.preferences.edit();
                preferencesEditor.putBoolean("DeckJson", true);
                preferencesEditor.commit();
            } else {
                // A failed write leaves DeckJson false so it is retried on the next launch, and
                // records "13.2".
                loadSucceeded = false;
                errorCode += "13.2";
            }
        }

        // Now write the empty collage.json if not available
        if (!AppConstants.preferences.getBoolean("CollageJson", false)) {
            if (appUtils.writeText("{\n" +
                    "  \"cards\":\n" +
                    "    {\n" +
                    "      \"collage\": [\n" +
                    "      ]\n" +
                    "    }\n" +
                    "}", AppConstants.filesDir+"collage.json")) {
                SharedPreferences.Editor preferencesEditor = AppConstants.preferences.edit();
                preferencesEditor.putBoolean("CollageJson", true);
                preferencesEditor.commit();
            } else {
                loadSucceeded = false;
                // As with the deck file, CollageJson stays false for a retry and "13.21" is
                // recorded.
                errorCode += "13.21";
            }
        }

        // Show the result and redirect once all data is loaded
        checkAndRedirect();
    }

}
