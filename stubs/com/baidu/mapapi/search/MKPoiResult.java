package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: a point-of-interest search result (the stand-in makes none).
 */
public class MKPoiResult {
}
