/*
 * Asks the concentrator whether a password is right, on the broadcast "com.dorlelin.server", and answers
 * with the broadcast "com.dorlelin.server.OKPASS", boolean extra "CONFIRM".
 * The concentrator is reached at lan_ip:lan_port of the saved location whose id column is myId.
 *
 * Protocol (TCP, UTF-8, one line each way, 3 s connect and read timeout):
 *   app -> concentrator:  CHECK <id> <password>\n
 *   concentrator -> app:  OK\n (right) or NO\n (wrong)
 * CONFIRM is true only for "OK"; a refused connection, a timeout or any other answer give false.
 * A saved location without a LAN address has no concentrator to ask: the password saved with it decides.
 * No saved location for the id gives false.
 */
package com.dorlelin.smartbridge.BroadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.dorlelin.smartbridge.Location.Location;
import com.dorlelin.smartbridge.Location.LocationDataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class server extends BroadcastReceiver {

    private static int myId;
    private static String newPassword = "";
    private static Context registeredContext;

    public static void setMyId(int id) {
        myId = id;
    }

    public static void setnewPassword(String password) {
        newPassword = password;
    }

    // Registers the receiver once on the application context.
    public static void register(Context context) {
        Context app = context.getApplicationContext();
        if (registeredContext != app) {
            app.registerReceiver(new server(), new IntentFilter("com.dorlelin.server"));
            registeredContext = app;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        final String id = String.valueOf(myId);
        final String password = newPassword;
        List<Location> locations = new LocationDataSource(app).getLocationId(id);
        final String ip = locations.isEmpty() ? "" : locations.get(0).getLanIp();
        final String port = locations.isEmpty() ? "" : locations.get(0).getLanPort();
        final boolean savedMatches = !locations.isEmpty() && password.equals(locations.get(0).getPassword());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean confirm = ip.isEmpty() ? savedMatches : ask(ip, port, id, password);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent okPass = new Intent("com.dorlelin.server.OKPASS");
                        okPass.putExtra("CONFIRM", confirm);
                        app.sendBroadcast(okPass);
                    }
                });
            }
        }).start();
    }

    private static boolean ask(String ip, String port, String id, String password) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), 3000);
            socket.setSoTimeout(3000);
            OutputStream out = socket.getOutputStream();
            out.write(("CHECK " + id + " " + password + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            return "OK".equals(in.readLine());
        } catch (Exception e) {
            return false;
        }
    }
}
