/*
 * Drives the bridge features through the app's screens and checks what reaches UartServiceStandIn.
 * sent() turns its recorded requests into frames, GPIO writes or bare command codes, in order.
 * Rows are written straight through the data sources before the screen that reads them is opened.
 * Replies are faked with com.jr.uart.receive broadcasts, and count() tells whether a given
 * receiver is registered for that action.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.DeviceState.DeviceStateDataSource;
import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.FeedBackHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Room.Room;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.stubs.UartServiceStandIn;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bridge jobs, run through the app's screens against the UART stand-in. */
public class BridgeTest extends AppTest {

    /**
     * This is the background of an off card; on cards are Color.WHITE.
     */
    private static final int GREY = Color.rgb(200, 200, 200);

    @Test
    public void bindsADeviceFromSettingsAndCancelsIt() throws Exception {
        MainActivity main = signIn("5", "secret");
        Dialog dialog = newDeviceDialog(main);
        View avi = dialog.findViewById(R.id.avi);
        EditText bindingId = dialog.findViewById(R.id.binding_id_edit_text);
        // There is no idle here, so the asserts see the state right after the tap, before posted
        // work runs.
        dialog.findViewById(R.id.binding).performClick();
        assertEquals(View.VISIBLE, avi.getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.binding_icon).getVisibility());
        // Idling lets the reply arrive; the next checks show it filled the binding id and hid avi.
        idle();
        assertEquals(Arrays.asList("FF300401000035FE"), sent());
        assertEquals("1", bindingId.getText().toString());
        assertEquals(View.GONE, avi.getVisibility());
        // A FAILED / SCENEMODEON reply makes the receiver close scene mode.
        UartServiceStandIn.requests.clear();
        app.sendBroadcast(new Intent("com.jr.uart.receive").putExtra("COMMAND", "FAILED").putExtra("FAILED", "SCENEMODEON"));
        idle();
        // CMD 9 is the code sceneModeOff sends in the next test.
        assertEquals(Arrays.asList("CMD 9"), sent());
        // Cancel with the fresh, unsaved id deletes it on the bridge.
        UartServiceStandIn.requests.clear();
        click(dialog.findViewById(R.id.cancel_button));
        // This is the delete frame for id 1; compare deleteDevice("12") giving FF31020C3FFE below.
        assertEquals(Arrays.asList("FF31020134FE"), sent());

        // An id a saved device of this location uses is not deleted.
        device("Lamp", R.drawable.light, "1", "2", 1, "true");
        // Each call clicks the settings button again, so this dialog belongs to a new
        // SettingsFragment.
        dialog = newDeviceDialog(main);
        ((EditText) dialog.findViewById(R.id.binding_id_edit_text)).setText("2");
        UartServiceStandIn.requests.clear();
        click(dialog.findViewById(R.id.cancel_button));
        assertEquals(0, sent().size());

        // No reply: after 30 s the spinner hides and the receiver is gone.
        UartServiceStandIn.stop(app);
        // With UartServiceStandIn stopped no reply comes, and the bind has to wait for its
        // timeout.
        dialog = newDeviceDialog(main);
        avi = dialog.findViewById(R.id.avi);
        click(dialog.findViewById(R.id.binding));
        // The fragment is fetched after newDeviceDialog, because that call replaced the one shown
        // before.
        SettingsFragment settings = (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The receiver is registered by the tap and stays while the bind waits.
        assertEquals(1, count(settings.broadcastReceiver));
        // Still visible after 29 s, gone one second later: the timeout is above 29 s and at most
        // 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(View.VISIBLE, avi.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, avi.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.binding_icon).getVisibility());
        // The timeout unregisters the receiver as well as hiding avi.
        assertEquals(0, count(settings.broadcastReceiver));
    }

    @Test
    public void broadcastServiceSendsEachFrameOnceWithItsCode() throws Exception {
        // The returned activity is unused; the call only brings the app to the signed-in state
        // before the sends.
        signIn("5", "secret");
        BroadcastService bs = BroadcastService.getInstance();
        // The decimal id goes out as one hex byte, "12" as 0C, so the checksum is 0x31+0x02+0x0C =
        // 3F.
        bs.deleteDevice(app, "12");
        bs.openDevice(app, "1");
        bs.closeDevice(app, "1");
        // "255" is FF, and 0x34+0x02+0xFF = 0x135 keeps only 35, the low byte.
        bs.toggleDevice(app, "255");
        bs.dimmerDevice(app, "200", "100");
        bs.thermostatDevice(app, "7", "1", "10", "0", "24", "2", "1");
        // relayModule is sent as a GPIO write of pin 3 with status 1, not as a frame.
        bs.relayModule(app, 3, 1);
        // sceneModeOn, sceneModeOff and disconnection send bare codes 8, 9 and 12.
        bs.sceneModeOn(app);
        bs.sceneModeOff(app);
        bs.disconnection(app);
        // One idle after all ten calls; sent() keeps the order of the calls.
        idle();
        // cs = low byte of cmd + len + data: 0x35+3+0xC8+0x64 = 0x164 -> 64
        assertEquals(Arrays.asList("FF31020C3FFE", "FF32020135FE", "FF33020136FE", "FF3402FF35FE", "FF3503C86464FE",
                "FF360807010A001802016BFE", "GPIO 3 1", "CMD 8", "CMD 9", "CMD 12"), sent());
    }

    @Test
    public void favouriteSceneRunsEachSelectedDeviceByType() throws Exception {
        MainActivity main = signIn("5", "secret");
        // Party is not a favourite; Cabin is a favourite of location "2".
        new SceneDataSource(app).addScene(new Scene("Party", R.drawable.home, "false", "1"));
        new LocationDataSource(app).addLocation(new Location("Cabin", "", "", "", "", "", "", "", "6", "pw"));
        new SceneDataSource(app).addScene(new Scene("Cabin", R.drawable.home, "true", "2"));
        room("Hall");
        // Each row holds a type (also used in the name), a binding id and a state value; type 8
        // has no binding id.
        String[][] rows = {{"2", "2", "50"}, {"4", "4", "on"}, {"8", "", "on"}, {"11", "11", "off"}, {"12", "12", "on"},
                {"1", "1", "off"}, {"3", "3", "on"}, {"5", "5", "on"}};
        DeviceStateDataSource states = new DeviceStateDataSource(app);
        for (String[] r : rows) {
            int id = device("D" + r[0], R.drawable.light, "1", r[1], Integer.parseInt(r[0]), "false");
            // Only type 5 gets "false" as its third argument.
            states.addDeviceState(new DeviceState(id, 2, r[0].equals("5") ? "false" : "true", r[2], "2", "1", "0", "1", "0", "", "24", "", "", "", ""));
        }
        click(main.findViewById(R.id.favorites_button));
        AbsListView grid = main.findViewById(R.id.scene_grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        // The run is wrapped in CMD 8 and CMD 9, and the frames follow the row order above. Type 1
        // with "off" sends the close frame 33, and type 3 with "on" sends the open frame 32.
        clickItem(grid, 1);
        // dimmer 50 -> 65 (41), thermostat on mode "21" (15), relay type 8 = pin 3, 11 opens, 12 toggles, 5 unselected
        assertEquals(Arrays.asList("CMD 8", "FF350302417BFE", "FF36080401150018000171FE", "GPIO 3 1",
                "FF32020B3FFE", "FF34020C42FE", "FF33020136FE", "FF32020337FE", "CMD 9"), sent());
        UartServiceStandIn.requests.clear();
        // The cell at position 0 sends nothing, not even the scene-mode codes.
        clickItem(grid, 0);
        assertEquals(0, sent().size());
    }

    @Test
    public void stateReportsChangeTheCardsOfTheScreenShown() throws Exception {
        MainActivity main = signIn("5", "secret");
        room("Hall");
        device("Lamp", R.drawable.light, "1", "1", 1, "true");
        device("Plug", R.drawable.socket, "1", "2", 3, "false");
        click(main.findViewById(R.id.favorites_button));
        FeedBackHelper fb = FeedBackHelper.getInstance();
        // Favorites registers feedBack and deviceFeedBack once each, and no roomFeedBack.
        assertEquals("1 0 1", count(fb.feedBack) + " " + count(fb.roomFeedBack) + " " + count(fb.deviceFeedBack));
        BroadcastService.getInstance().closeDevice(app, "1");
        idle();
        assertCard(main, 0, "Off", GREY, R.drawable.light_off);
        // Binding "2" is Plug, which is not a favourite, so no Favorites card changes.
        BroadcastService.getInstance().closeDevice(app, "2");
        idle();
        assertCard(main, 0, "Off", GREY, R.drawable.light_off);
        // A bad checksum is no report.
        app.sendBroadcast(new Intent("com.jr.uart.receive").putExtra("COMMAND", "KeyUartMessage")
                .putExtra("UartReceiverMessage", "FF210E0101000000160000000000000048FE"));
        idle();
        assertCard(main, 0, "Off", GREY, R.drawable.light_off);

        click(main.findViewById(R.id.rooms_button));
        clickItem(main.findViewById(R.id.room_grid_view), 0);
        // The room view swaps feedBack for roomFeedBack and keeps deviceFeedBack.
        assertEquals("0 1 1", count(fb.feedBack) + " " + count(fb.roomFeedBack) + " " + count(fb.deviceFeedBack));
        BroadcastService.getInstance().closeDevice(app, "2");
        idle();
        assertCard(main, 1, "Off", GREY, R.drawable.socket_off);
        // Lamp shows On here: the Off it got on the Favorites card did not carry into the room
        // view.
        assertCard(main, 0, "On", Color.WHITE, R.drawable.light);
        // A dimmer report for binding "2" turns the Plug card back On.
        BroadcastService.getInstance().dimmerDevice(app, "2", "40");
        idle();
        assertCard(main, 1, "On", Color.WHITE, R.drawable.socket);

        // Scene Detail: a card's status is "selected" and a report leaves it alone.
        new DeviceStateDataSource(app).addDeviceState(new DeviceState(1, 1, "true", "on", "", "", "", "", "", "", "", "", "", "", ""));
        click(main.findViewById(R.id.settings_button));
        // Settings registers none of the three receivers.
        assertEquals("0 0 0", count(fb.feedBack) + " " + count(fb.roomFeedBack) + " " + count(fb.deviceFeedBack));
        click(main.findViewById(R.id.scenes_card_view));
        // Opening the first scene shows its detail dialog, which registers deviceFeedBack.
        clickRow((ListView) latestDialog().findViewById(R.id.scene_list_view), 0);
        Dialog detail = latestDialog();
        assertEquals(1, count(fb.deviceFeedBack));
        BroadcastService.getInstance().closeDevice(app, "1");
        idle();
        // The card's list entry is read from StringHelper rather than from a view.
        assertEquals("On", StringHelper.getInstance().deviceCardList.get(0).getStatus());
        assertEquals(Color.WHITE, StringHelper.getInstance().deviceCardList.get(0).getCardView());
        detail.dismiss();
        idle();
        // Dismissing the detail dialog unregisters deviceFeedBack.
        assertEquals(0, count(fb.deviceFeedBack));
    }

    @Test
    public void cardTapsSendTheirCommandAndFollowTheReport() throws Exception {
        MainActivity main = signIn("5", "secret");
        room("Hall");
        device("Lamp", R.drawable.light, "1", "1", 1, "true");
        device("Heater", R.drawable.thermostat, "1", "4", 4, "true");
        device("Relay", R.drawable.relay_2, "1", "", 7, "true");
        device("Door", R.drawable.door, "1", "11", 11, "false");
        click(main.findViewById(R.id.favorites_button));
        // All three cards start On, so each tap switches a device off: close for the lamp, a
        // thermostat frame, and GPIO 2 with status 0 for the type 7 relay.
        tapCard(main, 0);
        tapCard(main, 1);
        tapCard(main, 2);
        assertEquals(Arrays.asList("FF33020136FE", "FF360804000A0005000152FE", "GPIO 2 0"), sent());
        assertCard(main, 0, "Off", GREY, R.drawable.light_off);
        assertCard(main, 1, "Off", GREY, R.drawable.thermostat_off);
        assertCard(main, 2, "Off", GREY, R.drawable.relay_2_off);
        UartServiceStandIn.requests.clear();
        tapCard(main, 0);
        // A second tap on the now-off lamp sends the open frame for binding 1.
        assertEquals(Arrays.asList("FF32020135FE"), sent());
        assertCard(main, 0, "On", Color.WHITE, R.drawable.light);

        click(main.findViewById(R.id.rooms_button));
        clickItem(main.findViewById(R.id.room_grid_view), 0);
        UartServiceStandIn.requests.clear();
        // Door is not a favourite, so it is only in the room view, at position 3.
        tapCard(main, 3);
        assertEquals(Arrays.asList("FF32020B3FFE"), sent());
        assertCard(main, 3, "On", Color.WHITE, R.drawable.door);
        tapCard(main, 0);
        // The requests were not cleared after the door tap, so the lamp frame is at index 1.
        assertEquals("FF33020136FE", sent().get(1));
        assertCard(main, 0, "Off", GREY, R.drawable.light_off);
    }

    /**
     * Opens Settings anew, then its devices dialog, then the new-device dialog, and returns that
     * last dialog.
     */
    private Dialog newDeviceDialog(MainActivity main) {
        click(main.findViewById(R.id.settings_button));
        click(main.findViewById(R.id.devices_card_view));
        click(latestDialog().findViewById(R.id.new_device_button));
        return latestDialog();
    }

    private void room(String name) {
        // Rooms added here always get location id "1".
        new RoomDataSource(app).addRoom(new Room(name, "1"));
    }

    private int device(String name, int icon, String room, String bindingId, int type, String favorite) {
        DeviceDataSource devices = new DeviceDataSource(app);
        devices.addDevice(new Device(name, icon, "1", room, bindingId, favorite, type, "false"));
        // The returned id is what DeviceState rows use to point at this device.
        return devices.getLastDeviceId().get(0).getId();
    }

    // What the stand-in received: the frame, "GPIO pin status" or "CMD code".
    private static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (UartServiceStandIn.Request r : UartServiceStandIn.requests) {
            // Command 5 carries a hex frame and command 10 a GPIO write; every other code is shown
            // as a bare number.
            out.add(r.command == 5 ? r.frame : r.command == 10 ? "GPIO " + r.gpioPin + " " + r.gpioStatus : "CMD " + r.command);
        }
        return out;
    }

    private int count(BroadcastReceiver receiver) {
        int n = 0;
        // Receivers are compared by identity, so the count is how many times this receiver is
        // registered for the action.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent("com.jr.uart.receive"))) {
            n += r == receiver ? 1 : 0;
        }
        return n;
    }

    private static void clickItem(AbsListView grid, int position) {
        // Unlike clickRow, this builds a new view from the adapter instead of using a laid-out
        // child, and it ignores the return value.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static View card(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.device_recycler_view);
        // The holder is null if the card at that position is not laid out, and the next access
        // then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapCard(MainActivity main, int position) {
        click(card(main, position));
    }

    private static void assertCard(MainActivity main, int position, String status, int colour, int icon) {
        View card = card(main, position);
        assertEquals(status, ((TextView) card.findViewById(R.id.status)).getText().toString());
        assertEquals(colour, ((CardView) card).getCardBackgroundColor().getDefaultColor());
        // getCreatedFromResId gives the drawable resource the icon was built from, so icons are
        // compared by resource id.
        assertEquals(icon, shadowOf(((android.widget.ImageView) card.findViewById(R.id.device_photo)).getDrawable()).getCreatedFromResId());
    }
}
