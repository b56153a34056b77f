/*
 * Keeps activation and trial strings in the app's default SharedPreferences and supplies date
 * helpers for judging an activation code. The helpers rebuild a date string from fixed character
 * positions, read a minute tolerance from one character, parse "yy-MM-dd HH:mm" text and shift a
 * Date by minutes. One eagerly created instance is reached through getInstance(), and it holds no
 * state of its own, so every value lives in preferences or in the arguments. checkTrialVersion
 * compares a date, cut to whole minutes, with a fixed cutoff.
 */
package com.dorlelin.smartbridge.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivationHelper {

    /**
     * Created when the class loads, so getInstance() never returns null and needs no locking.
     */
    private static ActivationHelper sharedInstance = new ActivationHelper();

    public static ActivationHelper getInstance() {
        return sharedInstance;
    }

    private ActivationHelper() {
    }

    public void setDefault(Context context, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("activation", value);
        // commit() writes synchronously and returns a success flag that is not checked here; each
        // setter overwrites any earlier value under its key.
        editor.commit();
    }

    public String getDefault(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the literal "None" when nothing has been stored, so callers test for that text
        // rather than for null.
        String locationIdValue = sharedPref.getString("activation", "None");
        return locationIdValue;
    }

    public void setTrialDefault(Context context, String value) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Uses its own "trial" key in the same default preferences file that holds the activation
        // value.
        editor.putString("trial", value);
        editor.commit();
    }

    public String getTrialDefault(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String locationIdValue = sharedPref.getString("trial", "None");
        return locationIdValue;
    }

    public String getDate() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, HOUR is the 12-hour clock and nothing is zero-padded, so
        // 14:07 on day 5 of the third month gives the year followed by "-2-5 2:7".
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        c.get(Calendar.SECOND);
        String s = String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(day) + " " + String.valueOf(hour) + ":" + String.valueOf(minute);
        return s;
    }

    public Date stringToDate(String dateString) {
        String startDateString = dateString;
        // No Locale is given, so the device default applies; "yy" still reads a four-digit year
        // literally, while two digits are placed in a century window around the current date.
        DateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
        Date startDate = null;
        try {
            startDate = df.parse(startDateString);
            df.format(startDate);
        } catch (ParseException e) {
            // A malformed string only prints the stack trace and leaves startDate null, so callers
            // must handle a null return.
            e.printStackTrace();
        }
        return startDate;
    }

    public String getCodeDate(EditText activationCode) {
        // Rebuilds "yy-MM-dd HH:mm" from fixed positions in the code; e.g. "A1B2C3DEFGHIJ" gives
        // "2B-CA-13 IH:GJ"; the text must have at least 13 characters or charAt throws.
        String Date = String.valueOf(activationCode.getText().charAt(3))
                + String.valueOf(activationCode.getText().charAt(2))
                + "-"
                + String.valueOf(activationCode.getText().charAt(4))
                + String.valueOf(activationCode.getText().charAt(0))
                + "-"
                + String.valueOf(activationCode.getText().charAt(1))
                + String.valueOf(activationCode.getText().charAt(5))
                + " "
                + String.valueOf(activationCode.getText().charAt(11))
                + String.valueOf(activationCode.getText().charAt(10))
                + ":"
                + String.valueOf(activationCode.getText().charAt(9))
                + String.valueOf(activationCode.getText().charAt(12));
        return Date;
    }

    static final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

    public Date getAddingMinutes(Date date, int tolarence) {
        long curTimeInMs = date.getTime();
        // tolarence is an int but ONE_MINUTE_IN_MILLIS is a long, so the product is computed in
        // long: 1440 adds 86,400,000 ms, and a negative value moves the date back.
        Date afterAddingMins = new Date(curTimeInMs + (tolarence * ONE_MINUTE_IN_MILLIS));
        return afterAddingMins;
    }

    private String _formatDate(Date date, String pattern) {
        String FORMAT_PATTERN = pattern;
        // Locale.ENGLISH keeps the output in ASCII digits whatever the device language is.
        DateFormat format = new SimpleDateFormat(FORMAT_PATTERN, Locale.ENGLISH);
        Log.e("wesrg", format.format(date));
        return format.format(date);
    }

    public int tolerance(EditText activationCode) {
        int Tolarence = 0;
        // Index 7 is read here and again in each branch, so text shorter than eight characters
        // throws before any branch runs.
        Log.e("dfg", String.valueOf(activationCode.getText().charAt(7)));
        // The match ignores case: C gives 5, D gives 10, E gives 60 and F gives 1440 minutes.
        if (String.valueOf(activationCode.getText().charAt(7)).equals("C") ||
                String.valueOf(activationCode.getText().charAt(7)).equals("c")) {
            Tolarence = 5;
        } else if (String.valueOf(activationCode.getText().charAt(7)).equals("D") ||
                String.valueOf(activationCode.getText().charAt(7)).equals("d")) {
            Tolarence = 10;
        } else if (String.valueOf(activationCode.getText().charAt(7)).equals("E") ||
                String.valueOf(activationCode.getText().charAt(7)).equals("e")) {
            Tolarence = 60;
        } else if (String.valueOf(activationCode.getText().charAt(7)).equals("F") ||
                String.valueOf(activationCode.getText().charAt(7)).equals("f")) {
            Tolarence = 1440;
        } else {
            // Any other character, a digit included, gives 0, which leaves a date unchanged when
            // passed to getAddingMinutes.
            Tolarence = 0;
        }
        return Tolarence;
    }

    public Boolean checkTrialVersion(Date date){
        Boolean state = false;
        // A null date returns false without any formatting.
        if (date !=null){
            String currentDateTime = String.valueOf(_formatDate(date, "yyyy-MM-dd HH:mm"));
            Log.e("erg", String.valueOf(currentDateTime));
            // Formatting and parsing back drops seconds and milliseconds before the strict after()
            // test, so a date 30 seconds into the cutoff minute becomes that minute exactly and
            // yields false.
            if (stringToDate(_formatDate(date, "yyyy-MM-dd HH:mm")).after(stringToDate("2018-04-01 00:00"))) {
                state = true;
            }
        }
        return state;
    }

}
