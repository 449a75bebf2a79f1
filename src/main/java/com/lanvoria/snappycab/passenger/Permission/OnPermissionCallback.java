/*
 * Listener for permission-request outcomes: granted or declined name arrays, a single pre-granted,
 * explanation-needed or really-declined name, or no permission needed.
 */
package com.lanvoria.snappycab.passenger.Permission;

public interface OnPermissionCallback 
{
	void onPermissionGranted(String[] permissionName);
	void onPermissionDeclined(String[] permissionName);
	void onPermissionPreGranted(String permissionsName);
	void onPermissionNeedExplanation(String permissionName);
	void onPermissionReallyDeclined(String permissionName);
	void onNoPermissionNeeded();
}
