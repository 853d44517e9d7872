package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: a share-URL search result (the stand-in makes none).
 */
public class MKShareUrlResult {
}
