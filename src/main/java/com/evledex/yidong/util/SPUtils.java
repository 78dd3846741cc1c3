package com.evledex.yidong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evledex.yidong.app.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept in a preference file of their own, named by the caller (the session when logged in,
 * "ProductDetailActivity" for guests). A list is stored as JSON under its key, with the class of its
 * elements under key + "_class", so it reads back as the same element type even when the caller
 * passes no class.
 */
public class SPUtils {

    private static final String CLASS_SUFFIX = "_class";

    private static SharedPreferences getPreferences(String preferenceName) {
        return MyApplication.getApplication().getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * 保存List
     * An empty or null list removes the key.
     */
    public static <T> void setDataList(String preferenceName, String key, List<T> dataList) {
        SharedPreferences.Editor editor = getPreferences(preferenceName).edit();
        if (dataList == null || dataList.isEmpty()) {
            editor.remove(key);
            editor.remove(key + CLASS_SUFFIX);
        } else {
            editor.putString(key, new Gson().toJson(dataList));
            editor.putString(key + CLASS_SUFFIX, dataList.get(0).getClass().getName());
        }
        editor.commit();
    }

    /**
     * 获取List
     * Never null: an empty list when nothing is stored. The elements are of elementClass, or, when it
     * is null, of the class setDataList recorded. The result is a raw ArrayList so that callers can
     * assign or cast it to the element type they stored.
     */
    public static ArrayList getDataList(String preferenceName, String key, Class<?> elementClass) {
        ArrayList list = new ArrayList();
        SharedPreferences preferences = getPreferences(preferenceName);
        String json = preferences.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            Class<?> cls = elementClass;
            if (cls == null) {
                String className = preferences.getString(key + CLASS_SUFFIX, null);
                if (TextUtils.isEmpty(className)) {
                    return list;
                }
                cls = Class.forName(className);
            }
            Gson gson = new Gson();
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    /**
     * 清空整个存储文件
     */
    public static void removePreferece(String preferenceName) {
        getPreferences(preferenceName).edit().clear().commit();
    }
}
