/*
 * Exposes the pure-version check as a service. Its one method forwards to PureVersionUtils.isPure
 * and returns that answer unchanged.
 */
package com.zenlarex.cydarex.app;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.cydarex.service.PureVersionService;
import com.zenlarex.cydarex.utils.PureVersionUtils;

@QkServiceDeclare(api = PureVersionService.class, singleton = true)
public class PureVersionServiceImpl implements PureVersionService {
  @Override
  public boolean isPureVersion() {
    return PureVersionUtils.isPure();
  }

}
