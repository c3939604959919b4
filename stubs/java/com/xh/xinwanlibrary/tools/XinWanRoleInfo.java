package com.xh.xinwanlibrary.tools;

/**
 * Stand-in for the channel framework's plug-in tools: the role JSON the plug-in hands to the SDK.
 * It is turned into JSON by Gson, so the field names are the JSON keys.
 */
public class XinWanRoleInfo {

  private String server_id;
  private String role_id;
  private String role_name;
  private String combat_effectiveness;
  private String role_level;
  private String online_time;
  private boolean is_vip;
  private String vip_level;
  private String vip_expiry_time;

  public void setServer_id(String server_id) {
    this.server_id = server_id;
  }

  public void setRole_id(String role_id) {
    this.role_id = role_id;
  }

  public void setRole_name(String role_name) {
    this.role_name = role_name;
  }

  public void setCombat_effectiveness(String combat_effectiveness) {
    this.combat_effectiveness = combat_effectiveness;
  }

  public void setRole_level(String role_level) {
    this.role_level = role_level;
  }

  public void setOnline_time(String online_time) {
    this.online_time = online_time;
  }

  public void setIs_vip(boolean is_vip) {
    this.is_vip = is_vip;
  }

  public void setVip_level(String vip_level) {
    this.vip_level = vip_level;
  }

  public void setVip_expiry_time(String vip_expiry_time) {
    this.vip_expiry_time = vip_expiry_time;
  }
}
