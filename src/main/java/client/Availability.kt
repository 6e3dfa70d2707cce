/*
 * Decides Play services availability from the version of its installed package.
 */
package client

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.ConnectionResult

class Availability {
    /** Whether Play services is installed at [minVersion] or newer, as a [ConnectionResult] code. */
    fun checkAvailability(context: Context, minVersion: Int): Int {
        val info = try {
            // Flags 0 asks for only the basic PackageInfo, with no extra details.
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return ConnectionResult.SERVICE_MISSING
        }
        // The minimum is inclusive: with minVersion 100, version 100 gives SUCCESS and 99 gives
        // SERVICE_VERSION_UPDATE_REQUIRED.
        return if (info.longVersionCode >= minVersion) ConnectionResult.SUCCESS else ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
    }
}
