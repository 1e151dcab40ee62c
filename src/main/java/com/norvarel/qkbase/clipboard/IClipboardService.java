/*
 * Service interface with no methods. Its two nested annotation types only hold string constants:
 * three login-mode values, plus the loginMode, inviteCode and cooperate_bind keys grouped under
 * ClipAction.
 */
package com.norvarel.qkbase.clipboard;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface IClipboardService {

    @interface LoginMode{

        String VALUE_ACCOUNT_LOGIN = "account_login";
        String VALUE_TEL_LOGIN = "tel_login";
        String VALUE_WECHAT_LOGIN = "wechat_login";
    }

    @interface ClipAction{
        String KEY_LOGIN_MODE = "loginMode";
        String KEY_INVITE_CODE = "inviteCode";
        String KEY_COOPERATE_BIND = "cooperate_bind";
    }

}
