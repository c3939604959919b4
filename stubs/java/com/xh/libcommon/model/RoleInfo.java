package com.xh.libcommon.model;

/**
 * Stand-in for the channel framework's common library: the role the game reports.
 */
public class RoleInfo {

  public String server_id;
  public String role_id;
  public String role_name;
  public String role_level;
  public String role_createtime;
}
