package com.xh.fastjson;

/**
 * Stand-in for the channel framework's repackaged copy of fastjson (com.xh.fastjson): the served
 * com.alibaba.fastjson.JSONObject under this name.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
}
