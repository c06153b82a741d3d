/*
 * Tests the quiz screen. The first test reads which adapter item is the answer and checks that
 * tapping each option toasts Correct or Wrong to match. The second builds 20 quizzes and checks
 * that each holds the four option titles once with exactly one answer. Across runs it collects the
 * answer's position to show that the order changes.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The quiz shows its question and four shuffled options; a tap says right or wrong. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {

    @Before
    public void freshProcess() {
        Host.freshProcess();
    }

    @Test
    public void rightOptionSaysCorrectAndAWrongOneSaysWrong() {
        QuestionBank quiz = Robolectric.buildActivity(QuestionBank.class).setup().get();
        assertEquals("Which is correct answer?", ((TextView) quiz.findViewById(R.id.tvQuestion)).getText().toString());
        GridView options = quiz.findViewById(R.id.options);
        // All four options are laid out as children, so child i matches adapter item i below.
        assertEquals(4, options.getChildCount());
        for (int i = 0; i < 4; i++) {
            // The answer flag is read from the adapter before the tap, so the expected toast is
            // known in advance.
            boolean right = ((OptionItem) options.getAdapter().getItem(i)).isOptionIsAnswer();
            // The tap goes to the option's image, which is what reports right or wrong.
            options.getChildAt(i).findViewById(R.id.optionItemImage).performClick();
            assertEquals(right ? "Correct" : "Wrong", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void eachQuizHoldsTheFourOptionsOnceInChangingOrder() {
        Set<Integer> answerPositions = new HashSet<>();
        for (int run = 0; run < 20; run++) {
            // Only create() runs; the adapter is already set by then, and this test reads only the
            // adapter.
            GridView options = Robolectric.buildActivity(QuestionBank.class).create().get().findViewById(R.id.options);
            Set<String> titles = new HashSet<>();
            int answers = 0;
            for (int i = 0; i < options.getAdapter().getCount(); i++) {
                OptionItem option = (OptionItem) options.getAdapter().getItem(i);
                titles.add(option.optionTitle);
                if (option.isOptionIsAnswer()) {
                    answers++;
                    // Positions are gathered over all runs, not reset for each quiz.
                    answerPositions.add(i);
                }
            }
            assertEquals(Set.of("Option 1", "Option 2", "Option 3", "Option 4"), titles);
            // Each quiz must have exactly one correct option, never zero or two.
            assertEquals(1, answers);
        }
        // 20 quizzes with the answer always in one place would mean no shuffle (chance 4 in 4^20)
        assertTrue(answerPositions.size() > 1);
    }
}
