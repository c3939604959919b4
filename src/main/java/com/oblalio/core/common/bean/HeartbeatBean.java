package com.oblalio.core.common.bean;

import java.util.List;

public class HeartbeatBean {

    private String todo;
    private String todo_tip;
    private int online_tmie;
    private int has_identity;
    private int timeout;
    /**
     * Stays null until setTasks is called, so callers of getTasks must handle a null list.
     */
    private List<TaskInfo> tasks = null;


    public String getTodo() {
        return todo;
    }

    public void setTodo(String todo) {
        this.todo = todo;
    }

    public String getTodo_tip() {
        return todo_tip;
    }

    public void setTodo_tip(String todo_tip) {
        this.todo_tip = todo_tip;
    }

    public int getOnline_tmie() {
        return online_tmie;
    }

    public void setOnline_tmie(int online_tmie) {
        this.online_tmie = online_tmie;
    }

    public int getHas_identity() {
        return has_identity;
    }

    public void setHas_identity(int has_identity) {
        this.has_identity = has_identity;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskInfo> tasks) {
        this.tasks = tasks;
    }

}
