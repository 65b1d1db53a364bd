/*
 * Wraps one shared Gson instance to turn objects into JSON and back, including JSON files read
 * from the app's assets. Parse failures are printed and returned as null, so callers must check
 * for null.
 */
package com.evlevio.smarthome.viewer.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.hm.utils.HmLogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonSerializer {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public static String serialize(Object object) {
        return gson.toJson(object);
    }

    /**
     * Produces the same output as the Object overload; Java picks this one at compile time for
     * ArrayList arguments.
     */
    public static <T> String serialize(ArrayList<T> object) {
        return gson.toJson(object);
    }

    /**
     * Returns null on a JsonSyntaxException; other Gson exceptions are not caught.
     */
    public static <T> T deSerialize(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            HmLogUtils.INSTANCE.i("JsonParser", "error: " + e.getMessage());
        }
        return null;
    }

    /**
     * The Type must describe a list, for example one built with Gson's TypeToken, because the
     * result is cast unchecked to List.
     */
    public static <T> List<T> deSerialize(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A missing or empty asset gives null, and any parse exception is caught and also gives null.
     */
    public static <T> T deSerialize(Context context, String jsonName, Class<T> responseType) {
        String json = getJson(context, jsonName);
        if (!TextUtils.isEmpty(json)) {
            Log.i("JsonParser", "getPageFunctionModel: " + json);
            try {
                return gson.fromJson(json, responseType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * read json file from assets
     * @param context 上下文
     * @param jsonName json name
     * @return json str
     */
    private static String getJson(Context context, String jsonName) {
        // Lines are joined without separators, and a null context, an empty name or an IOException
        // gives "".
        StringBuilder builder;
        if (context != null && !TextUtils.isEmpty(jsonName)) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(jsonName)))) {
                builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
        return builder.toString();
    }

}
