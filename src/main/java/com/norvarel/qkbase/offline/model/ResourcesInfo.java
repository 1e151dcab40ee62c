package com.norvarel.qkbase.offline.model;

/**
 * Description of one offline resource package.
 */
public class ResourcesInfo {
}
