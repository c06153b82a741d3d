// Part of the stand-in for Dhaval2404's image picker (see ImagePicker.java): the helper activity,
// without a view of its own, that ImagePicker.Builder.start() opens. It asks the system camera or
// picker for a picture, makes the result file and answers the caller. Declare it in the manifest.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the camera or picker is already open
        }
        Intent request;
        if (isCamera()) {
            File target = ImagePickerFileProvider.cameraFile(this);
            target.delete();
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, ImagePickerFileProvider.cameraUri(this))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            request = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(request, REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            fail(isCamera() ? "No camera app found" : "No app found to choose a picture");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        File cameraFile = ImagePickerFileProvider.cameraFile(this);
        if (resultCode != RESULT_OK) {
            cameraFile.delete();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri source = isCamera() ? Uri.fromFile(cameraFile) : (data == null ? null : data.getData());
        try {
            if (source == null) {
                throw new IOException("No picture was chosen");
            }
            File file = save(source);
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            fail(e.getMessage() != null ? e.getMessage() : "Could not read the picture");
        } finally {
            cameraFile.delete();
        }
    }

    private boolean isCamera() {
        return getIntent().getIntExtra(ImagePicker.EXTRA_SOURCE, ImagePicker.SOURCE_GALLERY) == ImagePicker.SOURCE_CAMERA;
    }

    private void fail(String message) {
        setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, message));
        finish();
    }

    /** Reads the picture, crops and scales it as asked, and writes it into the save folder. */
    private File save(Uri source) throws IOException {
        Intent options = getIntent();
        boolean crop = options.getBooleanExtra(ImagePicker.EXTRA_CROP, false);
        int maxKb = options.getIntExtra(ImagePicker.EXTRA_MAX_KB, 0);
        int maxWidth = options.getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = options.getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("The file is not a picture");
        }
        // Decode at a power-of-two reduction that still leaves every side at least as large as
        // the largest side asked for.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1;
        int wanted = Math.max(maxWidth, maxHeight);
        while (wanted > 0 && Math.min(bounds.outWidth, bounds.outHeight) / (decodeOptions.inSampleSize * 2) >= wanted) {
            decodeOptions.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(source, decodeOptions);
        if (bitmap == null) {
            throw new IOException("The picture could not be decoded");
        }

        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The library lets the user choose the crop area; here the square is always taken from the
        // middle. For example, a 4000×3000 bitmap gives side 3000, x 500 and y 0.
        if (crop) {
            int side = Math.min(width, height);
            x = (width - side) / 2;
            y = (height - side) / 2;
            width = side;
            height = side;
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);

        // compress(maxKb): lower the JPEG quality until the file fits
        byte[] bytes = encode(result, 95);
        for (int quality = 85; maxKb > 0 && bytes.length > maxKb * 1024 && quality >= 5; quality -= 10) {
            bytes = encode(result, quality);
        }

        File dir = saveDir(options.getStringExtra(ImagePicker.EXTRA_SAVE_DIR));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the folder " + dir);
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    private File saveDir(String path) {
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        File pictures = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return pictures != null ? pictures : getFilesDir();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static byte[] encode(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
