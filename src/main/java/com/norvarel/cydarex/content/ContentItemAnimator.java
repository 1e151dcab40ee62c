package com.norvarel.cydarex.content;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for content lists: adds, removes and moves animate; a changed item is redrawn in
 * place instead of cross-fading.
 */
public class ContentItemAnimator extends DefaultItemAnimator {

    public ContentItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
