/*
 * Switches the active location from the room menu by handing the tapped location's password and
 * numeric server id to server and sending a connect broadcast. One OkPass receiver waits for the
 * OKPASS reply and unregisters itself when it arrives. On CONFIRM the location is saved as the
 * default, the cached favorite cards are cleared, the current connection is dropped and the room
 * grid is rebuilt. Otherwise a toast reports the wrong password.
 */
package com.dorlelin.smartbridge.Location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.BroadcastService.server;
import com.dorlelin.smartbridge.Fragment.RoomMenuFragment;
import com.dorlelin.smartbridge.Helper.StringHelper;

import java.util.List;

public class RoomLocationListClickHandler implements AdapterView.OnItemClickListener {

    private OkPass okpass;
    /**
     * Read again inside the receiver, so it must still hold the tapped location when the reply
     * comes.
     */
    Location location; // Listeden seçilen lokasyon

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        List<Location> locations = RoomMenuFragment.locationDataSource.getAllLocations();
        location = locations.get(position); // Seçili lokasyonun position değeri

        // Registered before sending, so the reply cannot arrive while nothing is listening.
        Registerokpass(view.getContext()); // Serviste girilen şifreyi karşılaştırıyoruz
        server.setnewPassword(location.getPassword()); // Telefonda ki şifreyi belirliyoruz
        // parseInt throws on an empty or non-numeric server id, and then no broadcast is sent.
        server.setMyId(Integer.parseInt(location.getServerId())); // Serviste konsantratövre göndereceğimiz server id yi belirliyoruz
        Intent startConnect = new Intent("com.dorlelin.server"); // Bağlantıyı başlatmak için göndereceğimiz broadcast
        view.getContext().sendBroadcast(startConnect);

    }
    public void Registerokpass(Context context){
        if(okpass == null){
            okpass = new OkPass();
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("com.dorlelin.server.OKPASS");
            context.registerReceiver(okpass,intentfilter);
        }
    }
    private void UnRegisterokpass(Context context){
        if(okpass != null) {
            context.unregisterReceiver(okpass);
            okpass = null;
        }
    }
    private class OkPass extends BroadcastReceiver {

        @Override
        public void onReceive(Context context,Intent intent) {
            Boolean confirm = intent.getBooleanExtra("CONFIRM",false);
            // Unregistered before the reply is handled, so a later tap registers afresh and waits
            // for its own reply.
            UnRegisterokpass(context);
            if(confirm){
                RoomMenuFragment.locationTextView.setText(location.getName());

                StringHelper.getInstance().setDefault(context,"locationId",String.valueOf(location.getId()));
                StringHelper.getInstance().favoriteDeviceCardList.clear();
                StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                try {
                    // Failures while disconnecting are ignored so the room grid and dialog still
                    // update.
                    BroadcastService.getInstance().disconnection(context);
                }catch (Exception ignored){}

                RoomMenuFragment.roomGridViewLayout();
                RoomMenuFragment.locationDialog.dismiss();
            }else {
                Toast.makeText(context,"Password is uncorrect",Toast.LENGTH_LONG).show();
            }
        }
    }
}
