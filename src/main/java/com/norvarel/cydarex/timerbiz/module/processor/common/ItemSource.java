/*
 * Supplies the ordered handler list that each processor chain iterates.
 */
package com.norvarel.cydarex.timerbiz.module.processor.common;

import java.util.List;

public interface ItemSource<P> {

    List<P> getItems();

}
