/*
 * Orders device records by their active value times sortOrder, so 1 keeps natural order, -1
 * reverses it and the default 0 makes every pair equal.
 */
package com.welvetro.access.fragment;

import com.welvetro.access.model.device.MyDeviceModelData;

import java.util.Comparator;

public final class DeviceActiveComparator implements Comparator {
    public int sortOrder;

    @Override
    public final int compare(Object o1, Object o2) {
        MyDeviceModelData device1 = (MyDeviceModelData) o1;
        MyDeviceModelData device2 = (MyDeviceModelData) o2;
        return device1.getDeviceActive().compareTo(device2.getDeviceActive()) * sortOrder;
    }
}
