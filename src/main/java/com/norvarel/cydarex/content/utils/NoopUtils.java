package com.norvarel.cydarex.content.utils;

public class NoopUtils {

    /**
     * Does nothing; a call returns immediately with no side effects.
     */
    public static void noop(){

    }

}
