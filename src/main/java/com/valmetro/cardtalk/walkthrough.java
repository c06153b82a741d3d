/*
 * Runs an onboarding slideshow on the AhoyOnboarder library and opens MainActivity when its finish
 * button is pressed. onCreate first points AppConstants.preferences at the private GeneralSettings
 * store, which the card pager reads for its title case setting. It then builds twelve slides, each
 * with a title string, a text string and a drawable. Every slide gets the same white background
 * and icon size. One of six background colours is picked at random on each creation and used for
 * both the page background and the active dot.
 */
package com.valmetro.cardtalk;

import android.content.Intent;
import android.os.Bundle;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;

import com.valmetro.cardtalk.billing.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class walkthrough extends AhoyOnboarderActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before anything else so AppConstants.preferences is set whenever this screen
		// has run; MODE_PRIVATE keeps the store readable only by this app.
		AppConstants.preferences = getSharedPreferences("GeneralSettings", MODE_PRIVATE);
		// Each card takes a title string, a description string and a drawable; slide12 uses the
		// unnumbered walkthrough strings and is shown last.
		AhoyOnboarderCard slide1 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide1), getString(R.string.walkthrough_text_slide1), R.drawable.slide_alphabet_tree2);
		AhoyOnboarderCard slide2 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide2), getString(R.string.walkthrough_text_slide2), R.drawable.slide_misc_cards1);
		AhoyOnboarderCard slide3 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide3), getString(R.string.walkthrough_text_slide3), R.drawable.slide_misc_cards2);
		AhoyOnboarderCard slide4 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide4), getString(R.string.walkthrough_text_slide4), R.drawable.slide_family);
		AhoyOnboarderCard slide5 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide5), getString(R.string.walkthrough_text_slide5), R.drawable.slide_create_cards);
		AhoyOnboarderCard slide6 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide6), getString(R.string.walkthrough_text_slide6), R.drawable.slide_language_accent);
		AhoyOnboarderCard slide7 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide7), getString(R.string.walkthrough_text_slide7), R.drawable.slide_teach_alphabets);
		AhoyOnboarderCard slide8 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide8), getString(R.string.walkthrough_text_slide8), R.drawable.slide_build_deck2);
		AhoyOnboarderCard slide9 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide9), getString(R.string.walkthrough_text_slide9), R.drawable.slide_build_collage);
		AhoyOnboarderCard slide10 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide10), getString(R.string.walkthrough_text_slide10), R.drawable.slide_print_cards);
		AhoyOnboarderCard slide11 = new AhoyOnboarderCard(getString(R.string.walkthrough_title_slide11), getString(R.string.walkthrough_text_slide11), R.drawable.slide_custom_app);
		AhoyOnboarderCard slide12 = new AhoyOnboarderCard(getString(R.string.walkthrough_title), getString(R.string.walkthrough_text), R.drawable.slide_walkthrough);

		// The slides receive colour resource ids, not ARGB colour values.
		slide1.setBackgroundColor(R.color.white);
		// Every icon is set to 750 by 750, with the remaining four values zero.
		slide1.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide2.setBackgroundColor(R.color.white);
		slide2.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide3.setBackgroundColor(R.color.white);
		slide3.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide4.setBackgroundColor(R.color.white);
		slide4.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide5.setBackgroundColor(R.color.white);
		slide5.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide6.setBackgroundColor(R.color.white);
		slide6.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide7.setBackgroundColor(R.color.white);
		slide7.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide8.setBackgroundColor(R.color.white);
		slide8.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide9.setBackgroundColor(R.color.white);
		slide9.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide10.setBackgroundColor(R.color.white);
		slide10.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide11.setBackgroundColor(R.color.white);
		slide11.setIconLayoutParams(750, 750, 0, 0, 0, 0);
		slide12.setBackgroundColor(R.color.white);
		slide12.setIconLayoutParams(750, 750, 0, 0, 0, 0);

		// The order of additions to this list is the order the slides are shown.
		List<AhoyOnboarderCard> slides = new ArrayList<>();
		slides.add(slide1);
		slides.add(slide2);
		slides.add(slide3);
		slides.add(slide4);
		slides.add(slide5);
		slides.add(slide6);
		slides.add(slide7);
		slides.add(slide8);
		slides.add(slide9);
		slides.add(slide10);
		slides.add(slide11);
		slides.add(slide12);

		// Every slide gets the same black resource through the title and description colour setters. A slide added after this loop
		// would not get it.
		for (AhoyOnboarderCard slide : slides) {
			slide.setTitleColor(R.color.black);
			slide.setDescriptionColor(R.color.black);
		}

		// Replaces the finish button's label on the last slide.
		setFinishButtonTitle("Get Started");

		//Button Visible
		showNavigationControls(true);

		// rand.nextInt(6) returns 0 to 5, and 0 selects the default teal. After the switch, n
		// holds a colour resource id, not the random index.
		Random rand = new Random();
		int n = rand.nextInt(6);
		switch (n) {
			case 1:
				// Case 1 uses the app's own slideBackground colour instead of a Material palette
				// colour.
				n = R.color.slideBackground;
				break;
			case 2:
				n = R.color.md_red_900;
				break;
			case 3:
				n = R.color.md_blue_300;
				break;
			case 4:
				n = R.color.md_lime_900;
				break;
			case 5:
				n = R.color.md_purple_500;
				break;
			default:
				n = R.color.md_teal_600;
				break;
		}
		//Background Color of slide
		setColorBackground(n);

		//Dot color for non selected items
		setInactiveIndicatorColor(R.color.grey_600);

		//background overlay color
		setActiveIndicatorColor(n);

		// Pages are handed over only after every slide and colour has been configured.
		setOnboardPages(slides);
	}

	@Override
	public void onFinishButtonPressed() {
		// If a MainActivity already exists in the task, FLAG_ACTIVITY_CLEAR_TOP removes the
		// activities above it instead of stacking a second copy; this activity does not call
		// finish itself.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
