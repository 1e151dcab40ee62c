/*
 * Serializable pair of int fields, enable and type, with a fixed serialVersionUID.
 */
package com.zenlarex.cydarex.content.share;

import java.io.Serializable;

public class ShareModelRedNews implements Serializable {

    private static final long serialVersionUID = -351897420724978566L;

    public int enable;
    public int type;

}
