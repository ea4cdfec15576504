package com.dordatra.emporuim.batchwatermarking.Utiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utiles {

    // Longest side, in pixels, that a decoded image is sampled down towards
    private static final int WORKING_SIZE = 1024;

    public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= WORKING_SIZE || options.outHeight / (inSampleSize * 2) >= WORKING_SIZE)
            inSampleSize *= 2;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null)
            throw new IOException("Not an image: " + uri);
        return bitmap;
    }

    // Bitmap.createScaledBitmap may hand back its own source, which therefore is not recycled here
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    public static void saveImageToExternal(Context context, String imgName, String folder, Bitmap bm) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + folder);
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("Cannot make " + dir);
        try (FileOutputStream out = new FileOutputStream(new File(dir, imgName))) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Turns the bitmap as the EXIF orientation of the image at imageUri (a file Uri) says.
     */
    public static Bitmap imageOrientationValidator(Bitmap bitmap, String imageUri) throws IOException {
        ExifInterface exif = new ExifInterface(Uri.parse(imageUri).getPath());
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // A transparent bitmap to draw the watermark text into
    public static Bitmap initBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }
}
