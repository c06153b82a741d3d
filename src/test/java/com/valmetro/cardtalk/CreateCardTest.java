/*
 * Walks the create-card screen through its steps. The user chooses a picture through the image
 * picker, types a title and confirms, then either records, plays back and saves a sound, or saves
 * with the system voice. Saved cards are read back from the usercards table through
 * DatabaseHelper, and the recorder and players are checked through Robolectric's media shadows.
 * CreateCard keeps its card and recording file name in static fields, which freshProcess resets by
 * reflection so one test's card cannot carry into the next. Other tests cover a database that
 * refuses the card, an unreadable recording, the camera as a pro feature, and leaving while the
 * microphone is on.
 */
package com.valmetro.cardtalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.List;

/** Create a card from a picture, a title and a recorded sound (or the system voice). */
@RunWith(RobolectricTestRunner.class)
public class CreateCardTest {
    private SharedPreferences prefs;
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void freshProcess() {
        Host.freshProcess();
        ReflectionHelpers.setStaticField(CreateCard.class, "card", new Card());
        ReflectionHelpers.setStaticField(CreateCard.class, "recordingFileName", null);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralSettings", Context.MODE_PRIVATE);
        // The edition is lite, with en_IN as the language; the camera test switches to pro partway
        // through.
        prefs.edit().putString("VersionType", "lite").putString("AppLanguage", "en_IN").commit();
        // RECORD_AUDIO is granted up front, so tapping record can start the recorder without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // lastPlayer always points at the most recently created player, so each assertion is about
        // the latest playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        // Every data source reports 1000 ms with no preparation delay, unless a test registers an
        // exception for it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Picks a picture from the gallery (the picker answers with the saved file) and sets the title. */
    private static CreateCard pictureAndTitle(String title) {
        return pictureAndTitle(Robolectric.buildActivity(CreateCard.class).setup().get(), title);
    }

    private static CreateCard pictureAndTitle(CreateCard screen, String title) {
        screen.findViewById(R.id.btnChooseImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Only the class of the requested picker activity is checked; the picker itself never
        // runs.
        assertEquals("com.github.dhaval2404.imagepicker.ImagePickerActivity", pick.intent.getComponent().getClassName());
        // The picker's saved file is left unwritten: Robolectric's legacy graphics cannot decode a
        // file:// picture on SDK 35 (the preview stays empty), and native graphics has no Linux Arm build.
        File picture = new File(AppConstants.userCardsDir, "IMG_" + title + ".jpg");
        // The picker's answer goes straight to the screen's result handling, carrying the file's
        // URI.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // A picture moves the screen from the picture step to the title step.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardtitlebox).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnChooseImage).getVisibility());
        ((EditText) screen.findViewById(R.id.cardtext)).setText(title);
        // Confirming the title reveals the record button, which starts the sound step.
        screen.findViewById(R.id.btnCheckMark).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordButton).getVisibility());
        return screen;
    }

    private static List<Card> myCards() {
        // Reads every row of usercards. Tests that take get(0) rely on the table being empty
        // before them.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).queryUserCards("SELECT * FROM `usercards`", null);
    }

    private static ShadowMediaRecorder recorder(CreateCard screen) {
        // The recorder is the private field named recorder, read by reflection, and its shadow
        // gives its state and output path.
        return shadowOf((android.media.MediaRecorder) ReflectionHelpers.getField(screen, "recorder"));
    }

    @Test
    public void cardWithPictureTitleAndRecordingIsAddedToMyCards() throws Exception {
        CreateCard screen = pictureAndTitle("Teddy");
        screen.findViewById(R.id.recordButton).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(screen).getState());
        String recording = recorder(screen).getOutputPath();
        // The same record button that started recording also stops it.
        screen.findViewById(R.id.recordButton).performClick();
        // The sound check mark appears only once a recording exists.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCheckMarkSound).getVisibility());
        screen.findViewById(R.id.play_sound).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        assertEquals(DataSource.toDataSource(recording), lastPlayer.getDataSource());

        screen.findViewById(R.id.btnCheckMarkSound).performClick();
        Card saved = myCards().get(0);
        assertEquals("Teddy", saved.getTitle());
        assertEquals("IMG_Teddy.jpg", saved.getImage());
        // Both sources are 1 for a picked picture with a recording, against an audioSource of 0
        // when saving with the system voice.
        assertEquals(1, saved.getImageSource());
        assertEquals(1, saved.getAudioSource());
        assertEquals(AppConstants.userCardsDir + saved.getAudio(), recording);
        // The recording is named with eight upper-case letters or digits followed by
        // _cardtalk.3gp, and sits in the user cards folder.
        assertTrue(saved.getAudio().matches("[A-Z0-9]{8}_cardtalk\\.3gp"));
        assertTrue(screen.isFinishing());
        // Saving finishes the screen and opens ListCards, where the new card is adapter item 1.
        ListCards cards = (ListCards) Host.followStartedActivity(screen);
        assertEquals("Teddy", ((Card) ((GridView) cards.findViewById(R.id.cardlist)).getAdapter().getItem(1)).getTitle());
    }

    @Test
    public void discardedRecordingThenSavedWithTheSystemVoice() {
        CreateCard screen = pictureAndTitle("Ball");
        screen.findViewById(R.id.recordButton).performClick();
        screen.findViewById(R.id.recordButton).performClick();
        // Discarding returns to the record step: the record button is back, and the check mark is
        // hidden with INVISIBLE rather than GONE.
        screen.findViewById(R.id.btnCrossMarkSound).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recordButton).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btnCheckMarkSound).getVisibility());

        screen.findViewById(R.id.tv_saveWithSystemVoice).performClick();
        Card saved = myCards().get(0);
        assertEquals("Ball", saved.getTitle());
        assertEquals(0, saved.getAudioSource());
        // A system-voice card stores an empty audio name and shows a toast saying so.
        assertEquals("", saved.getAudio());
        assertEquals("Saved without recording", ShadowToast.getTextOfLatestToast());
        assertEquals(ListCards.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardTheDatabaseRefusesIsReportedAndTheScreenStays() {
        CreateCard screen = pictureAndTitle("Kite");
        // Dropping the table makes the insert fail, so the save path must report the failure.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).executeSql("DROP TABLE `usercards`");
        screen.findViewById(R.id.tv_saveWithSystemVoice).performClick();
        assertEquals("Could not save card", ShadowToast.getTextOfLatestToast());
        // After a failed save the screen does not finish.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anUnreadableRecordingIsReleasedAndAPlayingOneEndsWithTheScreen() {
        ActivityController<CreateCard> controller = Robolectric.buildActivity(CreateCard.class).setup();
        CreateCard screen = pictureAndTitle(controller.get(), "Drum");
        screen.findViewById(R.id.recordButton).performClick();
        String recording = recorder(screen).getOutputPath();
        screen.findViewById(R.id.recordButton).performClick();
        // The exception is registered only after recording, so only playback of this file fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(recording), new IOException("unreadable"));
        screen.findViewById(R.id.play_sound).performClick();
        // END is the released state, so a player that could not read the file is not kept.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());
        screen.findViewById(R.id.play_sound).performClick(); // finds no player to stop

        // Discarding and recording again produces a new file with no exception registered, so it
        // plays.
        screen.findViewById(R.id.btnCrossMarkSound).performClick();
        screen.findViewById(R.id.recordButton).performClick();
        screen.findViewById(R.id.recordButton).performClick();
        screen.findViewById(R.id.play_sound).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        controller.pause().stop().destroy();
        // Destroying the screen also releases the player that is still playing.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());
    }

    @Test
    public void cameraAsksForProInLiteAndACancelledPickKeepsThePictureStep() {
        CreateCard screen = Robolectric.buildActivity(CreateCard.class).setup().get();
        screen.findViewById(R.id.btnCaptureImage).performClick();
        // In lite, the camera button opens payment_discount instead of the picker.
        assertEquals(payment_discount.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().putString("VersionType", "pro").commit();
        screen.findViewById(R.id.btnCaptureImage).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // In pro, the picker is asked with imagepicker.source set to 1 for this camera button.
        assertEquals(1, camera.intent.getIntExtra("imagepicker.source", -1));
        // A cancelled result with no data shows User Cancelled and keeps the screen on the picture
        // step.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("User Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.cardtitlebox).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnChooseImage).getVisibility());
    }

    @Test
    public void leavingWhileRecordingDoesNotBreakTheNextCard() {
        ActivityController<CreateCard> controller = Robolectric.buildActivity(CreateCard.class).setup();
        CreateCard screen = pictureAndTitle(controller.get(), "Cup");
        screen.findViewById(R.id.recordButton).performClick();
        ShadowMediaRecorder left = recorder(screen);
        // Pressing back while recording shows a confirmation dialog, and its OK button leaves the
        // screen.
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkButton).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("the microphone is let go", ShadowMediaRecorder.STATE_RELEASED, left.getState());

        // A new screen still records normally after the previous one was destroyed mid-recording.
        CreateCard next = pictureAndTitle("Hat");
        next.findViewById(R.id.recordButton).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(next).getState());
    }
}
