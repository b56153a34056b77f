package com.dorlelin.smartbridge.DeviceType;

// A device type: its on and off icons (drawable ids).
public class DeviceType {
    private int iconName;
    private int offIconName;

    public DeviceType(int iconName, int offIconName) {
        this.iconName = iconName;
        this.offIconName = offIconName;
    }

    public int getIconName() {
        return iconName;
    }

    public int getOffIconName() {
        return offIconName;
    }
}
