package com.elvaro.sdk.sample.io;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Reads one object of an API reply. A reply that is not a JSON object throws IllegalStateException.
 */
public class DeezerDataReader<T> {
    private final Class<T> clazz;

    public DeezerDataReader(Class<T> clazz) {
        this.clazz = clazz;
    }

    public T read(String json) {
        return new Gson().fromJson(object(json), clazz);
    }

    static JsonObject object(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (JsonParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
