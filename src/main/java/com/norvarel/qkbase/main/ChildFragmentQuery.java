package com.norvarel.qkbase.main;

/**
 * Asked of a tab's child page: whether it is the one in front (for visibility bookkeeping).
 */
public interface ChildFragmentQuery {
    boolean query();
}
