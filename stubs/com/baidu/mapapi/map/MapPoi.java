package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: a point of interest drawn on the map (the stand-in draws none).
 */
public class MapPoi {
}
