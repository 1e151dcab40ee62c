package com.zenlarex.cydarex.content.base.service;

/**
 * A tab page given by ITabFragmentService.
 */
public interface BaseTabFragment extends FragmentProvider {
}
