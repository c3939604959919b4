package com.xh.channel.bean;

import java.io.Serializable;

/**
 * Stand-in for the channel framework (the host that loads the channel plug-in): the base of its
 * server-response beans.
 */
public class BaseBean implements Serializable {
}
