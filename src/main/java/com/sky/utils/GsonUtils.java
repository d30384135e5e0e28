package com.sky.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON through Gson.
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * The entity of the JSON, or null when the text is not such JSON.
     */
    public static <T> T jsonToEntity(String json, Class<T> cls) {
        try {
            // An empty string gives null from Gson, not an exception.
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * A JSON array read as a mutable ArrayList, the element type given by the array class
     * (for example PoiItem[].class).
     */
    public static <T> List<T> jsonToList(String json, Class<T[]> cls) {
        // Malformed JSON throws JsonParseException here, unlike jsonToEntity.
        T[] array = gson.fromJson(json, cls);
        // Arrays.asList is fixed-size. The copy lets callers add and remove, and JSON null gives
        // an empty list.
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
