/*
 * Another empty public class with no fields or methods at all.
 */
package com.zenlarex.cydarex.content.model;

public class UnusedModelTwo {
}
