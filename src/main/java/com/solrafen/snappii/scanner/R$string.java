/*
 * Holds one string resource id constant for the scanner package.
 */
package com.solrafen.snappii.scanner;

public abstract class R$string {
    public static final int msg_bulk_mode_scanned = 2131820943;
}
