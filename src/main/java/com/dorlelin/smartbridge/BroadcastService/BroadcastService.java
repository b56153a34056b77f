/*
 * Talks to the RF bridge through the panel's UART service app, by broadcasts (names in StaticValuesHelper).
 *
 * Frame (upper-case hex): FF cmd len data... cs FE
 *   len = number of data bytes + 1, cs = low byte of cmd + len + sum(data).
 *   A binding id travels as one byte: its decimal text as a number ("12" -> 0C). Other values likewise.
 *
 * App -> bridge (extra KeyUartMessage, COMMAND = UartSendMessage)
 *   0x30 bind        01 00 00                 (SettingsFragment.bindingMessage "FF300401000035FE")
 *   0x31 delete      id
 *   0x32 open        id
 *   0x33 close       id
 *   0x34 toggle      id
 *   0x35 dimmer      id level
 *   0x36 thermostat  id on mode sleep target timer timerHour
 *        on: 1/0; mode: the text hvac+fan as one number ("10" -> 10), so hvac = mode / 10, fan = mode % 10.
 *
 * Bridge -> app (extra UartReceiverMessage on com.jr.uart.receive, COMMAND = "KeyUartMessage")
 *   0x20 bind reply    id                      (FF 20 02 id cs FE)
 *   0x21 state report  id state mode fan sleep currentTemperature targetTemperature timer timerHour
 *                      temperatureSensor brightnessSensor motionSensor reservedSensor
 *                      (13 data bytes, len 0E, 18 bytes in all)
 *        state: 0 = "off", 1 = "on", any other value = a dimmer level, given as its decimal text.
 *        The other twelve are given as decimal text (FeedBack).
 */
package com.dorlelin.smartbridge.BroadcastService;

import android.content.Context;
import android.content.Intent;

import com.dorlelin.smartbridge.Helper.StaticValuesHelper;

public class BroadcastService {
    private static final BroadcastService ourInstance = new BroadcastService();

    public static BroadcastService getInstance() {
        return ourInstance;
    }

    private BroadcastService() {
    }

    public static final int BIND = 0x30;
    public static final int DELETE = 0x31;
    public static final int OPEN = 0x32;
    public static final int CLOSE = 0x33;
    public static final int TOGGLE = 0x34;
    public static final int DIMMER = 0x35;
    public static final int THERMOSTAT = 0x36;
    public static final int BIND_REPLY = 0x20;
    public static final int STATE_REPORT = 0x21;

    // Sends a ready hex frame to the UART service.
    public void sendMessage(Context context, String message) {
        Intent intent = new Intent(StaticValuesHelper.getInstance().KeyUartIntent);
        intent.putExtra(StaticValuesHelper.getInstance().SENDCOMMAND, StaticValuesHelper.getInstance().UartSendMessage);
        intent.putExtra(StaticValuesHelper.getInstance().KeyUartMessage, message);
        context.sendBroadcast(intent);
    }

    public void deleteDevice(Context context, String bindingId) {
        sendMessage(context, frame(DELETE, bindingId));
    }

    public void openDevice(Context context, String bindingId) {
        sendMessage(context, frame(OPEN, bindingId));
    }

    public void closeDevice(Context context, String bindingId) {
        sendMessage(context, frame(CLOSE, bindingId));
    }

    public void toggleDevice(Context context, String bindingId) {
        sendMessage(context, frame(TOGGLE, bindingId));
    }

    public void dimmerDevice(Context context, String bindingId, String value) {
        sendMessage(context, frame(DIMMER, bindingId, value));
    }

    public void thermostatDevice(Context context, String bindingId, String on, String mode, String sleep, String target, String timer, String timerHour) {
        sendMessage(context, frame(THERMOSTAT, bindingId, on, mode, sleep, target, timer, timerHour));
    }

    // Relay channel of the panel itself (pin 1-5, status 1 on / 0 off).
    public void relayModule(Context context, int pin, int status) {
        Intent intent = new Intent(StaticValuesHelper.getInstance().KeyUartIntent);
        intent.putExtra(StaticValuesHelper.getInstance().SENDCOMMAND, StaticValuesHelper.getInstance().GPIO);
        intent.putExtra(StaticValuesHelper.getInstance().GpioPin, pin);
        intent.putExtra(StaticValuesHelper.getInstance().GpioStatus, status);
        context.sendBroadcast(intent);
    }

    public void sceneModeOn(Context context) {
        sendCommand(context, StaticValuesHelper.getInstance().SceneModeOn);
    }

    public void sceneModeOff(Context context) {
        sendCommand(context, StaticValuesHelper.getInstance().SceneModeOff);
    }

    public void disconnection(Context context) {
        sendCommand(context, StaticValuesHelper.getInstance().Disconnect);
    }

    private void sendCommand(Context context, int command) {
        Intent intent = new Intent(StaticValuesHelper.getInstance().KeyUartIntent);
        intent.putExtra(StaticValuesHelper.getInstance().SENDCOMMAND, command);
        context.sendBroadcast(intent);
    }

    // FF cmd len data... cs FE, each value a decimal text sent as one byte.
    private String frame(int command, String... values) {
        int len = values.length + 1;
        int sum = command + len;
        StringBuilder data = new StringBuilder();
        for (String value : values) {
            int b = Integer.parseInt(value) & 0xFF;
            sum += b;
            data.append(String.format("%02X", b));
        }
        return String.format("FF%02X%02X", command, len) + data + String.format("%02XFE", sum & 0xFF);
    }
}
