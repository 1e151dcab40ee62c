/*
 * Declares an empty abstract class, so only subclasses can be instantiated.
 */
package com.zenlarex.cydarex.content.source;

public abstract class BaseContent {
}
