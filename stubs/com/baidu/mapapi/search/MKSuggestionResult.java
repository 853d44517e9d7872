package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK: a suggestion search result (the stand-in makes none).
 */
public class MKSuggestionResult {
}
