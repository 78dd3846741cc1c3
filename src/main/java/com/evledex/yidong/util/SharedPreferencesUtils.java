/*
 * Wraps one private SharedPreferences file named after the app's package, with fixed keys for app
 * config, server version code, update state, session and user JSON, plus generic typed put and get
 * by key. Every write goes through the single editor created in the constructor and is committed
 * synchronously right after, so each call is persisted before it returns.
 */
package com.evledex.yidong.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evledex.yidong.bean.UserBean;

import java.util.Map;

public class SharedPreferencesUtils {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    //数据存储设置
    public static String MEMBERCONFIG = "memberConfig";
    private final String TOKEN = "";
    public SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    //APP全局配置数据
    public void saveAppConfig(String appConfigJson){
        editor.putString("app_config", appConfigJson);
        editor.commit();
    }

    public String  getAppConfig(){
        // Missing values come back as defaults: an empty string here, 0 for both int states, and
        // null for the session.
        return sharedPreferences.getString("app_config", "");
    }
    //apk服务端版本
    public void saveServerApkState(int token){
        editor.putInt("server_apk_version_code", token);
        editor.commit();

    }
    public int getServerApkState(){
        return sharedPreferences.getInt("server_apk_version_code",0);
    }

    //apk更新状态
    public void saveUpdateApkState(int token){
        editor.putInt("update_apk_state", token);
        editor.commit();

    }
    public int getUpdateApkState(){
        return sharedPreferences.getInt("update_apk_state",0);
    }


    public void saveYiDongSession(String token){
        editor.putString("YI-DONG-SESSION", token);
        editor.commit();

    }
    public String getYiDongSession(){
        return sharedPreferences.getString("YI-DONG-SESSION",null);
    }



    public void saveUserInfo(String userinfo){
        editor.putString("user", userinfo);
        editor.commit();

    }
    /**
     * Returns null when no user is stored or the stored string is empty. Otherwise the JSON is
     * parsed with Gson into a UserBean, and Gson throws on malformed JSON.
     */
    public UserBean getUserInfo(){
        String  userinfoJson = sharedPreferences.getString("user",null);
        if(!TextUtils.isEmpty(userinfoJson)){
            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(userinfoJson,UserBean.class);
            return userBean;
        }
        return null;
    }



    public void put(String key,Object object){
        // The runtime type picks the typed setter, and any other type is stored as its toString
        // text; for example, a Double 2.5 is saved as the string "2.5". A null object reaches
        // toString and throws NullPointerException.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        editor.commit();

    }
    /**
     * 获取保存的数据
     */
    public Object getSharedPreference(String key, Object object){
        // The type of the default picks the getter, so getSharedPreference("n", 0) returns an
        // Integer. A value stored under a different type makes SharedPreferences throw
        // ClassCastException, and any other default falls back to reading a string with null as
        // the default.
        if (object instanceof String) {
            return sharedPreferences.getString(key, (String) object);
        } else if (object instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) object);
        } else if (object instanceof Long) {
            return sharedPreferences.getLong(key, (Long) object);
        } else{
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * 移除存储
     * @param key
     */
    public void remove(String key){
        editor.remove(key);
        editor.commit();

    }

    /**
     * 清空所有存储
     */
    public void clear(){
        // Removes every key in this file, including the session and the stored user.
        editor.clear();
        editor.commit();
    }

    /**
     * 查询某个key是否存在
     * @param key
     * @return
     */
    public Boolean contain(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     */
    public Map<String, ?> getAll(){
        return sharedPreferences.getAll();
    }

}
