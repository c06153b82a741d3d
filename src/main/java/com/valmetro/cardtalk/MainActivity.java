/*
 * Runs the home screen of a picture-card speech board: it loads system cards, categories, user
 * cards and config rows from the database, then shows one category or deck at a time in a grid and
 * speaks the chosen cards aloud. Cards come either from the database, grouped by category name in
 * onCreate, or from the decks in deck.json when the SelectDeck preference is on, and loadCards
 * refills the shared cards list from one of these sources. Popup, drawer and bottom-bar handlers
 * call loadCards, append an "unlock pro" card in the lite edition, and refresh the grid. Chosen
 * cards sit in selectedCards, shown in a horizontal draggable row, and speakSelected reads their
 * titles through TextToSpeech. onCreate also wires in-app update checks and a lite first-run
 * purchase screen.
 */
package com.valmetro.cardtalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import custom.message.lib.core.SnackbarHelper;
import com.valmetro.cardtalk.adapter.CardListAdapter;
import com.valmetro.cardtalk.adapter.CardRecyclerAdapter;
import com.valmetro.cardtalk.callback.ViewRecycledListener;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.AppConfig;
import com.valmetro.cardtalk.data.card.Card;
import com.valmetro.cardtalk.data.card.Category;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.billing.MessageDialog;
import com.sanojpunchihewa.updatemanager.UpdateManager;
import com.sanojpunchihewa.updatemanager.UpdateManagerConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements ViewRecycledListener {

	/**
	 * Grid adapter for the cards list; it is built after the first loadCards, and every later
	 * refill of cards is followed by notifyDataSetChanged on it.
	 */
	CardListAdapter gridAdapter;
	/**
	 * Adapter of the horizontal row of chosen cards; it is given selectedCards and this activity
	 * as its drag listener.
	 */
	public CardRecyclerAdapter recyclerAdapter;
	/**
	 * Text last built by speakSelected from the chosen card titles.
	 */
	public String selectedText;
	GridView cardGrid;
	MaterialButton playButton;
	FrameLayout contentFrame, noContentFrame;
	ImageView noContentImage, shareImage;
	TextView noContentText;
    Context context;
    private DatabaseHelper db;
	RecyclerView recyclerView;
    /**
     * Cards shown in the grid; loadCards clears and refills this same list object rather than
     * replacing it.
     */
    ArrayList<Card> cards = new ArrayList<Card>();
	/**
	 * Kept as an empty list here; the code below never reads or fills it.
	 */
	public ArrayList<CardItem> decks =  new ArrayList<CardItem>();
    DeviceUtils appHelper = new DeviceUtils(context);
    Boolean noAds = false;
    boolean showCardText = true;
    /**
     * Categories that have at least one active system card for this edition, in category sort
     * order; each becomes a popup item outside deck mode.
     */
    ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * Every active system card of this edition, one row per card and category pair, as returned by
     * the join in onCreate.
     */
    ArrayList<Card> allCards = new ArrayList<Card>();
    /**
     * Active user-made cards, served under the "my cards" key.
     */
    ArrayList<Card> userCards = new ArrayList<Card>();
    /**
     * Active appconfig rows, searched by setting name in updateMenuVisibility.
     */
    ArrayList<AppConfig > configEntries = new ArrayList<AppConfig>();
    /**
     * Cards the user picked to speak, in speaking order.
     */
    public ArrayList<Card> selectedCards = new ArrayList<Card>();
    /**
     * Category name to its cards, with "my cards" added only when user cards exist; loadCards
     * copies from these lists and never changes them.
     */
    HashMap<String, ArrayList<Card>> cardsByCategory = new HashMap<>();
    public TextToSpeech speech;
	public DrawerLayout drawerLayout;
	public ActionBarDrawerToggle drawerToggle;
    /**
     * Article link and title set by updateMenuVisibility from config and read by the drawer's
     * articles item.
     */
    String articleUrl = "";
    String articleTitle = "";
	private NavigationView navigationView;
	private MessageDialog confirmDialog;
	private BottomNavigationView bottomNavigation;

	UpdateManager updateManager;
	ItemTouchHelper touchHelper;

	/**
	 * Fills a popup with one item per source loadCards can open: the keys of the "cards" object in
	 * deck.json in deck mode, otherwise "my cards" (only when user cards exist) followed by each
	 * category. Each item's handler loads that source, appends the unlock card in the lite edition
	 * when the list is not empty, refreshes the grid and scrolls it back to the top. JSON or I/O
	 * errors are printed and leave the popup with the items added so far.
	 */
	private void populateMenu(PopupMenu menu) {
		try {
			if(AppConstants.preferences.getBoolean("SelectDeck", false) == true) {
				final JSONObject deckCards = new JSONObject(appHelper.readFile("deck.json", AppConstants.filesDir)).getJSONObject("cards");
				if (deckCards.names().length() > 0) {
					// Runs from 1 up to the key count and reads key i - 1, so each deck key is
					// added once, in the order names() gives them.
					for (int i = 1; i <= deckCards.names().length(); i++) {
						final String deckName = deckCards.names().get(i - 1).toString();
						Menu subMenu = menu.getMenu();
						subMenu.add(deckName.toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// The menu shows the name in upper case but loads it as written,
								// since it is the deck's key in deck.json.
								loadCards(deckName);

								// The unlock card carries -1 as image and audio source, unlike the
								// 0 and 1 used for real cards, and is added only to a non-empty
								// list so the empty screen stays as it is.
								if (appHelper.loadVersionInfo(MainActivity.this).label.equals("lite") && cards.size() > 0) {
									Card unlock = new Card();
									unlock.setTitle("unlock pro");
									unlock.setImage("unlock_pro.png");
									unlock.setAudio("");
									unlock.setImageSource(-1);
									unlock.setAudioSource(-1);
									cards.add(cards.size(), unlock);
								}

								gridAdapter.notifyDataSetChanged();
								cardGrid.smoothScrollToPosition(0);

								return true;
							}
						});
					}
				}
			}
			else {
				// With no user cards there is no "my cards" item, matching cardsByCategory, which
				// has no such key then.
				if (userCards.size() > 0) {
					menu.getMenu().add("my cards".toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							loadCards("my cards");

							if (appHelper.loadVersionInfo(MainActivity.this).label.equals("lite") && cards.size() > 0) {
								Card unlock = new Card();
								unlock.setTitle("unlock pro");
								unlock.setImage("unlock_pro.png");
								unlock.setAudio("");
								unlock.setImageSource(-1);
								unlock.setAudioSource(-1);
								cards.add(cards.size(), unlock);
							}

							gridAdapter.notifyDataSetChanged();
							cardGrid.smoothScrollToPosition(0);

							return true;
						}
					});
				}
				if (categories.size() > 0) {
					for (final Category category : categories) {
						Menu subMenu = menu.getMenu();
						subMenu.add(category.getName().toUpperCase()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								loadCards(category.getName());

								if (appHelper.loadVersionInfo(MainActivity.this).label.equals("lite") && cards.size() > 0) {
									Card unlock = new Card();
									unlock.setTitle("unlock pro");
									unlock.setImage("unlock_pro.png");
									unlock.setAudio("");
									unlock.setImageSource(-1);
									unlock.setAudioSource(-1);
									cards.add(cards.size(), unlock);
								}

								gridAdapter.notifyDataSetChanged();
								cardGrid.smoothScrollToPosition(0);

								return true;
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the contents of cards with the cards of one category or deck, then shows the grid
	 * frame if any card was loaded or the empty frame with a pulsing image if none. contentFrame,
	 * noContentFrame and noContentImage must already be found, which is why onCreate looks them up
	 * before its first call. An exception skips the frame update, so the frames keep their
	 * previous state.
	 */
	private void loadCards(String category) {
		try {
            Boolean deckAvailable = AppConstants.preferences.getBoolean("SelectDeck", false);

            if(deckAvailable) {
                JSONObject decksContainer = new JSONObject(appHelper.readFile("deck.json", AppConstants.filesDir));
                JSONObject deckCards = decksContainer.getJSONObject("cards");
                // A deck name missing from deck.json throws here, before cards.clear(), so the
                // grid keeps its earlier cards.
                JSONArray deckWords = deckCards.getJSONArray(category);
                cards.clear();

                for (int i = 0, count = deckWords.length(); i < count; i++){
                    JSONObject curCard = deckWords.getJSONObject(i);
                    Card card = new Card();
					card.setTitle(curCard.getString("title"));
					card.setImage(curCard.getString("image"));
					card.setAudio(curCard.getString("audio"));
					// A card type of "system" maps to source 0 and any other text to 1; for
					// example cardtype "system" with soundtype "user" gives image source 0 and
					// audio source 1.
					card.setImageSource(curCard.getString("cardtype").equals("system")? 0: 1);
					card.setAudioSource(curCard.getString("soundtype").equals("system")? 0: 1);

                    cards.add(card);
                }
            }
            else
            {
                cards.clear();

                // An unknown category, such as "my cards" when the user has none, leaves cards
                // empty and so leads to the empty frame below.
                if(cardsByCategory.containsKey(category)) {
					ArrayList<Card> categoryCards = new ArrayList<Card>();
					categoryCards = cardsByCategory.get(category);
					int cardCount = categoryCards.size();

					// The lite edition shows at most 8 cards of a non-default category
					if (appHelper.loadVersionInfo(this).label.equals("lite") && !deckAvailable && !category.equals("my cards") && !appHelper.arrayContains(AppConstants.defaultCategoryNames, category)) {
						// For example a lite category with 12 cards shows its first 8, in query
						// order; one with 5 shows all 5.
						if (cardCount > 8) {
							cardCount = 8;
						}
					}

					// Each card is copied field by field into a new Card, so the shown list holds
					// its own objects and the lists in cardsByCategory are left as they were.
					for (int i = 0; i < cardCount; i++) {
						Card card = new Card();
						card.setTitle(categoryCards.get(i).getTitle());
						card.setImage(categoryCards.get(i).getImage());
						card.setAudio(categoryCards.get(i).getAudio());
						card.setImageSource(categoryCards.get(i).getImageSource());
						card.setAudioSource(categoryCards.get(i).getAudioSource());
						card.setImagePath(categoryCards.get(i).getImagePath());
						card.setThumbnail(categoryCards.get(i).getThumbnail());
						card.setThumbnailPath(categoryCards.get(i).getThumbnailPath());
						card.setNewCard(categoryCards.get(i).getNewCard());
						card.setCategory(categoryCards.get(i).getCategory());
						card.setType(categoryCards.get(i).getType());
						card.setAppVersion(categoryCards.get(i).getAppVersion());
						card.setParam1(categoryCards.get(i).getParam1());
						card.setParam2(categoryCards.get(i).getParam2());
						card.setParam3(categoryCards.get(i).getParam3());
						card.setParam4(categoryCards.get(i).getParam4());

						cards.add(cards.size(), card);
					}
				}
            }

			// Stopping the pulse when cards exist undoes the animation started when an earlier
			// load was empty.
			if(cards.size() > 0) {
				noContentFrame.setVisibility(View.GONE);
				contentFrame.setVisibility(View.VISIBLE);
				noContentImage.clearAnimation();
			}
			else
			{
				noContentFrame.setVisibility(View.VISIBLE);
				contentFrame.setVisibility(View.GONE);
				appHelper.startPulseWithDuration(noContentImage, 700, 1.1f);
			}

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
		}
    }

	/**
	 * Speaks the titles of the chosen cards joined by spaces, with QUEUE_FLUSH dropping any speech
	 * still playing; with nothing chosen it speaks a prompt to pick cards instead.
	 */
	private void speakSelected() {

		if(selectedCards.size() > 0) {
			selectedText = "";
			for(int i=0; i<selectedCards.size(); i++)
			{
				selectedText += " " + selectedCards.get(i).getTitle();
			}

			if(!TextUtils.isEmpty(selectedText)) {
				speech.speak(selectedText, TextToSpeech.QUEUE_FLUSH, null, null);
			}
			else{
				speech.speak("No text selected", TextToSpeech.QUEUE_FLUSH, null, null);
			}
		} else {
			speech.speak("No card selected. Please select cards to play", TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}

	/**
	 * Sets which drawer and bottom-bar items are visible: the buy-pro item in lite, the
	 * main-screen link on other screens, the home link hidden on this one, and the articles item
	 * from the "article_menu_config" row. That row's value, or its pro value in the pro edition,
	 * is a JSON object whose keys enabled, title and url are each read only when present.
	 */
	private void updateMenuVisibility() {
		Menu menu = navigationView.getMenu();

		if (appHelper.loadVersionInfo(this).label.equals("lite")) {
			MenuItem proGetter = menu.findItem(R.id.get_pro);
			proGetter.setVisible(true);
		}

		if(this.getClass().getName() != MainActivity.class.getName()) {
			MenuItem mainLink = menu.findItem(R.id.main);
			mainLink.setVisible(true);
		}

		// Takes the first row whose setting matches; with no such row the articles item keeps its
		// layout visibility.
		AppConfig articleConfig = null;
		for(AppConfig conf: configEntries) {
			if(conf.getSetting().equals("article_menu_config")) {
				articleConfig = conf; break;
			}
		}

		try {
			JSONObject articleObject;
			if (articleConfig != null) {
				if (appHelper.loadVersionInfo(this).label.equals("pro")) {
					articleObject = new JSONObject(articleConfig.getValuePro());
				} else {
					articleObject = new JSONObject(articleConfig.getValue());
				}

				String enabled = "";
				String articleLinkTitle = "";
				String link = "";

				if(articleObject.has("enabled")) {
					enabled = articleObject.get("enabled").toString();
				}
				if(articleObject.has("title")) {
					articleLinkTitle = articleObject.get("title").toString();
				}
				if(articleObject.has("url")) {
					link = articleObject.get("url").toString();
				}

				// With enabled "true" and a non-empty url the item is shown and the url stored;
				// any other enabled text, or an empty url, hides it; a missing enabled key changes
				// nothing. An empty title keeps the previous articleTitle.
				if (!enabled.isEmpty()) {
					if (enabled.equals("true") && !link.isEmpty()) {
						menu.findItem(R.id.articles).setVisible(true);
						articleUrl = link;
						if (!articleLinkTitle.isEmpty()) {
							articleTitle = articleLinkTitle;
						}
					} else {
						menu.findItem(R.id.articles).setVisible(false);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Menu bottomMenu = bottomNavigation.getMenu();

		if(this.getClass().getName() == MainActivity.class.getName()) {
			MenuItem link = bottomMenu.findItem(R.id.linkHome);
			link.setVisible(false);
		}
	}

	/**
	 * Builds a new popup on each call, anchored to the given view, so its items reflect the
	 * current deck setting and card lists; it always returns true so the bottom bar treats the tap
	 * as handled.
	 */
	private boolean showCategoriesMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.cards_menu, popup.getMenu());

		populateMenu(popup);

		popup.show();

		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the update flow's result is cancelled, the app only shows a reminder and keeps running.
		if (requestCode == UpdateManagerConstant.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				SnackbarHelper.makeText(this, "Downloading update. You can keep using app.", 0, SnackbarHelper.TYPE_INFO, false).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				SnackbarHelper.makeText(this, "Keep your app updated to receive new features and fixes.", 0, SnackbarHelper.TYPE_INFO, false).show();
			} else if (resultCode == 1) {
				SnackbarHelper.makeText(this, "Update Failed. Try again later.", 0, SnackbarHelper.TYPE_ERROR, false).show();
			}
		} else if (requestCode == 782) {
			if (resultCode == Activity.RESULT_OK) {
				SnackbarHelper.makeText(this, "Updating...", 0, SnackbarHelper.TYPE_SUCCESS, false).show();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				SnackbarHelper.makeText(this, "You need to update app to continue using it.", 0, SnackbarHelper.TYPE_WARNING, false).show();

				finishAffinity();
			} else if (resultCode == 1) {
				SnackbarHelper.makeText(this, "Update Failed. Try again later.", 0, SnackbarHelper.TYPE_ERROR, false).show();
			}
		}

		// Called last so the base class still sees every result after the messages above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces default back handling with a confirm dialog: OK opens this app's store listing and
	 * leaves the screen open, while cancel runs the normal back action and then finishAffinity.
	 * The button listeners are set again on each press, replacing the previous ones.
	 */
	@Override
	public void onBackPressed() {

        confirmDialog.configure(getString(R.string.title_confirm_homeExit), getString(R.string.homeExit), getString(R.string.dialog_ok_home), getString(R.string.dialog_cancel_home),2, 1);
        confirmDialog.show();

        confirmDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                confirmDialog.dismiss();
            }
        });

        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.super.onBackPressed();
                confirmDialog.dismiss();
                finishAffinity();
            }
        });
	}

	/**
	 * Sets up the screen in a fixed order: theme, window features and layout first, then the
	 * drawer, shared paths and preferences, the database loads and grouping, the popup and bottom
	 * bar, speech, the card views with the first loadCards and the adapters, and lastly update
	 * checks and the lite first-run screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        context = getApplicationContext();

		applyTheme();

        // Window flags and requestFeature are applied before setContentView, as the platform
        // requires features to be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		this.setTitle("");

		drawerLayout = findViewById(R.id.drawer_layout);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.nav_open, R.string.nav_close);
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		navigationView = findViewById(R.id.navigationView);
		// Each drawer item opens its own screen or external intent, the drawer is closed after any
		// item and true is returned so the tap counts as handled.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				Intent intent;

				switch (item.getItemId()) {
					case R.id.feedback: {
						intent = new Intent(MainActivity.this, webview.class);
						intent.putExtra("URI", getString(R.string.feedbackForm));
						intent.putExtra("PAGE_TITLE", "Feedback/Feature Request");
						MainActivity.this.startActivity(intent);
						break;
					}
					case R.id.rate_us:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						break;
					case R.id.more_apps: {
						Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW);
						moreAppsIntent.setData(Uri.parse(getString(R.string.developerapps)));
						moreAppsIntent.setPackage("com.android.vending");
						MainActivity.this.startActivity(moreAppsIntent);
						break;
					}
					case R.id.share_apps: {
						intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareMessage) + " \nTalking Cards \n"
								+ "https://play.google.com/store/apps/details?id=" + getPackageName());
						MainActivity.this.startActivity(Intent.createChooser(intent, "Share via"));
						break;
					}
					case R.id.whatsnew: {
						intent = new Intent(MainActivity.this, webview.class);
						intent.putExtra("URI", getString(R.string.whatsNew));
						intent.putExtra("PAGE_TITLE", "Whats New");
						MainActivity.this.startActivity(intent);
						break;
					}
					case R.id.app_info: {
						intent = new Intent(MainActivity.this, walkthrough.class);
						MainActivity.this.startActivity(intent);
						break;
					}
					case R.id.get_pro: {
						intent = new Intent(MainActivity.this, payment_discount.class);
						MainActivity.this.startActivity(intent);
						break;
					}
					case R.id.privacy_policy: {
						intent = new Intent(MainActivity.this, webview.class);
						intent.putExtra("URI", getString(R.string.privacyPolicy));
						intent.putExtra("PAGE_TITLE", "Privacy Policy");
						MainActivity.this.startActivity(intent);
						break;
					}
					// An empty articleUrl, meaning no enabled config was found, makes this item do
					// nothing but close the drawer.
					case R.id.articles: {
						if (!articleUrl.isEmpty()) {
							intent = new Intent(MainActivity.this, webview.class);
							intent.putExtra("URI", articleUrl);
							intent.putExtra("PAGE_TITLE", articleTitle);
							MainActivity.this.startActivity(intent);
						}
						break;
					}
                    case R.id.collage_builder: {
                        intent = new Intent(MainActivity.this, CollageBuilder.class);
                        MainActivity.this.startActivity(intent);
                        break;
                    }
					case R.id.drawing_board: {
						intent = new Intent(MainActivity.this, drawing_board.class);
						MainActivity.this.startActivity(intent);
						break;
					}
				}
				drawerLayout.closeDrawers();

				return true;
			}
		});

		confirmDialog = new MessageDialog(this, false);

		// Each shared path is set only while empty, so a value already set earlier in the process
		// is kept.
		if(AppConstants.userCardsDir.isEmpty()) {
			AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
		}
		if(AppConstants.systemCardsDir.isEmpty()) {
			AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
		}
		if(AppConstants.filesDir.isEmpty()) {
			AppConstants.filesDir = getFilesDir() + "/files/";
		}
		// From API 17 the data directory comes from the application info; older versions build the
		// path from the package name.
		if(AppConstants.dataFilesDir.isEmpty()) {
			AppConstants.dataFilesDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getApplicationContext().getApplicationInfo().dataDir + "/files/" : "/data/data/" + getApplicationContext().getPackageName() + "/files/";
		}

		// Stored in AppConstants so loadCards, populateMenu and the speech setup all read the same
		// "GeneralSettings" preferences.
		AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
		noAds = AppConstants.preferences.getBoolean("NoADVT", false);
		showCardText = AppConstants.preferences.getBoolean("ShowCardText", true);

		PopupMenu popup = new PopupMenu(this, findViewById(R.id.linkCategories));
        db = new DatabaseHelper(getApplicationContext());
		// The edition bound for cards: "1" in lite, "2" in pro and "0" for any other label.
		String statusPremium = "0";
		String[] args = new String[] {"0"};

		if(appHelper.loadVersionInfo(MainActivity.this).label.equals("lite")) {
			statusPremium = "1";
		} else if(appHelper.loadVersionInfo(MainActivity.this).label.equals("pro")) {
			statusPremium = "2";
		}
		String[] args1 = new String[] {statusPremium};

		// Gets active system cards in active categories, ordered by category, card type and
		// position in the category; a card in two categories comes back once for each, each row
		// carrying that category's name.
		String defaultCardsQuery = "SELECT `sc`.`id`, `sc`.`title`, `sc`.`image`, `sc`.`imagepath`, `sc`.`thumbnail`, `sc`.`thumbnailpath`, `sc`.`forceupdate`, `sc`.`audio`, `sc`.`imagesource`, `sc`.`audiosource`, `sc`.`type`, `sc`.`appversion`, `sc`.`sortorder` AS `cardorder`, `sc`.`newcard`,  `sc`.`param1`, `sc`.`param2`, `sc`.`param3`, `sc`.`param4`, `sc`.`datecreated`, `sc`.`dateupdated`, `sc`.`status`, `cc`.`sortorder`, `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder` FROM `systemcards` `sc` INNER JOIN `cardcategory` `cc` ON `cc`.`cardid` = `sc`.`id` INNER JOIN `category` `c` ON `C`.`id` = `cc`.`categoryid` WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 AND `c`.`name` LIKE '%' AND `sc`.`type` IN(?) AND `sc`.`appversion` <= ? ORDER BY `c`.`sortorder` ASC, `sc`.`type` ASC, `cc`.`sortorder` ASC;";
		defaultCardsQuery = db.expandPlaceholders(defaultCardsQuery, args);
		// args fills the IN(?) list and is then joined with args1 in the order of the two
		// placeholders, so in lite only cards of type "0" with appversion at most "1" are
		// returned.
		allCards = new ArrayList<Card>(db.queryCards(defaultCardsQuery, ArrayUtils.concat(args, args1)));

		// Gets the distinct active categories that contain at least one card passing the same type
		// and edition filter, so no category item opens an empty list from this filter.
		String query = "SELECT DISTINCT `c`.`id` AS `catid`, `c`.`name` AS `category`, `c`.`sortorder` AS `catorder`, `c`.`type`, `c`.`defaultcat`, `c`.`free` AS `freecat`, `c`.`freeprintable` FROM `category` `c` INNER JOIN `cardcategory` `cc` ON `cc`.`categoryid` = `c`.`id` INNER JOIN `systemcards` `sc` ON `sc`.`id` = `cc`.`cardid` WHERE `sc`.`status` = 1 AND `cc`.`status` = 1 AND `c`.`status` = 1 AND `sc`.`type` IN(?) AND `sc`.`appversion`  <= ? ORDER BY `c`.`sortorder` ASC;";
		query = db.expandPlaceholders(query, args);
        categories = new ArrayList<Category>(db.queryCategories(query, ArrayUtils.concat(args, args1)));
		query = "SELECT `uc`.`id`, `uc`.`title`, `uc`.`image`, `uc`.`imagepath`, `uc`.`audio`, `uc`.`imagesource`, `uc`.`audiosource`, `uc`.`sortorder` AS `cardorder`,  `uc`.`param1`, `uc`.`param2`, `uc`.`param3`, `uc`.`param4`, `uc`.`datecreated`, `uc`.`dateupdated`, `uc`.`status` FROM `usercards` `uc` WHERE `uc`.`status` = 1 ORDER BY `uc`.`sortorder` ASC, `uc`.`datecreated` ASC;";
        userCards = new ArrayList<Card>(db.queryUserCards(query, null));
		query = "SELECT `ac`.`id`, `ac`.`setting`, `ac`.`value`, `ac`.`valuepro`, `ac`.`description`, `ac`.`valuetype`, `ac`.`startdate`, `ac`.`enddate`, `ac`.`datecreated`, `ac`.`dateupdated`, `ac`.`status` FROM `appconfig` `ac` WHERE `ac`.`status` = 1 ORDER BY `ac`.`id` ASC;";
        configEntries = new ArrayList<AppConfig>(db.queryAppConfig(query, null));

        // A shallow copy, so the Card objects stay shared with allCards while removals only affect
        // this list.
        ArrayList<Card> remainingCards = (ArrayList<Card>)allCards.clone();

        // Group the system cards by the name of their category
        for(Category cat : categories) {
            ArrayList<Card> tempCards = new ArrayList<Card>();

            // Matched cards are removed so later categories scan fewer; for example cards A
            // (Animals), B (Food) and C (Animals) give Animals [A, C] and Food [B]. A card whose
            // category name matches no category stays here and goes into no list.
            for (Iterator<Card> iterator = remainingCards.iterator(); iterator.hasNext(); ) {
                Card card = iterator.next();
                if (card.getCategory().equals(cat.getName())) {
                    tempCards.add(card);
                    iterator.remove();
                }
            }

            cardsByCategory.put(cat.getName(), tempCards);
        }

		// The user list itself is stored, not a copy, under the same key loadCards and
		// populateMenu use.
		if(userCards.size() > 0) {
			cardsByCategory.put("my cards", userCards);
		}

		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.cards_menu, popup.getMenu());

		populateMenu(popup);

		// The play button speaks the current contents of selectedCards.
		playButton = findViewById(R.id.playSounds);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				speakSelected();
			}
		});

		noContentText = findViewById(R.id.tvNoContent);
		noContentText.setText(getString(R.string.NoCardsMessage));
		noContentImage = findViewById(R.id.imageNoContent);
		shareImage = findViewById(R.id.shareImage);


        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Bottom-bar handler: home reloads the start source, categories opens the popup and the
        // other items start their screens. Returning false for any other id leaves that item
        // unselected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				switch(item.getItemId()){
					case R.id.linkHome: {
						populateMenu(popup);
						// Returning home reloads what the screen opens with ("deck" with decks on,
						// else "my cards") and adds the unlock card again, as the menu handlers do.
						loadCards(AppConstants.preferences.getBoolean("SelectDeck", false) ? "deck" : "my cards");

						if(appHelper.loadVersionInfo(MainActivity.this).label.equals("lite") && cards.size() > 0) {
							Card unlock = new Card();
							unlock.setTitle("unlock pro");
							unlock.setImage("unlock_pro.png");
							unlock.setAudio("");
							unlock.setImageSource(-1);
							unlock.setAudioSource(-1);
							cards.add(cards.size(), unlock);
						}

						gridAdapter.notifyDataSetChanged();
						return true;
					}
                    case R.id.linkPrintCards: {
                        Intent intent = new Intent(getApplicationContext(), printables.class);
                        startActivity(intent);
                        return true;
                    }
					case R.id.linkCategories: {
						return showCategoriesMenu(findViewById(R.id.linkCategories));
					}
					case R.id.linkCardView: {
                        Intent intent = new Intent(getApplicationContext(), cardviewer.class);
                        startActivity(intent);
						return true;
					}
                    case R.id.linkSettings: {
                        Intent intent = new Intent(getApplicationContext(), settings.class);
                        intent.putExtra("showLockScreen", "1");
                        startActivity(intent);
                        return true;
                    }
				}
                return false;
            }
        });

		updateMenuVisibility();

		// The engine starts asynchronously, and only a status other than ERROR sets a language and
		// pitch; a speak call made before that uses the engine's defaults.
		speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
					// The saved language has the form language_COUNTRY, for example "en_IN", split
					// on "_" into the two Locale parts.
					String defaultLocale = "en_IN";
					String currentLocale = AppConstants.preferences.getString("AppLanguage", defaultLocale);
					String[] localeParts;
					localeParts = currentLocale.split("_");

					Locale objLocale = new Locale(localeParts[0], localeParts[1]);

					// Any result from LANG_AVAILABLE upward means the language is usable; lower
					// results, such as a missing or unsupported language, fall back to Locale.UK.
					if (speech.isLanguageAvailable(objLocale) >= TextToSpeech.LANG_AVAILABLE) {
						speech.setLanguage(objLocale);
					} else {
						objLocale = Locale.UK;
						speech.setLanguage(objLocale);
					}

					speech.setPitch(1);
				}
			}
		});

		// Looked up before the first loadCards, which changes their visibility.
		contentFrame = findViewById(R.id.frameContent);
		noContentFrame = findViewById(R.id.frameNoContent);
		recyclerView = findViewById(R.id.rv_cards);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The start screen opens the deck named "deck" in deck mode and the user's cards
        // otherwise.
        if(AppConstants.preferences.getBoolean("SelectDeck", false) == true) {
            loadCards("deck");
        }
        else
        {
            loadCards("my cards");
        }

		// The lite edition ends the card list with an "unlock pro" card
		if(appHelper.loadVersionInfo(MainActivity.this).label.equals("lite") && cards.size() > 0) {
			Card unlock = new Card();
			unlock.setTitle("unlock pro");
			unlock.setImage("unlock_pro.png");
			unlock.setAudio("");
			unlock.setImageSource(-1);
			unlock.setAudioSource(-1);
			cards.add(cards.size(), unlock);
		}


		// The grid gets the list already filled above, unlock card included.
		gridAdapter = new CardListAdapter(MainActivity.this, cards, showCardText);
		recyclerAdapter = new CardRecyclerAdapter(selectedCards, this, MainActivity.this, showCardText);
		// The swipe callback is given the row's adapter and attached through ItemTouchHelper;
		// drags start from onStartDrag.
		final com.valmetro.cardtalk.touch.CardSwipeCallback callback =
				new com.valmetro.cardtalk.touch.CardSwipeCallback(recyclerAdapter);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);
        cardGrid = findViewById(R.id.cardlist);
        cardGrid.setAdapter(gridAdapter);
		recyclerView.setAdapter(recyclerAdapter);


		// Starts in flexible mode; the listeners below may swap in a new manager in immediate or
		// flexible mode and start it.
		updateManager = UpdateManager.Builder(this)
				.mode(UpdateManagerConstant.FLEXIBLE);
		updateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener() {
			@Override
			public void onReceiveVersionCode(int updateAvailability) {
				// Compares the reported value with the installed version position; for position 5,
				// a value of 7 forces an immediate update, 6 starts a flexible one and 5 or less
				// does nothing.
				if (updateAvailability > appHelper.loadVersionInfo(MainActivity.this).position + 1) {
					SnackbarHelper.makeText(MainActivity.this, "Your app version is stale and need to be updated immediately.", 1, SnackbarHelper.TYPE_ERROR, false).show();
					updateManager = UpdateManager.Builder(MainActivity.this)
							.mode(UpdateManagerConstant.IMMEDIATE);
				} else {
					if (updateAvailability <= appHelper.loadVersionInfo(MainActivity.this).position) {
						return;
					}

					SnackbarHelper.makeText(MainActivity.this, "A new version is available to download.", 1, SnackbarHelper.TYPE_INFO, false).show();
					updateManager = UpdateManager.Builder(MainActivity.this)
							.mode(UpdateManagerConstant.FLEXIBLE);
				}

				updateManager.start();
			}

			@Override
			public void onReceiveStalenessDays(int stalenessDays) {
				// Any staleness above zero days forces the immediate flow regardless of the
				// version check.
				if (stalenessDays > 0) {
					SnackbarHelper.makeText(MainActivity.this, "Your app version is stale and need to be updated immediately.", 0, SnackbarHelper.TYPE_ERROR, false).show();
					updateManager = UpdateManager.Builder(MainActivity.this)
							.mode(UpdateManagerConstant.IMMEDIATE);
					updateManager.start();
				}
			}
		});

		updateManager.addFlexibleUpdateDownloadListener(new UpdateManager.FlexibleUpdateDownloadListener() {
			@Override
			public void onDownloadProgress(long downloaded, long total) {
				// Shows progress as downloaded and total bytes, for example "Status: 300|1000".
				SnackbarHelper.makeText(
						MainActivity.this, "Status: " + downloaded + "|" + total, 0, SnackbarHelper.TYPE_INFO, false).show();
			}
		});

		// The flag is written with commit, which saves at once, before the purchase screen opens,
		// so this screen appears only on the first lite start.
		if (appHelper.loadVersionInfo(this).label.equals("lite")
				&& !AppConstants.preferences.getBoolean("FirstTimeRunWalkthrough", false)) {
			SharedPreferences.Editor editor = AppConstants.preferences.edit();
			editor.putBoolean("FirstTimeRunWalkthrough", true);
			editor.commit();

			startActivity(new Intent(getApplicationContext(), payment_discount.class));
		} else {
			if (appHelper.loadVersionInfo(this).label.equals("lite")) {
				if (!noAds) {
				}
			}
		}
	}

	/**
	 * Lets the drawer toggle handle the home button first so it opens or closes the drawer.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks for a pending theme change each time the screen returns, so a theme picked on another
	 * screen is applied here through recreate, which runs onCreate and applyTheme again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The state is reset before recreate(); without that, every resume would recreate
		// the activity again.
		if(AppConstants.themeChangeState == 3) {
			AppConstants.themeChangeState = 2;
			this.recreate();
		}

		if (appHelper.loadVersionInfo(this).label.equals("lite")) {
			if (!noAds) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The speech engine's service connection goes with the screen, also when it is recreated.
		speech.shutdown();
		super.onDestroy();
	}

	/**
	 * Called back by the row's adapter through ViewRecycledListener to start dragging a chosen
	 * card, so the user can reorder the speaking order.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder holder) {
		touchHelper.startDrag(holder);
	}
}
