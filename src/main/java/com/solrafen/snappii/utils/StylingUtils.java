/*
 * Resolves the typeface for the loaded app's text by asking its fonts provider for the first
 * available of the configured font names.
 */
package com.solrafen.snappii.utils;

import android.graphics.Typeface;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.application.SnappiiAppModule;
import com.solrafen.snappii.config.Config;

import java.util.List;

public class StylingUtils {

    /**
     * The first of the loaded app's fonts that is on hand, else the default typeface.
     */
    public static Typeface getAppTypeFace() {
        SnappiiAppModule module = SnappiiApplication.getInstance().getAppModule();
        Config config = module == null ? null : module.getConfig();
        // Falls back to the default typeface when there is no module, config or fonts provider, or
        // when none of the names resolves.
        if (config != null && module.getFontsProvider() != null) {
            List<String> fonts = config.getFonts();
            Typeface typeface = module.getFontsProvider().getTypeFaceOneOf(fonts.toArray(new String[0]));
            if (typeface != null) {
                return typeface;
            }
        }
        return Typeface.DEFAULT;
    }
}
