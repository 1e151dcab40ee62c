/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zenlarex.cydarex.content.model2;

public class ContentTag {
}
