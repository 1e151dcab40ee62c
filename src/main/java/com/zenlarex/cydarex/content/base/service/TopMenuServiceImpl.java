/*
 * Implements ITopMenuService by looking the menu id up in idMap and falling back to the caller's
 * default when there is no entry.
 */
package com.zenlarex.cydarex.content.base.service;

import com.norvarel.framework.core.service.QkServiceDeclare;

import java.util.HashMap;

@QkServiceDeclare(api = ITopMenuService.class)
public class TopMenuServiceImpl implements ITopMenuService {

    HashMap<Integer, Integer> idMap = new HashMap<>();

    @Override
    public int map(int menuId, int defaultTabType) {
        // menuId is boxed to look up the key; for example, map(5, 2) with no key 5 returns 2.
        Integer result = idMap.get(menuId);
        return result != null ? result : defaultTabType;
    }

}
