/*
 * Parses state report frames from UART broadcasts and passes them on as text. onReceive first
 * checks that the command extra equals SENDMESSAGE. It then decodes the hex message and checks the
 * frame's size, markers, command, length and checksum. Next it turns the thirteen data bytes into
 * decimal strings, with the state byte replaced by "off" or "on". The same thirteen values then
 * go, in turn, to the general, rooms and device callbacks given to the constructor.
 */
package com.dorlelin.smartbridge.BroadcastService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;

// Receives the UART replies ("com.jr.uart.receive") and hands each device state report
// (BroadcastService.STATE_REPORT) to its non-null callbacks. Other and malformed frames are ignored.
public class FeedBack extends BroadcastReceiver {

    /**
     * Any of these may be null, and a null one is skipped, so one receiver class can serve screens
     * that need only some of the callbacks.
     */
    private FeedBackOnTaskCompleted feedBackOnTaskCompleted;
    private RoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted;
    private DeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted;

    public FeedBack(FeedBackOnTaskCompleted feedBackOnTaskCompleted, RoomsFeedBackOnTaskCompleted roomsFeedBackOnTaskCompleted,
                    DeviceFeedBackOnTaskCompleted deviceFeedBackOnTaskCompleted) {
        this.feedBackOnTaskCompleted = feedBackOnTaskCompleted;
        this.roomsFeedBackOnTaskCompleted = roomsFeedBackOnTaskCompleted;
        this.deviceFeedBackOnTaskCompleted = deviceFeedBackOnTaskCompleted;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Declared before the try so the parsed values can reach the callbacks afterwards; it is
        // read only after all thirteen slots are filled.
        String[] v = new String[13];
        // Any exception from reading the extras, decoding the hex or parsing ends in the catch
        // below, which drops the frame without calling anything.
        try {
            if (!StaticValuesHelper.getInstance().SENDMESSAGE.equals(intent.getStringExtra(StaticValuesHelper.getInstance().SENDCOMMAND))) {
                return;
            }
            byte[] b = StringHelper.getInstance().hexStringToByteArray(intent.getStringExtra(StaticValuesHelper.getInstance().UartReceiverMessage));
            // FF 21 0E id state ... reservedSensor cs FE
            if (b.length != 18 || (b[0] & 0xFF) != 0xFF || (b[17] & 0xFF) != 0xFE
                    || (b[1] & 0xFF) != BroadcastService.STATE_REPORT || (b[2] & 0xFF) != 14) {
                return;
            }
            int sum = 0;
            // The checksum covers cmd, len and the thirteen data bytes (indexes 1 to 15) but not
            // the FF and FE markers. For example, 21 0E 0C 01 followed by eleven 00 bytes sums to
            // 0x3C, so b[16] must be 3C.
            for (int i = 1; i < 16; i++) {
                sum += b[i] & 0xFF;
            }
            if ((sum & 0xFF) != (b[16] & 0xFF)) {
                return;
            }
            // Data byte i sits at b[3 + i], so v[0] is the id and v[12] is reservedSensor, in the
            // callbacks' parameter order.
            for (int i = 0; i < 13; i++) {
                v[i] = String.valueOf(StringHelper.getInstance().hexadecimalToDecimal(b[3 + i]));
            }
            // state: 0 off, 1 on, anything else a dimmer level
            v[1] = v[1].equals("0") ? "off" : v[1].equals("1") ? "on" : v[1];
        } catch (Exception e) {
            return;
        }
        // The callbacks run outside the try, so an exception thrown inside one is not caught here,
        // and any later callbacks do not run.
        if (feedBackOnTaskCompleted != null) {
            feedBackOnTaskCompleted.onTaskCompleted(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        }
        if (roomsFeedBackOnTaskCompleted != null) {
            roomsFeedBackOnTaskCompleted.onTaskCompleted(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        }
        if (deviceFeedBackOnTaskCompleted != null) {
            deviceFeedBackOnTaskCompleted.onTaskCompleted(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12]);
        }
    }
}
