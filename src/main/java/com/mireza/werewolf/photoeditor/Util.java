package com.mireza.werewolf.photoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Util {

    /**
     * Reads the picture's size first, then decodes it with the smallest power-of-two inSampleSize
     * that brings both sides within reqWidth x reqHeight. Example: 3000x2000 within 700x700 takes
     * 8 and gives 375x250.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while ((options.outWidth + inSampleSize - 1) / inSampleSize > reqWidth
                || (options.outHeight + inSampleSize - 1) / inSampleSize > reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
