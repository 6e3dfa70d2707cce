/*
 * Wraps an optional Handler; null is stored as given.
 */
package compat

import android.os.Handler

class SessionHandler(val handler: Handler?)
