/*
 * An empty service interface, declared through the framework's interface annotation.
 */
package com.norvarel.cydarex.ad.taskcenter;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface TaskCenterService {

}
