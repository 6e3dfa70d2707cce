/*
 * Keeps crashed objects in a synchronized set over a WeakHashMap, so an entry lasts only while its
 * object is reachable. Each crash is logged with its throwable.
 */
package safety

import android.util.Log
import java.util.Collections
import java.util.WeakHashMap

/** Objects that have crashed once are disabled: their later calls return at once. */
object CrashShield {
    private val crashed = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    fun handle(obj: Any, throwable: Throwable) {
        crashed.add(obj)
        Log.e("CrashShield", "Disabled " + obj.javaClass.name + " after a crash", throwable)
    }

    fun isDisabled(obj: Any): Boolean = crashed.contains(obj)
}
