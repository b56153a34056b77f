/*
 * Checks the Settings wallpaper card. It starts an ACTION_PICK request, and the image returned as
 * its result is shown on the Settings screen. After the copy in memory is cleared, a newly built
 * MainActivity shows the same image again. A second test closes the info dialog with back.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.dorlelin.smartbridge.Helper.StringValuesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class SettingsWallpaperInfoTest extends SettingsUi {

    static Bitmap shown(Activity activity) {
        // Throws unless the wallpaper view holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable()).getBitmap();
    }

    @Test
    public void picksWallpaperAndShowsItAgainAfterRestart() throws Exception {
        settings();
        click(main.findViewById(R.id.wallpaper_card_view));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 6 by 4 image of one colour saved as PNG, which is lossless, so every pixel read back
        // must equal that colour.
        Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(20, 120, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/42");
        // The content resolver serves these bytes for the uri, and receiveResult hands the uri to
        // the activity as the picker's OK result.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(6, shown(main).getWidth());
        assertEquals(Color.rgb(20, 120, 200), shown(main).getPixel(2, 2));

        // A new start of the app reads the saved file.
        StringValuesHelper.getInstance().wallpaper = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(again.findViewById(R.id.settings_button));
        // Height 4 and the last pixel, at (5, 3), match the picked image.
        assertEquals(4, shown(again).getHeight());
        assertEquals(Color.rgb(20, 120, 200), shown(again).getPixel(5, 3));
    }

    @Test
    public void infoOpensAndCloses() throws Exception {
        settings();
        Dialog info = open(R.id.info_card_view);
        // Back alone closes the dialog, with no button tapped.
        info.onBackPressed();
        idle();
        assertFalse(info.isShowing());
    }
}
