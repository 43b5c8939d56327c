/*
 * Asks an implementer for a single boolean, true when its expanded view is showing.
 */
package com.solrafen.snappii.presentation;

public interface OnAppBarFullyExpanded {
    boolean isExpandedShowing();
}
