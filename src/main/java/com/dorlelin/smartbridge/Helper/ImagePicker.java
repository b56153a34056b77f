/*
 * Decodes the image behind the content URI of a gallery result Intent into a Bitmap through the
 * ContentResolver.
 */
package com.dorlelin.smartbridge.Helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImagePicker {

    // Decodes the image picked in the gallery (intent data uri).
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) throws FileNotFoundException {
        // Throws FileNotFoundException when the URI can't be opened.
        InputStream inputStream = context.getContentResolver().openInputStream(imageReturnedIntent.getData());
        // decodeStream returns null if the data isn't a decodable image.
        return BitmapFactory.decodeStream(inputStream);
    }
}
