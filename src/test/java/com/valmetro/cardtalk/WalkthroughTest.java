/*
 * Drives the walkthrough activity through every slide with the next button and checks the titles
 * and texts shown, in page order, against twelve string-resource pairs, the last being
 * walkthrough_title with walkthrough_text. After the last page it checks that btn_skip is visible
 * and reads "Get Started", and that clicking it starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * The slides are read from the pager's child views, which can include the loaded neighbours of the
 * current page. collectSlides therefore sorts the children by their left edge, and a LinkedHashSet
 * drops repeats while keeping the order in which slides were first seen.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The walkthrough's slides, and Get Started opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @Test
    public void slidesInOrderThenGetStartedOpensMainScreen() {
        // Robolectric's setup() runs the activity through create, start and resume, so the pager
        // and its first pages exist before the first check.
        walkthrough w = Robolectric.buildActivity(walkthrough.class).setup().get();
        ViewPager pager = w.findViewById(R.id.vp_pager);
        int[] titles = {R.string.walkthrough_title_slide1, R.string.walkthrough_title_slide2, R.string.walkthrough_title_slide3,
                R.string.walkthrough_title_slide4, R.string.walkthrough_title_slide5, R.string.walkthrough_title_slide6,
                R.string.walkthrough_title_slide7, R.string.walkthrough_title_slide8, R.string.walkthrough_title_slide9,
                R.string.walkthrough_title_slide10, R.string.walkthrough_title_slide11, R.string.walkthrough_title};
        int[] texts = {R.string.walkthrough_text_slide1, R.string.walkthrough_text_slide2, R.string.walkthrough_text_slide3,
                R.string.walkthrough_text_slide4, R.string.walkthrough_text_slide5, R.string.walkthrough_text_slide6,
                R.string.walkthrough_text_slide7, R.string.walkthrough_text_slide8, R.string.walkthrough_text_slide9,
                R.string.walkthrough_text_slide10, R.string.walkthrough_text_slide11, R.string.walkthrough_text};
        List<String> expected = new ArrayList<>();
        // Each entry uses the same "title / text" form that collectSlides builds, so the two lists
        // can be compared entry by entry.
        for (int i = 0; i < titles.length; i++) expected.add(w.getString(titles[i]) + " / " + w.getString(texts[i]));
        // The adapter must hold exactly twelve pages, which also makes expected.size() the right
        // bound for the walk below.
        assertEquals(expected.size(), pager.getAdapter().getCount());

        // A slide is read once as a neighbour and again when it is current, and the set keeps only
        // its first reading. For example, slide 2 is first seen beside page 0, and it still lands
        // second in order.
        Set<String> seen = new LinkedHashSet<>();
        View next = w.findViewById(R.id.ivNext);
        for (int page = 0; page < expected.size(); page++) {
            // Each click must move the pager forward by exactly one page.
            assertEquals(page, pager.getCurrentItem());
            collectSlides(pager, seen);
            // There is no click on the last page, so the pager stays there and btn_skip is checked
            // on that page.
            if (page < expected.size() - 1) {
                next.performClick();
                Host.idle(1000);
            }
        }
        // Both lists are compared in order: a slide seen twice counts once, but a missing, extra
        // or swapped slide fails.
        assertEquals(expected, new ArrayList<>(seen));

        TextView getStarted = w.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, getStarted.getVisibility());
        assertEquals("Get Started", getStarted.getText().toString());
        getStarted.performClick();
        Intent main = shadowOf(w).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the CLEAR_TOP bit is tested, so other flags on the intent do not matter.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Adds "title / text" of each slide the pager holds, from left to right. */
    private static void collectSlides(ViewPager pager, Set<String> seen) {
        List<int[]> order = new ArrayList<>();
        // The pager's children are not kept in page order, so each child's left edge is recorded
        // together with its child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            order.add(new int[] {page.getLeft(), i});
        }
        // The children are sorted by left edge, ascending. For example, children 0, 1 and 2 with
        // lefts 480, 0 and 960 are read in the order 1, 0, 2.
        order.sort((a, b) -> Integer.compare(a[0], b[0]));
        for (int[] o : order) {
            // Every child is cast to ViewGroup and must contain tv_title and tv_description; a
            // child without them would throw here.
            ViewGroup page = (ViewGroup) pager.getChildAt(o[1]);
            TextView title = page.findViewById(R.id.tv_title);
            TextView text = page.findViewById(R.id.tv_description);
            seen.add(title.getText() + " / " + text.getText());
        }
    }
}
