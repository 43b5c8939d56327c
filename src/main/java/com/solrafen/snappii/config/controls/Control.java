package com.solrafen.snappii.config.controls;

/**
 * A control (form or field) of a loaded app's config, by its id.
 */
public class Control {
    private final String id;

    public Control(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
