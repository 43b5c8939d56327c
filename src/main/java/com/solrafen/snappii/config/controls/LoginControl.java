/*
 * Control subclass that Config.getControlById returns for entries of type "login".
 */
package com.solrafen.snappii.config.controls;

public class LoginControl extends Control {
    public LoginControl(String id) {
        super(id);
    }
}
