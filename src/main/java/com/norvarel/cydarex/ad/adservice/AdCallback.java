/*
 * Declares a one-method completion callback, marked as a framework service interface.
 */
package com.norvarel.cydarex.ad.adservice;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface AdCallback {

    void onCompleted();
}
