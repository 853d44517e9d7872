package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: a bus line search result (the stand-in makes none).
 */
public class MKBusLineResult {
}
