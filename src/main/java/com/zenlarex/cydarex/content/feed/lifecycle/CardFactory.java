/*
 * Creates the ItemHolder for a view type from an inflater and parent.
 */
package com.zenlarex.cydarex.content.feed.lifecycle;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface CardFactory<D> {
  ItemHolder createCard(LayoutInflater inflater, ViewGroup parent, int viewType);
}
