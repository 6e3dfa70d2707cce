package app.core

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.MediaCodec
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import androidx.lifecycle.MutableLiveData
import appcontext.AppHandle
import auth.AuthException
import bounds.BoundFlags
import builders.Builder
import builders.Product
import callbacks.IndexedCallback
import calls.CallBuilder
import camera.CameraState
import camera.StateError
import camerainternal.CameraRegistry
import camerainternal.InternalState
import client.ApiClient
import client.ClientCache
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.facebook.appevents.AppEventsLoggerImpl
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import common.ExecutorCaptureCallback
import common.ServiceHelper
import compat.SessionHandler
import config.ConfigCache
import config.ConfigFetcher
import config.ConfigMetadata
import config.RealtimeConnection
import events.ReferrerCallback
import executors.CameraExecutor
import features.ApiOptions
import features.Feature
import featureset.ApiFeatures
import futures.FutureCallback
import installations.InstallationIds
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.security.GeneralSecurityException
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ScheduledExecutorService
import layout.LayoutHelper
import logging.Logger
import media.EncoderInput
import media.InputBuffer
import messages.MessageText
import model.Model
import node.Node
import options.Options
import refs.ReferenceArray
import registry.Registry
import safety.CrashShield
import sdk.SdkContext
import split.PathSplitter
import state.StateFactory
import state.StateHolder
import strings.StringMatcher
import support.RecaptchaState
import support.Strings
import tasks.TaskDispatch
import textutil.Joiner

/**
 * Multi-purpose holder: [kind] selects which role [payload] and [target] play.
 */
open class DispatchHolder : FutureCallback<Void?>, Builder, InstallReferrerStateListener, OnFailureListener,
    Continuation<RecaptchaConfig, Task<RecaptchaTasksClient>> {
    @JvmField
    val kind: Int

    @JvmField
    var payload: Any?

    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    constructor(kind: Int, payload: Any?, target: Any?, flag: Boolean) {
        this.kind = kind
        this.payload = payload
        this.target = target
    }

    constructor(context: Context) {
        kind = 10
        payload = ApiClient(context, ApiOptions.DEFAULT)
        // The cache is created at most once, under the class lock, and built from the application
        // context.
        target = synchronized(ClientCache::class.java) {
            if (ClientCache.instance == null) {
                ClientCache.instance = ClientCache(context.applicationContext, 0)
            }
            ClientCache.instance
        }
    }

    constructor(helper: ServiceHelper, source: TaskCompletionSource<*>?, context: Context?) : this(14, source, context, false)

    constructor(target: Any?) : this(PARAMS_KIND, target, ArrayList<String>())

    constructor() : this(7, ReferenceArray(arrayOfNulls<Reference<*>>(16)), ReferenceQueue<Any>(), false)

    constructor(node: Node?, model: Model?) : this(6, node, StateFactory.create(model), false)

    constructor(session: CameraCaptureSession, handler: SessionHandler?) : this(12, session, handler, false)

    /**
     * The live data starts at state 5, the same value published for internal states 0 and 2.
     */
    constructor(registry: CameraRegistry?) : this(11, registry, MutableLiveData<CameraState>(), false) {
        (target as MutableLiveData<CameraState>).value = CameraState(5, null)
    }

    constructor(client: InstallReferrerClient?, callback: ReferrerCallback?, latch: CountDownLatch?) : this(9, client, latch, false)

    constructor(
        app: AppHandle?,
        installations: InstallationIds?,
        fetcher: ConfigFetcher?,
        cache: ConfigCache?,
        context: Context?,
        namespace: String?,
        metadata: ConfigMetadata?,
        executor: ScheduledExecutorService?
    ) {
        kind = 13
        // The same set is handed to RealtimeConnection, so listeners added through payload are
        // visible to it.
        val listeners = LinkedHashSet<Any?>()
        payload = listeners
        target = RealtimeConnection(app, installations, fetcher, cache, context, namespace, listeners, metadata, executor)
    }

    constructor(layout: LayoutHelper?) {
        kind = 5
        payload = layout
        val flags = BoundFlags()
        // Flags start at 0, so nothing matches until a mask is set.
        flags.flags = 0
        target = flags
    }

    constructor(cardView: CardView?) : this(4, null, cardView, false)

    fun getCurrentState(): Model {
        return (target as StateHolder<*>).value as Model
    }

    fun addParam(value: Any?, key: String) {
        val length = key.length
        val text = value.toString()
        val length1 = text.length
        // Capacity is key length + 1 for '=' + value length, e.g. key "id" and value 42 give
        // "id=42" with capacity 5. Entries keep insertion order and duplicate keys are kept.
        val entry = Strings.concat(StringBuilder(length + 1 + length1), key, "=", text)
        (payload as ArrayList<String>).add(entry)
    }

    fun findTargetView(start: Int, end: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val f = target as BoundFlags
        val layout = payload as LayoutHelper
        val parentStart = layout.getParentStart()
        val parentEnd = layout.getParentEnd()
        // Scans from start towards end, with end excluded, backwards when end < start; start ==
        // end scans nothing and returns null. E.g. start 0, end 3 visits 0, 1, 2.
        val step = if (end > start) 1 else -1
        var view: View? = null
        var index = start
        while (index != end) {
            val childView: View? = layout.getChildAt(index)
            val childStart = layout.getChildStart(childView)
            val childEnd = layout.getChildEnd(childView)
            // The one BoundFlags instance is shared across calls, so all four bounds and the flags
            // are rewritten before every match.
            f.parentStart = parentStart
            f.parentEnd = parentEnd
            f.childStart = childStart
            f.childEnd = childEnd
            if (preferredFlags != 0) {
                f.flags = preferredFlags
                // A preferred match returns at once; an acceptable match only replaces the
                // fallback, so the last acceptable child in scan order wins.
                if (f.matches()) {
                    return childView
                }
            }
            if (acceptableFlags != 0) {
                f.flags = acceptableFlags
                if (f.matches()) {
                    view = childView
                }
            }
            index += step
        }
        return view
    }

    @Throws(GeneralSecurityException::class)
    fun convertEnumToProto(value: Enum<*>): Any {
        // A missing mapping throws GeneralSecurityException instead of returning null;
        // convertToEnum is the reverse lookup, held in target.
        val map = payload as Map<*, *>
        val any = map[value]
        if (any != null) {
            return any
        } else {
            throw GeneralSecurityException("Unable to convert proto enum: $value")
        }
    }

    override fun onCodecError(e: Throwable) {
        val encoder = (target as EncoderInput).encoder
        // The buffer leaves the pending set before the error is reported; CodecException is
        // reported with code 1, anything else with 0.
        encoder.pendingTasks.remove(payload as InputBuffer)
        if (e is MediaCodec.CodecException) {
            encoder.handleError(1, e.message, e)
            return
        }
        encoder.handleError(0, e.message, e)
    }

    @Throws(CameraAccessException::class)
    fun captureBurst(list: List<CaptureRequest>, executor: CameraExecutor, captureCallback: CameraCaptureSession.CaptureCallback): Int {
        // The callback is wrapped with the given executor, and the session gets the handler held
        // in target.
        val captureCallback2 = ExecutorCaptureCallback(executor, captureCallback)
        val handlerHolder = target as SessionHandler
        return (payload as CameraCaptureSession).captureBurst(list, captureCallback2, handlerHolder.handler)
    }

    @Throws(GeneralSecurityException::class)
    fun convertToEnum(value: Any?): Enum<*> {
        val map = target as Map<*, *>
        val enum = map[value] as Enum<*>?
        if (enum != null) {
            return enum
        } else {
            throw GeneralSecurityException(MessageText.withPrefix(value, "Unable to convert object enum: "))
        }
    }

    fun isViewVisible(view: View): Boolean {
        val flags = target as BoundFlags
        val l = payload as LayoutHelper
        val parentStart: Int = l.getParentStart()
        val parentEnd: Int = l.getParentEnd()
        val childStart: Int = l.getChildStart(view)
        val childEnd: Int = l.getChildEnd(view)
        flags.parentStart = parentStart
        flags.parentEnd = parentEnd
        flags.childStart = childStart
        flags.childEnd = childEnd
        // Visibility reuses the shared BoundFlags with a fixed flag mask against the same parent
        // and child bounds.
        flags.flags = 24579
        return flags.matches()
    }

    override fun onFailure(exception: Exception) {
        (payload as TaskCompletionSource<*>).setException(exception)
        ServiceHelper.onTaskFailed(this.target as Context)
    }

    override fun onInstallReferrerServiceDisconnected() {
        // The latch may be null, in which case disconnection does nothing.
        val countDownLatch: CountDownLatch? = this.target as CountDownLatch?
        countDownLatch?.countDown()
    }

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        val client = payload as InstallReferrerClient
        val latch = target as CountDownLatch?
        if (CrashShield.isDisabled(this)) {
            return
        }
        try {
            try {
                // Response 0 (OK) and 2 (feature not supported) both mark the referrer as updated;
                // other codes leave the flag untouched.
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    val details: ReferrerDetails
                    try {
                        details = client.installReferrer
                    } catch (e: RemoteException) {
                        // Without referrer details the connection is left as is
                        latch?.countDown()
                        return
                    }
                    val installReferrer = details.installReferrer
                    // Only referrers matching "fb" or "facebook" are passed on to the event
                    // logger.
                    if (installReferrer != null && (StringMatcher.matches(installReferrer, "fb", false)
                                || StringMatcher.matches(installReferrer, "facebook", false))
                    ) {
                        AppEventsLoggerImpl.setInstallReferrer(installReferrer)
                    }
                    SdkContext.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                        .edit().putBoolean("is_referrer_updated", true).apply()
                } else if (responseCode == InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                    SdkContext.getContext().getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                        .edit().putBoolean("is_referrer_updated", true).apply()
                }
                // Errors from ending the connection are swallowed so the latch below is still
                // counted down.
                try {
                    client.endConnection()
                } catch (unused: Exception) {
                }
            } catch (t: Throwable) {
                // The latch is released before the throwable is rethrown, so a waiter is never
                // left blocked on that path; the outer catch then hands it to CrashShield.
                latch?.countDown()
                throw t
            }
            latch?.countDown()
        } catch (t: Throwable) {
            CrashShield.handle(this, t)
        }
    }

    override fun onSuccess(result: Void?) {
        (target as EncoderInput).encoder.pendingTasks.remove(payload as InputBuffer)
    }

    override fun then(task: Task<RecaptchaConfig>): Task<RecaptchaTasksClient> {
        // A failed lookup becomes an AuthException carrying the original message; both the
        // exception and its message must be non-null.
        if (!task.isSuccessful) {
            val exception = task.exception
            Preconditions.checkNotNull(exception)
            val message = exception!!.message
            Preconditions.checkNotNull(message)
            return Tasks.forException(AuthException(message!!))
        }
        val config = task.result
        val siteKey = config.siteKey
        // An empty site key fails with an AuthException naming the tenant held in payload.
        if (TextUtils.isEmpty(siteKey)) {
            val error = Joiner.join("No Recaptcha Enterprise siteKey configured for tenant/project ", payload as String)
            return Tasks.forException(AuthException(error))
        }
        // A site key must split on '/' into exactly 4 segments, and the last one is the key handed
        // to Recaptcha, e.g. "projects/p/keys/abc" gives "abc". Any other count, or an empty last
        // segment, fails as an invalid format.
        val segments = PathSplitter.on('/').split(siteKey)
        val keyId = if (LIST_SEGMENT_COUNT != segments.size) null else segments[TARGET_INDEX]
        if (TextUtils.isEmpty(keyId)) {
            return Tasks.forException(Exception("Invalid siteKey format $siteKey"))
        }
        if (Log.isLoggable("RecaptchaHandler", Log.INFO)) {
            Log.i(
                "RecaptchaHandler",
                "Successfully obtained site key for tenant " + (payload as String)
            )
        }
        val state = target as RecaptchaState
        val app = state.app
        app.checkNotDeleted()
        val application = app.context as Application
        val clientTask = Recaptcha.fetchTaskClient(application, keyId!!)
        // The config and the client task are written together under state.lock. The task is keyed
        // by the tenant in payload, so a repeated tenant replaces the earlier task.
        synchronized(state.lock) {
            state.config = config
            state.clients.put(payload as String, clientTask)
            return clientTask
        }
    }

    fun setCardPadding(paddingStart: Int, paddingTop: Int, paddingEnd: Int, paddingBottom: Int) {
        val cardView = target as CardView
        cardView.mShadowBounds.set(paddingStart, paddingTop, paddingEnd, paddingBottom)
        val contentPadding: Rect = cardView.mContentPadding
        // Each side passed on is the requested padding plus the matching side of the content
        // padding, e.g. start 8 with left 4 gives 12.
        CardView.setSuperPadding(
            cardView,
            paddingStart + contentPadding.left,
            paddingTop + contentPadding.top,
            paddingEnd + contentPadding.right,
            paddingBottom + contentPadding.bottom
        )
    }

    @Throws(CameraAccessException::class)
    fun setRepeatingBurst(
        list: List<CaptureRequest>,
        executor: CameraExecutor,
        captureCallback: CameraCaptureSession.CaptureCallback
    ): Int {
        val captureCallback2 = ExecutorCaptureCallback(executor, captureCallback)
        val handlerHolder = target as SessionHandler
        return (payload as CameraCaptureSession).setRepeatingBurst(list, captureCallback2, handlerHolder.handler)
    }

    fun setRepeatingRequest(request: CaptureRequest, executor: CameraExecutor, captureCallback: CameraCaptureSession.CaptureCallback): Int {
        val captureCallback2 = ExecutorCaptureCallback(executor, captureCallback)
        val handlerHolder = target as SessionHandler
        return (payload as CameraCaptureSession).setRepeatingRequest(request, captureCallback2, handlerHolder.handler)
    }

    override fun toString(): String {
        // Only kind 0 (the addParam form) is rendered as the target's simple class name plus its
        // entries, e.g. "Foo{a=1, b=2}"; every other kind falls back to the default toString.
        if (kind != PARAMS_KIND) {
            return super.toString()
        }
        val sb = StringBuilder(100)
        sb.append(target!!.javaClass.simpleName).append('{')
        val p = payload as ArrayList<String?>?
        var i = 0
        val first = p!!.size
        while (i < first) {
            sb.append(p[i])
            if (i < first - 1) {
                sb.append(", ")
            }
            i++
        }
        sb.append('}')
        return sb.toString()
    }

    fun setCameraStateOf(aState: InternalState, error: StateError?) {
        val state: CameraState
        // Error code 8 forces public state 5 whatever the internal state is.
        if (error != null && error.code == 8) {
            state = CameraState(5, error)
        } else {
            // The mapping is by ordinal, so reordering InternalState changes the published states.
            state = when (aState.ordinal) {
                0, 2 -> CameraState(5, error)
                1, 4 -> CameraState(4, error)
                3 -> {
                    val registry = payload as CameraRegistry
                    var anyClosing = false
                    // The registry is scanned under its own lock; one CLOSING camera is enough to
                    // pick state 2 over 1.
                    synchronized(registry.lock) {
                        for (entry in registry.cameras.entries) {
                            if (entry.value.state == InternalState.CLOSING) {
                                anyClosing = true
                                break
                            }
                        }
                    }
                    // A camera still closing elsewhere delays the public state
                    if (anyClosing) CameraState(2, null) else CameraState(1, null)
                }

                5 -> CameraState(2, error)
                6, 7 -> CameraState(3, error)
                else -> throw IllegalStateException("Unknown internal camera state: $aState")
            }
        }
        Logger.debug(
            "CameraStateMachine",
            "New public camera state " + state + " from " + aState + " and " + error
        )
        val liveData = target as MutableLiveData<CameraState>
        // Only a changed state is published, so observers see no repeated values.
        if (!Objects.equals(liveData.value, state)) {
            Logger.debug("CameraStateMachine", "Publishing new public camera state $state")
            liveData.value = state
        }
    }

    override fun build(): Product {
        // The product is looked up by the name in target with default options.
        return (payload as Registry).get(target as String, Options.DEFAULT)
    }

    fun fetchVerificationTask(): Task<*> {
        val client = payload as ApiClient
        val fetchTask: Task<Any?> =
            if (client.availability.checkAvailability(client.context, 212800000) == ConnectionResult.SUCCESS) {
                val builder = CallBuilder.builder()
                builder.features = arrayOf<Feature>(ApiFeatures.PRIMARY)
                builder.runner = IndexedCallback(client, 13)
                builder.autoResolve = false
                builder.methodKey = 27601
                client.doCall(0, builder.build())
            } else {
                Tasks.forException(ApiException(Status(CommonStatusCodes.API_NOT_CONNECTED)))
            }
        // Both outcomes continue through the same TaskDispatch step.
        return fetchTask.continueWithTask(TaskDispatch(this, 23))
    }

    companion object {
        private const val PARAMS_KIND = 0
        private const val LIST_SEGMENT_COUNT = 4
        private const val TARGET_INDEX = 3
    }
}
