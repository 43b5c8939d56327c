/*
 * Renders a view offscreen and stores it as a JPEG at quality 90, under one fixed cache file name
 * that each call overwrites.
 */
package com.solrafen.snappii.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ViewUtils {

    /**
     * Draws the view into a JPEG in the app's cache folder.
     */
    public static File makeScreenShot(View view) throws IOException {
        // Each side is at least 1 px because createBitmap rejects zero sizes, which a view not yet
        // laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(view.getContext().getCacheDir(), "screenshot.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
