package com.norvarel.open.qbase.abswitch;

/**
 * The feature switch service as the app's config screens look it up.
 */
public interface FeatureSwitchService extends IAbSwitchService {
}
