/*
 * Single shared credentials store made on first get, backed by the fixed preferences file
 * "previewCredentials" rather than a per-app one.
 */
package com.solrafen.snappii.application;

/**
 * The user signed in to the preview itself.
 */
public class PreviewAppUserCredentialsProvider extends AppUserCredentialsProvider {
    private static PreviewAppUserCredentialsProvider instance;

    private PreviewAppUserCredentialsProvider() {
        super("previewCredentials");
    }

    /**
     * Synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized PreviewAppUserCredentialsProvider get() {
        if (instance == null) {
            instance = new PreviewAppUserCredentialsProvider();
        }
        return instance;
    }
}
