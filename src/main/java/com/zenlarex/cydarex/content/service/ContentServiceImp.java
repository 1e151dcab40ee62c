/*
 * Registers a singleton ActionObserver implementation with the service framework; it declares no
 * members of its own.
 */
package com.zenlarex.cydarex.content.service;

import com.norvarel.framework.core.service.QkServiceDeclare;

@QkServiceDeclare(
        api = ActionObserver.class,
        singleton = true
)
public class ContentServiceImp implements ActionObserver {


}
