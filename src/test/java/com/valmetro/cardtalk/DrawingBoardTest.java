/*
 * Tests the drawing_board activity and its DrawView. Strokes are made with synthetic touch events
 * and then drawn onto an off-screen bitmap, as the screen would. The tests cover undo, redo, the
 * eraser and a new canvas; the colour pickers for brush and canvas; the width slider; and save and
 * share, which need pro and WRITE_EXTERNAL_STORAGE. They also check that leaving a board with
 * unsaved strokes asks first. open() writes VersionType before building the activity, and some
 * tests change it afterwards to show that the edition is read again at each action.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.slider.RangeSlider;
import com.valmetro.paint.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The drawing board. */
@RunWith(RobolectricTestRunner.class)
public class DrawingBoardTest {
    private drawing_board board;
    private DrawView drawView;

    @Before
    public void freshProcess() {
        // as on a device, the public folders are in the external storage (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Host.freshProcess();
    }

    private void open(String edition) {
        // Written before the activity is built, so onCreate already sees the edition.
        RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", 0).edit().putString("VersionType", edition).commit();
        board = Robolectric.buildActivity(drawing_board.class).setup().get();
        drawView = board.findViewById(R.id.draw_view);
        // Forgets what was started during setup, so getNextStartedActivity returns only what the
        // test's own actions start.
        shadowOf(board).clearNextStartedActivities();
    }

    private void click(int id) {
        board.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void stroke(float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // y grows by 40 before each event, so stroke(50, 50) goes down at (50, 90), moves to
            // (50, 130) and lifts at (50, 170), which gives a stroke of real length.
            drawView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y += 40, 0));
        }
        frame();
    }

    /** Draws the canvas view as the screen does after it changed or when it is shown again. */
    private void frame() {
        shadowOf(Looper.getMainLooper()).idle();
        drawView.draw(new Canvas(Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the swatch at the position in the colour picker the button opened; returns the picker's title. */
    private CharSequence pickColour(int button, int position) {
        click(button);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds a scroll view, which holds a row of swatches; position
        // picks the swatch in that row.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).getChildAt(position).performClick();
        // Tapping a swatch must close the picker.
        assertFalse(picker.isShowing());
        return shadowOf(picker).getTitle();
    }

    private int colour(int array, int position) {
        // Reads the expected colour from the same array resource the picker shows, with 0 when the
        // position has none.
        return board.getResources().obtainTypedArray(array).getColor(position, 0);
    }

    private String snackbar() {
        TextView text = board.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar has been shown.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void drawsUndoesRedoesErasesAndStartsANewCanvas() {
        open("lite");
        stroke(50, 50);
        assertEquals(1, drawView.getPaths().size());
        // A fresh board draws in black at width 20.
        assertEquals(Color.BLACK, drawView.getPaths().get(0).color);
        assertEquals(20, drawView.getPaths().get(0).width);

        click(R.id.btn_undo);
        assertEquals(0, drawView.getPaths().size());
        click(R.id.btn_redo);
        assertEquals(1, drawView.getPaths().size());

        click(R.id.btn_erase);
        // The colour button is disabled while erasing.
        assertFalse("colours are off while erasing", board.findViewById(R.id.btn_color).isEnabled());
        stroke(60, 60);
        assertEquals("an eraser stroke has the canvas colour", drawView.getBackgroundColor(), drawView.getPaths().get(1).color);
        click(R.id.btn_erase);
        assertTrue(board.findViewById(R.id.btn_color).isEnabled());
        stroke(70, 70);
        assertEquals("the brush colour comes back", Color.BLACK, drawView.getPaths().get(2).color);

        // A new canvas clears the strokes and the redo history.
        click(R.id.btn_new);
        assertEquals(0, drawView.getPaths().size());
        click(R.id.btn_redo);
        assertEquals("a new canvas has nothing to redo", 0, drawView.getPaths().size());
    }

    @Test
    public void coloursComeFromThePickerAndWidthFromTheSlider() {
        open("lite");
        assertEquals("Select Brush/Pencil Color - Lite Ver.", pickColour(R.id.btn_color, 1));
        assertEquals(colour(R.array.stroke_colours_lite, 1), drawView.getCurrentColor());
        click(R.id.btn_stroke);
        RangeSlider slider = board.findViewById(R.id.rangebar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // The slider's value becomes the width of the next stroke: 35 here.
        slider.setValues(35f);
        stroke(50, 50);
        assertEquals(colour(R.array.stroke_colours_lite, 1), drawView.getPaths().get(0).color);
        assertEquals(35, drawView.getPaths().get(0).width);

        // This makes an eraser stroke at index 1, between two brush strokes, so the canvas change
        // below can be checked against both kinds.
        click(R.id.btn_erase);
        stroke(60, 60);
        click(R.id.btn_erase);
        assertEquals("Select Canvas Color - Lite Ver.", pickColour(R.id.btn_canvasColor, 2));
        assertEquals(colour(R.array.canvas_colours_lite, 2), drawView.getBackgroundColor());
        // Changing the canvas colour recolours eraser strokes but leaves brush strokes alone, as
        // the next line checks.
        assertEquals("eraser strokes follow the canvas colour", drawView.getBackgroundColor(), drawView.getPaths().get(1).color);
        assertEquals(colour(R.array.stroke_colours_lite, 1), drawView.getPaths().get(0).color);

        // The edition is changed without reopening the board, and the next picker already shows
        // the pro title and the pro palette.
        board.getSharedPreferences("GeneralSettings", 0).edit().putString("VersionType", "pro").commit();
        assertEquals("Select Brush/Pencil Color", pickColour(R.id.btn_color, 12));
        assertEquals(colour(R.array.stroke_colours, 12), drawView.getCurrentColor());
        pickColour(R.id.btn_color, 1);
        stroke(80, 80);
        // A brush stroke in white must keep its colour, unlike an eraser stroke, even when white
        // is not the canvas colour.
        assertEquals("a white stroke on the changed canvas stays white", Color.WHITE, drawView.getPaths().get(2).color);
    }

    @Test
    public void savesAndSharesOnlyInProWithTheStoragePermission() {
        open("lite");
        stroke(50, 50);
        click(R.id.btn_save);
        // Lite shows this snackbar and saves nothing.
        assertEquals("You need PRO version to save & share", snackbar());

        open("pro");
        stroke(50, 50);
        click(R.id.btn_share);
        // The text is only required to contain "ermission", so it may start with "Permission" or
        // "permission".
        assertTrue(snackbar(), snackbar().contains("ermission"));
        assertNull(shadowOf(board).getNextStartedActivity());
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Without the permission no PNG is written.
        assertEquals(0, pictures.list((dir, name) -> name.endsWith(".png")).length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_save);
        String saved = snackbar();
        // The file name ends in digits, so the test reads the name from the message rather than
        // predicting it.
        assertTrue(saved, saved.matches("File Saved as talking_ABA_Cards_\\d+\\.png"));
        // substring(14) drops the 14 characters of "File Saved as ", which leaves the file name.
        File file = new File(pictures, saved.substring(14));
        assertTrue(file.length() > 0);

        click(R.id.btn_share);
        Intent chooser = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a FileProvider content URI under the pictures path, built from the
        // saved file's name.
        assertEquals("content://com.valmetro.cardtalk.provider/pictures/" + file.getName(), stream.toString());
    }

    @Test
    public void leavingWithStrokesAsksFirst() {
        open("pro");
        board.onBackPressed();
        // A board with no strokes finishes at once and starts MainActivity.
        assertTrue("an empty board leaves at once", board.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

        open("pro");
        stroke(50, 50);
        board.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(board.getString(R.string.drawingBoard_exit), ((TextView) ask.findViewById(R.id.dialogMessageTextView)).getText().toString());
        // Cancel closes the question and keeps the board open.
        ask.findViewById(R.id.dialogCancelButton).performClick();
        assertFalse(ask.isShowing());
        assertFalse(board.isFinishing());
        board.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkButton).performClick();
        assertTrue(board.isFinishing());

        open("pro");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        stroke(50, 50);
        click(R.id.btn_save);
        // The saved board is drawn again, as it would be when shown, before back is pressed.
        frame();
        board.onBackPressed();
        assertTrue("a saved drawing leaves without asking", board.isFinishing());
    }
}
