/*
 * Shows a fixed question with four hard-coded options, only the fourth of which is marked as the
 * answer, in random order in a grid. onCreate builds the pool, moves every option into
 * shuffledOptions by random picks and passes that list to OptionAdapter.
 */
package com.valmetro.cardtalk;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.valmetro.cardtalk.adapter.OptionAdapter;

import java.util.ArrayList;

public class QuestionBank extends BaseActivity {

    TextView questionView;
    GridView optionGrid;
    ArrayList<OptionItem> shuffledOptions = new ArrayList<>();
    ArrayList<OptionItem> optionPool = new ArrayList<>();
    OptionAdapter optionAdapter;

    /**
     * Returns an int from min up to but not including max, because Math.random stays below 1. Note
     * the argument order (max, min): with max 4 and min 0, a draw of 0.99 gives 3 and a draw of
     * 0.0 gives 0.
     */
    public int randomInt(int max, int min) {
        return (int) (Math.random() * (max - min)) + min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applyTheme();
        setContentView(R.layout.activity_question_bank);

        questionView = findViewById(R.id.tvQuestion);
        questionView.setText("Which is correct answer?");

        OptionItem option1 = new OptionItem();
        option1.optionImageUrl = "url1";
        option1.optionIsAnswer = false;
        option1.optionTitle = "Option 1";
        optionPool.add(option1);

        OptionItem option2 = new OptionItem();
        option2.optionImageUrl = "url2";
        option2.optionIsAnswer = false;
        option2.optionTitle = "Option 2";
        optionPool.add(option2);

        OptionItem option3 = new OptionItem();
        option3.optionImageUrl = "url3";
        option3.optionIsAnswer = false;
        option3.optionTitle = "Option 3";
        optionPool.add(option3);

        OptionItem option4 = new OptionItem();
        option4.optionImageUrl = "url4";
        option4.optionIsAnswer = true;
        option4.optionTitle = "Option 4";
        optionPool.add(option4);

        // Move the options over in random order
        while(optionPool.size() > 0) {
            // Each pass picks uniformly among the options that remain, so every order of the four
            // is equally likely and the pool ends empty.
            int randomIndex = randomInt(optionPool.size(), 0);
            shuffledOptions.add(optionPool.remove(randomIndex));
        }
        optionAdapter = new OptionAdapter(this, shuffledOptions);

        optionGrid = findViewById(R.id.options);
        optionGrid.setAdapter(optionAdapter);
    }

}
