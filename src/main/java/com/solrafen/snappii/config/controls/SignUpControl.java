/*
 * Control subclass that Config.getControlById returns for entries of type "signUp".
 */
package com.solrafen.snappii.config.controls;

public class SignUpControl extends Control {
    public SignUpControl(String id) {
        super(id);
    }
}
