/*
 * Callback interface whose single method receives a clicked item's position.
 */
package com.dorlelin.smartbridge.Device;

public interface DeviceOnItemClickListener {
    void onItemClicked(int pos);
}
