/*
 * Holds a parsed login response in public fields, with no validation. data carries the access
 * token, several ids, an int type and an untyped bind_info list. The uinfo string is only turned
 * into readable JSON when getUinfoJson is called, using the channel's game key. toString prints
 * every field, including the token and the raw uinfo.
 */
package com.xh.channel.bean;

import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.encrypt.EncryptUtils;

import java.util.List;

public class LoginBean extends BaseBean{

    public DataBean data;

    public static class DataBean {

        public String access_token;
        public boolean device;
        public String uinfo;
        public String p_uid;
        public String p_mid;
        public String mid;
        public int type;
        public List<?> bind_info;

        // uinfo arrives encrypted with the game key
        public String getUinfoJson() {

            // Nothing is cached, so each call decodes again. A null uinfo is passed straight to
            // decodeString.
            return EncryptUtils.decodeString(uinfo, ChannelConfig.getXhGameKey());
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "access_token='" + access_token + '\'' +
                    ", device=" + device +
                    ", uinfo='" + uinfo + '\'' +
                    ", p_uid='" + p_uid + '\'' +
                    ", p_mid='" + p_mid + '\'' +
                    ", mid='" + mid + '\'' +
                    ", type=" + type +
                    ", bind_info=" + bind_info +
                    '}';
        }
    }

}
