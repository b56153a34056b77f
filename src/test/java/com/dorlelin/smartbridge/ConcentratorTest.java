/*
 * Checks that the location picker opened from the location label switches location only after the
 * concentrator accepts the location's id and password, and that the app's server answers false
 * whenever no concentrator confirms. Setup starts a ConcentratorStandIn on a free local port and
 * signs in, which leaves Home as location 1. It then saves Office and Shop, which point at that
 * port with the right and the wrong password, and gives each location its own rooms, devices and
 * scene. The two UI tests check the label, the saved "locationId" default and the lists that are
 * reloaded after each pick. The third test skips the UI and talks to the server through
 * broadcasts, and the static await is shared with LoginTest.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.dorlelin.smartbridge.BroadcastService.server;
import com.dorlelin.smartbridge.Device.Device;
import com.dorlelin.smartbridge.Device.DeviceDataSource;
import com.dorlelin.smartbridge.Fragment.RoomsFragment;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Room.Room;
import com.dorlelin.smartbridge.Room.RoomDataSource;
import com.dorlelin.smartbridge.Scene.Scene;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.stubs.ConcentratorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Switching location on Favorites and Rooms, confirmed by the concentrator stand-in; the server's failure answers. */
public class ConcentratorTest extends AppTest {

    /**
     * The toast text the app shows on a refusal; it is compared with equals, so it must match the
     * app's wording exactly.
     */
    private static final String REFUSED = "Password is uncorrect";
    private ConcentratorStandIn concentrator;
    private MainActivity main;

    @Before
    public void startConcentrator() throws Exception {
        // Port 0 lets the ConcentratorStandIn take any free port, which is read back with getPort
        // for the saved locations; it accepts only id "7" with "pw7".
        concentrator = new ConcentratorStandIn(0, "7", "pw7");
        concentrator.start();
        // signIn leaves Home as location 1, so Office and Shop become locations 2 and 3 and fill
        // rows 1 and 2 of the location dialog.
        main = signIn("5", "secret");
        // Location 2 has the stand-in's password, location 3 a wrong one for the same concentrator.
        addLocation("Office", "127.0.0.1", concentrator.getPort(), "7", "pw7");
        addLocation("Shop", "127.0.0.1", concentrator.getPort(), "7", "wrong");
        // Everything is keyed by location id: Hall and Fan belong to 1, while Lab, Lamp and the
        // scene Work belong to 2. Fan and Lamp become devices 1 and 2, which are the ids
        // favoriteDeviceCardIdList reports below.
        new RoomDataSource(main).addRoom(new Room("Hall", "1"));
        new RoomDataSource(main).addRoom(new Room("Lab", "2"));
        new DeviceDataSource(main).addDevice(new Device("Fan", R.drawable.light, "1", "1", "1", "true", 1, "false"));
        new DeviceDataSource(main).addDevice(new Device("Lamp", R.drawable.light, "2", "2", "2", "true", 1, "false"));
        new SceneDataSource(main).addScene(new Scene("Work", R.drawable.home, "true", "2"));
    }

    @After
    public void stopConcentrator() throws Exception {
        // Runs after every test, so the port is released even when an assertion failed.
        concentrator.stop();
    }

    @Test
    public void favoritesSwitchLocationOnlyWhenConcentratorConfirms() {
        click(main.findViewById(R.id.favorites_button));
        // Only Fan, device 1, is a favourite of Home.
        assertEquals(Arrays.asList(1), StringHelper.getInstance().favoriteDeviceCardIdList);
        TextView label = main.findViewById(R.id.location_text_view);
        assertEquals("Home", label.getText().toString());
        click(label);
        Dialog first = latestDialog();
        clickRow(first.findViewById(R.id.location_list_view), 2);
        // Row 2 is Shop, which has the wrong password, so the concentrator refuses it; the refusal
        // arrives off the main thread, hence the polling.
        await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the label, the saved location and the open dialog all stay as they were.
        assertEquals("Home", label.getText().toString());
        assertEquals("1", StringHelper.getInstance().getDefault(main, "locationId"));
        assertTrue(first.isShowing());
        first.dismiss();
        // A refused pick leaves no listener behind: the next refusal is told once.
        click(label);
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.location_list_view);
        // Clears the toast count so that the count below covers only this pick.
        ShadowToast.reset();
        clickRow(list, 2);
        await(() -> ShadowToast.shownToastCount() > 0);
        // Exactly one toast: a listener left over from the first dialog would show a second one.
        assertEquals(1, ShadowToast.shownToastCount());

        // Row 1 is Office, which is accepted: the dialog closes, and the scenes (Work only), the
        // favourite ids ([2], Lamp) and the device cards are reloaded for location 2.
        clickRow(list, 1);
        await(() -> !dialog.isShowing());
        assertEquals("Office", label.getText().toString());
        assertEquals("2", StringHelper.getInstance().getDefault(main, "locationId"));
        GridView scenes = main.findViewById(R.id.scene_grid_view);
        assertEquals(1, scenes.getAdapter().getCount());
        assertEquals(Arrays.asList(2), StringHelper.getInstance().favoriteDeviceCardIdList);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.device_recycler_view)).getAdapter().getItemCount());
        // Home has no LAN address: its saved password lets it be picked again.
        click(label);
        Dialog back = latestDialog();
        clickRow(back.findViewById(R.id.location_list_view), 0);
        await(() -> !back.isShowing());
        assertEquals("Home", label.getText().toString());
        assertEquals("1", StringHelper.getInstance().getDefault(main, "locationId"));
        // Back on Home, the grid again shows the four scenes that signIn created for location 1.
        assertEquals(4, scenes.getAdapter().getCount());
    }

    @Test
    public void roomsMenuSwitchesLocationAndOpensItsRooms() {
        click(main.findViewById(R.id.rooms_button));
        TextView label = main.findViewById(R.id.location_text_view);
        GridView rooms = main.findViewById(R.id.room_grid_view);
        // The Rooms screen starts on Home, whose only room is Hall.
        assertEquals("Hall", ((Room) rooms.getAdapter().getItem(0)).getName());
        click(label);
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.location_list_view);
        clickRow(list, 2);
        await(() -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Home", label.getText().toString());
        assertTrue(dialog.isShowing());

        clickRow(list, 1);
        await(() -> !dialog.isShowing());
        assertEquals("Office", label.getText().toString());
        assertEquals("2", StringHelper.getInstance().getDefault(main, "locationId"));
        // After the switch, the room grid holds only Office's room, Lab.
        assertEquals(1, rooms.getAdapter().getCount());
        assertEquals("Lab", ((Room) rooms.getAdapter().getItem(0)).getName());

        // performItemClick returns true only if an item-click listener is set; opening Lab shows
        // RoomsFragment with the one device of that room, Lamp.
        assertTrue(rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0));
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof RoomsFragment);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.device_recycler_view)).getAdapter().getItemCount());
        assertEquals("Lamp", StringHelper.getInstance().deviceCardList.get(0).getDeviceName());
    }

    @Test
    public void serverAnswersFalseWithoutAConfirmingConcentrator() throws Exception {
        // A ConcentratorStandIn that is started and stopped at once leaves a port with nothing
        // listening, so a connection to it is refused.
        ConcentratorStandIn gone = new ConcentratorStandIn(0, "8", "pw8");
        gone.start();
        int refusedPort = gone.getPort();
        gone.stop();
        // This socket accepts connections into its backlog but never reads or writes, so a request
        // sent to it gets no reply; the try block closes it at the end.
        try (ServerSocket mute = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            addLocation("Gone", "127.0.0.1", refusedPort, "8", "pw8");
            addLocation("Nowhere", "", 0, "9", "pw9");
            addLocation("Mute", "127.0.0.1", mute.getLocalPort(), "10", "pw10");
            // The numbers passed to ask are the id strings given to addLocation, not row numbers:
            // 8 is Gone, 9 is Nowhere, 10 is Mute, and no location has 11.
            assertFalse("refused connection", ask(8, "pw8"));
            assertFalse("no saved address, another password", ask(9, "pw8"));
            assertFalse("no saved location", ask(11, "pw11"));
            assertFalse("no reply", ask(10, "pw10"));
        }
    }

    private void addLocation(String name, String ip, int port, String id, String password) {
        // An empty IP also stores an empty port, so the location has no LAN address at all; the
        // remaining fields are left blank.
        new LocationDataSource(main).addLocation(new Location(name, ip, ip.isEmpty() ? "" : String.valueOf(port), "", "", "", "", "", id, password));
    }

    private boolean ask(int id, String password) {
        List<Intent> answers = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent);
            }
        };
        // The receiver is registered before the request is broadcast, so an answer that comes
        // quickly is not missed.
        app.registerReceiver(receiver, new IntentFilter("com.dorlelin.server.OKPASS"));
        server.setMyId(id);
        server.setnewPassword(password);
        app.sendBroadcast(new Intent("com.dorlelin.server"));
        await(() -> !answers.isEmpty());
        app.unregisterReceiver(receiver);
        // The fallback is true, so only an explicit false in CONFIRM makes the callers'
        // assertFalse pass.
        return answers.get(0).getBooleanExtra("CONFIRM", true);
    }

    // The answer comes from a background thread through the main looper: wait up to 5 s.
    static void await(BooleanSupplier done) {
        // The condition is checked before the first sleep, so one that already holds returns at
        // once; idle after each sleep runs the work queued on the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue("no answer within 5 s", done.getAsBoolean());
    }
}
