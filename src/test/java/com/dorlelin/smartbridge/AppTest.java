/*
 * Base class for the app tests. Before each test it clears the DbHelper singleton and the
 * favourite card lists on StringHelper, then starts UartServiceStandIn, and it stops that after
 * the test. launch() and signIn() open the manifest's launcher and build MainActivity from the
 * intent sign-in started. click and clickRow act on a view and then idle the main looper, so
 * posted work such as fragment commits has run before the test asserts.
 */
package com.dorlelin.smartbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlelin.smartbridge.Database.DbHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.stubs.UartServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Runs the app as a person would: from the manifest's launcher, with the UART stand-in running. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-420dpi")
// Real graphics, as on a device (BitmapFactory then behaves as Android's own).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * This is set again in every startApp; the tests build their data sources from it.
     */
    protected Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a new application and database folder: drop the singletons that held the old ones.
        Field helper = DbHelper.class.getDeclaredField("dbHelper");
        // setAccessible lets reflection write the field whatever its declared access.
        helper.setAccessible(true);
        // The null target works because dbHelper is static; the field is emptied, so a helper from
        // the previous test's application is not reused.
        helper.set(null, null);
        // These lists are on a singleton that outlives a test, so cards left by the last test are
        // removed.
        StringHelper.getInstance().favoriteDeviceCardList.clear();
        StringHelper.getInstance().favoriteDeviceCardIdList.clear();
        // It starts after the resets, so it runs against this test's application.
        UartServiceStandIn.start(app);
    }

    @After
    public void stopStandIn() {
        UartServiceStandIn.stop(app);
    }

    protected static void idle() {
        // The paused main looper runs posted tasks only when told to; idle() runs those due now,
        // and delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails the test.
        assertTrue(view.performClick());
        idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The launcher activity named in the manifest. */
    protected Activity launch() throws Exception {
        // The launcher is taken from the manifest, so the tests follow whichever activity it marks
        // as the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible, so it
        // is on screen when returned.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Signs in on the launcher and starts the activity it opens. */
    protected MainActivity signIn(String id, String password) throws Exception {
        Activity login = launch();
        // The fields are looked up from the decor view, the root of the login window.
        type(login.getWindow().getDecorView(), R.id.id_edit_text, id);
        type(login.getWindow().getDecorView(), R.id.password_edit_text, password);
        click(login.findViewById(R.id.sign_in_button));
        // The shadow records the started intent instead of launching it, so MainActivity is built
        // here from that intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue("sign-in opened no screen", next != null);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    protected static Dialog latestDialog() {
        // This is the most recently created dialog even if it was dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    protected static void clickRow(ListView list, int position) {
        // No rows are laid out by themselves; populateItems creates the child views, so
        // getChildAt(position) has a view.
        shadowOf(list).populateItems();
        // performItemClick returns true only when an item click listener was called.
        assertTrue(list.performItemClick(list.getChildAt(position), position, position));
        idle();
    }
}
