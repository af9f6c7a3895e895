/*
 * Holds the application instance and the signed-in user. onCreate records the instance,
 * initialises MMKV and, when "user_id" holds an id, restores the user from the Gson JSON that
 * User.save() stored under "user_" plus that id. The static context getters work only after
 * onCreate has run. getUser and getCurrentUser return the same field.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.app.Application;
import android.content.Context;

import com.example.cugxy.vegetationresearch2.logic.entity.User;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * Holds the application context and the signed-in user. At start it restores the user whose id is
 * stored under "user_id", as User.save() left it.
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate; until then getAppContext and getContext throw a NullPointerException.
     */
    private static MyApplication instance;

    private User user;
    private LoginType loginType = LoginType.LT_NoLogin;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MMKV.initialize(this);
        MMKV mmkv = MMKV.defaultMMKV();
        // The empty default means no one is signed in, and user keeps its current value.
        String userId = mmkv.getString("user_id", "");
        if (!userId.isEmpty()) {
            // When nothing is stored under the key, Gson.fromJson receives null and returns null,
            // so user becomes null.
            user = new Gson().fromJson(mmkv.getString(User.KEY_PREFIX + userId, null), User.class);
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public User getCurrentUser() {
        return user;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }
}
