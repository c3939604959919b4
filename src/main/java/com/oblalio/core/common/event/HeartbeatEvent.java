/*
 * Plain mutable holder for a heartbeat flag and an int delay, read and changed through its getters
 * and setters.
 */
package com.oblalio.core.common.event;

public class HeartbeatEvent {

    private boolean heartbeat;

    private int delayTime;

    /**
     * The delay starts at 0 when only the flag is given.
     */
    public HeartbeatEvent(boolean heartbeat) {
        this.heartbeat = heartbeat;
        this.delayTime = 0;
    }

    public HeartbeatEvent(boolean heartbeat, int delayTime) {
        this.heartbeat = heartbeat;
        this.delayTime = delayTime;
    }

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Gives Object's default class-name-and-hash form, so neither field shows up in logs.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
