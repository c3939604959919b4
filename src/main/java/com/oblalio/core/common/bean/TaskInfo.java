package com.oblalio.core.common.bean;

/**
 * An item of the heartbeat answer's task list. Nothing reads its contents.
 */
public class TaskInfo {
}
