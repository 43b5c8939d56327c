/*
 * Names the numeric codes that the server's API errors carry.
 */
package com.solrafen.snappii.network.exceptions;

public enum SnappiiApiErrorCode {
    UNKNOWN(-1),
    USER_INCORRECT_CREDENTIALS(3),
    USER_ALREADY_EXISTS(4),
    USER_DOES_NOT_EXIST(5),
    USER_ID_DISABLED(21),
    APP_IS_DISABLED(22),
    PDF_PASSWORD_PROTECTED(31),
    FORM_IS_NOT_FOUND(36),
    TRIAL_IS_EXPIRED(40),
    DATA_SOURCE_ERROR(50);

    /**
     * An incoming -1 matches UNKNOWN directly, the same result as an unlisted code.
     */
    public final int apiCode;

    SnappiiApiErrorCode(int apiCode) {
        this.apiCode = apiCode;
    }

    /**
     * Linear search over the constants; a code not listed, such as 7, gives UNKNOWN, never null.
     */
    public static SnappiiApiErrorCode fromApiCode(int apiCode) {
        for (SnappiiApiErrorCode code : values()) {
            if (code.apiCode == apiCode) {
                return code;
            }
        }
        return UNKNOWN;
    }
}
