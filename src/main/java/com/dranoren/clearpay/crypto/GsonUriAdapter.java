/*
 * Lets Gson read and write android Uri values as JSON strings: serialize writes Uri.toString() as
 * a string primitive, and deserialize parses a string element with Uri.parse. The adapter keeps no
 * state.
 */
package com.dranoren.clearpay.crypto;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonUriAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {
    private static final String TAG = "GsonUriAdapter";

    @Override
    public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Only plain string values are parsed as URIs
        if (json instanceof JsonObject) {
            // An object element maps to null instead of throwing.
            return null;
        }
        return Uri.parse(json.getAsString());
    }

    @Override
    public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
        // toString gives the text that Uri.parse reads back, so a value round-trips through the
        // two methods.
        return new JsonPrimitive(src.toString());
    }
}
