/*
 * Opens a local SQLite database file named talkingcards.db, creates its five tables on first use,
 * and maps rows from caller-supplied SQL into Card, Category and AppConfig objects. One
 * SQLiteDatabase handle is shared by every method. The constructor opens it, each operation calls
 * openDatabase to reopen it when closed, and the query methods close it again when they finish.
 * insertCard, deleteCards and executeSql leave it open. Results are read by column position, so a
 * caller's SELECT must list columns in the same order as the matching table.
 */
package com.valmetro.cardtalk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valmetro.cardtalk.data.card.AppConfig;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.Category;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;
    private Context appContext;
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Version 1 is handed to SQLiteOpenHelper, which runs onCreate only when the database file
        // does not exist yet.
        super(context, "talkingcards.db", null, 1);
        this.context = context;
        appContext = context.getApplicationContext();
        // Opening here runs onCreate on first launch and makes sure the file exists before
        // openDatabase opens it by path.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Date columns default to strftime('%s','now')*1000, the Unix time in seconds times 1000,
        // so a time of 12 seconds is stored as 12000. Every table but usercards takes its id from
        // the inserter, with UNIQUE rejecting repeated ids.
        db.execSQL("CREATE TABLE `category` (`id` INTEGER UNIQUE, `name` TEXT, `sortorder` INT, `type` INT, `defaultcat` INT, `free` INT, `freeprintable` INT, `datecreated`  INT DEFAULT (strftime('%s','now')*1000), `dateupdated`  INT DEFAULT (strftime('%s','now')*1000), `status` INT);");
        db.execSQL("CREATE TABLE `systemcards` (`id` INTEGER UNIQUE, `title` TEXT, `image` TEXT, `imagepath` TEXT, `thumbnail` TEXT, `thumbnailpath` TEXT, `forceupdate` INT, `audio` TEXT, `imagesource` INT, `audiosource` INT, `type` INT, `appversion` INT, `sortorder` INT, `newcard` INT, `param1` INT, `param2` INT, `param3` TEXT, `param4` TEXT, `datecreated`  INT DEFAULT (strftime('%s','now')*1000), `dateupdated`  INT DEFAULT (strftime('%s','now')*1000), `status` INT);");
        db.execSQL("CREATE TABLE `cardcategory` (`id` INTEGER UNIQUE, `cardid` INT, `categoryid` INT, `sortorder` INT, `datecreated`  INT DEFAULT (strftime('%s','now')*1000), `dateupdated`  INT DEFAULT (strftime('%s','now')*1000), `status` INT);");
        // Only usercards generates its own ids and defaults status to 1, which is why insertCard
        // leaves out the id and the date columns.
        db.execSQL("CREATE TABLE `usercards` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `image` TEXT, `imagepath` TEXT, `audio` TEXT, `imagesource` INT, `audiosource` INT, `sortorder` INT, `param1` INT, `param2` INT, `param3` TEXT, `param4` TEXT, `datecreated`  INT DEFAULT (strftime('%s','now')*1000), `dateupdated`  INT DEFAULT (strftime('%s','now')*1000), `status` INT DEFAULT 1);");
        db.execSQL("CREATE TABLE `appconfig` (`id` INTEGER UNIQUE, `setting` TEXT, `value` TEXT, `valuepro` TEXT, `description` TEXT, `valuetype` INT, `startdate`  INT, `enddate`  INT, `datecreated`  INT DEFAULT (strftime('%s','now')*1000), `dateupdated`  INT DEFAULT (strftime('%s','now')*1000), `status` INT);");

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns early when the shared handle is still open. Otherwise it opens the file directly by
     * its path instead of going through the helper.
     */
    public void openDatabase() {
        //get the database path
        String databasePath = context.getDatabasePath("talkingcards.db").getPath();

        // open database in reading/writing mode
        if (db != null && db.isOpen()) {
            return;
        } else {
            // OPEN_READWRITE without a create flag needs the file to exist already, which the
            // constructor's getWritableDatabase call has ensured.
            db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

    /**
     * Expects columns 0 to 20 in systemcards order. The catid and category columns, when present,
     * are found by name instead, so they may sit at any later position.
     */
    public List<Card> queryCards(String sql, String[] params) {
        List<Card> cards = new ArrayList<>();

        //open the database for reading / writing
        openDatabase();

        Cursor cursor = db.rawQuery(sql, params);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Card card = new Card();

            card.setId(cursor.getInt(0));
            card.setTitle(cursor.getString(1));
            card.setImage(cursor.getString(2));
            card.setImagePath(cursor.getString(3));
            card.setThumbnail(cursor.getString(4));
            card.setThumbnailPath(cursor.getString(5));
            card.setForceUpdate(cursor.getInt(6));
            card.setAudio(cursor.getString(7));
            card.setImageSource(cursor.getInt(8));
            card.setAudioSource(cursor.getInt(9));
            card.setType(cursor.getInt(10));
            card.setAppVersion(cursor.getInt(11));
            card.setSortOrder(cursor.getInt(12));
            card.setNewCard(cursor.getInt(13));
            card.setParam1(cursor.getInt(14));
            card.setParam2(cursor.getInt(15));
            card.setParam3(cursor.getString(16));
            card.setParam4(cursor.getString(17));
            // Read as long because the millisecond values from the onCreate defaults exceed the
            // int range.
            card.setDateCreated(cursor.getLong(18));
            card.setDateUpdated(cursor.getLong(19));
            card.setStatus(cursor.getInt(20));

            // The catid column is optional; default to 0 when it is missing
            int categoryIdIndex = cursor.getColumnIndex("catid");
            // getColumnIndex gives -1 when the result has no column of that name.
            if (categoryIdIndex > -1) {
                card.setCategoryId(cursor.getInt(categoryIdIndex));
            } else {
                card.setCategoryId(0);
            }

            // The category column is optional; default to an empty string when it is missing
            int categoryIndex = cursor.getColumnIndex("category");
            if (categoryIndex > -1) {
                card.setCategory(cursor.getString(categoryIndex));
            } else {
                card.setCategory("");
            }
            cards.add(card);
            cursor.moveToNext();
        }

        // The cursor is closed before the shared handle; the handle is then closed and reopened by
        // the next call.
        cursor.close();

        //Close the database
        closeDatabase();

        return cards;
    }

    /**
     * Reads only the first seven columns, in category table order; the dates and status are not
     * mapped.
     */
    public List<Category> queryCategories(String sql, String[] params) {
        List<Category> categories = new ArrayList<>();

        //open the database for reading / writing
        openDatabase();

        Cursor cursor = db.rawQuery(sql, params);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Category category = new Category();
            category.setId(cursor.getInt(0));
            category.setName(cursor.getString(1));
            category.setSortOrder(cursor.getInt(2));
            category.setType(cursor.getInt(3));
            category.setDefaultCat(cursor.getInt(4));
            category.setFree(cursor.getInt(5));
            category.setFreePrintable(cursor.getInt(6));
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();
        //Close the database
        closeDatabase();
        return categories;
    }

    /**
     * Reads the 15 usercards columns by position. Every card gets category id 0 and category "my
     * cards".
     */
    public List<Card> queryUserCards(String sql, String[] params) {
        List<Card> cards = new ArrayList<>();

        //open the database for reading / writing
        openDatabase();

        Cursor cursor = db.rawQuery(sql, params);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Card card = new Card();
            card.setId(cursor.getInt(0));
            card.setTitle(cursor.getString(1));
            card.setImage(cursor.getString(2));
            card.setImagePath(cursor.getString(3));
            card.setAudio(cursor.getString(4));
            card.setImageSource(cursor.getInt(5));
            card.setAudioSource(cursor.getInt(6));
            card.setSortOrder(cursor.getInt(7));
            card.setParam1(cursor.getInt(8));
            card.setParam2(cursor.getInt(9));
            card.setParam3(cursor.getString(10));
            card.setParam4(cursor.getString(11));
            card.setDateCreated(cursor.getLong(12));
            card.setDateUpdated(cursor.getLong(13));
            card.setStatus(cursor.getInt(14));
            card.setCategoryId(0);
            card.setCategory("my cards");
            cards.add(card);
            cursor.moveToNext();
        }
        cursor.close();
        //Close the database
        closeDatabase();
        return cards;
    }

    /**
     * Maps all eleven appconfig columns by position, with the start and end dates read as long.
     */
    public List<AppConfig> queryAppConfig(String sql, String[] params) {
        List<AppConfig> appConfigs = new ArrayList<>();

        //open the database for reading / writing
        openDatabase();

        Cursor cursor = db.rawQuery(sql, params);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            AppConfig appConfig = new AppConfig();
            appConfig.setId(cursor.getInt(0));
            appConfig.setSetting(cursor.getString(1));
            appConfig.setValue(cursor.getString(2));
            appConfig.setValuePro(cursor.getString(3));
            appConfig.setDescription(cursor.getString(4));
            appConfig.setValueType(cursor.getInt(5));
            appConfig.setStartDate(cursor.getLong(6));
            appConfig.setEndDate(cursor.getLong(7));
            appConfig.setDateCreated(cursor.getLong(8));
            appConfig.setDateUpdated(cursor.getLong(9));
            appConfig.setStatus(cursor.getInt(10));
            appConfigs.add(appConfig);
            cursor.moveToNext();
        }
        cursor.close();
        //Close the database
        closeDatabase();
        return appConfigs;
    }

    /**
     * Writes the twelve user-settable usercards columns; the id and dates come from the table
     * defaults, and the card's thumbnail, type and other systemcards fields are not stored.
     * Returns the new row id cast to int, which SQLiteDatabase.insert sets to -1 on failure. The
     * handle stays open afterwards.
     */
    public int insertCard(Card card) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("`title`", card.getTitle());
        values.put("`image`", card.getImage());
        values.put("`imagepath`", card.getImagePath());
        values.put("`audio`", card.getAudio());
        values.put("`imagesource`", card.getImageSource());
        values.put("`audiosource`", card.getAudioSource());
        values.put("`sortorder`", card.getSortOrder());
        values.put("`param1`", card.getParam1());
        values.put("`param2`", card.getParam2());
        values.put("`param3`", card.getParam3());
        values.put("`param4`", card.getParam4());
        values.put("`status`", card.getStatus());
        return (int) db.insert("`usercards`", null, values);
    }

    /**
     * whereClause is a WHERE clause whose ? marks are filled from whereArgs, and a null clause
     * deletes every row. Returns true only when at least one row was removed.
     */
    public boolean deleteCards(String whereClause, String[] whereArgs) {
        openDatabase();
        int deletedCount = db.delete("`usercards`", whereClause, whereArgs);
        return deletedCount > 0;
    }

    /**
     * Closes the handle but keeps the object in db, so openDatabase then sees it as not open and
     * opens a fresh one.
     */
    public void closeDatabase() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Runs one statement that returns no rows. An SQLException is caught and reported as false,
     * for example when the SQL is malformed.
     */
    public boolean executeSql(String sql) {
        boolean success = false;
        // The query methods close the shared handle at their end, so it is opened again here.
        openDatabase();
        try {
            db.execSQL(sql);
            success = true;
        } catch (SQLException e) {

        }
        return success;
    }

    // Replaces a single "(?)" with one placeholder per parameter, e.g. "(?,?,?)"
    public String expandPlaceholders(String sql, String[] params) {
        String placeholders = "";
        // Adds "?," per parameter, so three params give "?,?,?," and the substring drops the last
        // comma. params must hold at least one entry: with none, lastIndexOf gives -1 and
        // substring(0, -1) throws. String.replace changes every "(?)" in sql.
        for (String param : params) {
            placeholders += "?,";
        }
        return sql.replace("(?)", "(" + placeholders.substring(0, placeholders.lastIndexOf(",")) + ")");
    }
}
