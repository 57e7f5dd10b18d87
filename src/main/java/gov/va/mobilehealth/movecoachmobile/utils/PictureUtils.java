package gov.va.mobilehealth.movecoachmobile.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/*
 * This class provides static methods for resizing our pictures. As the number of
 * photographs you need to display increases, you are going to need to sample the
 * photos so that you are not using more memory than your screen can display at one time.
 * */

public class PictureUtils {

    /**
     * Decodes twice: once for the bounds only, then subsampled. For example, a 4000 x 3000 image
     * for 1080 x 1920 uses the width ratio 4000 / 1080 = 3.7, which rounds to inSampleSize 4.
     */
    public static Bitmap getScaledBitmap(String path, int destWidth, int destHeight) {
        // Read in the dimensions of the image on disk
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // allows us to check dimensions of the image without loading it into memory
        BitmapFactory.decodeFile(path, options);

        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;

        // Figure out how much to scale down by
        int inSampleSize = 1;
        // Only an image larger than the target on some side is subsampled; otherwise it decodes at
        // full size.
        if (srcHeight > destHeight || srcWidth > destWidth) {
            if (srcHeight > srcWidth) {
                // Only the ratio of the source's longer side decides. Rounding can yield 1, e.g.
                // for a ratio of 1.4.
                inSampleSize = Math.round(srcHeight / destHeight);
            }
            else {
                inSampleSize = Math.round(srcWidth / destWidth);
            }
        }
        // New options, so inJustDecodeBounds is false again and the second decode returns pixels.
        options = new BitmapFactory.Options();

        options.inSampleSize = inSampleSize;
            // For inSampleSize, 1 means no scale, 2 means decode at 1/2, 4 means decode at 1/4, and so on.
        options.inScaled = false;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Targets the size of the default display.
     */
    public static Bitmap getScaledBitmap(String path, Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        return getScaledBitmap(path, size.x, size.y);
    }

    /**
     * Returns the bitmap turned upright by its EXIF orientation. If the EXIF data cannot be read,
     * the angle stays 0.
     */
    public static Bitmap checkRotation(File myImage, Activity activity){
        //decode the file into memory as a Bitmap. A Bitmap object lives in memory and has the actual data
        Bitmap bitmap = getScaledBitmap(myImage.getPath(), activity);
        if (bitmap == null) {
            return null;
        }

        //get the EXIF tags from the file on disk and create a new ExifInterface object
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(myImage.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // reset myImage rotation to point to original coordinates
        // orientation is the original direction of the camera when the photograph was taken
        // so if these two don't match make them
        //get the orientation by reading in the right EXIF tag. if there is no orientation tag found, set default
        float angle = 0;
        if (ei != null) {
            try {
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                // Only the three plain rotations are handled; mirrored and other values leave the
                // angle at 0.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        angle = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        angle = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        angle = 270;
                        break;
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);
        // Filtering smooths the result when rotating by a non-zero angle.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }
}
