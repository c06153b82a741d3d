/*
 * Runs a full-screen drawing screen built around a DrawView. Toolbar buttons call the view's undo,
 * redo, clear, brush-color, background-color and stroke-width setters, and a slider drives the
 * stroke width. Erase mode is one boolean flipped by the erase button; while it is on, the color,
 * canvas-color, save, new and share buttons are disabled and greyed. Save and share both need the
 * license label "pro" and write permission, and both write the view's bitmap as a PNG named
 * fileName into the public Pictures folder; share then hands that file to a send chooser. Leaving
 * by back or up asks for confirmation only when the view has paths and is flagged modified, and a
 * successful save or share clears that flag.
 */
package com.valmetro.cardtalk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.slider.RangeSlider;
import com.google.android.material.snackbar.Snackbar;
import com.valmetro.cardtalk.billing.DeviceUtils;
import com.valmetro.cardtalk.billing.MessageDialog;
import com.valmetro.paint.DrawView;
import petrov.kristiyan.colorpicker.ColorPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class drawing_board extends BaseActivity {

    /**
     * Fixed start of every drawing's file name; an underscore, a timestamp and ".png" are appended
     * to it.
     */
    private String filePrefix = "talking_ABA_Cards";
    private String saveDirectory;
    /**
     * Shared by save and share, and renewed only in onCreate and by the New button. Repeated saves
     * of one drawing therefore rewrite the same file, for example talking_ABA_Cards_5234871.png.
     */
    private String fileName;
    private DrawView drawView;
    private RangeSlider strokeSlider;
    private ImageButton undoButton, redoButton, saveButton, colorButton, newButton, strokeButton,
            canvasColorButton, eraseButton, shareButton;
    /**
     * Anchor view for every Snackbar message on this screen.
     */
    private RelativeLayout rootLayout;
    /**
     * One dialog instance, created in onCreate and reused by both the back and up exit paths.
     */
    private MessageDialog exitDialog;
    /**
     * Current erase mode. The erase button flips it and pushes it into drawView, and the New
     * button clicks erase again to get back to drawing mode.
     */
    private boolean erasing = false;
    /**
     * Permissions checked by hasPermissions at startup; only write external storage is listed.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code given to ActivityCompat.requestPermissions inside hasPermissions.
     */
    private int PERMISSION_REQUEST_CODE=11;
    private boolean storagePermitted=false;
    Context appContext;
    /**
     * Its label is read on every save, share and color-picker click. The label "pro" unlocks
     * saving, sharing and the full color arrays.
     */
    private DeviceUtils licenseChecker= new DeviceUtils(appContext);
    /**
     * Asks for a single permission and passes the granted or denied result to onPermissionResult.
     */
    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * The launcher is registered in the constructor because registerForActivityResult must be
     * called before the activity reaches the started state.
     */
    public drawing_board() {
       permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> onPermissionResult(isGranted));

    }


    /**
     * Returns true when the context or the array is null, or when every permission is granted. At
     * the first permission that is missing, it starts a system request for the whole array and
     * returns false, so calling it can open a permission dialog.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,permissions, PERMISSION_REQUEST_CODE);
                           return false;
                }
            }
        }
        return true;
    }


    /**
     * Back starts MainActivity instead of popping the task stack. When there are unsaved paths, a
     * confirm dialog comes first: OK starts MainActivity and finishes this screen, and Cancel only
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed() {

        if (drawView.getPaths().size() > 0 && drawView.isModified()) {
            exitDialog.configure(getString(R.string.confirm), getString(R.string.drawingBoard_exit), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), 0, 0);
            exitDialog.show();
            // The listeners are set again on each press because the same dialog object is reused.
            exitDialog.okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            exitDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Window flags and the no-title feature are applied before setContentView, since
     * requestFeature must come before content is added. All views are looked up before any
     * listener is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();

        applyTheme();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drawing_board);
        setTitle("Drawing Board");

        //Set back button on
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        exitDialog = new MessageDialog(this, false);
        saveDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/aba_drawings/";
        // Uses milliseconds since boot as the timestamp, so each new drawing in a session gets a
        // different name.
        fileName = filePrefix + "_" + SystemClock.elapsedRealtime() + ".png";

        rootLayout = findViewById(R.id.rootLayout);
        drawView = findViewById(R.id.draw_view);

        strokeSlider = findViewById(R.id.rangebar);
        undoButton = findViewById(R.id.btn_undo);
        redoButton = findViewById(R.id.btn_redo);
        saveButton = findViewById(R.id.btn_save);
        colorButton = findViewById(R.id.btn_color);
        strokeButton = findViewById(R.id.btn_stroke);
        newButton = findViewById(R.id.btn_new);
        canvasColorButton = findViewById(R.id.btn_canvasColor);
        eraseButton = findViewById(R.id.btn_erase);
        shareButton = findViewById(R.id.btn_share);


        // Flips erase mode and mirrors it in the toolbar. While erasing, the erase icon is green
        // and the other tools are disabled and grey; afterwards the icons turn dark and the tools
        // are enabled again.
        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                erasing = !erasing;
                drawView.setErasing(erasing);
                if (erasing) {
                    eraseButton.setColorFilter(Color.GREEN);
                    colorButton.setEnabled(false);
                    colorButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_300));
                    canvasColorButton.setEnabled(false);
                    canvasColorButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_300));
                    saveButton.setEnabled(false);
                    saveButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_300));
                    newButton.setEnabled(false);
                    newButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_300));
                    shareButton.setEnabled(false);
                    shareButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_300));
                } else {
                    eraseButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));
                    colorButton.setEnabled(true);
                    colorButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));
                    canvasColorButton.setEnabled(true);
                    canvasColorButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));
                    saveButton.setEnabled(true);
                    saveButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));
                    newButton.setEnabled(true);
                    newButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));
                    shareButton.setEnabled(true);
                    shareButton.setColorFilter(ContextCompat.getColor(drawing_board.this, R.color.md_grey_900));

                    // On leaving erase mode, the slider is set back to drawView's current stroke
                    // width and hidden if it was open.
                    strokeSlider.setValues((float) (drawView.getStrokeWidth()));
                    if(strokeSlider.getVisibility()==View.VISIBLE) {
                        strokeSlider.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Takes a fresh file name first so the next save does not overwrite the previous picture.
        // It then clears the view and leaves erase mode through the erase button's own handler, so
        // the toolbar state is restored as well.
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = filePrefix + "_" + SystemClock.elapsedRealtime() + ".png";
                drawView.clear();
                if (erasing) {
                    eraseButton.performClick();
                }
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawView.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawView.redo();
            }
        });


        // If write permission is missing at startup, this call already opens the system request.
        // Save and share still check the permission again at click time.
        storagePermitted = hasPermissions(this, requiredPermissions);

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the "pro" label allows saving; any other label just shows a message.
                if(licenseChecker.loadVersionInfo(drawing_board.this).label.equals("pro")) {
                    Bitmap b = drawView.getBitmap();
                    if (ContextCompat.checkSelfPermission(drawing_board.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // The file goes to the shared public Pictures directory, which is created
                        // if it is absent.
                        File folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!folderPath.exists()) {
                            folderPath.mkdirs();
                        }
                        File path = new File(folderPath, fileName);
                        try {
                            OutputStream fOut = new FileOutputStream(path);
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.close();
                            Snackbar snackbar = Snackbar
                                    .make(rootLayout, "File Saved as " + fileName, Snackbar.LENGTH_LONG)
                                    .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_green_800));
                            snackbar.show();
                            // The flag is cleared only after a successful write, so back and up
                            // can then exit without asking.
                            drawView.setModified(false);

                        } catch (Exception e) {
                            // On failure the user is told, and the drawing stays flagged modified.
                            Log.e("File Save Error: ", e.getMessage() + "|" + e.toString());
                            Snackbar snackbar = Snackbar
                                    .make(rootLayout, "File could not be saved", Snackbar.LENGTH_LONG)
                                    .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                            snackbar.show();
                        }
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(rootLayout, "Write permissions not granted", Snackbar.LENGTH_LONG)
                                .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                        snackbar.show();
                        // After telling the user, it asks for the permission through the launcher.
                        // The user has to tap save again once the permission is granted.
                        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                Snackbar snackbar = Snackbar
                        .make(rootLayout, "You need PRO version to save & share", Snackbar.LENGTH_LONG)
                        .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                snackbar.show();
            }
            }
        });




        // Share writes the same file as save. It then exposes the file through a FileProvider with
        // the authority packageName + ".provider" and opens a send chooser; the read-URI grant
        // flag lets the receiving app open the file.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(licenseChecker.loadVersionInfo(drawing_board.this).label.equals("pro")) {
                Bitmap b = drawView.getBitmap();
                if (ContextCompat.checkSelfPermission(drawing_board.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    File folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (!folderPath.exists()) {
                        folderPath.mkdirs();
                    }
                    File path = new File(folderPath, fileName);

                    try {
                        OutputStream fOut = new FileOutputStream(path);
                        b.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.close();
                        // The flag is cleared right after the write, before the intent is built,
                        // so the drawing counts as saved even if building the share fails later.
                        drawView.setModified(false);
                        Uri shareUri = FileProvider.getUriForFile(drawing_board.this, getApplicationContext().getPackageName() + ".provider", path);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        // The MIME type comes from the content resolver for the provider URI
                        // rather than being fixed in code.
                        shareIntent.setType(getContentResolver().getType(shareUri));
                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Drawing");
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Hey I just created this drawing with *Talking ABA Cards* Drawing tool. \n" + getString(R.string.app_name) + " \nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(shareIntent, "Hey I just created this drawing with Talking ABA Cards Drawing tool."));
                    } catch (Exception e) {
                        Log.e("File Save Error: ", e.getMessage());
                        Snackbar snackbar = Snackbar
                                .make(rootLayout, "File could not be shared", Snackbar.LENGTH_LONG)
                                .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                        snackbar.show();
                    }
                     } else {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "Write permissions not granted", Snackbar.LENGTH_LONG)
                            .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                    snackbar.show();
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                } else {
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, "You need PRO version to save & share", Snackbar.LENGTH_LONG)
                            .setBackgroundTint(ContextCompat.getColor(drawing_board.this, R.color.md_red_800));
                    snackbar.show();
                }
            }
        });




        // Chooses the palette resource by license: the full stroke array for "pro", or the lite
        // array with a " - Lite Ver." title suffix otherwise. A chosen color becomes drawView's
        // brush color.
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = "Select Brush/Pencil Color";
                int colors =0;
                if(licenseChecker.loadVersionInfo(drawing_board.this).label.equals("pro")) {
                    colors=R.array.stroke_colours;

                } else {
                    colors=R.array.stroke_colours_lite;
                    title += " - Lite Ver." ;

                }

                final ColorPicker mColorPickerDialog;

                mColorPickerDialog = new ColorPicker((drawing_board.this));
                mColorPickerDialog
                        .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                            @Override
                            public void onCancel() {
                                mColorPickerDialog.dismissDialog();
                            }

                            @Override
                            public void onChooseColor(int position, int color) {
                                drawView.setColor(color);
                            }
                        })
                        .setColumns(5)
                        .setTitle(title)
                        .setColors(colors)
                        .setDefaultColorButton(Color.parseColor("#000000"))
                        .show();

            }
        });

        // Same flow as the brush picker, but it uses the canvas palettes and the choice sets the
        // view's background color.
        canvasColorButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String title = "Select Canvas Color";
                int colors =0;
                if(licenseChecker.loadVersionInfo(drawing_board.this).label.equals("pro")) {
                    colors=R.array.canvas_colours;

                } else {
                    colors=R.array.canvas_colours_lite;
                    title += " - Lite Ver." ;

                }

                final ColorPicker mColorPickerDialog;

                mColorPickerDialog = new ColorPicker((drawing_board.this));
                mColorPickerDialog
                        .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                            @Override
                            public void onCancel() {
                                mColorPickerDialog.dismissDialog();
                            }

                            @Override
                            public void onChooseColor(int position, int color) {
                                drawView.setBackgroundColor(color);
                            }
                        })
                        .setColumns(5)
                        .setTitle(title)
                        .setColors(colors)
                        .setDefaultColorButton(Color.parseColor("#000000"))
                        .show();

            }

        });


        // Shows or hides the stroke slider, which is also hidden when erase mode ends.
        strokeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (strokeSlider.getVisibility() == View.VISIBLE) {
                    strokeSlider.setVisibility(View.GONE);
                } else {
                    strokeSlider.setVisibility(View.VISIBLE);
                }
            }
        });

              // The slider runs from 0 to 100 and starts at 20. Each change is cast to int before
              // setStrokeWidth, so 12.7 becomes 12.
              strokeSlider.setValueFrom(0.0f);
        strokeSlider.setValueTo(100.0f);
       strokeSlider.setValues(20.0f);

        strokeSlider.addOnChangeListener(new RangeSlider.OnChangeListener() {
            @Override
            public void onValueChange(@NonNull RangeSlider slider, float value, boolean fromUser) {
                onStrokeChanged(slider, value, fromUser);
            }
            public void onStrokeChanged(@NonNull RangeSlider rangeSlider, float value, boolean fromUser) {
                drawView.setStrokeWidth((int) value);
            }
        });



        // The canvas can only be sized after layout has measured drawView. initCanvas takes the
        // height first and the width second.
        drawView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Ensure you call it only once :
                         drawView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Here you can get the size
                        int measuredWidth =  drawView.getMeasuredWidth();
                        int measuredHeight =  drawView.getMeasuredHeight();
                        drawView.initCanvas(measuredHeight, measuredWidth);
                    }
                });

    }


    /**
     * Up works like back with a confirm dialog when there are unsaved changes. Without changes it
     * only finishes, returning to whatever screen was below rather than starting MainActivity.
     * When the dialog is shown, the method goes on to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if(drawView.getPaths().size() > 0 && drawView.isModified()) {
                    exitDialog.configure(getString(R.string.confirm), getString(R.string.drawingBoard_exit), getString(R.string.dialog_ok), getString(R.string.dialog_cancel), 0, 0);
                    exitDialog.show();
                    exitDialog.okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    exitDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitDialog.dismiss();
                        }
                    });

                } else {
                finish();
                return true;
               }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a denial is reported to the user; a grant is silent, and the user then repeats save or
     * share.
     */
    private void onPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            Snackbar snackbar = Snackbar
                    .make(rootLayout, "Read/Write Permissions needed for save & share", Snackbar.LENGTH_LONG)
                    .setBackgroundTint(ContextCompat.getColor(this, R.color.md_red_800));
            snackbar.show();
        }
    }

}
