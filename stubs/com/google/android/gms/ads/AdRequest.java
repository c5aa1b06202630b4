// Stand-in for Google's mobile ads AdRequest, which is not here: a request naming its test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    // Marks an emulator as a test device
    public static final String a = "EMULATOR";

    final List<String> testDevices = new ArrayList<>();

    public static class Builder {

        private final AdRequest request = new AdRequest();

        // Adds a test device
        public Builder b(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
