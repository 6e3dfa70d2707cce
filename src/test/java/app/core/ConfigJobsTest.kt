/*
 * Tests DispatchHolder as a RealtimeConnection builder and as a site-key continuation step. step
 * is built over a fresh RecaptchaState for tenant in each test. failure runs step on a finished
 * config task and returns the resulting exception, which must exist or the !! throws.
 */
package app.core

import appcontext.AppHandle
import auth.AuthException
import com.google.android.gms.internal.firebase_auth_api.RecaptchaConfig
import com.google.android.gms.tasks.Tasks
import config.RealtimeConnection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.RecaptchaState

@RunWith(RobolectricTestRunner::class)
class ConfigJobsTest {
    private val state = RecaptchaState(AppHandle(RuntimeEnvironment.getApplication()))
    private val step = DispatchHolder(8, "tenant", state, false)

    private fun failure(siteKey: String) = step.then(Tasks.forResult(RecaptchaConfig(siteKey))).exception!!

    @Test
    fun realtimeConnectionSharesTheListenerSet() {
        // The eight-argument form builds a RealtimeConnection whose listener set is payload, so
        // adding to the set shows up in listeners.
        val holder = DispatchHolder(null, null, null, null, null, "ns", null, null)
        (holder.payload as MutableSet<Any?>).add("listener")
        assertTrue("listener" in (holder.target as RealtimeConnection).listeners)
    }

    @Test
    fun siteKeyStepFetchesTheClientForTheLastSegment() {
        val config = RecaptchaConfig("projects/p/keys/abc")
        // For projects/p/keys/abc the client gets site key abc, and the returned task is the one
        // stored for tenant.
        val task = step.then(Tasks.forResult(config))
        assertEquals("abc", task.result.siteKey)
        assertSame(task, state.clients["tenant"])
        assertSame(config, state.config)
        val again = step.then(Tasks.forResult(RecaptchaConfig("projects/p/keys/def")))
        assertSame(again, state.clients["tenant"])
    }

    @Test
    fun siteKeyStepFailures() {
        val lookup = step.then(Tasks.forException(IllegalStateException("lookup failed"))).exception
        assertTrue(lookup is AuthException && lookup.message == "lookup failed")
        // A lookup failure, an empty site key and badly shaped keys all become failed tasks, and
        // none is stored. A key with an empty last segment counts as badly shaped.
        val empty = failure("")
        assertTrue(empty is AuthException)
        assertEquals("No Recaptcha Enterprise siteKey configured for tenant/project tenant", empty.message)
        assertEquals("Invalid siteKey format projects/p/keys/", failure("projects/p/keys/").message)
        assertEquals("Invalid siteKey format p/abc", failure("p/abc").message)
        assertTrue(state.clients.isEmpty())
        // Once the app is deleted, then throws IllegalStateException itself instead of returning a
        // failed task.
        state.app.delete()
        assertThrows(IllegalStateException::class.java) { failure("projects/p/keys/abc") }
    }
}
