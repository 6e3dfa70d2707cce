/*
 * Exercises DispatchHolder's camera work under Robolectric. It covers mapping internal states to
 * published CameraState values, passing capture requests to a session with a handler while
 * callbacks run on an executor, and reporting encoder outcomes. Session records what each request
 * passes it, and publish changes one state and then reads the LiveData at once. JUnit builds a
 * fresh instance per test, so registry entries never carry over between tests.
 */
package app.core

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.lifecycle.MutableLiveData
import camera.CameraState
import camera.StateError
import camerainternal.CameraEntry
import camerainternal.CameraRegistry
import camerainternal.InternalState
import compat.SessionHandler
import executors.CameraExecutor
import media.Encoder
import media.EncoderInput
import media.InputBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CameraJobsTest {
    /** The camera device's session: keeps what each request gets and returns a sequence id. */
    private class Session : CameraCaptureSession() {
        val callbacks = ArrayList<CaptureCallback>()
        val handlers = ArrayList<Handler?>()
        /**
         * Returns the count after adding, so the first request gets 1, the second 2 and the third
         * 3. A null callback throws NullPointerException at the !!.
         */
        private fun take(callback: CaptureCallback?, handler: Handler?): Int {
            callbacks.add(callback!!)
            handlers.add(handler)
            return callbacks.size
        }

        override fun captureBurst(r: List<CaptureRequest>, c: CaptureCallback?, h: Handler?) = take(c, h)
        override fun setRepeatingBurst(r: List<CaptureRequest>, c: CaptureCallback?, h: Handler?) = take(c, h)
        override fun setRepeatingRequest(r: CaptureRequest, c: CaptureCallback?, h: Handler?) = take(c, h)
        /**
         * Single captures and every other session call throw, so any unexpected call from the
         * holder fails the test.
         */
        override fun capture(r: CaptureRequest, c: CaptureCallback?, h: Handler?) = no()
        override fun getDevice() = no()
        override fun prepare(s: Surface) = no()
        override fun prepare(n: Int, s: Surface) = no()
        override fun tearDown(s: Surface) = no()
        override fun finalizeOutputConfigurations(c: List<android.hardware.camera2.params.OutputConfiguration>) = no()
        override fun stopRepeating() = no()
        override fun abortCaptures() = no()
        override fun isReprocessable() = no()
        override fun getInputSurface() = no()
        override fun close() = no()
        private fun no(): Nothing = throw UnsupportedOperationException()
    }

    private val registry = CameraRegistry()
    private val holder = DispatchHolder(registry)

    @Suppress("UNCHECKED_CAST")
    private fun publish(state: InternalState, error: StateError? = null): CameraState? {
        holder.setCameraStateOf(state, error)
        return (holder.target as MutableLiveData<CameraState>).value
    }

    @Test
    fun cameraStateIsMappedAndPublished() {
        // RELEASED maps to type 5 and OPEN to type 3. An error passed with OPEN yields type 5
        // carrying that error, not type 3.
        assertEquals(CameraState(5, null), publish(InternalState.RELEASED))
        assertEquals(CameraState(3, null), publish(InternalState.OPEN))
        assertEquals(CameraState(5, StateError(8)), publish(InternalState.OPEN, StateError(8)))
    }

    @Test
    fun openingWaitsForAClosingCamera() {
        // A second camera in CLOSING makes an OPENING camera publish type 2; once that camera is
        // OPEN, OPENING publishes type 1.
        registry.cameras["other"] = CameraEntry(InternalState.CLOSING)
        assertEquals(CameraState(2, null), publish(InternalState.OPENING))
        registry.cameras["other"]!!.state = InternalState.OPEN
        assertEquals(CameraState(1, null), publish(InternalState.OPENING))
    }

    @Test
    fun unchangedStateIsNotPublishedAgain() {
        // observeForever delivers the LiveData's current value at once, so the first entry seen is
        // the state held before any publish.
        val seen = ArrayList<CameraState>()
        (holder.target as MutableLiveData<*>).observeForever { seen.add(it as CameraState) }
        publish(InternalState.OPEN)
        // CONFIGURED maps to the same state as OPEN. LiveData.setValue delivers even an equal
        // value, so the list stays at two only if the holder skips it.
        publish(InternalState.CONFIGURED)
        assertEquals(listOf(CameraState(5, null), CameraState(3, null)), seen)
    }

    @Test
    fun captureSessionRunsCallbacksOnTheExecutor() {
        val session = Session()
        val handler = Handler(Looper.getMainLooper())
        // The holder hands the session the Handler from SessionHandler and wraps each callback so
        // that it runs on the given executor.
        val capture = DispatchHolder(session, SessionHandler(handler))
        val executor = CameraExecutor()
        // Three sequence-aborted calls must arrive, one per request kind. The list is locked
        // because they come from another thread.
        val done = CountDownLatch(3)
        val threads = ArrayList<Thread>()
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureSequenceAborted(s: CameraCaptureSession, id: Int) {
                synchronized(threads) { threads.add(Thread.currentThread()) }
                done.countDown()
            }
        }
        assertEquals(1, capture.captureBurst(emptyList(), executor, callback))
        assertEquals(2, capture.setRepeatingBurst(emptyList(), executor, callback))
        val request = CaptureRequest::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals(3, capture.setRepeatingRequest(request, executor, callback))
        session.callbacks.forEachIndexed { id, wrapped -> wrapped.onCaptureSequenceAborted(session, id) }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf(handler, handler, handler), session.handlers)
        // One distinct thread, which is not the test thread, shows that all three ran on the
        // CameraExecutor's single thread.
        assertEquals(1, threads.toSet().size)
        assertNotSame(Thread.currentThread(), threads[0])
    }

    @Test
    fun encoderInputLeavesPendingTasksAndReportsErrorCodes() {
        val encoder = Encoder()
        val buffer = InputBuffer()
        // This holder form ties buffer to encoder's pending set; onSuccess and a codec error each
        // remove it.
        val callback = DispatchHolder(3, buffer, EncoderInput(encoder), false)
        encoder.pendingTasks.add(buffer)
        callback.onSuccess(null)
        assertTrue(encoder.pendingTasks.isEmpty())
        val codec = MediaCodec.CodecException::class.java
            .getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance(0, 0, "codec")
        encoder.pendingTasks.add(buffer)
        callback.onCodecError(codec)
        assertTrue(encoder.pendingTasks.isEmpty())
        // A throwable that is not a CodecException is still reported, with code 0 and its own
        // message.
        callback.onCodecError(IllegalStateException("other"))
        val logs = ShadowLog.getLogsForTag("Encoder")
        // A codec error is logged as code 1 with the exception's message, and the exception itself
        // is the logged throwable.
        assertEquals(listOf("Encoder error 1: codec", "Encoder error 0: other"), logs.map { it.msg })
        assertSame(codec, logs[0].throwable)
    }
}
