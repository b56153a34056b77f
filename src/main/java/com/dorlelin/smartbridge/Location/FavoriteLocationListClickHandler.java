/*
 * Handles a tap on a stored location by handing its password and numeric server id to server and
 * then broadcasting a connect request. An OkPass receiver is registered before the request goes
 * out, handles the OKPASS reply and unregisters itself. On CONFIRM the location becomes the
 * default, the cached favorite cards are cleared, the current connection is dropped and
 * FavoriteFragment's grids and list are rebuilt. Otherwise a toast reports the wrong password.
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
import com.dorlelin.smartbridge.Fragment.FavoriteFragment;
import com.dorlelin.smartbridge.Helper.StringHelper;

import java.util.List;

public class FavoriteLocationListClickHandler implements AdapterView.OnItemClickListener{
    /**
     * Holds the last tapped location, which the receiver reads when the reply arrives, so a second
     * tap before then changes which location is applied.
     */
    public Location location;
    private OkPass okpass;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<Location> locations = FavoriteFragment.locationDataSource.getAllLocations();
        // The position indexes a freshly read list, so the adapter must show locations in the
        // order getAllLocations returns them.
        location = locations.get(position); // Lokasyonu belirliyoruz

        Registerokpass(view.getContext());
        server.setnewPassword(location.getPassword()); //girdiğimiz şifre ile okpass brodcast göndererek cevap alıyor
        // Throws NumberFormatException if the stored server id is empty or not a number.
        server.setMyId(Integer.parseInt(location.getServerId())); //konsantrat idsi
        Intent startConnect = new Intent("com.dorlelin.server");
        view.getContext().sendBroadcast(startConnect);

    }
    public void Registerokpass(Context context){
        // The null check keeps a single receiver registered, however many taps come before the
        // reply.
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
            // A reply without CONFIRM counts as a wrong password.
            Boolean confirm = intent.getBooleanExtra("CONFIRM",false);
            UnRegisterokpass(context);
            if(confirm){
                //serviste şifre onaylandığı durumlarda yapılacaklar
                FavoriteFragment.locationTextView.setText(location.getName()); //FavoriteFragment class sınıfı
                StringHelper.getInstance().setDefault(context,"locationId",String.valueOf(location.getId()));
                StringHelper.getInstance().favoriteDeviceCardList.clear();
                StringHelper.getInstance().favoriteDeviceCardIdList.clear();
                try {
                    BroadcastService.getInstance().disconnection(context);
                }catch (Exception ignored){}
                FavoriteFragment.sceneGridViewLayout();
                FavoriteFragment.deviceGridViewLayout();
                FavoriteFragment.updateList();
                FavoriteFragment.locationDialog.dismiss();
            }else {
                Toast.makeText(context,"Password is uncorrect",Toast.LENGTH_LONG).show();
            }
       }
    }
}
