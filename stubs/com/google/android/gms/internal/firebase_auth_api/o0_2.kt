// Small replacement: nothing served holds this name. The site-key lookup's answer.
package com.google.android.gms.internal.firebase_auth_api

class o0_2(@JvmField val a: String)
