/*
 * Exposes the start style and start info through the IAppStartService interface, reading both from
 * the StartConfig singleton on each call and keeping no state of its own.
 */
package com.zenlarex.cydarex.start;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.common.sdk.IAppStartService;

@QkServiceDeclare(api = IAppStartService.class)
public class AppStartService implements IAppStartService {

    @Override
    public int getStyle() {
        return StartConfig.getInstance().getStyle();
    }

    @Override
    public String getStartInfo() {
        return StartConfig.getInstance().getStartInfo();
    }
}
