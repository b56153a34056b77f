/*
 * Drives the settings screen through the SettingsUi helpers to add, edit and remove rooms and
 * devices. It then checks the stored device rows, the request frames recorded in
 * UartServiceStandIn.requests, the scene state rows and the favourite cards. The tests cover which
 * device types show a binding field, the binding rules within and across locations, and how the
 * favourite cards follow renames, removals and moves while keeping the state a card was switched
 * to.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceCard;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.stubs.UartServiceStandIn;

import org.junit.Test;

public class SettingsDevicesTest extends SettingsUi {

    @Test
    public void addsDevicesOfEachKind() throws Exception {
        settings();
        addRoom("kitchen", 0);
        addDevice("lamp", 0, 0, 0, null, true);
        // The lamp is given no binding yet ends up with binding 1, and adding it sends one frame
        // whose bytes are compared exactly.
        assertEquals("FF300401000035FE", UartServiceStandIn.requests.get(0).frame);
        addDevice("dimmer", 1, 0, 0, "7", false);
        addDevice("heater", 3, 0, 0, "8", true);
        // Type index 6 hides the binding field and shows the relay switch, so this device is
        // stored with an empty binding.
        Dialog d = deviceDialog("pump", 6, 0, 0, "", true);
        assertEquals(View.GONE, d.findViewById(R.id.binding).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.relay_switch_button).getVisibility());
        done(d);
        toast(R.string.saved);

        StringBuilder b = new StringBuilder();
        for (Device x : devices().getAllDevices()) {
            b.append(x.getName()).append(" ").append(x.getBindingId()).append(" ").append(x.getDeviceType()).append(" ")
                    .append(x.getFavorite()).append(" ").append(x.getRelay()).append(" ").append(x.getRoomId()).append("|");
        }
        // Names are stored capitalised. The type indexes 0, 1, 3 and 6 are stored as types 1, 2, 4
        // and 7, the pump's empty binding leaves two spaces, and only the pump has relay true.
        assertEquals("Lamp 1 1 true false 1|Dimmer 7 2 false false 1|Heater 8 4 true false 1|Pump  7 true true 1|", b.toString());
        assertEquals(R.drawable.relay_2, devices().getDeviceId(4).get(0).getIconName());
        // Favourite cards: the favourite devices of the default location only.
        click(main.findViewById(R.id.favorites_button));
        // Devices 1, 3 and 4 were added as favourites; the dimmer, device 2, was not.
        assertEquals("[1, 3, 4]", StringHelper.getInstance().favoriteDeviceCardIdList.toString());
        // One state row in each favourite scene (1-4); thermostat defaults for type 4.
        assertEquals(16, states().getAllDeviceStates().size());
        // Device 3 is the heater, added with type index 3 and stored as type 4.
        for (DeviceState s : states().getAllDeviceStateDeviceId(3)) {
            assertEquals("false on 1 0 0 1 0 5", s.getSelected() + " " + s.getState() + " " + s.getHvac() + " " + s.getFan() + " "
                    + s.getTimer() + " " + s.getTimerHour() + " " + s.getSleep() + " " + s.getTargetTemperature());
        }
    }

    @Test
    public void bindingRulesEditAndRemove() throws Exception {
        settings();
        addLocation("office", "7");
        addRoom("kitchen", 0);
        addRoom("hall", 1);
        addDevice("lamp", 0, 0, 0, "5", true);
        addDevice("copy", 0, 0, 0, "5", true);
        // Binding 5 is already taken in the same location, so the copy is refused.
        toast(R.string.exists_id);
        addDevice("bad", 0, 0, 0, "x5", true);
        // A binding that is not a number is refused with the same message as an empty field.
        toast(R.string.enter_all_fields);
        // Room index 1 is hall, which belongs to office, so binding 5 is accepted again in that
        // other location.
        addDevice("elsewhere", 0, 1, 0, "5", true);
        addDevice("pump", 8, 0, 0, "", false);
        // Lamp, elsewhere and pump are stored; the two refused devices are not.
        assertEquals(3, devices().getAllDevices().size());

        ListView lv = rows(R.id.devices_card_view, R.id.device_list_view);
        clickRow(lv, 0);
        set(latestDialog(), R.id.device_name_edit_text, "desk lamp");
        done(latestDialog());
        toast(R.string.updated);
        Device lamp = devices().getDeviceId(1).get(0);
        // Each word is capitalised and the binding is kept.
        assertEquals("Desk Lamp 5", lamp.getName() + " " + lamp.getBindingId());
        // Moved to Office with binding 5, which Office's "elsewhere" has.
        clickRow(lv, 0);
        Dialog d = latestDialog();
        pick(d, R.id.location_id_card_view, R.id.location_list_view, 1);
        pick(d, R.id.room_id_card_view, R.id.room_list_view, 0);
        done(d);
        // Office already has binding 5 on Elsewhere, so the move is refused and the lamp stays in
        // location 1.
        toast(R.string.exists_id);
        assertEquals("1", devices().getDeviceId(1).get(0).getLocationId());
        d.dismiss();

        // Clears earlier frames so that only frames sent by the removals are counted.
        UartServiceStandIn.requests.clear();
        clickRow(lv, 0);
        click(latestDialog().findViewById(R.id.device_remove_button));
        toast(R.string.deleted);
        // Removing the lamp sends one frame and deletes its scene states, and the favourite list
        // becomes empty.
        assertEquals("[FF31020538FE]", frames());
        assertEquals(0, states().getAllDeviceStateDeviceId(1).size());
        assertEquals("[]", StringHelper.getInstance().favoriteDeviceCardIdList.toString());
        clickRow(lv, 1);
        click(latestDialog().findViewById(R.id.device_remove_button));
        // After the lamp is gone, row 1 is the pump, whose removal sends no further frame.
        assertEquals("[FF31020538FE]", frames());
        assertEquals(0, states().getAllDeviceStateDeviceId(3).size());
        assertEquals("Elsewhere", devices().getAllDevices().get(0).getName());
        assertEquals(1, devices().getAllDevices().size());
    }

    @Test
    public void favoritesFollowDeviceEditsAndKeepReportedStates() throws Exception {
        settings();
        addLocation("office", "7");
        addRoom("kitchen", 0);
        addRoom("lab", 1);
        addDevice("lamp", 0, 0, 0, null, true);
        addDevice("gate relay", 6, 0, 0, "", true);
        addDevice("pump", 7, 0, 0, "", true);
        assertEquals("Lamp On|Gate Relay On|Pump On|", favorites());
        // Tapping the first card switches the lamp off.
        tap((RecyclerView) main.findViewById(R.id.device_recycler_view), 0);
        assertEquals("Lamp Off|Gate Relay On|Pump On|", favorites());

        click(main.findViewById(R.id.settings_button));
        ListView lv = rows(R.id.devices_card_view, R.id.device_list_view);
        clickRow(lv, 1);
        set(latestDialog(), R.id.device_name_edit_text, "garden gate");
        done(latestDialog());
        // Renaming a device keeps the Off state that its card was switched to.
        assertEquals("Lamp Off|Garden Gate On|Pump On|", favorites());
        RecyclerView.ViewHolder lamp = at((RecyclerView) main.findViewById(R.id.device_recycler_view), 0);
        // The lamp's card shows the off icon, which matches its state.
        assertEquals(R.drawable.light_off, shadowOf(((ImageView) lamp.itemView.findViewById(R.id.device_photo)).getDrawable()).getCreatedFromResId());

        click(main.findViewById(R.id.settings_button));
        lv = rows(R.id.devices_card_view, R.id.device_list_view);
        clickRow(lv, 2);
        click(latestDialog().findViewById(R.id.device_remove_button));
        clickRow(lv, 0);
        Dialog d = latestDialog();
        pick(d, R.id.location_id_card_view, R.id.location_list_view, 1);
        pick(d, R.id.room_id_card_view, R.id.room_list_view, 0);
        done(d);
        // The pump was removed and the lamp was moved to office, so only Garden Gate, device 2, is
        // left among the default location's favourites.
        assertEquals("Garden Gate On|", favorites());
        assertEquals("[2]", StringHelper.getInstance().favoriteDeviceCardIdList.toString());
    }

    /**
     * Opens Favorites, lists each card's name and status, and checks that the RecyclerView shows
     * exactly as many items as favoriteDeviceCardList holds.
     */
    private String favorites() {
        click(main.findViewById(R.id.favorites_button));
        StringBuilder b = new StringBuilder();
        for (DeviceCard card : StringHelper.getInstance().favoriteDeviceCardList) {
            b.append(card.getDeviceName()).append(" ").append(card.getStatus()).append("|");
        }
        assertEquals(StringHelper.getInstance().favoriteDeviceCardList.size(),
                ((RecyclerView) main.findViewById(R.id.device_recycler_view)).getAdapter().getItemCount());
        return b.toString();
    }
}
