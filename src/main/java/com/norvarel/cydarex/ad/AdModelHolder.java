package com.norvarel.cydarex.ad;

/**
 * An ad-carrying item as the feed ad items hold it.
 */
public interface AdModelHolder extends AdDataHolder {
}
