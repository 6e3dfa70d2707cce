// Small replacement: the served facebook-core keeps AppEventsLoggerImpl internal to its module. It
// keeps the install referrer it is given.
package com.facebook.appevents

object AppEventsLoggerImpl {
    @Volatile
    var referrer: String? = null

    fun setInstallReferrer(referrer: String) {
        this.referrer = referrer
    }
}
