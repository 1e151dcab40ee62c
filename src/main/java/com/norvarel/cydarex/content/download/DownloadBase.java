/*
 * Empty abstract type with no members, so it adds no behavior of its own.
 */
package com.norvarel.cydarex.content.download;

public abstract class DownloadBase {
}
