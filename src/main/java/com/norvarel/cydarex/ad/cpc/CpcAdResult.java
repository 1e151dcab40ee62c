package com.norvarel.cydarex.ad.cpc;

import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;

/**
 * A CPC banner/feed request and, once delivered, its content bundle.
 */
public class CpcAdResult {

    public AdRequest adRequest;

    public ICliBundle adBundle;
}
