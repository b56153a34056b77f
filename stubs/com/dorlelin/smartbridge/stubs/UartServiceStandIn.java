/*
 * Plain stand-in for a device: the panel's UART service app together with the RF bridge behind it.
 * It receives the app's requests (action KeyUartIntent) and answers on "com.jr.uart.receive" the way the
 * bridge would (frames as documented in BroadcastService):
 *   bind (0x30)                          -> bind reply 0x20 with a fresh id (1, 2, 3...)
 *   delete (0x31)                        -> forgets the id, no answer
 *   open/close/toggle/dimmer/thermostat  -> state report 0x21 for that id with its new state
 * Frames that are not FF cmd len data cs FE with the right length and checksum get no answer.
 * Every request is recorded in `requests` (cleared by start). Start with UartServiceStandIn.start(context), stop with stop(context).
 */
package com.dorlelin.smartbridge.stubs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UartServiceStandIn extends BroadcastReceiver {

    // One received request: the COMMAND extra, the frame (null when none) and the GPIO extras (-1 when none).
    public static class Request {
        public final int command;
        public final String frame;
        public final int gpioPin;
        public final int gpioStatus;

        Request(int command, String frame, int gpioPin, int gpioStatus) {
            this.command = command;
            this.frame = frame;
            this.gpioPin = gpioPin;
            this.gpioStatus = gpioStatus;
        }
    }

    public static final List<Request> requests = new ArrayList<>();

    private static UartServiceStandIn instance;
    private static Context registeredContext;

    // What the bridge knows: next id to give, and each bound device's report values (state ... reservedSensor).
    private int nextId = 1;
    private final Map<Integer, int[]> devices = new HashMap<>();

    public static void start(Context context) {
        stop(context);
        requests.clear();
        instance = new UartServiceStandIn();
        registeredContext = context.getApplicationContext();
        registeredContext.registerReceiver(instance, new IntentFilter(StaticValuesHelper.getInstance().KeyUartIntent));
    }

    public static void stop(Context context) {
        if (instance != null) {
            try {
                registeredContext.unregisterReceiver(instance);
            } catch (Exception ignored) {
            }
            instance = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StaticValuesHelper values = StaticValuesHelper.getInstance();
        int command = intent.getIntExtra(values.SENDCOMMAND, -1);
        String frame = intent.getStringExtra(values.KeyUartMessage);
        requests.add(new Request(command, frame, intent.getIntExtra(values.GpioPin, -1), intent.getIntExtra(values.GpioStatus, -1)));
        if (command != values.UartSendMessage || frame == null) {
            return;
        }
        int[] b = parse(frame);
        if (b == null) {
            return;
        }
        int cmd = b[1];
        int dataLength = b[2] - 1;
        if (cmd == BroadcastService.BIND && dataLength == 3) {
            int id = nextId++;
            devices.put(id, newDevice());
            answer(context, BroadcastService.BIND_REPLY, new int[]{id});
            return;
        }
        if (dataLength < 1) {
            return;
        }
        int id = b[3];
        if (cmd == BroadcastService.DELETE && dataLength == 1) {
            devices.remove(id);
            return;
        }
        int[] device = devices.get(id);
        if (device == null) {
            device = newDevice();
            devices.put(id, device);
        }
        if (cmd == BroadcastService.OPEN && dataLength == 1) {
            device[0] = 1;
        } else if (cmd == BroadcastService.CLOSE && dataLength == 1) {
            device[0] = 0;
        } else if (cmd == BroadcastService.TOGGLE && dataLength == 1) {
            device[0] = device[0] == 0 ? 1 : 0;
        } else if (cmd == BroadcastService.DIMMER && dataLength == 2) {
            device[0] = b[4];
        } else if (cmd == BroadcastService.THERMOSTAT && dataLength == 7) {
            // data: id on mode sleep target timer timerHour; mode = hvac * 10 + fan
            device[0] = b[4];
            device[1] = b[5] / 10;
            device[2] = b[5] % 10;
            device[3] = b[6];
            device[5] = b[7];
            device[6] = b[8];
            device[7] = b[9];
        } else {
            return;
        }
        int[] data = new int[13];
        data[0] = id;
        System.arraycopy(device, 0, data, 1, 12);
        answer(context, BroadcastService.STATE_REPORT, data);
    }

    // state, mode, fan, sleep, currentTemperature (a room at 22), target, timer, timerHour, four sensors
    private static int[] newDevice() {
        return new int[]{0, 0, 0, 0, 22, 0, 0, 0, 0, 0, 0, 0};
    }

    // Frame bytes (unsigned), or null when it is not FF cmd len data cs FE with the right length and checksum.
    private static int[] parse(String hex) {
        if (hex.length() % 2 != 0 || hex.length() < 10) {
            return null;
        }
        int[] b = new int[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            b[i] = high * 16 + low;
        }
        int n = b.length;
        if (b[0] != 0xFF || b[n - 1] != 0xFE || b[2] != n - 4) {
            return null;
        }
        int sum = 0;
        for (int i = 1; i < n - 2; i++) {
            sum += b[i];
        }
        return (sum & 0xFF) == b[n - 2] ? b : null;
    }

    private static void answer(Context context, int cmd, int[] data) {
        StringBuilder hex = new StringBuilder(String.format("FF%02X%02X", cmd, data.length + 1));
        int sum = cmd + data.length + 1;
        for (int d : data) {
            hex.append(String.format("%02X", d & 0xFF));
            sum += d;
        }
        hex.append(String.format("%02XFE", sum & 0xFF));
        Intent reply = new Intent(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver);
        reply.putExtra(StaticValuesHelper.getInstance().SENDCOMMAND, StaticValuesHelper.getInstance().SENDMESSAGE);
        reply.putExtra(StaticValuesHelper.getInstance().UartReceiverMessage, hex.toString());
        context.sendBroadcast(reply);
    }
}
