package com.zenlarex.open.common.code;

/**
 * Channel code tables, matched against one segment of the version name.
 */
public class CodeTable {

    public static final String[] codes002 = {"002"};

    public static final String[] codes099 = {"099"};
}
