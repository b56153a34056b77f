package com.dorlelin.smartbridge.Location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorlelin.smartbridge.Database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationDataSource {


    private SQLiteDatabase db;
    private DbHelper dbHelper;
    //Tabloda hangi sütunlar olduğunu belirliyoruz
    private String[] allColumns = {
            "name",
            "lan_ip",
            "lan_port",
            "wan_ip",
            "wan_port",
            "geofence",
            "latitude",
            "longitude",
            "id",
            "password" };
    public LocationDataSource(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }
    //Tabloya bağlanılması sağlanıyor
    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    //Tablodan okuma yapmaya yarıyor
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }
    //Table erişimi bırakılıyor.
    public void close() {
        dbHelper.close();
    }
    public List<Location> getAllLocations()
    {
        //database okuma izni alıyoruz
        read();
        List<Location> locations = new ArrayList<Location>();
        Cursor cursor = db.query("location", new String[]{
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "id",
                "password"}
                , null, null, null, null, null, null);



        //kullanıcı sayısı kadarı döndürülüyor
        while (cursor.moveToNext()) {
            Location location = new Location();
            //Tüm değerler atanıyor
            location.setId(!cursor.isNull(0) ? cursor.getInt(0) : 0);
            location.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
            location.setLanIp(!cursor.isNull(2) ? cursor.getString(2) : "");
            location.setLanPort(!cursor.isNull(3) ? cursor.getString(3) : "");
            location.setWanIp(!cursor.isNull(4) ? cursor.getString(4) : "");
            location.setWanPort(!cursor.isNull(5) ? cursor.getString(5) : "");
            location.setGeofence(!cursor.isNull(6) ? cursor.getString(6) : "");
            location.setLatitude(!cursor.isNull(7) ? cursor.getString(7) : "");
            location.setLongitude(!cursor.isNull(8) ? cursor.getString(8) : "");
            location.setServerId(!cursor.isNull(9) ? cursor.getString(9) : "");
            location.setPassword(!cursor.isNull(10) ? cursor.getString(10) : "");
            locations.add(location);
        }
        if (cursor != null) {
            cursor.close();
        }
        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();

        return locations;
    }
    public List<Location> getLocationId(int id)
    {
        //database okuma izni alıyoruz
        read();

        List<Location> locations = new ArrayList<Location>();

        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "id",
                "password"
              };

        String selection = "_id = ?";
        String[] selectionArgs = { Integer.toString(id) };

        Cursor cursor = db.query(
                "location",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );



        while (cursor.moveToNext()) {
            Location location = new Location();
            location.setId(!cursor.isNull(0) ? cursor.getInt(0) : 0);
            location.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
            location.setLanIp(!cursor.isNull(2) ? cursor.getString(2) : "");
            location.setLanPort(!cursor.isNull(3) ? cursor.getString(3) : "");
            location.setWanIp(!cursor.isNull(4) ? cursor.getString(4) : "");
            location.setWanPort(!cursor.isNull(5) ? cursor.getString(5) : "");
            location.setGeofence(!cursor.isNull(6) ? cursor.getString(6) : "");
            location.setLatitude(!cursor.isNull(7) ? cursor.getString(7) : "");
            location.setLongitude(!cursor.isNull(8) ? cursor.getString(8) : "");
            location.setServerId(!cursor.isNull(9) ? cursor.getString(9) : "");
            location.setPassword(!cursor.isNull(10) ? cursor.getString(10) : "");
            locations.add(location);
        }

        if (cursor != null) {
            cursor.close();
        }
        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();


        return locations;
    }
    public List<Location> getLocationId(String id)
    {
        //database okuma izni alıyoruz
        read();

        List<Location> locations = new ArrayList<Location>();

        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "id",
                "password"
        };

        String selection = "id = ?";
        String[] selectionArgs = { id };

        Cursor cursor = db.query(
                "location",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );



        while (cursor.moveToNext()) {
            Location location = new Location();
            location.setId(!cursor.isNull(0) ? cursor.getInt(0) : 0);
            location.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
            location.setLanIp(!cursor.isNull(2) ? cursor.getString(2) : "");
            location.setLanPort(!cursor.isNull(3) ? cursor.getString(3) : "");
            location.setWanIp(!cursor.isNull(4) ? cursor.getString(4) : "");
            location.setWanPort(!cursor.isNull(5) ? cursor.getString(5) : "");
            location.setGeofence(!cursor.isNull(6) ? cursor.getString(6) : "");
            location.setLatitude(!cursor.isNull(7) ? cursor.getString(7) : "");
            location.setLongitude(!cursor.isNull(8) ? cursor.getString(8) : "");
            location.setServerId(!cursor.isNull(9) ? cursor.getString(9) : "");
            location.setPassword(!cursor.isNull(10) ? cursor.getString(10) : "");
            locations.add(location);
        }

        if (cursor != null) {
            cursor.close();
        }
        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();


        return locations;
    }
    public Boolean getLocationId(String id,String password)
    {
        //database okuma izni alıyoruz
        read();

        List<Location> locations = new ArrayList<Location>();

        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "id",
                "password"
        };

        String selection = "id = ?  AND password = ?" ;
        String[] selectionArgs = { id,password };

        Cursor cursor = db.query(
                "location",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        Boolean found = false;
        // Eşleşen bir kayıt varsa true döndürülüyor
        while (cursor.moveToNext()) {
            found =true;
            Location location = new Location();
            location.setId(!cursor.isNull(0) ? cursor.getInt(0) : 0);
            location.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
            location.setLanIp(!cursor.isNull(2) ? cursor.getString(2) : "");
            location.setLanPort(!cursor.isNull(3) ? cursor.getString(3) : "");
            location.setWanIp(!cursor.isNull(4) ? cursor.getString(4) : "");
            location.setWanPort(!cursor.isNull(5) ? cursor.getString(5) : "");
            location.setGeofence(!cursor.isNull(6) ? cursor.getString(6) : "");
            location.setLatitude(!cursor.isNull(7) ? cursor.getString(7) : "");
            location.setLongitude(!cursor.isNull(8) ? cursor.getString(8) : "");
            location.setServerId(!cursor.isNull(9) ? cursor.getString(9) : "");
            location.setPassword(!cursor.isNull(10) ? cursor.getString(10) : "");
            locations.add(location);
        }

        if (cursor != null) {
            cursor.close();
        }
        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();


        return found;
    }
    public Location getLastLocationId()
    {
        //database okuma izni alıyoruz
        read();

        List<Location> locations = new ArrayList<Location>();

        String[] projection = {
                "_id",
                "name",
                "lan_ip",
                "lan_port",
                "wan_ip",
                "wan_port",
                "geofence",
                "latitude",
                "longitude",
                "id",
                "password"
        };

        String selection = null;
        String[] selectionArgs = null;

        Cursor cursor = db.query(
                "location",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );



        while (cursor.moveToNext()) {
            Location location = new Location();
            location.setId(!cursor.isNull(0) ? cursor.getInt(0) : 0);
            location.setName(!cursor.isNull(1) ? cursor.getString(1) : "");
            location.setLanIp(!cursor.isNull(2) ? cursor.getString(2) : "");
            location.setLanPort(!cursor.isNull(3) ? cursor.getString(3) : "");
            location.setWanIp(!cursor.isNull(4) ? cursor.getString(4) : "");
            location.setWanPort(!cursor.isNull(5) ? cursor.getString(5) : "");
            location.setGeofence(!cursor.isNull(6) ? cursor.getString(6) : "");
            location.setLatitude(!cursor.isNull(7) ? cursor.getString(7) : "");
            location.setLongitude(!cursor.isNull(8) ? cursor.getString(8) : "");
            location.setServerId(!cursor.isNull(9) ? cursor.getString(9) : "");
            location.setPassword(!cursor.isNull(10) ? cursor.getString(10) : "");
            locations.add(location);

        }

        if (cursor != null) {
            cursor.close();
        }
        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();


        // Listedeki son kayıt döndürülüyor; tablo boşsa null
        return locations.isEmpty() ? null : locations.get(locations.size()-1);
    }
    public void addLocation(Location location){
        //Ekleme yapabilmemiz için öncelikle write database açmamız lazım
        open();
        //data ekleme işlemini gerçekleştiriyoruz.
        ContentValues values = new ContentValues();
        values.put("name", location.getName());
        values.put("lan_ip", location.getLanIp());
        values.put("lan_port", location.getLanPort());
        values.put("wan_ip", location.getWanIp());
        values.put("wan_port", location.getWanPort());
        values.put("geofence", location.getGeofence());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("id", location.getServerId());
        values.put("password", location.getPassword());

        db.insert("location", null, values);

        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();

    }

    public void deleteLocationId(int id)
    {
        //database yazma izni alıyoruz
        open();

        // Define 'where' part of query.
        String selection = "_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { Integer.toString(id) };

        //Hangi data alanı üzerinde işlem yapılacağı bildiriliyor
        db.delete("location", selection, selectionArgs);

        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();

    }



    public void updateLocation(Location location ,int id){
        //updat yaparken write ile iş yapcaz.
        open();

        ContentValues values = new ContentValues();
        //güncelleştirmek istediğimiz alanları belirtiyoruz
        values.put("name", location.getName());
        values.put("lan_ip", location.getLanIp());
        values.put("lan_port", location.getLanPort());
        values.put("wan_ip", location.getWanIp());
        values.put("wan_port", location.getWanPort());
        values.put("geofence", location.getGeofence());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("id", location.getServerId());
        values.put("password", location.getPassword());

        String selection = "_id LIKE ?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { Integer.toString(id) };

        // Hangi verinin seçileceğini ve ne şekilde güncelleme işlemi yapacağımızı bildiriyoruz
        db.update("location", values, selection, selectionArgs);

        //Erişim iznilerini veriyoruz ki başka database okumaya veya yazmaya yetkili olsun.
        close();
        db.close();
    }
}
