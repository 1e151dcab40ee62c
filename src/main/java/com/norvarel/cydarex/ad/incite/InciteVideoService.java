/*
 * Marker service interface with no methods, which InciteVideoImp registers under.
 */
package com.norvarel.cydarex.ad.incite;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface InciteVideoService {

}
