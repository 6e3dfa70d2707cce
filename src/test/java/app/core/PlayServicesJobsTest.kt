/*
 * Checks the verification task's Play services gate against package versions installed through
 * Robolectric's package manager, and what the failure listener does. fetch idles the main looper
 * so queued completions run before the task is inspected.
 */
package app.core

import android.content.pm.PackageInfo
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import common.ServiceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PlayServicesJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun installPlayServices(version: Long) = shadowOf(app.packageManager).installPackage(
        PackageInfo().apply {
            packageName = "com.google.android.gms"
            longVersionCode = version
        }
    )

    private fun fetch(): Task<*> {
        val task = DispatchHolder(app).fetchVerificationTask()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(task.isComplete)
        return task
    }

    private fun assertFailsWithStatus17(task: Task<*>) = assertEquals(17, (task.exception as ApiException).statusCode)

    @Test
    fun verificationCallNeedsPlayServices() {
        assertFailsWithStatus17(fetch())
        // Version 212800000 passes and 212799999 fails, so the minimum is inclusive; success
        // carries a null result.
        installPlayServices(212800000)
        val task = fetch()
        assertTrue(task.isSuccessful)
        assertNull(task.result)
    }

    @Test
    fun olderPlayServicesFails() {
        installPlayServices(212799999)
        assertFailsWithStatus17(fetch())
    }

    @Test
    fun failureListenerFailsTheSourceAndLogs() {
        val source = TaskCompletionSource<Any>()
        val error = IllegalStateException("boom")
        // onFailure fails the given source with the same throwable and logs one warning that names
        // the app's package.
        DispatchHolder(ServiceHelper(), source, app).onFailure(error)
        assertSame(error, source.task.exception)
        assertTrue(ShadowLog.getLogsForTag("ServiceHelper").single().msg.contains(app.packageName))
    }
}
