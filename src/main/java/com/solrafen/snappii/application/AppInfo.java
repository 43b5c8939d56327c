package com.solrafen.snappii.application;

/**
 * Base of the app info that the server gives for the signed-in user; subclasses add their fields.
 */
public class AppInfo {
}
