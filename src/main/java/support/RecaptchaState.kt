package support

import appcontext.AppHandle
import com.google.android.gms.internal.firebase_auth_api.o0_2
import com.google.android.gms.tasks.Task
import com.google.android.recaptcha.RecaptchaTasksClient

class RecaptchaState(@JvmField val app: AppHandle) {
    @JvmField val lock = Any()
    @JvmField var config: o0_2? = null
    @JvmField val clients = HashMap<String, Task<RecaptchaTasksClient>>()
}
