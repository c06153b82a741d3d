package com.valmetro.cardtalk;

import android.content.Intent;
import android.os.Bundle;

import c.e.a.b.a_2;
import c.e.a.b.c_2;

import com.valmetro.cardtalk.billing.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class walkthrough extends a_2{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppConstants.preferences = getSharedPreferences("GeneralSettings", 0);
		// Slides are shown in the order they are added to the list below, so slide12 comes last
		// even though its strings have no number.
		c_2 slide1 = new c_2(getString(R.string.walkthrough_title_slide1), getString(R.string.walkthrough_text_slide1), R.drawable.slide_alphabet_tree2);
		c_2 slide2 = new c_2(getString(R.string.walkthrough_title_slide2), getString(R.string.walkthrough_text_slide2), R.drawable.slide_misc_cards1);
		c_2 slide3 = new c_2(getString(R.string.walkthrough_title_slide3), getString(R.string.walkthrough_text_slide3), R.drawable.slide_misc_cards2);
		c_2 slide4 = new c_2(getString(R.string.walkthrough_title_slide4), getString(R.string.walkthrough_text_slide4), R.drawable.slide_family);
		c_2 slide5 = new c_2(getString(R.string.walkthrough_title_slide5), getString(R.string.walkthrough_text_slide5), R.drawable.slide_create_cards);
		c_2 slide6 = new c_2(getString(R.string.walkthrough_title_slide6), getString(R.string.walkthrough_text_slide6), R.drawable.slide_language_accent);
		c_2 slide7 = new c_2(getString(R.string.walkthrough_title_slide7), getString(R.string.walkthrough_text_slide7), R.drawable.slide_teach_alphabets);
		c_2 slide8 = new c_2(getString(R.string.walkthrough_title_slide8), getString(R.string.walkthrough_text_slide8), R.drawable.slide_build_deck2);
		c_2 slide9 = new c_2(getString(R.string.walkthrough_title_slide9), getString(R.string.walkthrough_text_slide9), R.drawable.slide_build_collage);
		c_2 slide10 = new c_2(getString(R.string.walkthrough_title_slide10), getString(R.string.walkthrough_text_slide10), R.drawable.slide_print_cards);
		c_2 slide11 = new c_2(getString(R.string.walkthrough_title_slide11), getString(R.string.walkthrough_text_slide11), R.drawable.slide_custom_app);
		c_2 slide12 = new c_2(getString(R.string.walkthrough_title), getString(R.string.walkthrough_text), R.drawable.slide_walkthrough);

		slide1.q(R.color.white);
		slide1.s(750, 750, 0, 0, 0, 0);
		slide2.q(R.color.white);
		slide2.s(750, 750, 0, 0, 0, 0);
		slide3.q(R.color.white);
		slide3.s(750, 750, 0, 0, 0, 0);
		slide4.q(R.color.white);
		slide4.s(750, 750, 0, 0, 0, 0);
		slide5.q(R.color.white);
		slide5.s(750, 750, 0, 0, 0, 0);
		slide6.q(R.color.white);
		slide6.s(750, 750, 0, 0, 0, 0);
		slide7.q(R.color.white);
		slide7.s(750, 750, 0, 0, 0, 0);
		slide8.q(R.color.white);
		slide8.s(750, 750, 0, 0, 0, 0);
		slide9.q(R.color.white);
		slide9.s(750, 750, 0, 0, 0, 0);
		slide10.q(R.color.white);
		slide10.s(750, 750, 0, 0, 0, 0);
		slide11.q(R.color.white);
		slide11.s(750, 750, 0, 0, 0, 0);
		slide12.q(R.color.white);
		slide12.s(750, 750, 0, 0, 0, 0);

		List<c_2> slides = new ArrayList<>();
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

		// Every slide gets the same black resource through t and r. A slide added after this loop
		// would not get it.
		for (c_2 slide : slides) {
			slide.t(R.color.black);
			slide.r(R.color.black);
		}

		x0("Get Started");

		//Button Visible
		C0(true);

		// rand.nextInt(5) returns 0 to 4, and 0 selects the default teal. After the switch, n
		// holds a colour resource id, not the random index.
		Random rand = new Random();
		int n = rand.nextInt(5);
		switch (n) {
			case 1:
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
		w0(n);

		//Dot color for non selected items
		y0(R.color.grey_600);

		//background overlay color
		v0(n);

		// The slide list must be complete before it is handed over, which is why this call comes
		// last.
		z0(slides);
	}

	@Override
	public void u0() {
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity instead
		// of stacking a new one on top.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
