// Small replacement: nothing served holds this name.
package com.google.android.gms.internal.firebase_auth_api

object F4_2 {
    /** True for null or empty text. */
    fun M(text: String?): Boolean = text.isNullOrEmpty()
}
