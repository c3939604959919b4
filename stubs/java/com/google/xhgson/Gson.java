package com.google.xhgson;

/**
 * Stand-in for the channel framework's repackaged copy of Gson (com.google.xhgson). The served
 * com.google.gson.Gson is final, so this class holds one and hands toJson on to it.
 */
public class Gson {

  private final com.google.gson.Gson mGson = new com.google.gson.Gson();

  public String toJson(Object src) {
    return mGson.toJson(src);
  }
}
