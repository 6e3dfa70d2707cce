// Stand-in for the reCAPTCHA library's client (see Recaptcha.kt).
package com.google.android.recaptcha

class RecaptchaTasksClient(val siteKey: String)
