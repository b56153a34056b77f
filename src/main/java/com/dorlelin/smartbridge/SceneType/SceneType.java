package com.dorlelin.smartbridge.SceneType;

// A scene type: its icon (drawable id).
public class SceneType {
    private int iconName;

    public SceneType(int iconName) {
        this.iconName = iconName;
    }

    public int getIconName() {
        return iconName;
    }
}
