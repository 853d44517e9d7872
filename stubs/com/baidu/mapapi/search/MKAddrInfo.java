package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: an address search result (the stand-in makes none).
 */
public class MKAddrInfo {
}
