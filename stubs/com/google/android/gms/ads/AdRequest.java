// Stand-in for Google's mobile ads AdRequest, which is not here: a request naming its test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    /**
     * A fixed placeholder in this stub; the library's constant is a different ID string.
     */
    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    final List<String> testDevices = new ArrayList<>();

    public static class Builder {

        private final AdRequest request = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
