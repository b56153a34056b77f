/*
 * Creates a scene through the Settings dialogs by picking an icon, a location and devices and
 * setting each device card on or off, then reopens the scene to edit it and finally removes it.
 * After each save it checks the stored scene and its per-device states. card() and icon() turn a
 * bound card or image into a string or a resource id. states() and scene() read storage: states()
 * by scene id and scene() by list index, so scene(4) is the fifth listed scene, whose id here is
 * 5.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartbridge.Device.DeviceRecyclerViewHolders;
import com.dorlelin.smartbridge.DeviceState.DeviceState;

import org.junit.Test;

public class SettingsScenesTest extends SettingsUi {

    /** name, status, photo and colour of a device card. */
    static String card(RecyclerView rv, int position) {
        DeviceRecyclerViewHolders h = (DeviceRecyclerViewHolders) at(rv, position);
        // The colour is the card background in hex, e.g. ffffffff for an on card and ffc8c8c8 for
        // an off one in this test.
        return h.deviceName.getText() + " " + h.status.getText() + " " + icon(h.devicePhoto) + " " + Integer.toHexString(h.cardView.getCardBackgroundColor().getDefaultColor());
    }

    static int icon(ImageView v) {
        // 0 means no drawable; otherwise it is the resource id that Robolectric records the
        // drawable as loaded from.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    String states(int scene) {
        // One entry per stored state of the scene, as device id, selected flag and state with a
        // closing bar, e.g. 1 true off|.
        StringBuilder b = new StringBuilder();
        for (DeviceState s : states().getAllDeviceState(scene)) {
            b.append(s.getDeviceId()).append(" ").append(s.getSelected()).append(" ").append(s.getState()).append("|");
        }
        return b.toString();
    }

    @Test
    public void newSceneReopenEditRemove() throws Exception {
        settings();
        addRoom("kitchen", 0);
        addDevice("lamp", 0, 0, 0, "1", true);
        addDevice("dimmer", 1, 0, 0, "2", true);
        addDevice("door", 10, 0, 0, "3", true);
        // An off card shows the light_off icon on grey, and an on card shows the light icon on
        // white.
        String lampOff = "Lamp Off " + R.drawable.light_off + " ffc8c8c8";

        Dialog list = open(R.id.scenes_card_view);
        click(list.findViewById(R.id.new_room_button));
        Dialog d = latestDialog();
        click(d.findViewById(R.id.scene_icon_layout));
        // Row 2 of the scene type list is the night icon, as the saved scene shows.
        tap((RecyclerView) latestDialog().findViewById(R.id.scene_type_recycler_view), 2);
        set(d, R.id.scene_name_text_view, "movie night ");
        switchOf(d, R.id.favorite_switch_button).setChecked(false);
        pick(d, R.id.location_id_card_view, R.id.location_list_view, 0);
        click(d.findViewById(R.id.add_devices_card_view));
        Dialog picker = latestDialog();
        Button all = (Button) picker.findViewById(R.id.add_all_button);
        // Add all flips its label to remove all, and a second press flips it back.
        click(all);
        assertEquals(app.getString(R.string.remove_all), all.getText().toString());
        click(all);
        assertEquals(app.getString(R.string.add_all), all.getText().toString());
        RecyclerView rv = (RecyclerView) picker.findViewById(R.id.add_remove_device_recycler_view);
        // Each tap toggles a row: the second tap on row 1 deselects the dimmer, leaving lamp and
        // door, which become the grid's two cards.
        tap(rv, 0);
        tap(rv, 1);
        tap(rv, 2);
        tap(rv, 1);
        assertEquals(R.drawable.circle, icon(((DeviceRecyclerViewHolders) at(rv, 1)).selected));
        assertEquals(R.drawable.check_circle, icon(((DeviceRecyclerViewHolders) at(rv, 2)).selected));
        done(picker);

        RecyclerView grid = (RecyclerView) d.findViewById(R.id.device_recycler_view);
        // New cards start on; tapping the lamp turns it off, and after a tap the door card's
        // status is invisible.
        assertEquals("Lamp On " + R.drawable.light + " ffffffff", card(grid, 0));
        tap(grid, 0);
        assertEquals(lampOff, card(grid, 0));
        tap(grid, 1);
        assertEquals(View.INVISIBLE, ((DeviceRecyclerViewHolders) at(grid, 1)).status.getVisibility());
        // A rebind shows the card as it was left.
        grid.getAdapter().notifyDataSetChanged();
        assertEquals(lampOff, card(grid, 0));
        done(d);
        toast(R.string.saved);
        // The fifth scene keeps the title-cased name, the night icon, favourite false and location
        // id 1. Every device of the location gets a state row: the unpicked dimmer is stored
        // unselected and on, and the lamp off as it was left.
        assertEquals("Movie Night " + R.drawable.night + " false 1", scene(4));
        assertEquals("1 true off|2 false on|3 true on|", states(5));

        ListView scenes = (ListView) list.findViewById(R.id.scene_list_view);
        // Reopening row 4 shows the remove option, and the grid holds only the two selected
        // devices, with the lamp still off.
        clickRow(scenes, 4);
        Dialog e = latestDialog();
        assertEquals("Movie Night false " + R.drawable.night + " " + View.VISIBLE, ((TextView) e.findViewById(R.id.scene_name_text_view)).getText() + " "
                + switchOf(e, R.id.favorite_switch_button).isChecked() + " " + icon((ImageView) e.findViewById(R.id.scene_type_image_view))
                + " " + e.findViewById(R.id.scene_remove_card_view).getVisibility());
        grid = (RecyclerView) e.findViewById(R.id.device_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(lampOff, card(grid, 0));
        tap(grid, 0);
        assertEquals("Lamp On " + R.drawable.light + " ffffffff", card(grid, 0));
        // Add all brings the dimmer back, so the grid grows to three, and after the rename every
        // state is saved selected and on.
        click(e.findViewById(R.id.add_devices_card_view));
        click(latestDialog().findViewById(R.id.add_all_button));
        done(latestDialog());
        assertEquals(3, grid.getAdapter().getItemCount());
        set(e, R.id.scene_name_text_view, "film");
        done(e);
        toast(R.string.updated);
        assertEquals("Film " + R.drawable.night + " false 1", scene(4));
        assertEquals("1 true on|2 true on|3 true on|", states(5));

        // A device added later gets no state in this non-favourite scene: its picker lists the scene's devices.
        addDevice("fan", 2, 0, 0, "4", true);
        clickRow(scenes, 4);
        click(latestDialog().findViewById(R.id.add_devices_card_view));
        assertEquals(3, ((RecyclerView) latestDialog().findViewById(R.id.add_remove_device_recycler_view)).getAdapter().getItemCount());
        latestDialog().dismiss();

        clickRow(scenes, 4);
        // Removing the scene leaves four rows and deletes its states, while each of the four
        // remaining scenes hides its remove option.
        click(latestDialog().findViewById(R.id.scene_remove_button));
        toast(R.string.deleted);
        assertEquals(4, scenes.getAdapter().getCount());
        assertEquals("", states(5));
        for (int i = 0; i < 4; i++) {
            clickRow(scenes, i);
            assertEquals(View.GONE, latestDialog().findViewById(R.id.scene_remove_card_view).getVisibility());
            latestDialog().dismiss();
        }
    }

    String scene(int index) {
        com.dorlelin.smartbridge.Scene.Scene s = scenes().getAllScenes().get(index);
        return s.getName() + " " + s.getIconName() + " " + s.getFavorite() + " " + s.getLocationId();
    }
}
