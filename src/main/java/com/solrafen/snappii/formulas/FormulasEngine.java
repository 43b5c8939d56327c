package com.solrafen.snappii.formulas;

import java.util.HashMap;
import java.util.Map;

/**
 * Results of the loaded app's formulas, kept by formula.
 */
public class FormulasEngine {
    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized void clearCache() {
        CACHE.clear();
    }
}
