package com.solrafen.snappii.application;

import java.io.File;

public interface FontsDiskCache {
    File createFileForFont(String fontName);

    /**
     * Returns null when the font is not on disk.
     */
    File getFontFile(String fontName);

    void clear();
}
