/*
 * Empty class with no fields or methods.
 */
package com.zenlarex.cydarex.content.base.state;

public class StateMarker {
}
