/*
 * Shrinks a captured photo in place. The file is decoded at a reduced sample size and turned
 * upright from its EXIF orientation. It is then scaled so its longer side equals a target length
 * and recompressed as JPEG over the same path. resizeAndSaveImage drives that chain of
 * getSampledBitmap, getRotation, resizeAndFixOrientation and saveBitmapToFile, and shows a toast
 * when a step fails. getRealImageURI separately maps a content URI to a file name under the app's
 * image folder.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class ImageManager {

    /**
     * Default preset: JPEG quality 60 and a longer side of 720 px; the high-resolution preset
     * below uses 90 and 1080.
     */
    public static void resizeAndSaveImage(Context context, String capturedfilePath) {
        resizeAndSaveImage(context, capturedfilePath, 60, 720);
    }

    public static void resizeAndSaveHighResImage(Context context, String capturedfilePath) {
        resizeAndSaveImage(context, capturedfilePath, 90, 1080);
    }

    /**
     * compression is the JPEG quality handed to saveBitmapToFile and maximageSize the target
     * length of the longer side. Errors, including running out of memory, are logged and shown as
     * a toast instead of being thrown.
     */
    public static void resizeAndSaveImage(Context context, String capturedfilePath, int compression, int maximageSize) {
        try {
            Bitmap sampleBitmap = getSampledBitmap(capturedfilePath);
            //return null only if the file is unavailable/corrupt
            //do not proceed further
            if(sampleBitmap == null) {
                return;
            }
            int rotation = getRotation(capturedfilePath);
            Bitmap resizedImage = resizeAndFixOrientation(sampleBitmap, rotation, maximageSize);
            // Bitmap.createBitmap can return the source bitmap itself when nothing changes, so the
            // source is recycled only when a new bitmap was made; recycling the shared one would
            // break the save below.
            if(resizedImage != sampleBitmap) {
                sampleBitmap.recycle();
            }
            if(resizedImage != null) {
                File file = new File(capturedfilePath);
                // A null result means writing or replacing the file failed, and the user gets the
                // same toast as for an exception.
                if (saveBitmapToFile(resizedImage, file, compression) == null) {
                    Toast.makeText(context, context.getString(R.string.exception_extreme), Toast.LENGTH_LONG).show();
                }
                resizedImage.recycle();
            }

        } catch (OutOfMemoryError | Exception e) {
            Timber.e(e);
            Toast.makeText(context, context.getString(R.string.exception_extreme), Toast.LENGTH_LONG).show();
        }
    }

    /**
     *
     * @param src The src bitmap
     * @return Bitmap rotated by the given angle and scaled to maxsize px on its largest side
     */

    private static Bitmap resizeAndFixOrientation(Bitmap src, int rotation, int maxsize) {

        Bitmap dest = null;
        int width = src.getWidth();
        int height = src.getHeight();

        // Scale factor that maps the longer side to maxsize. For example, a 1000x750 bitmap with
        // maxsize 720 gives 0.72 and becomes 720x540, while a longer side shorter than maxsize
        // gives a factor above 1 and enlarges the image.
        float size = width > height ? (float) maxsize / width : (float) maxsize / height;

        Matrix matrix = null;
        if (rotation != 0) {
            matrix = new Matrix();
            matrix.setRotate(rotation, (float) width / 2, (float) height / 2);
        }
        if(size != 1.0f) {
            if(matrix == null) {
                matrix = new Matrix();
            }
            matrix.postScale(size, size);
        }
        dest = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        return dest;
    }

    private static Bitmap getSampledBitmap(String path) {

        Bitmap sampledImage = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // sample size can be picked before the real decode; the second decode returns null for a
        // missing or unreadable file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 1280, 1280);
        Timber.d("In Sample Size %d", options.inSampleSize);
        options.inJustDecodeBounds = false;
        sampledImage = BitmapFactory.decodeFile(path, options);
        return sampledImage;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored and transposed orientations,
     * like a missing tag, give 0.
     */
    private static int getRotation(String path) throws IOException {
        int rotate = 0;
        ExifInterface exif = new ExifInterface(path);
        // We only recognize a subset of orientation tag values.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;

            default:
                break;
        }

        return rotate;
    }

    /**
     * Picks the power-of-two divisor for BitmapFactory. For a 4000x3000 image against 1280x1280, a
     * divisor of 2 still leaves 2000x1500, both at least 1280, so it doubles to 4; there 1000 is
     * below 1280 and the loop stops, decoding at about 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Double inSampleSize (a power of 2) until either the sampled height or
            // width falls below the requested size.
            while ((height / inSampleSize) >= reqHeight
                    && (width / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * The image is written to a temporary file that then replaces the existing file. Quality is
     * the JPEG setting from 0 to 100, and any IOException returns null.
     */
    public static File saveBitmapToFile(Bitmap saveImg, File imgfile, int compression) {

        // The JPEG is written beside the target with a .tmp suffix, so the old file is removed
        // only after the new data is complete.
        File tmpfile = new File(imgfile.getPath() + ".tmp");
        try {
            try (FileOutputStream out = new FileOutputStream(tmpfile)) {
                Timber.d(" -------- compressing image ----- ");
                saveImg.compress(Bitmap.CompressFormat.JPEG, compression, out);
                out.flush();
            }
            if (imgfile.exists()) {
                imgfile.delete();
            }
            // renameTo signals failure by returning false, so the failure is turned into an
            // IOException that reaches the cleanup path below.
            if (!tmpfile.renameTo(imgfile)) {
                throw new IOException("Could not replace " + imgfile.getPath());
            }
            Timber.d("image file size %d bytes", imgfile.length());
            return imgfile;
        } catch (IOException e) {
            Timber.e(e);
            tmpfile.delete();
            return null;
        }
    }

    /**
     * Reads the first row for contentUri and takes the last path segment of its DATA column, or
     * DISPLAY_NAME when DATA is absent. That name is placed under FilePaths.ADDA_IMAGE_PATH, so
     * the returned path need not be where the content lives; an empty string means no row or no
     * usable name.
     */
    public static String getRealImageURI(Context context, Uri contentUri) {
        String filename = "";
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) != -1) {
                    Uri uri = Uri.parse(CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.DATA));
                    filename = uri.getLastPathSegment();
                } else if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME) != -1) {
                    filename = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.DISPLAY_NAME);
                }
            }
            cursor.close();
        }
        if (!TextUtils.isEmpty(filename)) {
            File image = new File(FilePaths.ADDA_IMAGE_PATH, filename);
            return image.getPath();
        }
        return "";
    }
}
