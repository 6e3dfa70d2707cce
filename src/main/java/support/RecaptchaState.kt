/*
 * Shared reCAPTCHA state: the app handle, a lock object, the latest config, and client tasks keyed
 * by string.
 */
package support

import appcontext.AppHandle
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaTasksClient

class RecaptchaState(@JvmField val app: AppHandle) {
    @JvmField val lock = Any()
    @JvmField var config: RecaptchaConfig? = null
    @JvmField val clients = HashMap<String, Task<RecaptchaTasksClient>>()
}
