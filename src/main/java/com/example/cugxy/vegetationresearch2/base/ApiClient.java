/*
 * Sends the app's calls to its backend through one shared AsyncHttpClient. Each method builds the
 * full address with url, adds its RequestParams and hands the caller's JsonHttpResponseHandler to
 * the client, which reports the answer asynchronously. url needs MyApplication and MMKV to be
 * initialised first.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.content.Context;

import com.example.cugxy.vegetationresearch2.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The app's calls to its backend. The base address is the stored setting "server_url", or the
 * server_url resource when none is stored.
 */
public class ApiClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    private static String url(String path) {
        String base = MyApplication.getAppContext().getString(R.string.server_url);
        return MMKV.defaultMMKV().getString("server_url", base) + path;
    }

    public static void getGroupInfo(Context context, String userId, JsonHttpResponseHandler handler) {
        // A GET request, so user_id travels in the query string.
        client.get(context, url("group/info"), new RequestParams("user_id", userId), handler);
    }

    /**
     * Sends the nickname when it is given and uploads the avatar file when a path is given.
     */
    public static void updateUser(Context context, String userId, String nickname, String avatarPath,
                                  JsonHttpResponseHandler handler) throws FileNotFoundException {
        RequestParams params = new RequestParams("user_id", userId);
        if (nickname != null) {
            params.put("nickname", nickname);
        }
        if (avatarPath != null) {
            // RequestParams.put(File) throws FileNotFoundException when the file does not exist;
            // adding a file makes the POST a multipart upload.
            params.put("avatar", new File(avatarPath));
        }
        client.post(context, url("user/update"), params, handler);
    }

    public static void deleteUser(Context context, String userId, JsonHttpResponseHandler handler) {
        client.post(context, url("user/delete"), new RequestParams("user_id", userId), handler);
    }

    public static void cancelExpertApply(String userId, String applyId, JsonHttpResponseHandler handler) {
        RequestParams params = new RequestParams("user_id", userId);
        params.put("apply_id", applyId);
        // Unlike the other calls, no Context is passed, so cancelling requests by context does not
        // reach this one.
        client.post(url("expert/cancel"), params, handler);
    }

    public static void getLatestVersion(Context context, JsonHttpResponseHandler handler) {
        client.get(context, url("version/latest"), handler);
    }
}
