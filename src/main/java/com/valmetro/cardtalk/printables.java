/*
 * Shows the system flashcards of one category at a time in a swipeable pager, with a pop-up menu
 * on the bottom navigation bar for picking the category. onCreate loads all active cards and then
 * their categories from the database in two queries, and groups the cards by category name into
 * cardsByCategory. It then runs addCategoryMenuItems to pick the first category that has cards,
 * and loadCategoryCards copies that category's cards into the cards list. The pager adapter is
 * built over that same cards list, so later menu clicks refill the list in place and then notify
 * the adapter. The version label from DeviceUtils sets the version limit in both queries and how
 * many cards a non-free category shows.
 */
package com.valmetro.cardtalk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupMenu;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valmetro.cardtalk.adapter.PrintableCardPagerAdapter;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class printables extends BaseActivity {
    Context appContext;
    com.valmetro.cardtalk.billing.DeviceUtils licenseHelper = new com.valmetro.cardtalk.billing.DeviceUtils(appContext);
    /**
     * This list instance is handed to the pager adapter, so it is only ever cleared and refilled,
     * never replaced; assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<Card> cards = new ArrayList<Card>();
    PrintableCardPagerAdapter pagerAdapter;
    ViewPager cardViewPager;
    private PagerTabStrip cardTabStrip;
    private DatabaseHelper database;
    /**
     * Stays empty until addCategoryMenuItems finds the first category with cards; if none has
     * cards, loadCategoryCards receives the empty name and the pager shows nothing.
     */
    private String selectedCategory = "";
    /**
     * Once set to true it is never reset, so the default category is chosen only by the first call
     * to addCategoryMenuItems, and later popups leave selectedCategory alone.
     */
    boolean categorySelected = false;
    ArrayList<Category> categories = new ArrayList<Category>();
    ArrayList<Card> allCards = new ArrayList<Card>();
    /**
     * Keyed by the exact category name from the database; each card from allCards lands in at most
     * one list, because the grouping loop removes a card from its working copy once it matches.
     */
    HashMap<String, ArrayList<Card>> cardsByCategory = new HashMap<String, ArrayList<Card>>();

    /**
     * This method populates the pop-up menu based on the categories supplied
     *
     * @param menu Pop-up menu
     */
    private void addCategoryMenuItems(PopupMenu menu) {
        try {
            if (categories.size() > 0) {
                final Menu categoryMenu = menu.getMenu();
                for (final Category category : categories) {
                    // Categories that are missing from the map or have an empty list get no menu
                    // item, so the user can never switch to an empty pager.
                    if (cardsByCategory.containsKey(category.getName()) && cardsByCategory.get(category.getName()).size() > 0) {
                        // Categories come in the query's sort order, so the first one with cards
                        // becomes the default; for example, if the first category has no cards and
                        // the second has three, the second is selected.
                        if (!categorySelected) {
                            selectedCategory = category.getName();
                            categorySelected = true;
                        }
                        // Only the label is upper-cased; the listener below looks up the original
                        // name held by the final loop variable, because the map keys are
                        // case-sensitive.
                        MenuItem categoryMenuItem = categoryMenu.add(category.getName().toUpperCase());
                        categoryMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // The cards list is refilled before the adapter is notified, and
                                // the page is reset to 0 afterwards, so the pager is not left on
                                // an index past a shorter category, such as page 5 after switching
                                // to a three-card category.
                                loadCategoryCards(category.getName());
                                pagerAdapter.notifyDataSetChanged();
                                cardViewPager.setCurrentItem(0);
                                return true;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and menu items added before the failure stay
            // in the menu.
            e.printStackTrace();
        }
        return;
    }

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    private void loadCategoryCards(final String categoryName) {
        try {
            // The list is cleared before the key check, so an unknown or empty name leaves the
            // pager with zero cards instead of the previous category.
            cards.clear();
            if (cardsByCategory.containsKey(categoryName)) {
                ArrayList<Card> categoryCards = new ArrayList<Card>();
                categoryCards = cardsByCategory.get(categoryName);
                // Starts as the full count and is cut to 1 only in the case below; for example,
                // six cards stay six under any other label, but become one under "lite" when the
                // category is not in freeCategoryNames.
                int maxCardsToDisplay = categoryCards.size();
                // The lite version only shows the first card of categories that are not free
                if (licenseHelper.loadVersionInfo(printables.this).label.equals("lite") && !licenseHelper.arrayContains(com.valmetro.cardtalk.billing.AppConstants.freeCategoryNames, categoryName) && maxCardsToDisplay > 1) {
                    maxCardsToDisplay = 1;
                }
                for (int cardIdx = 0; cardIdx < maxCardsToDisplay; cardIdx++) {
                    // Each shown card is a new Card with the fields below copied one by one, so
                    // the grouped lists in cardsByCategory are not touched by the pager, and any
                    // field not copied here keeps Card's default in the copy.
                    Card tempCard = new Card();
                    tempCard.setTitle(categoryCards.get(cardIdx).getTitle());
                    tempCard.setImage(categoryCards.get(cardIdx).getImage());
                    tempCard.setImagePath(categoryCards.get(cardIdx).getImagePath());
                    tempCard.setThumbnail(categoryCards.get(cardIdx).getThumbnail());
                    tempCard.setThumbnailPath(categoryCards.get(cardIdx).getThumbnailPath());
                    tempCard.setImageSource(categoryCards.get(cardIdx).getImageSource());
                    tempCard.setAudioSource(categoryCards.get(cardIdx).getAudioSource());
                    tempCard.setNewCard(categoryCards.get(cardIdx).getNewCard());
                    tempCard.setForceUpdate(categoryCards.get(cardIdx).getForceUpdate());
                    tempCard.setType(categoryCards.get(cardIdx).getType());
                    tempCard.setAppVersion(categoryCards.get(cardIdx).getAppVersion());
                    tempCard.setParam1(categoryCards.get(cardIdx).getParam1());
                    tempCard.setParam2(categoryCards.get(cardIdx).getParam2());
                    tempCard.setParam3(categoryCards.get(cardIdx).getParam3());
                    tempCard.setParam4(categoryCards.get(cardIdx).getParam4());
                    // Appending at the current size keeps the query's card order within the
                    // category.
                    cards.add(cards.size(), tempCard);
                }
            }
        } catch (Exception e) {
            // A failure partway through leaves the cards added so far in the list.
            e.printStackTrace();
        }

        return;
    }

    /**
     * Builds a fresh popup anchored on the given view each time it is called, with the cards_menu
     * items followed by the category items, and returns true so the navigation listener reports
     * the tap as handled.
     */
    private boolean showPrintMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(printables.this, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(com.valmetro.cardtalk.R.menu.cards_menu, popupMenu.getMenu());

        //adds menu items of supplied categories to menu
        addCategoryMenuItems(popupMenu);

        popupMenu.show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        applyTheme();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView on the next line, or Android
        // throws.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.valmetro.cardtalk.R.layout.activity_printables);
        hideActionBar();

        // Each shared path in AppConstants is set only while it is still empty, so whichever
        // screen runs first fills it and later screens keep that value; each path ends in a slash
        // so file names can be appended directly.
        if (com.valmetro.cardtalk.billing.AppConstants.userCardsDir.isEmpty())
            com.valmetro.cardtalk.billing.AppConstants.userCardsDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        if (com.valmetro.cardtalk.billing.AppConstants.systemCardsDir.isEmpty())
            com.valmetro.cardtalk.billing.AppConstants.systemCardsDir = this.getFilesDir() + "/flashcards/";
        if (com.valmetro.cardtalk.billing.AppConstants.filesDir.isEmpty())
            com.valmetro.cardtalk.billing.AppConstants.filesDir = this.getFilesDir() + "/files/";
        if (com.valmetro.cardtalk.billing.AppConstants.dataFilesDir.isEmpty())
            com.valmetro.cardtalk.billing.AppConstants.dataFilesDir = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ? getApplicationContext().getApplicationInfo().dataDir : "/data/data/" + getApplicationContext().getPackageName()) + "/files/";
        com.valmetro.cardtalk.billing.AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);

        // This popup is not shown here; it exists so that addCategoryMenuItems can run once during
        // onCreate and choose the default category. Tapping the print item later builds a new
        // popup in showPrintMenu.
        PopupMenu popupMenu = new PopupMenu(printables.this, findViewById(com.valmetro.cardtalk.R.id.linkPrintCards));
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(com.valmetro.cardtalk.R.menu.cards_menu, popupMenu.getMenu());

        database = new DatabaseHelper(getApplicationContext());
        // Returns only active cards that are linked to active categories, ordered by category,
        // then card type, then the card's order within the category; a card linked to two
        // categories comes back once per category.
        String sql = "SELECT `sc`.`id`, `sc`.`title`, `sc`.`image`, `sc`.`imagepath`, " +
                "`sc`.`thumbnail`, `sc`.`thumbnailpath`, `sc`.`forceupdate`, `sc`.`audio`, " +
                "`sc`.`imagesource`, `sc`.`audiosource`, `sc`.`type`, `sc`.`appversion`, " +
                "`sc`.`sortorder` AS `cardorder`, `sc`.`newcard`,  " +
                "`sc`.`param1`, `sc`.`param2`, `sc`.`param3`, `sc`.`param4`, " +
                "`sc`.`datecreated`, `sc`.`dateupdated`, " +
                "`sc`.`status`, " +
                "`cc`.`sortorder`, " +
                "`c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder` " +
                "FROM `systemcards` `sc` " +
                "INNER JOIN `cardcategory` `cc` ON `cc`.`cardid` = `sc`.`id` " +
                "INNER JOIN `category` `c` ON `C`.`id` = `cc`.`categoryid` " +
                "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 " +
                "AND `c`.`name` LIKE '%' " +
                "AND `sc`.`type` IN(?) " +
                "AND `sc`.`appversion` <= ? " +
                "ORDER BY `c`.`sortorder` ASC, `sc`.`type` ASC, `cc`.`sortorder` ASC;";
        String[] selectionArgs = new String[]{"1"};
        // The version limit depends on the label: "lite" gives 1, "pro" gives 2, and any other
        // label gives 0, because the first check sets 0 for every non-lite label and the second
        // raises it to 2 only for "pro".
        int activeVersion = 1;
        if (!licenseHelper.loadVersionInfo(printables.this).label.equals("lite"))
            activeVersion = 0;
        if (licenseHelper.loadVersionInfo(printables.this).label.equals("pro"))
            activeVersion = 2;
        String[] selectionArgs2 = new String[]{String.valueOf(activeVersion)};

        sql = database.expandPlaceholders(sql, selectionArgs);
        // The concatenated arguments are ["1", activeVersion], in the same order as the type and
        // appversion placeholders in the query.
        allCards = new ArrayList<Card>(database.queryCards(sql, ArrayUtils.concat(selectionArgs, selectionArgs2)));

        // Uses the same card filters, so only categories that hold at least one matching card are
        // returned; DISTINCT collapses the one row per card into one row per category.
        sql = "SELECT DISTINCT `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder`, `c`.`type`, `c`.`defaultcat`, `c`.`free` AS `freecat`, `c`.`freeprintable` FROM `category` `c` " +
                "INNER JOIN `cardcategory` `cc` ON `cc`.`categoryid` = `c`.`id` " +
                "INNER JOIN `systemcards` `sc` ON `sc`.`id` = `cc`.`cardid` " +
                "WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 " +
                "AND `sc`.`type` IN(?) " +
                "AND `sc`.`appversion`  <= ? " +
                "ORDER BY `c`.`sortorder` ASC;";
        sql = database.expandPlaceholders(sql, selectionArgs);
        categories = new ArrayList<Category>(database.queryCategories(sql, ArrayUtils.concat(selectionArgs, selectionArgs2)));

        // Grouping works on a shallow clone, so removing matched cards does not shrink allCards;
        // cards whose category name matches no returned category stay in the clone and are not
        // grouped.
        ArrayList<Card> tempCards = (ArrayList<Card>) allCards.clone();
        for (Category category : categories) {
            ArrayList<Card> categoryCards = new ArrayList<Card>();
            Iterator<Card> iterator = tempCards.iterator();
            while (iterator.hasNext()) {
                Card card = iterator.next();
                if (card.getCategory().equals(category.getName())) {
                    categoryCards.add(card);
                    iterator.remove();
                }
            }
            // Every category gets an entry, even an empty one. If two categories share a name, the
            // first one takes all matching cards and the second overwrites the entry with an empty
            // list.
            cardsByCategory.put(category.getName(), categoryCards);
        }

        //adds menu items of supplied categories to menu
        addCategoryMenuItems(popupMenu);

        // This must run after addCategoryMenuItems, which sets selectedCategory; the adapter is
        // created later, over the list filled here.
        loadCategoryCards(selectedCategory);

        BottomNavigationView navigation = findViewById(com.valmetro.cardtalk.R.id.bottom_navigation);

        // With this item removed, its case in the listener below cannot be reached from this bar.
        navigation.getMenu().removeItem(R.id.linkCategories);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                Intent intent = null;
                switch (item.getItemId()) {
                    case com.valmetro.cardtalk.R.id.linkCategories:
                        intent = new Intent(getApplicationContext(), com.valmetro.cardtalk.MainActivity.class);
                        break;
                    case com.valmetro.cardtalk.R.id.linkCardView:
                        intent = new Intent(getApplicationContext(), cardviewer.class);
                        break;
                    case com.valmetro.cardtalk.R.id.linkHome:
                        intent = new Intent(getApplicationContext(), com.valmetro.cardtalk.MainActivity.class);
                        break;
                    case com.valmetro.cardtalk.R.id.linkSettings: {
                        intent = new Intent(getApplicationContext(), settings.class);
                        // The extra "1" asks the settings screen to run its lock-screen check on
                        // open.
                        intent.putExtra("showLockScreen", "1");
                    }
                    break;
                    case com.valmetro.cardtalk.R.id.linkPrintCards: {
                        // Only opens the category popup; this path returns before startActivity,
                        // so the print screen stays open.
                        return showPrintMenu(findViewById(R.id.linkPrintCards));
                    }
                    default:
                        return false;
                }
                startActivity(intent);
                return true;
            }
        });
        // Marks the print item as the current screen in the bar.
        navigation.getMenu().findItem(com.valmetro.cardtalk.R.id.linkPrintCards).setChecked(true);

        cardTabStrip = findViewById(R.id.cardTabStrip);
        cardViewPager = findViewById(R.id.cardViewPager);
        // The adapter is created only here. Menu clicks call pagerAdapter.notifyDataSetChanged, and they cannot
        // happen before onCreate finishes.
        pagerAdapter = new PrintableCardPagerAdapter(printables.this, cards);
        cardViewPager.setAdapter(pagerAdapter);
    }
}
