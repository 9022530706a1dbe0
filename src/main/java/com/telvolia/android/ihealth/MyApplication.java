/*
 * Sets up process-wide state at startup: static handles to the application, an ApiRequests and a
 * UserSession, plus a connectivity receiver that resyncs the session whenever an active network
 * appears. syncUserSession has two paths. With a saved token, it posts a request, and if the reply
 * has an error key it clears the token and runs again. Without a token, it logs in with the saved
 * user or as a tourist. After a login, JPush starts only for a named user other than tourist.
 */
package com.telvolia.android.ihealth;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.telvolia.android.ihealth.account.ApiRequests;
import com.telvolia.android.ihealth.account.UserSession;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.entity.LoginResultEntity;
import com.telvolia.android.ihealth.entity.UserEntity;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.jpush.JPushHelper;
import com.telvolia.android.ihealth.util.GsonUtils;
import com.telvolia.android.ihealth.util.JsonUtils;
import com.telvolia.android.ihealth.util.NetworkUtils;
import com.telvolia.android.ihealth.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;
import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * These statics are assigned in onCreate, so they are null before the application is created.
     */
    public static MyApplication instance = null;

    public static ApiRequests loginManager = null;
    public static UserSession userSession = null;

    public static Map<String, Long> requestTimes;
    @Override
    public void onCreate() {
        super.onCreate();
/**fir sdk init**/
        FIR.init(this);

        instance = this;
        loginManager = new ApiRequests();
        userSession = new UserSession();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This connectivity broadcast is sticky, so registering can deliver the current state at
        // once. onReceive may therefore run a sync right after onCreate as well.
        registerReceiver(networkReceiver, intentFilter);
        if(NetworkUtils.isNetworkAvailable(getApplicationContext()))
        {
            syncUserSession();
        }
        else
        {
            // With no network, no sync runs here; the receiver starts one once a network becomes
            // active.
            ToastUtil.showShortToast(MyApplication.this, "");
        }

    }

    public void syncUserSession()
    {
        if (!TextUtils.isEmpty(userSession.getToken())) {
            List<String> ids = new ArrayList<String>();
            ids.add("0");
            ids.add("1");
            String url = ServerConfig.baseUrl;
            String method = "model.ehealth.service.store.info.get_store_base_info";
            String msg = JsonUtils.buildRequest(ids, "13", method);
            ApiRequest.postJson(url, msg, new ContextResponseCallback(MyApplication.this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        // A reply that is not valid JSON, or that has no error key, ends in the
                        // catch and leaves the token in place.
                        JSONObject jsonData = new JSONObject(result);
                        // getString throws when there is no "error" field; otherwise the token is dropped and the session synced again
                        jsonData.getString("error");
                        userSession.clearToken();
                        // Runs the sync again; it takes the login branch once getToken() returns
                        // an empty value.
                        syncUserSession();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            UserEntity savedUser = userSession.getUser();
            ContextResponseCallback mCallback = new ContextResponseCallback(MyApplication.this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The same callback serves both the tourist login and the named login, so the
                    // user stored by saveLoginResult decides whether push starts.
                    LoginResultEntity result = GsonUtils.fromJson(responseInfo.result, LoginResultEntity.class);
                    userSession.saveLoginResult(result);
                    //不是游客模式，则注册极光推送
                    if (!userSession.getUser().getUsername().isEmpty() && !userSession.getUser().getUsername().equals("tourist")) {
                        JPushInterface.init(getApplicationContext());
                        // resumePush follows init so that push stopped earlier is switched back
                        // on.
                        JPushInterface.resumePush(getApplicationContext());
                        // 极光推送
                        JPushHelper.init(getApplicationContext());
                    }
                }
            };
            // With no saved username, the app logs in as a tourist; otherwise the saved username
            // and password are sent.
            if (TextUtils.isEmpty(savedUser.getUsername())) {
                loginManager.loginAsTourist(mCallback);
            } else {
                loginManager.login(savedUser.getUsername(), savedUser.getPassword(), mCallback);
            }
        }
    }


    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 获取活动网络连接信息
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // Changes with no active network are ignored. Every other change triggers a full sync,
            // so each reconnect repeats the token check or the login.
            if (netInfo != null) {

                Log.i("chenlei", "mobile:" + (mobNetInfo != null && mobNetInfo.isConnected()) +""+ (wifiNetInfo != null && wifiNetInfo.isConnected())
                        + "\nactive:" + netInfo.getTypeName());
                syncUserSession();
            }
        }

    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        try
        {
            // onTerminate is called only in emulated process environments, not on production
            // devices, so this unregister rarely runs.
            unregisterReceiver(networkReceiver);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
            //处理广播接收器没有被注册的错误
        }
    }
}
