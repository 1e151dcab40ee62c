/*
 * An empty public class, declaring no fields, constructors or methods.
 */
package com.zenlarex.cydarex.content.model;

public class UnusedModelOne {
}
