package com.oblalio.core.permission;

/**
 * Runs once a permission check or request is over. It runs whether or not the permissions were
 * granted, so the callee checks them again itself if it needs them.
 */
public interface PermissionCallBack {
    /**
     * Also runs at once, on the calling thread, when every permission was already granted.
     */
    void onCallBack();
}
