/*
 * An empty service interface, declared through the framework's interface annotation.
 */
package com.norvarel.cydarex.ad.js;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface AdJsService {

}
