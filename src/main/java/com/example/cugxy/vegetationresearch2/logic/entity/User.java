package com.example.cugxy.vegetationresearch2.logic.entity;

import android.util.Base64;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user. The server sends it as {id, nickname, introduction, sex, avatar}, the avatar
 * as Base64 JPEG bytes.
 */
public class User {
    /** save() stores the user under this prefix followed by the user id. */
    public static final String KEY_PREFIX = "user_";

    private String mUserId;
    private String mUserName;
    private String mDesc;
    private String mSex;
    private byte[] mAvatarImgData;

    public String getmUserId() {
        return mUserId;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getMDesc() {
        return mDesc;
    }

    public String getmSex() {
        return mSex;
    }

    public byte[] getmAvatarImgData() {
        return mAvatarImgData;
    }

    /**
     * Merges the server's user into this one: each key present replaces the value held. Returns
     * false, leaving this user unchanged, when a value cannot be read.
     */
    public boolean fromJSON(JSONObject json) {
        try {
            byte[] avatar = json.has("avatar") ? Base64.decode(json.getString("avatar"), Base64.DEFAULT) : mAvatarImgData;
            mUserId = json.has("id") ? json.getString("id") : mUserId;
            mUserName = json.optString("nickname", mUserName);
            mDesc = json.optString("introduction", mDesc);
            mSex = json.optString("sex", mSex);
            mAvatarImgData = avatar;
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores this user where MyApplication restores it at the next start.
     */
    public void save() {
        MMKV.defaultMMKV().putString(KEY_PREFIX + mUserId, new Gson().toJson(this));
    }
}
