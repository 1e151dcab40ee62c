package com.norvarel.cydarex.http;

import com.norvarel.cydarex.lib.UserManager;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;

/**
 * Signs the user out when the server rejects the session (code -126): the stored user is cleared.
 */
@QkServiceDeclare(api = ILogoutService.class, singleton = true)
public class LogoutServiceImpl implements ILogoutService {

    @Override
    public void logout() {
        UserManager.getInstance().setUser(App.get(), null);
    }
}
