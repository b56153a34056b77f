/*
 * Holds app-wide constants and a few shared mutable flags behind one eagerly created instance.
 * These are integer command codes, string keys and tags, and Boolean and int flags that other code
 * reads and sets. The constants are final instance fields, not static ones, so they are reached
 * through getInstance(). The instance also owns one DialogServiceFactory built with a
 * TextDialogService.
 */
package com.dorlelin.smartbridge.Helper;

import com.dorlelin.smartbridge.Helper.DialogHelper.DialogServiceFactory;
import com.dorlelin.smartbridge.Helper.DialogHelper.TextDialogService;

public class StaticValuesHelper {


    private static final StaticValuesHelper ourInstance = new StaticValuesHelper();

    public static StaticValuesHelper getInstance() {
        return ourInstance;
    }

    private StaticValuesHelper() {
    }

    /**
     * The integer codes are all distinct (0 to 5 and 8 to 12), so they can be compared or switched
     * on without clashes; a new code needs an unused number.
     */
    public final int CommandElevator = 0;
    public final int CommandAlarmOn = 1;
    public final int CommandAlarmOff = 2;
    public final int CommandElavatorNoRelay = 3;
    public final int UartInit = 4;
    public final int UartSendMessage = 5;
    public final String KeyUartIntent = "com.jr.callelevator.callelevator";
    public final String KeyUartReceiveBrodcastReceiver = "com.jr.uart.receive";
    public final String KeyUartMessage = "MessageToUart7";
    public final String UartReceiverMessage = "UartReceiverMessage";
    public final int SceneModeOn = 8;
    public final int SceneModeOff = 9;
    public final int GPIO = 10;
    public final String GpioPin = "GpioPin";
    public final String GpioStatus = "GpioStatus";
    /**
     * SENDMESSAGE holds the text "KeyUartMessage", which differs from the value of the
     * KeyUartMessage field ("MessageToUart7"), so these are two separate keys.
     */
    public final String SENDMESSAGE = "KeyUartMessage";
    public final String SENDCOMMAND = "COMMAND";
    public final String FAILED_TAG = "FAILED";
    public final String SCENEMODEON = "SCENEMODEON";
    public final String UARTFAILED = "UARTFAILED";
    public final String SCENESENDFAILED = "SCENESENDFAILED";
    public final String KeySceneIntent = "com.jr.scene.receive";
    public final String KEYSCENE = "Scene";
    public final String GPIOREQUESTSTATUS = "GPIOREQUESTSTATUS";
    public final int GPIOREQUEST = 11;
    public final String GETIP = "IP";
    public final String GETPORT = "PORT";
    public final String CONNECTION_TAG = "CONNECTION";
    public final int Disconnect = 12;

    /**
     * These flags are plain public fields with no synchronization, shared by every user of the
     * singleton; they start as false or 0 and keep the last value written for as long as the
     * process lives.
     */
    public Boolean sceneAddDecoration = false;

    public Boolean deviceAddDecoration = false;
    public Boolean sceneFragmentAddDecoration = false;
    public Boolean roomFragmentAddDecoration = false;
    public Boolean roomMenuFragmentAddDecoration = false;

    public int networkFlag = 0;
    public Boolean connectionFlag = false;
    public Boolean updateFlag = false;

    // dialog text
    public DialogServiceFactory dialogTextServiceFactory = new DialogServiceFactory(new TextDialogService());



}
