package client

import android.content.Context
import android.content.pm.PackageManager

class Availability {
    /** 0 when Play services is installed at [minVersion] or newer, 1 when missing, 2 when older. */
    fun checkAvailability(context: Context, minVersion: Int): Int {
        val info = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return 1
        }
        return if (info.longVersionCode >= minVersion) 0 else 2
    }
}
