/*
 * Walks the user through making a flashcard in three steps: pick or capture an image, enter a
 * title, then record a short sound or skip it. Each choice is stored on the static card object.
 * Either save button inserts the card through DatabaseHelper and returns to ListCards once the
 * insert gives a positive id. Recording and playback each toggle on a single button, and
 * recordNext and playNext hold which action the next tap performs. A Chronometer and progress bar
 * show the recording time, and a time or file-size limit presses the record button to stop;
 * refusing microphone permission closes the screen.
 */
package com.valmetro.cardtalk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import custom.message.lib.core.SnackbarHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valmetro.cardtalk.billing.AppConstants;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.billing.MessageDialog;
import com.valmetro.cardtalk.data.DatabaseHelper;
import com.valmetro.cardtalk.data.card.Card;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class CreateCard extends BaseActivity {
    RoundedImageView cardImage;
    Button captureButton, chooseButton;
    ImageButton checkMarkButton, checkMarkSoundButton, crossMarkSoundButton;
    TextInputLayout titleLayout;
    TextInputEditText textInput;
    /**
     * These fields are static, so they outlive this activity instance. A new CreateCard starts
     * with the card the previous one left behind.
     */
    private static Card card = new Card();
    Uri imageUri;
    ImageView recordButton, playSoundButton;
    TextView instructionsView,saveWithSystemVoiceView;
    Chronometer chronometer;
    ProgressBar progressBar;
    /**
     * Holds the name of the newest recording, relative to userCardsDir. startPlayback reads it,
     * and the check-mark save stores it on the card.
     */
    private static String recordingFileName = null;
    private boolean recording = false;
    private boolean recordNext = true;
    private boolean playNext = true;
    ArrayList<CardItem> cards = new ArrayList<CardItem>();
    Context appContext;
    DeviceUtils fileStore = new DeviceUtils(appContext);
    private int completedSteps = 0;
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;
    private boolean permissionGranted = false;
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private MessageDialog exitDialog;
    /**
     * There are 36 symbols and randomString(8) picks 8 of them, which gives 36^8, about 2.8
     * trillion, possible recording names.
     */
    private String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    private Random random;
    /**
     * The tick handler divides elapsed time by maxRecordMillis / 100 = 50, so 2500 ms shows
     * progress 50 and 5000 ms shows 100, which is also when recording stops.
     */
    private long maxRecordMillis = 5000;
    /**
     * The limit is in bytes and goes to MediaRecorder.setMaxFileSize. Reaching it stops the
     * recording through the info listener in startRecording.
     */
    private long maxFileSize = 100000;
    /**
     * startTimer back-dates the chronometer base by this amount, and resetTimer sets it to zero.
     */
    private long pausedElapsed = 0;

    private void hideActionBar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    private void togglePlayback(boolean isOn) {
        if (isOn) startPlayback();
        else stopPlayback();
    }

    private void toggleRecording(boolean isOn) {
        if (isOn) {
            playSoundButton.setVisibility(View.INVISIBLE);
            startRecording();
        } else {
            playSoundButton.setVisibility(View.VISIBLE);
            stopRecording();
        }
    }

    private void startPlayback() {
        // Each playback uses a new MediaPlayer. When the sound ends, the completion listener
        // releases the player and sets playNext back to true, so the next tap plays again instead
        // of trying to stop a finished player.
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                playNext = true;
            }
        });

        try {
            player.setDataSource(AppConstants.userCardsDir + recordingFileName);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioRecording", "prepare() failed");
            // The player never started, so it is only released; the next tap finds none to stop.
            player.release();
            player = null;
        }
    }

    private void startRecording() {
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare and start. Calling them out of order throws
        // IllegalStateException.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Each take gets a fresh random name, so a new recording never writes over an earlier
        // file.
        recordingFileName = randomString(8) + "_cardtalk.3gp";
        recorder.setAudioEncodingBitRate(192000);
        recorder.setAudioSamplingRate(44100);
        recorder.setMaxFileSize(maxFileSize);
        recorder.setOutputFile(AppConstants.userCardsDir + recordingFileName);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Stopping by performClick goes through the record button's own handler, so
                // recordNext flips just as it would on a tap and the next tap starts a new
                // recording.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    SnackbarHelper.makeText(CreateCard.this, "Max file size reached", 1, SnackbarHelper.TYPE_INFO, false).show();
                    recordButton.performClick();
                }
            }
        });

        try {
            recorder.prepare();
            recorder.start();
            // The timer starts only after the recorder has started. If prepare fails, the timer
            // stays stopped and the recorder stays assigned until the next tap's stopRecording
            // releases it.
            startTimer();
        } catch (IOException e) {
            Log.e("AudioRecording", "prepare() failed");
        }
    }

    /**
     * Does nothing when startPlayback could not load the recording and released its player.
     */
    private void stopPlayback() {
        if (player == null) return;
        player.stop();
        player.release();
        player = null;
    }

    private void stopRecording() {
        // Switches the screen to review: the take can be played, kept with the check mark, or
        // thrown away with the cross.
        playSoundButton.setVisibility(View.VISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        saveWithSystemVoiceView.setVisibility(View.INVISIBLE);
        checkMarkSoundButton.setVisibility(View.VISIBLE);
        crossMarkSoundButton.setVisibility(View.VISIBLE);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // A recorder that never started, or is stopped before it has any data, throws here.
            Log.e("AudioRecording", "stop() failed");
        }
        // The recorder is released even when stop threw, so the microphone is given back in both
        // cases.
        recorder.release();
        recorder = null;
        pauseTimer();
    }

    /**
     * Depends on random, which onCreate creates. Recording, the only caller, can only begin after
     * onCreate has run.
     */
    private String randomString(int length) {
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            result.append(characters.charAt(random.nextInt(characters.length())));
        return result.toString();
    }

    public void pauseTimer() {
        // recording tracks whether the chronometer is running, not the recorder itself. The guard
        // makes a second pause do nothing.
        if (recording) {
            chronometer.stop();
            recording = false;
        }
    }

    public void resetTimer() {
        chronometer.stop();
        // Setting the base to now makes the display show zero, so the next startTimer counts from
        // zero again.
        chronometer.setBase(SystemClock.elapsedRealtime());
        pausedElapsed = 0;
        recording = false;
    }

    public void startTimer() {
        if (!recording) {
            // The base is set pausedElapsed milliseconds in the past. With pausedElapsed at 0, the
            // display starts from zero.
            chronometer.setBase(SystemClock.elapsedRealtime() - pausedElapsed);
            chronometer.start();
            recording = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // This expects data to be non-null on RESULT_OK. Only the last path segment is stored,
            // and files are resolved against userCardsDir.
            imageUri = data.getData();
            String photoName = imageUri.getLastPathSegment();
            cardImage.setImageURI(imageUri);
            titleLayout.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            chooseButton.setVisibility(View.GONE);
            instructionsView.setText("2. Let's setup text of your card");

            card.setImage(photoName);
            card.setImageSource(1);
            // completedSteps counts the image chosen and the title set. onBackPressed confirms
            // before discarding when it is above 0.
            completedSteps++;

        } else if (resultCode == com.github.dhaval2404.imagepicker.ImagePicker.RESULT_ERROR) {
            // the image picker reported an error
            SnackbarHelper.makeText(this, com.github.dhaval2404.imagepicker.ImagePicker.Companion.getError(data), 0, SnackbarHelper.TYPE_INFO, false).show();
            // The image name is cleared and the image source set to 0, and completedSteps is not
            // counted, so this screen treats the card as still having no image.
            card.setImage("");
            card.setImageSource(0);
        } else {
            SnackbarHelper.makeText(this, "User Cancelled", 0, SnackbarHelper.TYPE_INFO, false).show();
            card.setImage("");
            card.setImageSource(0);
        }

    }

    @Override
    public void onBackPressed() {
        if (completedSteps > 0) {
            // The listeners are attached again each time the dialog is shown, replacing the
            // earlier ones. OK leaves for ListCards and Cancel only closes the dialog.
            exitDialog.configure(getString(R.string.confirm),
                    getString(R.string.createCard_exit), getString(R.string.dialog_ok),
                    getString(R.string.dialog_cancel), 0, 0);
            exitDialog.show();
            exitDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), ListCards.class);
                    startActivity(i);
                    finish();
                }
            });
            exitDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
        } else {
            // With no steps done, the screen leaves at once. finish takes this screen off the back
            // stack, so going back from ListCards does not return here.
            Intent i = new Intent(getApplicationContext(), ListCards.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        applyTheme();
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // requestFeature must be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_createcard);
        hideActionBar();
        // One dialog is created here and reused by every onBackPressed call.
        exitDialog = new MessageDialog(this, Boolean.FALSE);
        cardImage = findViewById(R.id.cardimage);
        if (AppConstants.userCardsDir.isEmpty()) {
            AppConstants.userCardsDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/flashcards/";
        }
        if (AppConstants.systemCardsDir.isEmpty()) {
            AppConstants.systemCardsDir = getFilesDir() + "/flashcards/";
        }
        if (AppConstants.filesDir.isEmpty()) {
            AppConstants.filesDir = getFilesDir() + "/files/";
        }
        titleLayout = findViewById(R.id.cardtitlebox);
        textInput = findViewById(R.id.cardtext);
        random = new Random();

        // Both branches ask with request code 200, the code that onRequestPermissionsResult
        // checks. The branch where a rationale is due shows a snackbar first.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                SnackbarHelper.makeText(CreateCard.this, "Please grant permissions to record audio. Its required for custom flashcards.", 1, SnackbarHelper.TYPE_INFO, false).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 200);
            }
        } else {
            androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        }

        playSoundButton = findViewById(R.id.play_sound);
        recordButton = findViewById(R.id.recordButton);
        chronometer = findViewById(R.id.chronometer);
        progressBar = findViewById(R.id.progressBar);
        checkMarkSoundButton = findViewById(R.id.btnCheckMarkSound);
        crossMarkSoundButton = findViewById(R.id.btnCrossMarkSound);
        // sound card creation
        saveWithSystemVoiceView = findViewById(R.id.tv_saveWithSystemVoice);
        chronometer.setFormat("Time: %s");
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chrono) {

                // progress bar
                long timeElapsed = SystemClock.elapsedRealtime() - chrono.getBase();
                int progress = (int) (timeElapsed / (maxRecordMillis / 100));
                progressBar.setProgress(progress);
                // automatic stop recording on finish
                if (SystemClock.elapsedRealtime() - chrono.getBase() >= maxRecordMillis) {
                    recordButton.performClick();
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap passes true and starts recording, and the second passes false and
                // stops it. Automatic stops also call performClick, so this flag stays in step
                // with the recorder.
                toggleRecording(recordNext);
                recordNext = !recordNext;
            }
        });

        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback(playNext);
                playNext = !playNext;
            }
        });
        saveWithSystemVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If insertCard throws, newCardId stays 0 and the failure snackbar is shown. The
                // card is saved with audio source 0 and no audio name, the same defaults onCreate
                // sets.
                int newCardId = 0;
                try {

                    card.setAudioSource(0);
                    card.setAudio("");
                    card.setStatus(1);

                    DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
                    newCardId = dbHelper.insertCard(card);

                    if (newCardId > 0) {
                        Intent i = new Intent(getApplicationContext(), ListCards.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                if (newCardId > 0)
                    SnackbarHelper.makeText(CreateCard.this, "Saved without recording", 1, SnackbarHelper.TYPE_INFO, false).show();
                else
                    SnackbarHelper.makeText(CreateCard.this, "Could not save card", 1, SnackbarHelper.TYPE_ERROR, false).show();
            }
        });
        checkMarkSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Audio source 1 marks the card as using the recorded file named by
                // recordingFileName.
                card.setAudioSource(1);
                // Only the file name is stored. The audio file itself stays under userCardsDir.
                card.setAudio(recordingFileName);
                card.setStatus(1);

                int newCardId = 0;
                try {
                    DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
                    newCardId = dbHelper.insertCard(card);

                    if (newCardId > 0) {
                        Intent i = new Intent(getApplicationContext(), ListCards.class);
                        startActivity(i);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Only a failure is reported here; after a successful insert the screen has
                // already gone to ListCards.
                if (newCardId <= 0)
                    SnackbarHelper.makeText(CreateCard.this, "Could not save card", 1, SnackbarHelper.TYPE_ERROR, false).show();
            }
        });
        crossMarkSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cross throws the take away and brings the record controls back.
                // recordingFileName still holds the old name until the next recording replaces it.
                playSoundButton.setVisibility(View.INVISIBLE);
                recordButton.setVisibility(View.VISIBLE);
                saveWithSystemVoiceView.setVisibility(View.VISIBLE);
                checkMarkSoundButton.setVisibility(View.INVISIBLE);
                crossMarkSoundButton.setVisibility(View.INVISIBLE);
                resetTimer();
            }
        });
        // Only the audio fields and sources are reset here. Title and image on the static card
        // keep earlier values until this screen sets them again.
        card.setAudio("");
        card.setImageSource(1);
        card.setAudioSource(0);

        // checkMarkButton is looked up further down in onCreate. That works because the watcher
        // only runs on later edits, after the lookup, so the lookup must stay within onCreate.
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    checkMarkButton.setVisibility(View.VISIBLE);
                } else {
                    checkMarkButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        instructionsView = findViewById(R.id.tv_instructions);
        checkMarkButton = findViewById(R.id.btnCheckMark);
        checkMarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length is checked again here, so an empty title is never saved. Saving the
                // title locks the title box, counts the second step and shows the recording
                // controls.
                if (textInput.getText().length() > 0) {
                    v.setVisibility(View.INVISIBLE);
                    card.setTitle(textInput.getText().toString());
                    instructionsView.setText("3. Let's setup sound of your card");
                    titleLayout.setEnabled(false);
                    completedSteps++;
                    chronometer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    recordButton.setVisibility(View.VISIBLE);
                    saveWithSystemVoiceView.setVisibility(View.VISIBLE);
                }
            }
        });

        captureButton = findViewById(R.id.btnCaptureImage);
        chooseButton = findViewById(R.id.btnChooseImage);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Camera capture is allowed only when the edition label is "pro", and other
                // editions open payment_discount instead. The picker saves into userCardsDir, so
                // the file name that onActivityResult keeps resolves there, and results are
                // limited to 512 by 512 pixels.
                if (fileStore.loadVersionInfo(CreateCard.this).label.equals("pro")) {
                    com.github.dhaval2404.imagepicker.ImagePicker.Companion.with(CreateCard.this)
                            .cameraOnly()
                            .crop()
                            .saveDir(AppConstants.userCardsDir)
                            .compress(1024)
                            .maxResultSize(512, 512)
                            .start();
                } else {
                    Intent i = new Intent(getApplicationContext(), payment_discount.class);
                    startActivity(i);
                }
            }
        });

        // Choosing from the gallery has no edition check and uses the same crop, folder and size
        // limits as camera capture.
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Image Chooser
                com.github.dhaval2404.imagepicker.ImagePicker.Companion.with(CreateCard.this)
                        .galleryOnly()
                        .crop()
                        .saveDir(AppConstants.userCardsDir)
                        .compress(1024)
                        .maxResultSize(512, 512)
                        .start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A recording or playback still running when the screen goes is released with it.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // an interrupted request delivers empty results
            permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        // permissionGranted starts false and only changes for request code 200. A result for any
        // other code therefore also closes the screen, unless an earlier result for 200 granted
        // access.
        if (!permissionGranted) finish();
    }
}
