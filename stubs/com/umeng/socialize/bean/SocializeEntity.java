package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social share SDK: the shared entity a share reports.
 */
public class SocializeEntity {
}
