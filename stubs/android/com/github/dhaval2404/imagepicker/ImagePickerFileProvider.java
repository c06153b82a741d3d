// Part of the stand-in for Dhaval2404's image picker (see ImagePicker.java): a content provider
// that serves one file, the camera's output in this app's cache folder, so that the camera app
// may write the photo there (a file:// Uri may not be handed to another app). Declare it in the
// manifest with the authority <applicationId>.imagepicker.provider, exported="false" and
// grantUriPermissions="true".
package com.github.dhaval2404.imagepicker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class ImagePickerFileProvider extends ContentProvider {

    static File cameraFile(Context context) {
        return new File(context.getCacheDir(), "imagepicker_camera.jpg");
    }

    static Uri cameraUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".imagepicker.provider/camera.jpg");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Whatever the path, only the camera file is opened. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(cameraFile(getContext()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
