package com.bralenia.addagatekeeper.customWidgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bralenia.addagatekeeper.staticmembers.FilePaths;

import java.io.File;

/**
 * Takes a photo with the camera app for a screen. The caller is told at once where the photo will
 * be written, then gets the camera's answer in its onActivityResult under REQUEST_IMAGE.
 */
public class ImageChooserDialog {

    public static final int REQUEST_IMAGE = 10001;

    public interface OnImageChosenListener {
        void onImageChosen(Uri uri, File file);
    }

    public static void pickImage(Fragment fragment, OnImageChosenListener listener) {
        Context context = fragment.requireContext();
        File directory = new File(FilePaths.ADDA_IMAGE_PATH);
        directory.mkdirs();
        File file = new File(directory, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        listener.onImageChosen(uri, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_IMAGE);
    }
}
