package com.dorlelin.smartbridge.Helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton that stores the wallpaper as a PNG file in the app's files dir.
 */
public class ImageHelper {

    private static final ImageHelper ourInstance = new ImageHelper();

    public static ImageHelper getInstance() {
        return ourInstance;
    }

    private ImageHelper() {
    }

    private static final String WALLPAPER_FILE = "wallpaper.png";

    // Set by readImage (called at start), used by saveImage.
    private File directory;

    public void saveImage(Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(directory, WALLPAPER_FILE));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    // Returns null when no wallpaper has been saved.
    public Bitmap readImage(Context context) {
        directory = context.getFilesDir();
        File file = new File(directory, WALLPAPER_FILE);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
