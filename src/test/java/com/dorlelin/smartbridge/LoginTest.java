/*
 * Checks sign-in from the login screen. Setup runs the first-run sign-in and verifies what it
 * saved, adds Office pointing at a running ConcentratorStandIn, and opens the login activity. The
 * tests pick a saved location and sign in through the concentrator, then check which refusals
 * happen on the spot without a server request and which come back from the server. They also check
 * that the first-run location is checked against its saved password.
 */
package com.dorlelin.smartbridge;

import static com.dorlelin.smartbridge.ConcentratorTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;
import com.dorlelin.smartbridge.Scene.SceneDataSource;
import com.dorlelin.smartbridge.stubs.ConcentratorStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Sign-in: first run, a saved location confirmed by the concentrator stand-in, and the refusals. */
public class LoginTest extends AppTest {

    private ConcentratorStandIn concentrator;
    private Activity login;

    @Before
    public void firstRunThenLoginScreen() throws Exception {
        concentrator = new ConcentratorStandIn(0, "7", "pw7");
        concentrator.start();
        signIn("5", "secret");
        List<Location> saved = new LocationDataSource(app).getAllLocations();
        // The first run saves exactly one location, row 1, holding the id and password typed in
        // and seeded with four scenes.
        assertEquals(1, saved.size());
        assertEquals(1, saved.get(0).getId());
        assertEquals("5", saved.get(0).getServerId());
        assertEquals("secret", saved.get(0).getPassword());
        assertEquals(4, new SceneDataSource(app).getSceneLocationId(1).size());
        // Office becomes location 2, shown at row 1 of the saved-locations dialog.
        new LocationDataSource(app).addLocation(new Location("Office", "127.0.0.1", String.valueOf(concentrator.getPort()), "", "", "", "", "", "7", "pw7"));
        login = launch();
    }

    @After
    public void stopConcentrator() throws Exception {
        concentrator.stop();
    }

    @Test
    public void savedLocationSignsInWhenConcentratorConfirms() {
        click(login.findViewById(R.id.saved_locations_button));
        Dialog dialog = latestDialog();
        // Picking the row closes the dialog, copies the id and password into the fields and stores
        // 2 in the static LoginActivity.locationId.
        clickRow((ListView) dialog.findViewById(R.id.location_list_view), 1);
        assertFalse(dialog.isShowing());
        assertEquals("7", text(R.id.id_edit_text));
        assertEquals("pw7", text(R.id.password_edit_text));
        assertEquals(2, LoginActivity.locationId);

        click(login.findViewById(R.id.sign_in_button));
        // MainActivity is started from the server's background answer; peek waits without
        // consuming the intent, and get then reads it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", StringHelper.getInstance().getDefault(app, "locationId"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInRefusesEmptyWrongAndUnknown() {
        submit("7", "");
        assertEquals(login.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast());
        submit("", "pw7");
        assertEquals(login.getString(R.string.enter_all_fields), ShadowToast.getTextOfLatestToast());
        // Id 9 matches no saved location, so it is refused at once and no request is broadcast,
        // which asked confirms with 0.
        submit("9", "pw7");
        assertEquals("Password is uncorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(0, asked());

        // Id 7 is known, so this time a request goes to the server and the refusal arrives
        // asynchronously.
        submit("7", "nope");
        assertEquals(1, asked());
        await(() -> "Password is uncorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // The saved location stays at 1, the first-run location.
        assertEquals("1", StringHelper.getInstance().getDefault(app, "locationId"));
    }

    @Test
    public void secondSignInToTheFirstRunLocationChecksItsSavedPassword() {
        // Id 5 is the first-run location; the password given is compared with the one saved at
        // first run.
        submit("5", "wrong");
        await(() -> "Password is uncorrect".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        submit("5", "secret");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", StringHelper.getInstance().getDefault(app, "locationId"));
    }

    private void submit(String id, String password) {
        // Clears earlier toasts so that the latest toast belongs to this submission.
        ShadowToast.reset();
        type(login.getWindow().getDecorView(), R.id.id_edit_text, id);
        type(login.getWindow().getDecorView(), R.id.password_edit_text, password);
        click(login.findViewById(R.id.sign_in_button));
    }

    private String text(int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    // Requests to the server sent so far.
    private long asked() {
        // Counts every recorded broadcast with the request action since the test began, so the
        // number only grows.
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "com.dorlelin.server".equals(i.getAction())).count();
    }
}
