package com.obvalia.utils;

import org.json.JSONObject;

/**
 * Supplies the device description sent with reports.
 */
public interface IGetDevice {
    JSONObject getDeviceInfo();
}
