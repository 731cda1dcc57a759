/*
 * Gson body that pairs a user id with a device identifier, serialized as user_id and device_ime
 * and fixed at construction.
 */
package com.tallatix.epstopik.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRequest {

    @Expose
    @SerializedName("user_id")
    private int userId;
    @Expose
    @SerializedName("device_ime")
    private String deviceImei;

    public DeviceRequest(int userId, String deviceImei) {
        this.userId = userId;
        this.deviceImei = deviceImei;
    }
}
