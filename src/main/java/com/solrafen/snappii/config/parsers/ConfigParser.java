/*
 * Parses config JSON into a Config with Gson. A null result, as for empty input, becomes a
 * JsonParseException instead of being returned.
 */
package com.solrafen.snappii.config.parsers;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solrafen.snappii.config.Config;

public class ConfigParser {
    public static Config parse(String json) {
        Config config = new Gson().fromJson(json, Config.class);
        if (config == null) {
            throw new JsonParseException("Empty config");
        }
        return config;
    }
}
