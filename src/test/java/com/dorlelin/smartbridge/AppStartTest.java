/*
 * Starts ConcentratorStandIn with the same id and password the test then signs in with. It checks
 * that MainActivity opens on FavoriteFragment, that each bottom button swaps the fragment, and
 * that each Settings card opens a dialog holding its list. The walk ends back on Favorites with
 * four scene cells.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.dorlelin.smartbridge.Fragment.FavoriteFragment;
import com.dorlelin.smartbridge.Fragment.RoomMenuFragment;
import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.stubs.ConcentratorStandIn;

import org.junit.Test;

/** The README's start example: launcher, sign-in, the main screen, each screen and each Settings dialog. */
public class AppStartTest extends AppTest {

    @Test
    public void startsFromLauncherAndOpensEveryScreen() throws Exception {
        ConcentratorStandIn concentrator = new ConcentratorStandIn(0, "5", "secret");
        concentrator.start();
        try {
            MainActivity main = signIn("5", "secret");
            System.out.println("Reached " + main.getClass().getSimpleName() + " showing " + shown(main).getClass().getSimpleName());
            assertTrue(shown(main) instanceof FavoriteFragment);

            click(main.findViewById(R.id.rooms_button));
            assertTrue(shown(main) instanceof RoomMenuFragment);
            click(main.findViewById(R.id.settings_button));
            assertTrue(shown(main) instanceof SettingsFragment);

            int[] cards = {R.id.locations_card_view, R.id.rooms_card_view, R.id.devices_card_view, R.id.scenes_card_view, R.id.info_card_view};
            // content runs in step with cards; 0 marks the info card, whose dialog is only checked
            // for being open.
            int[] content = {R.id.location_list_view, R.id.room_list_view, R.id.device_list_view, R.id.scene_list_view, 0};
            for (int i = 0; i < cards.length; i++) {
                click(main.findViewById(cards[i]));
                Dialog dialog = latestDialog();
                if (content[i] != 0) {
                    assertNotNull(dialog.findViewById(content[i]));
                }
                // latestDialog returns the newest dialog even after dismissal, so each one is
                // closed before the next card; otherwise a card that opened nothing would still
                // pass.
                dialog.dismiss();
                idle();
            }
            click(main.findViewById(R.id.favorites_button));
            assertTrue(shown(main) instanceof FavoriteFragment);
            // Nothing in this test adds scenes, so the four cells come from what the app holds
            // after sign-in.
            assertEquals(4, ((android.widget.GridView) main.findViewById(R.id.scene_grid_view)).getAdapter().getCount());
        } finally {
            // This runs in finally, so the concentrator stops even when an assertion fails.
            concentrator.stop();
        }
    }

    /**
     * This is the fragment show() last committed; it is only current after the looper has run,
     * which click() ensures.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
