/*
 * Role-report kinds; uploadRoleInfo handles creation by role name and level updates.
 */
package com.oblalio.core.status;

public enum UploadRoleType {
    CREATE, LEVEL
}
