/*
 * Receives an activity's permission result: request code, permission names and their matching
 * grant results.
 */
package com.lanvoria.snappycab.passenger.Permission;

public interface OnActivityPermissionCallback
{
	void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults);
}
