// Small replacement: nothing served holds this class. The site-key lookup's answer.
package com.google.android.gms.internal.firebase_auth_api

class RecaptchaConfig(@JvmField val siteKey: String)
