/*
 * Builds the main screen. onCreate registers the activity with server, loads the wallpaper into
 * the StringValuesHelper singleton and wires the three buttons to show(), which puts a new
 * fragment in fragment_container. The screen opens on Favorites.
 */
package com.dorlelin.smartbridge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorlelin.smartbridge.BroadcastService.server;
import com.dorlelin.smartbridge.Fragment.FavoriteFragment;
import com.dorlelin.smartbridge.Fragment.RoomMenuFragment;
import com.dorlelin.smartbridge.Fragment.SettingsFragment;
import com.dorlelin.smartbridge.Helper.ImageHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;

/**
 * Holds FavoriteFragment, RoomMenuFragment or SettingsFragment, one at a time.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        server.register(this);
        // The wallpaper is read before any fragment is committed, so it is already on the
        // singleton when the first fragment's view is built.
        StringValuesHelper.getInstance().wallpaper = ImageHelper.getInstance().readImage(this);

        findViewById(R.id.favorites_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new FavoriteFragment());
            }
        });
        findViewById(R.id.rooms_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new RoomMenuFragment());
            }
        });
        findViewById(R.id.settings_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(new SettingsFragment());
            }
        });

        // On re-creation savedInstanceState is non-null and the fragment manager restores the
        // fragment that was shown; adding one here as well would replace it with Favorites.
        if (savedInstanceState == null) {
            show(new FavoriteFragment());
        }
    }

    private void show(Fragment fragment) {
        // A room opened from RoomMenuFragment is on the back stack; drop it first.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // replace drops whatever the container held, so each visit starts from a fresh instance.
        // commit() runs later on the main looper, which is why the tests idle the looper before
        // they read the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }
}
