// Stand-in for ImagePicker of Dhaval2404's image picker library (com.github.dhaval2404:imagepicker),
// which no registry reachable here serves. ImagePicker.Companion.with(activity) gives a Builder;
// start() opens ImagePickerActivity (this stand-in's helper), which takes a picture with the camera
// or lets the user choose one, crops it to a centred square (crop()), scales it to fit
// maxResultSize, compresses it to at most compress() KB and saves it in saveDir. The calling
// activity gets RESULT_OK with the file's Uri as the result Intent's data, RESULT_ERROR with a
// message that getError(data) returns, or RESULT_CANCELED.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    /** Result code of a failed pick; the message is in the result Intent (see getError). */
    public static final int RESULT_ERROR = 64;

    public static final Companion Companion = new Companion();

    static final int REQUEST_CODE = 6464;

    static final String EXTRA_SOURCE = "imagepicker.source";
    static final String EXTRA_CROP = "imagepicker.crop";
    static final String EXTRA_SAVE_DIR = "imagepicker.saveDir";
    static final String EXTRA_MAX_KB = "imagepicker.maxKb";
    static final String EXTRA_MAX_WIDTH = "imagepicker.maxWidth";
    static final String EXTRA_MAX_HEIGHT = "imagepicker.maxHeight";
    static final String EXTRA_ERROR = "imagepicker.error";

    static final int SOURCE_GALLERY = 0;
    static final int SOURCE_CAMERA = 1;

    private ImagePicker() {
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The error message of a RESULT_ERROR answer. */
        public String getError(Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            return error != null ? error : "Unknown error";
        }
    }

    public static final class Builder {
        private final Activity activity;
        /**
         * The gallery is the default here; the library instead shows a dialog asking for camera or
         * gallery when neither is chosen.
         */
        private int source = SOURCE_GALLERY;
        private boolean crop = false;
        private String saveDir;
        private int maxKb = 0;
        private int maxWidth = 0;
        private int maxHeight = 0;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder cameraOnly() {
            source = SOURCE_CAMERA;
            return this;
        }

        public Builder galleryOnly() {
            source = SOURCE_GALLERY;
            return this;
        }

        /** Crops the picture to a centred square. */
        public Builder crop() {
            // The library opens a crop screen for the user; here the cut is made with no screen.
            crop = true;
            return this;
        }

        public Builder saveDir(String path) {
            saveDir = path;
            return this;
        }

        /** The largest size of the saved file, in KB. */
        public Builder compress(int maxSizeKb) {
            maxKb = maxSizeKb;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        /** The answer arrives in the calling activity's onActivityResult. */
        public void start() {
            Intent intent = new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_SOURCE, source)
                    .putExtra(EXTRA_CROP, crop)
                    .putExtra(EXTRA_SAVE_DIR, saveDir)
                    .putExtra(EXTRA_MAX_KB, maxKb)
                    .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
