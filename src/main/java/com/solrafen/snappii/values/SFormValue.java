package com.solrafen.snappii.values;

/**
 * A form to show, by its id.
 */
public class SFormValue {
    private final String formId;

    public SFormValue(String formId) {
        this.formId = formId;
    }

    public String getFormId() {
        return formId;
    }
}
