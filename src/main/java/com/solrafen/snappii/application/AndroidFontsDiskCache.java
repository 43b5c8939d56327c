/*
 * Stores fonts as .ttf files in one directory; a missing or empty file counts as absent.
 */
package com.solrafen.snappii.application;

import java.io.File;

/**
 * Keeps each font as "<dir>/<font>.ttf".
 */
public class AndroidFontsDiskCache implements FontsDiskCache {
    private final File dir;

    public AndroidFontsDiskCache(File dir) {
        this.dir = dir;
    }

    @Override
    public File createFileForFont(String fontName) {
        // The directory is created only when a file is about to be written; reads don't need it.
        dir.mkdirs();
        return new File(dir, fontName + ".ttf");
    }

    @Override
    public File getFontFile(String fontName) {
        File file = new File(dir, fontName + ".ttf");
        // length() is 0 for a missing file, so one test covers both missing and zero-byte files.
        return file.length() > 0 ? file : null;
    }

    @Override
    public void clear() {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".ttf"));
        // listFiles returns null when the directory doesn't exist or can't be read.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
