/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

public class VivoRoleInfo {
    final String roleId;
    final String serviceAreaId;
    final String roleName;

    public VivoRoleInfo(String roleId, String serviceAreaId, String roleName, String roleLevel, String serviceAreaName) {
        this.roleId = roleId;
        this.serviceAreaId = serviceAreaId;
        this.roleName = roleName;
    }
}
