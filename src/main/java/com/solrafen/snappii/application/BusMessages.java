/*
 * Message types for the event bus: three empty signals to refresh, reload or exit the application,
 * and a location update that carries a location and its address.
 */
package com.solrafen.snappii.application;

import android.location.Address;
import android.location.Location;

/**
 * EventBus payloads.
 */
public class BusMessages {
    public static class RefreshApplication {
    }

    public static class ReloadApplication {
    }

    public static class ExitFromApplication {
    }

    public static class UpdateLocation {
        private final Location location;
        private final Address address;

        public UpdateLocation(Location location, Address address) {
            this.location = location;
            this.address = address;
        }

        public Location getLocation() {
            return location;
        }

        public Address getAddress() {
            return address;
        }
    }
}
