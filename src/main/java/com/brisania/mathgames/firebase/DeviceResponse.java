package com.brisania.mathgames.firebase;

/**
 * The registration server's answer; status 1 means the device was recorded.
 */
public class DeviceResponse {
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
