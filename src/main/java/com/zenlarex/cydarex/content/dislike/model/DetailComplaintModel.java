/*
 * Serializable container, protected by @Keep, whose reasons list holds the dislike reason entries
 * for a detail complaint.
 */
package com.zenlarex.cydarex.content.dislike.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class DetailComplaintModel implements Serializable {
    private static final long serialVersionUID = 4759142125858974882L;

    public List<NewDisLikeModel> reasons;
}
