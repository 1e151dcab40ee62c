package com.zenlarex.cydarex.content;

/**
 * 空的引用类
 */
public class EmptyContentStub {
}
