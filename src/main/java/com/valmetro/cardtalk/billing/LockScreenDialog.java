/*
 * Builds and runs a modal number-ordering challenge: show() inflates the layout, fills four labels
 * with random numbers in [minValue, maxValue], and wires the four answer fields so focus moves
 * forward after two-digit entries and back on delete from an empty field. Submit joins the labels
 * and the trimmed answers into comma lists and passes them to checkAnswer, which sorts the numbers
 * and compares text. A static counter caps tries at maxAttempts; after the last failure the inputs
 * are disabled and only the cancel button still acts.
 */
package com.valmetro.cardtalk.billing;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valmetro.cardtalk.R;
import custom.message.lib.core.SnackbarHelper;

import java.util.Arrays;
import java.util.Random;

/**
 * Math gate shown as a dialog: four random numbers must be typed back in ascending order. Solving
 * it sets AppConstants.themeChangeState to 2; cancelling closes the host activity.
 */
public class LockScreenDialog {
    /**
     * Must be an Activity: the cancel handler casts it to finish the host screen.
     */
    private Context context;
    /**
     * Created at the end of show(); the listeners reach it later, once a click happens.
     */
    public AlertDialog dialog;

    public TextView queryText1, queryText2, queryText3, queryText4;
    public EditText firstAnswerField, secondAnswerField, thirdAnswerField, fourthAnswerField;
    public Button submitButton;
    /**
     * Inclusive bounds for the generated numbers; with 0 and 99 each is one or two digits.
     */
    public int minValue = 0;
    public int maxValue = 99;

    /**
     * Static, so every instance shares it; each constructor call resets it to 0.
     */
    public static int attemptCount;
    public final int maxAttempts = 3;
    public ImageButton cancelButton;

    public LockScreenDialog(Context context) {
        this.context = context;
        attemptCount = 0;
    }

    private void disableInputs() {
        submitButton.setEnabled(false);
        firstAnswerField.setEnabled(false);
        secondAnswerField.setEnabled(false);
        thirdAnswerField.setEnabled(false);
        fourthAnswerField.setEnabled(false);
    }

    /**
     * nextInt(max - min + 1) yields 0 to max - min, so adding min gives the inclusive range; 0 and
     * 99 give nextInt(100), that is 0 to 99.
     */
    private int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Sorts the shown numbers numerically and re-joins them, so "42,7,15,3" expects exactly
     * "3,7,15,42"; the comparison is on text, so typing "07" for 7 does not match.
     */
    private void checkAnswer(String queryValues, String answerValues) {
// Convert the queryValues string to a sorted array of integers
        String[] queryParts = queryValues.split(",");
        int[] intArray = new int[queryParts.length];
        for (int i = 0; i < queryParts.length; i++) {
            intArray[i] = Integer.parseInt(queryParts[i]);
        }
        Arrays.sort(intArray);

// Convert the sorted array back to a string
        for (int i = 0; i < intArray.length; i++) {
            queryParts[i] = String.valueOf(intArray[i]);
        }
        String expectedAnswer = TextUtils.join(",", queryParts);
        // Once the cap is reached, further submits do nothing at all.
        if (attemptCount < maxAttempts) {
            // The attempt is counted before comparing, so a correct third answer still succeeds,
            // while a wrong one ends the tries.
            attemptCount++;
            if (answerValues.equals(expectedAnswer)) {
                if (AppConstants.themeChangeState != 2) {
                    AppConstants.themeChangeState = 2;
                }
                // cancel() closes the dialog without finishing the activity, unlike the cancel
                // button.
                dialog.cancel();
            } else {
                if (attemptCount >= maxAttempts) {
                    SnackbarHelper.makeText(context,
                            "Max attempt done, Try Later.",
                            1,
                            SnackbarHelper.TYPE_ERROR, false).show();
                    disableInputs();
                } else {
                    SnackbarHelper.makeText(context,
                            "Try again :(",
                            0,
                            SnackbarHelper.TYPE_WARNING, false).show();
                }
            }
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false); // Set dialog to non-cancelable
        // Inflate custom layout for the dialog
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent since the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(R.layout.lockscreen, null);
        builder.setView(dialogView);

        queryText1 = dialogView.findViewById(R.id.textViewQuery1);
        queryText2 = dialogView.findViewById(R.id.textViewQuery2);
        queryText3 = dialogView.findViewById(R.id.textViewQuery3);
        queryText4 = dialogView.findViewById(R.id.textViewQuery4);
// Generate random numbers and set them to TextViews
        queryText1.setText(String.valueOf(randomInRange(minValue, maxValue)));
        queryText2.setText(String.valueOf(randomInRange(minValue, maxValue)));
        queryText3.setText(String.valueOf(randomInRange(minValue, maxValue)));
        queryText4.setText(String.valueOf(randomInRange(minValue, maxValue)));

        // Find EditText fields
        firstAnswerField = dialogView.findViewById(R.id.editText1);
        secondAnswerField = dialogView.findViewById(R.id.editText2);
        thirdAnswerField = dialogView.findViewById(R.id.editText3);
        fourthAnswerField = dialogView.findViewById(R.id.editText4);

        // Links the fields left to right for directional navigation; the watchers and key
        // listeners below perform the automatic moves.
        firstAnswerField.setNextFocusRightId(secondAnswerField.getId());
        secondAnswerField.setNextFocusLeftId(firstAnswerField.getId());
        secondAnswerField.setNextFocusRightId(thirdAnswerField.getId());
        thirdAnswerField.setNextFocusLeftId(secondAnswerField.getId());
        thirdAnswerField.setNextFocusRightId(fourthAnswerField.getId());
        fourthAnswerField.setNextFocusLeftId(thirdAnswerField.getId());

        // Add TextWatchers to move the focus automatically
        firstAnswerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Advances only once the value reaches 10, so a single-digit answer needs a manual
                // move to the next field; the fourth field gets no watcher since nothing follows
                // it.
                if (!editable.toString().isEmpty() && Integer.parseInt(editable.toString()) >= 10) {
                    secondAnswerField.requestFocus();
                }
            }
        });

        secondAnswerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty() && Integer.parseInt(editable.toString()) >= 10) {
                    thirdAnswerField.requestFocus();
                }
            }
        });

        thirdAnswerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().isEmpty() && Integer.parseInt(editable.toString()) >= 10) {
                    fourthAnswerField.requestFocus();
                }
            }
        });

        // Delete on an empty field steps focus back; the first field has no such listener, having
        // nothing before it. Returning false lets the key event still reach the field.
        secondAnswerField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (secondAnswerField.getText().toString().length() == 0) {
                        firstAnswerField.requestFocus();
                    }
                }
                return false;
            }
        });

        thirdAnswerField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (thirdAnswerField.getText().toString().length() == 0) {
                        secondAnswerField.requestFocus();
                    }
                }
                return false;
            }
        });

        fourthAnswerField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    if (fourthAnswerField.getText().toString().length() == 0) {
                        thirdAnswerField.requestFocus();
                    }
                }
                return false;
            }
        });

        // Besides a correct answer this is the only way out, since the dialog ignores back presses
        // and outside taps.
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only the value 1 is replaced with 3; any other state is left as it was.
                if (AppConstants.themeChangeState == 1) {
                    AppConstants.themeChangeState = 3;
                }
                ((Activity) context).finish();
            }
        });

        submitButton = dialogView.findViewById(R.id.buttonSubmit);
        // The label values go in the order shown, unsorted; sorting happens inside checkAnswer.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get the user's input and check the answer using a helper function
                checkAnswer(queryText1.getText().toString() + "," +
                                queryText2.getText().toString() + "," +
                                queryText3.getText().toString() + "," +
                                queryText4.getText().toString(),
                        firstAnswerField.getText().toString().trim() + "," +
                                secondAnswerField.getText().toString().trim() + "," +
                                thirdAnswerField.getText().toString().trim() + "," +
                                fourthAnswerField.getText().toString().trim());
            }
        });
        // Assigned before display so checkAnswer and the cancel handler can close it.
        dialog = builder.create();
        dialog.show();
    }
}
