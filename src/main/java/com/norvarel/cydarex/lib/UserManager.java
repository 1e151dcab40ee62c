package com.norvarel.cydarex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.cydarex.lib.account.model.UserModel;
import com.norvarel.framework.http.napi.NapiClient;

/**
 * Keeps the current user (stored as JSON in shared preferences) and hands out the HTTP client
 * the user's requests go through. With nobody signed in, the user is an empty model.
 */
public class UserManager {

    private static final String PREF_NAME = "cydarex_user";
    private static final String KEY_USER = "user_model";

    private static volatile UserManager sInstance;

    private final Gson gson = new Gson();
    private UserModel user;

    public static UserManager getInstance() {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    public static UserManager getAccountService() {
        return getInstance();
    }

    public static UserManager getUserService() {
        return getInstance();
    }

    public static NapiClient getHttpClient() {
        return NapiClient.getInstance();
    }

    public static RequestExecutor getHttpService() {
        return RequestExecutor.getInstance();
    }

    public synchronized UserModel getUser(Context context) {
        if (user == null) {
            user = load(context);
        }
        return user;
    }

    public UserModel getUserInfo(Context context) {
        return getUser(context);
    }

    public UserModel getUserModel(Context context) {
        return getUser(context);
    }

    public UserModel getMemberInfo(Context context) {
        return getUser(context);
    }

    /** Stores the user after sign-in; null signs the user out. */
    public synchronized void setUser(Context context, UserModel model) {
        user = model == null ? new UserModel() : model;
        if (context != null) {
            SharedPreferences.Editor editor = prefs(context).edit();
            if (model == null) {
                editor.remove(KEY_USER);
            } else {
                editor.putString(KEY_USER, gson.toJson(model));
            }
            editor.apply();
        }
    }

    private UserModel load(Context context) {
        UserModel model = null;
        if (context != null) {
            String json = prefs(context).getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    model = gson.fromJson(json, UserModel.class);
                } catch (RuntimeException e) {
                    model = null;
                }
            }
        }
        return model == null ? new UserModel() : model;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
