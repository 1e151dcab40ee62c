package com.norvarel.framework.http.old;

/**
 * One API declared as a class: url plus body parser.
 */
public interface ApiRequest extends Response {
}
