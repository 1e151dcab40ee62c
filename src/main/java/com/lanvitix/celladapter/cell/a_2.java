package com.lanvitix.celladapter.cell;

/**
 * Shrunk-name type the settings screen declares its cells with; every BaseCell is one.
 */
public interface a_2 {
}
