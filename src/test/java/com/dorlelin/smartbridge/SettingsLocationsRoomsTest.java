/*
 * Drives the Settings screen the way a user would: it signs in, opens each card's dialog, fills
 * its fields and presses done, then checks the resulting lists, toasts, stored rows and UART
 * frames. SettingsUi holds the shared steps. settings() must run first, because every other helper
 * looks views up on the MainActivity it stores. The add helpers chain open(), a picker through
 * pick(), and done(). Frames are read from UartServiceStandIn.requests, which the tests clear just
 * before the step they check, and the lists show that each test starts with Home as the only
 * location.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.stubs.UartServiceStandIn;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/** Settings as a person uses it: signed in, on the Settings screen, through its dialogs. */
abstract class SettingsUi extends AppTest {
    /**
     * Set by settings() and null until then, so a helper that reads main before it fails on the
     * first lookup.
     */
    MainActivity main;

    void settings() throws Exception {
        main = signIn("5", "pw");
        click(main.findViewById(R.id.settings_button));
    }

    /**
     * Taps a card on the Settings screen and returns the dialog that is latest after that tap,
     * which is the one the card opened.
     */
    Dialog open(int card) {
        click(main.findViewById(card));
        return latestDialog();
    }

    static void set(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /**
     * The dialog is left open, so the returned ListView can be checked again after later edits
     * without being reopened.
     */
    ListView rows(int card, int list) {
        return (ListView) open(card).findViewById(list);
    }

    static void done(Dialog d) {
        click(d.findViewById(R.id.done_button));
    }

    static SwitchButton switchOf(Dialog d, int id) {
        return (SwitchButton) d.findViewById(id);
    }

    /** Opens a picker from the dialog and taps its row. */
    static void pick(Dialog d, int card, int list, int row) {
        click(d.findViewById(card));
        clickRow((ListView) latestDialog().findViewById(list), row);
    }

    /**
     * A holder exists only for a row that has been laid out, so the list is scrolled to pos and
     * then measured and laid out at a fixed 1080 by 1800 before the lookup; without this the
     * result can be null and tap() fails on itemView.
     */
    static RecyclerView.ViewHolder at(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(pos);
    }

    static void tap(RecyclerView rv, int pos) {
        click(at(rv, pos).itemView);
    }

    static String frames() {
        // Lists the frame of every recorded request in arrival order, as List.toString prints it,
        // e.g. [FF31020437FE, FF31020336FE]; a request with no frame shows as null.
        return UartServiceStandIn.requests.stream().map(r -> r.frame).collect(Collectors.toList()).toString();
    }

    void toast(int message) {
        // Only the newest toast is compared, so each check must follow the step that raised its
        // toast, before any other toast appears.
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    static String names(ListView list) {
        StringBuilder b = new StringBuilder();
        // Builds each row's view from the adapter with no recycled view and reads its name, ending
        // every name with a bar: rows Home and Office give Home|Office|, and an empty list gives
        // an empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name_text_view)).getText()).append("|");
        }
        return b.toString();
    }

    void addLocation(String name, String serverId) {
        Dialog list = open(R.id.locations_card_view);
        click(list.findViewById(R.id.new_location_button));
        Dialog d = latestDialog();
        int[] ids = {R.id.location_name_edit_text, R.id.lan_ip_edit_text, R.id.lan_port_edit_text, R.id.wan_ip_edit_text,
                R.id.wan_port_edit_text, R.id.location_id_edit_text, R.id.location_password_edit_text};
        // The values pair with ids by index; the password is pw followed by the server id, so
        // server id 7 gives pw7.
        String[] values = {name, "127.0.0.1", "5000", "10.0.0.1", "6000", serverId, "pw" + serverId};
        for (int i = 0; i < ids.length; i++) {
            set(d, ids[i], values[i]);
        }
        done(d);
        // The list dialog is dismissed so the next helper starts from the Settings screen and
        // opens its own dialog.
        list.dismiss();
    }

    void addRoom(String name, int loc) {
        Dialog list = open(R.id.rooms_card_view);
        click(list.findViewById(R.id.new_room_button));
        Dialog d = latestDialog();
        set(d, R.id.room_name_edit_text, name);
        // loc is a row in the location picker, not a location id: row 0 is the first listed
        // location, which addsAndEditsRooms shows is stored as id 1.
        pick(d, R.id.location_id_card_view, R.id.location_list_view, loc);
        done(d);
        list.dismiss();
    }

    /** type: picker position; binding null: bind through the bridge, "": relay switch on. */
    Dialog deviceDialog(String name, int type, int loc, int room, String binding, boolean fav) {
        // Fills the dialog without confirming it, so a test can still inspect or change it before
        // done(); the type picker opens from the icon image, and the location is picked before the
        // room.
        click(open(R.id.devices_card_view).findViewById(R.id.new_device_button));
        Dialog d = latestDialog();
        click(d.findViewById(R.id.device_icon_image_view));
        tap((RecyclerView) latestDialog().findViewById(R.id.device_type_recycler_view), type);
        set(d, R.id.device_name_edit_text, name);
        pick(d, R.id.location_id_card_view, R.id.location_list_view, loc);
        pick(d, R.id.room_id_card_view, R.id.room_list_view, room);
        if (binding == null) {
            click(d.findViewById(R.id.binding));
        } else if (binding.isEmpty()) {
            switchOf(d, R.id.relay_switch_button).setChecked(true);
        } else {
            set(d, R.id.binding_id_edit_text, binding);
        }
        switchOf(d, R.id.favorite_switch_button).setChecked(fav);
        return d;
    }

    void addDevice(String name, int type, int loc, int room, String binding, boolean fav) {
        done(deviceDialog(name, type, loc, room, binding, fav));
    }

    /**
     * Each getter builds a new data source on app, so every assertion reads what is stored.
     */
    LocationDataSource locations() { return new LocationDataSource(app); }
    RoomDataSource rooms() { return new RoomDataSource(app); }
    DeviceDataSource devices() { return new DeviceDataSource(app); }
    SceneDataSource scenes() { return new SceneDataSource(app); }
    DeviceStateDataSource states() { return new DeviceStateDataSource(app); }
}

public class SettingsLocationsRoomsTest extends SettingsUi {

    @Test
    public void addsListsAndEditsLocations() throws Exception {
        settings();
        addLocation("office", "7");
        addLocation("lake house", "8");
        ListView lv = rows(R.id.locations_card_view, R.id.location_list_view);
        // Names come back title-cased: office becomes Office and lake house becomes Lake House,
        // after the existing Home.
        assertEquals("Home|Office|Lake House|", names(lv));
        // Index 1 is Office, because Home holds index 0.
        Location o = locations().getAllLocations().get(1);
        assertEquals("127.0.0.1 5000 10.0.0.1 6000 7 pw7", o.getLanIp() + " " + o.getLanPort() + " " + o.getWanIp() + " "
                + o.getWanPort() + " " + o.getServerId() + " " + o.getPassword());

        // Row 2 is Lake House; the padded lower-case name is stored trimmed and title-cased, and
        // the list opened earlier shows it without being reopened.
        clickRow(lv, 2);
        set(latestDialog(), R.id.location_name_edit_text, "  summer house ");
        done(latestDialog());
        toast(R.string.updated);
        assertEquals("Home|Office|Summer House|", names(lv));
    }

    @Test
    public void locationRulesAndRemoval() throws Exception {
        settings();
        Dialog list = open(R.id.locations_card_view);
        click(list.findViewById(R.id.new_location_button));
        Dialog d = latestDialog();
        set(d, R.id.location_id_edit_text, "9");
        done(d);
        toast(R.string.enter_all_fields);
        set(d, R.id.location_name_edit_text, "Shop");
        set(d, R.id.location_id_edit_text, "");
        done(d);
        toast(R.string.enter_all_fields);
        d.dismiss();
        ListView lv = (ListView) list.findViewById(R.id.location_list_view);
        // Row 0 is Home: an empty name is refused, and removing it gives the first_location toast
        // and leaves it listed.
        clickRow(lv, 0);
        d = latestDialog();
        set(d, R.id.location_name_edit_text, "");
        done(d);
        toast(R.string.enter_all_fields);
        click(d.findViewById(R.id.location_remove_button));
        toast(R.string.first_location);
        assertEquals("Home|", names(lv));
        d.dismiss();
        list.dismiss();

        // Location 2, the default, with a favourite scene and devices in two rooms (one a relay);
        // the first device is not a favourite.
        addLocation("office", "7");
        // locationId 2 is Office, the second location; stored defaults are strings.
        StringHelper.getInstance().setDefault(app, "locationId", "2");
        scenes().addScene(new Scene("Work", R.drawable.home, "true", "2"));
        // Room picker row 0 is Home and row 1 is Office, so kitchen goes to Home and a and b go to
        // Office.
        addRoom("kitchen", 0);
        addRoom("a", 1);
        addRoom("b", 1);
        addDevice("lamp", 0, 0, 0, "3", true);
        addDevice("b1", 2, 1, 1, "4", false);
        addDevice("a1", 0, 1, 0, "3", true);
        addDevice("b2", 5, 1, 1, "", true);
        // Cleared so that frames() later holds only what the removal sends.
        UartServiceStandIn.requests.clear();

        lv = rows(R.id.locations_card_view, R.id.location_list_view);
        // Row 1 is Office. Removing it also removes its rooms, its devices and the Work scene,
        // leaving one room, the Home lamp, four scenes and four states, and the default location
        // falls back to 1.
        clickRow(lv, 1);
        click(latestDialog().findViewById(R.id.location_remove_button));
        toast(R.string.deleted);
        assertEquals("Home|", names(lv));
        assertEquals(1, rooms().getAllRooms().size());
        assertEquals(1, devices().getAllDevices().size());
        assertEquals(4, scenes().getAllScenes().size());
        assertEquals(4, states().getAllDeviceStates().size());
        assertEquals("1", StringHelper.getInstance().getDefault(app, "locationId"));
        assertTrue(StringHelper.getInstance().favoriteDeviceCardList.isEmpty());
        // One frame for each removed device with a binding, here in the order they were added, ids
        // 4 then 3; the relay device b2 sends none. Each frame is FF, 31, length 02, the id, a
        // checksum of the three middle bytes (31+02+04 = 37), then FE.
        assertEquals("[FF31020437FE, FF31020336FE]", frames());
    }

    @Test
    public void addsAndEditsRooms() throws Exception {
        settings();
        addLocation("office", "7");
        addRoom(" kitchen ", 0);
        addRoom("hall", 1);
        // Room ids follow the order of adding, 1 and 2; picker row 0 stored location id 1 and row
        // 1 stored 2.
        assertEquals("1 2", rooms().getRoomId(1).get(0).getLocationId() + " " + rooms().getRoomId(2).get(0).getLocationId());

        ListView lv = rows(R.id.rooms_card_view, R.id.room_list_view);
        assertEquals("Kitchen|Hall|", names(lv));
        clickRow(lv, 1);
        Dialog d = latestDialog();
        // The edit dialog shows the room's current location by its name.
        assertEquals("Office", ((TextView) d.findViewById(R.id.location_name_text_view)).getText().toString());
        set(d, R.id.room_name_edit_text, "big hall ");
        // Renaming and moving the room to picker row 0 updates both the open list and the stored
        // location id.
        pick(d, R.id.location_id_card_view, R.id.location_list_view, 0);
        done(d);
        assertEquals("Kitchen|Big Hall|", names(lv));
        assertEquals("1", rooms().getRoomId(2).get(0).getLocationId());
    }

    @Test
    public void roomRulesAndRemoval() throws Exception {
        settings();
        addRoom("kitchen", 0);
        Dialog list = open(R.id.rooms_card_view);
        click(list.findViewById(R.id.new_room_button));
        // Done with no name is refused.
        done(latestDialog());
        toast(R.string.enter_all_fields);
        latestDialog().dismiss();
        ListView lv = (ListView) list.findViewById(R.id.room_list_view);
        clickRow(lv, 0);
        set(latestDialog(), R.id.room_name_edit_text, "");
        done(latestDialog());
        toast(R.string.enter_all_fields);
        assertEquals("Kitchen|", names(lv));
        latestDialog().dismiss();

        addRoom("hall", 0);
        // lamp and fan go to room row 0, Kitchen, and tv to row 1, Hall; their binding ids are 1
        // to 3, and the asserts below show tv is stored with device id 3.
        addDevice("lamp", 0, 0, 0, "1", true);
        addDevice("fan", 2, 0, 0, "2", false);
        addDevice("tv", 2, 0, 1, "3", true);
        UartServiceStandIn.requests.clear();
        lv = rows(R.id.rooms_card_view, R.id.room_list_view);
        // Row 0 is Kitchen; removing it deletes lamp and fan and sends one frame for each, ids 1
        // and 2 (checksum 31+02+01 = 34). tv keeps its four states and is the only favourite id
        // left.
        clickRow(lv, 0);
        click(latestDialog().findViewById(R.id.room_remove_button));
        toast(R.string.deleted);
        assertEquals("Hall|", names(lv));
        assertEquals("Tv", devices().getAllDevices().get(0).getName());
        assertEquals(1, devices().getAllDevices().size());
        assertEquals(4, states().getAllDeviceStateDeviceId(3).size());
        assertEquals(4, states().getAllDeviceStates().size());
        assertEquals("[FF31020134FE, FF31020235FE]", frames());
        assertEquals("[3]", StringHelper.getInstance().favoriteDeviceCardIdList.toString());
    }
}
