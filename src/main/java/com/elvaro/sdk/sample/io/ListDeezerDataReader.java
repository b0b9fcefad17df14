package com.elvaro.sdk.sample.io;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "data" list of an API reply. A reply that is not a JSON object with that list throws
 * IllegalStateException.
 */
public class ListDeezerDataReader<T> {
    private final Class<T> clazz;

    public ListDeezerDataReader(Class<T> clazz) {
        this.clazz = clazz;
    }

    public List<T> readList(String json) {
        List<T> list = new ArrayList<T>();
        JsonElement data = DeezerDataReader.object(json).get("data");
        if (data == null) throw new IllegalStateException("no data in " + json);
        for (JsonElement e : data.getAsJsonArray()) {
            list.add(new Gson().fromJson(e, clazz));
        }
        return list;
    }
}
