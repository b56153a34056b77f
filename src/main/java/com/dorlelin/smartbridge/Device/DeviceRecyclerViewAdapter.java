/*
 * Shows device cards in a RecyclerView and reads the global screen name in
 * StringValuesHelper.recyclerView at every bind and every tap. Card data lives in StringHelper's
 * shared lists, not in the adapter: a bind finds a card by device id, or by position on "Add
 * Devices", and taps and state reports change those cards before notifying the adapter. Two static
 * fields tie adapters to FeedBackHelper.deviceFeedBack. The adapter whose RecyclerView last
 * entered a window becomes shownAdapter, and the receiver stays registered on the application
 * context until that adapter's view leaves. feedBackStateChange applies each report to
 * shownAdapter's own devices.
 */
package com.dorlelin.smartbridge.Device;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlelin.smartbridge.BroadcastService.BroadcastService;
import com.dorlelin.smartbridge.DeviceState.DeviceState;
import com.dorlelin.smartbridge.Helper.FeedBackHelper;
import com.dorlelin.smartbridge.Helper.StaticValuesHelper;
import com.dorlelin.smartbridge.Helper.StringHelper;
import com.dorlelin.smartbridge.Helper.StringValuesHelper;
import com.dorlelin.smartbridge.R;

import java.util.List;

/**
 * Device cards of the screen named in StringValuesHelper.recyclerView. On "Favorite" and "Rooms" a tap
 * sends the device's command; the cards then follow the state report.
 */
public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DeviceRecyclerViewHolders> {

    // The adapter currently shown, the one feedBackStateChange refreshes.
    private static DeviceRecyclerViewAdapter shownAdapter;
    // The application deviceFeedBack is registered on; null while it is not registered.
    private static Context feedBackContext;

    /**
     * Devices in display order; a position indexes this list for taps and binds, while card data
     * is found through the device's id.
     */
    private List<Device> itemList;
    /**
     * Used for sending broadcasts, for resource strings and for the off icons that sendCommand
     * sets.
     */
    private Context context;

    public DeviceRecyclerViewAdapter(Context context, List<Device> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public DeviceRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_card_item, parent, false);
        return new DeviceRecyclerViewHolders(layoutView, new DeviceOnItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                // The screen name is read at tap time, not when the holder is made, so a recycled
                // holder follows the current screen; taps do nothing on any other screen.
                String screen = StringValuesHelper.getInstance().recyclerView;
                if (screen.equals("Favorite") || screen.equals("Rooms")) {
                    sendCommand(itemList.get(pos));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(DeviceRecyclerViewHolders holder, int position) {
        Device device = itemList.get(position);
        String screen = StringValuesHelper.getInstance().recyclerView;
        DeviceCard card;
        // On "Add Devices" the card is taken by position from deviceCardList, so that list must be
        // in itemList order; on other screens the screen's list is expected to hold a card for
        // every shown device id.
        if (screen.equals("Add Devices")) {
            card = StringHelper.getInstance().deviceCardList.get(position);
        } else {
            card = cardOf(screenCards(), device.getId());
        }

        holder.deviceName.setText(card.getDeviceName());
        holder.roomName.setText(card.getRoomName());
        holder.devicePhoto.setImageResource(card.getDevicePhoto());
        holder.cardView.setCardBackgroundColor(card.getCardView());
        // These defaults are reset on every bind because holders are recycled, so a holder that
        // showed a check on "Add Devices" does not keep it elsewhere.
        holder.status.setVisibility(View.VISIBLE);
        holder.selected.setVisibility(View.GONE);

        if (screen.equals("Add Devices")) {
            // The card status is the selection here; the check shows it.
            holder.status.setVisibility(View.INVISIBLE);
            holder.selected.setVisibility(View.VISIBLE);
            holder.selected.setImageResource(card.getStatus().equals("On") ? R.drawable.check_circle : R.drawable.circle);
        } else if (screen.equals("New Scene") || screen.equals("Scene Detail")) {
            // Scene screens take the state by position from the selected device states, so that
            // list must line up with itemList; "off" shows R.string.off and any other state shows
            // R.string.on.
            DeviceState deviceState = StringHelper.getInstance().selectedDeviceStateList(
                    StringHelper.getInstance().deviceStateIdList(StringHelper.getInstance().deviceStateList)).get(position);
            holder.status.setText(context.getResources().getString(deviceState.getState().equals("off") ? R.string.off : R.string.on));
            // Types 11 and 12, which sendCommand drives with open and toggle only, hide the on/off
            // text.
            if (device.getDeviceType() == 11 || device.getDeviceType() == 12) {
                holder.status.setVisibility(View.INVISIBLE);
            }
        } else {
            // On Favorite and Rooms this shows the card's own "On" or "Off".
            holder.status.setText(card.getStatus());
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    // deviceFeedBack is registered (once, on the application) while the grid of the shown adapter is in a window.
    private final View.OnAttachStateChangeListener windowListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            shownAdapter = DeviceRecyclerViewAdapter.this;
            Context app = view.getContext().getApplicationContext();
            // Registration is keyed on the application context, so attaching a second adapter only
            // moves shownAdapter and never registers the receiver twice.
            if (feedBackContext != app) {
                app.registerReceiver(FeedBackHelper.getInstance().deviceFeedBack,
                        new IntentFilter(StaticValuesHelper.getInstance().KeyUartReceiveBrodcastReceiver));
                feedBackContext = app;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Only the shown adapter unregisters. If a newer adapter has already taken over, a
            // grid from an older adapter leaving the window keeps the receiver. Clearing
            // feedBackContext lets the next attach register again.
            if (shownAdapter == DeviceRecyclerViewAdapter.this && feedBackContext != null) {
                feedBackContext.unregisterReceiver(FeedBackHelper.getInstance().deviceFeedBack);
                feedBackContext = null;
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener reports only future window changes, so when the RecyclerView is already in
        // a window the attach step is run directly.
        recyclerView.addOnAttachStateChangeListener(windowListener);
        if (recyclerView.isAttachedToWindow()) {
            windowListener.onViewAttachedToWindow(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnAttachStateChangeListener(windowListener);
        // Runs the detach step when the adapter is replaced or removed, so a shown adapter that
        // leaves its RecyclerView unregisters even while the view stays in the window.
        windowListener.onViewDetachedFromWindow(recyclerView);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    // Same command per type as SceneHelper.getScene; the card's current status decides open or close.
    private void sendCommand(Device device) {
        DeviceCard card = cardOf(screenCards(), device.getId());
        boolean on = card.getStatus().equals("On");
        int type = device.getDeviceType();
        try {
            if (type == 4) {
                // The thermostat's on flag is the opposite of the card: "0" when the card is on,
                // "1" when it is off. The mode text "1"+"0" is "10", sent as byte 0x0A (hvac 1,
                // fan 0), followed by sleep 0, target 5, timer 0 and timerHour 1.
                BroadcastService.getInstance().thermostatDevice(context, device.getBindingId(), on ? "0" : "1", "1" + "0", "0", "5", "0", "1");
            } else if (type >= 6 && type <= 10) {
                // Types 6 to 10 map to pins 1 to 5 through type - 5, so type 8 drives pin 3; the
                // status is 0 when the card is on and 1 when it is off.
                BroadcastService.getInstance().relayModule(context, type - 5, on ? 0 : 1);
                // Relays send no state report: the card flips at once.
                setCardState(context, card, device, on ? "off" : "on");
                notifyDataSetChanged();
            } else if (type == 11) {
                BroadcastService.getInstance().openDevice(context, device.getBindingId());
            } else if (type == 12) {
                BroadcastService.getInstance().toggleDevice(context, device.getBindingId());
            } else if (on) {
                BroadcastService.getInstance().closeDevice(context, device.getBindingId());
            } else {
                BroadcastService.getInstance().openDevice(context, device.getBindingId());
            }
        } catch (Exception e) {
        }
    }

    // Favourite cards on "Favorite", the shared card list on every other screen.
    private static List<DeviceCard> screenCards() {
        if (StringValuesHelper.getInstance().recyclerView.equals("Favorite")) {
            return StringHelper.getInstance().favoriteDeviceCardList;
        }
        return StringHelper.getInstance().deviceCardList;
    }

    /**
     * Linear search by device id; returns null when no card matches.
     */
    private static DeviceCard cardOf(List<DeviceCard> cards, int deviceId) {
        for (DeviceCard card : cards) {
            if (card.getDeviceId() == deviceId) {
                return card;
            }
        }
        return null;
    }

    // A new card as SettingsFragment makes favourite cards: on, white, flag false for types 1, 11 and 12.
    public static DeviceCard newDeviceCard(Device device, String roomName) {
        int type = device.getDeviceType();
        return new DeviceCard(device.getId(), device.getIconName(), device.getName(), roomName, "On", Color.WHITE,
                type != 1 && type != 11 && type != 12);
    }

    /**
     * The one card rule of a state report, used by FavoriteFragment and RoomsFragment too: the cards of
     * the devices whose binding id is id follow state ("off" greys the card, anything else lights it).
     */
    public static void cardStateChange(Context context, List<Device> devices, List<DeviceCard> cards, String id, String state) {
        for (Device device : devices) {
            // Several devices may share one binding id, and each of them takes the state.
            if (device.getBindingId().equals(id)) {
                setCardState(context, cardOf(cards, device.getId()), device, state);
            }
        }
    }

    public static void setCardState(Context context, DeviceCard card, Device device, String state) {
        // Off cards get the type's off icon from StringHelper.getOffIcon and grey 200,200,200; on
        // cards get back the device's own icon and white.
        if (state.equals("off")) {
            card.setStatus("Off");
            card.setDevicePhoto(StringHelper.getInstance().getOffIcon(device, context));
            card.setCardView(Color.rgb(200, 200, 200));
        } else {
            card.setStatus("On");
            card.setDevicePhoto(device.getIconName());
            card.setCardView(Color.WHITE);
        }
    }

    public static void feedBackStateChange(String id, String state, String mode, String fan, String sleep, String currentTemperature, String targetTemperature,
                                           String timer, String timerHour, String temperatureSensor, String brightnessSensor, String motionSensor, String reservedSensor) {
        // On the scene dialogs a card's status means "selected": reports change cards on Favorite and Rooms only.
        String screen = StringValuesHelper.getInstance().recyclerView;
        if (!screen.equals("Favorite") && !screen.equals("Rooms")) {
            return;
        }
        // This static method is reached from the receiver rather than from an adapter instance, so
        // it works on the shown adapter's devices and context.
        cardStateChange(shownAdapter.context, shownAdapter.itemList, screenCards(), id, state);
        shownAdapter.notifyDataSetChanged();
    }
}
