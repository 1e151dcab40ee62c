/*
 * Serves user identity values by method name on top of IPCBridge. init creates the one shared
 * instance, and callMajor maps a method name to a single string looked up with the application.
 */
package com.zenlarex.cydarex.content.web;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.qu.open.ipc.IPCBridge;
import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.cydarex.utils.UserIdUtils;

/**
 * IPC 桥，按方法名返回用户相关信息
 */
public class MainIpcBridge extends IPCBridge {

    private MainIpcBridge(Context context) {
        super(context);
    }

    /**
     * 初始化
     * @param context
     */
    public static void init(Context context) {
        // sInstance comes from IPCBridge. The outer check skips locking once the instance is set,
        // and the inner one stops two racing callers from each creating an instance. Later calls
        // ignore their context.
        if (sInstance == null){
            synchronized (IPCBridge.class) {
                if (sInstance == null) {
                    sInstance = new MainIpcBridge(context);
                }
            }
        }
    }

    @Override
    protected String callMajor(String module, String method, String param) {
        // Unknown method names and a missing application both yield an empty string; module and
        // param are not consulted. Each name matches at most one branch, so the separate if blocks
        // never overwrite one another.
        String result = "";
        Application app = App.get();
        if (app == null){
            return result;
        }
        if(TextUtils.equals("getTk",method)) {
            result = InnoMain.loadInfo(app);
        }else if(TextUtils.equals("getTuid",method)){
            result = UserIdUtils.getTuid(app);
        }else if(TextUtils.equals("getOaid",method)){
            result = JFIdentifierManager.getInstance().getOaid();
        }
        if(TextUtils.equals("getToken",method)){
            result = UserManager.getInstance().getUser(app).getToken();
        }
        if(TextUtils.equals("getMemberId",method)){
            result = UserManager.getInstance().getUser(app).getMemberId();
        }
        if(TextUtils.equals("getMobile",method)){
           result = UserManager.getInstance().getUser(app).getTelephone();
        }
        if(TextUtils.equals("getNickName",method)){
            result = UserManager.getInstance().getUser(app).getNickname();
        }
        return result;
    }

}
