/*
 * Gson adapter for Boolean that writes plainly and reads leniently by first peeking at the next
 * token.
 */
package com.solrafen.snappii.json.adapters.primitives;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a boolean written as true/false, a number (non-zero is true) or such a string.
 */
public class BooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        // JsonWriter writes a null Boolean as JSON null.
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BOOLEAN:
                return in.nextBoolean();
            case NUMBER:
                // Any non-zero number is true, for example 2 or 0.5; 0 and 0.0 are false.
                return in.nextDouble() != 0;
            case NULL:
                // JSON null reads as false, never as a null Boolean.
                in.nextNull();
                return false;
            default:
                // For strings, only "true" in any case or exactly "1" is true, so "yes" or "2" is
                // false. An object or array token makes nextString throw.
                String value = in.nextString();
                return "true".equalsIgnoreCase(value) || "1".equals(value);
        }
    }
}
