// Small replacement: the served facebook-core has no AppEventsLoggerImpl.a. It keeps the install
// referrer it is given.
package com.facebook.appevents

object AppEventsLoggerImpl {
    @Volatile
    var installReferrer: String? = null

    fun a(referrer: String) {
        installReferrer = referrer
    }
}
