package com.solrafen.snappii.logger;

/**
 * A successful sign-in.
 */
public class LoginEvent {
    public String getName() {
        return "login";
    }
}
