/*
 * Checks DispatchHolder as an install referrer listener: what it records for each setup response,
 * and that its latch is always released. setUp resets SdkContext and the logger's static referrer
 * because both outlive a single test.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.facebook.appevents.AppEventsLoggerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sdk.SdkContext
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ReferrerJobTest {
    /** The Play Store's side of the connection: answers [response] and serves [referrer]. */
    private class Client(val response: Int, val referrer: String? = null, val fails: Boolean = false) : InstallReferrerClient() {
        var ended = false
        override fun isReady() = true
        /**
         * Calls the listener on the caller's thread, so all of the holder's work is done when
         * startConnection returns.
         */
        override fun startConnection(listener: InstallReferrerStateListener) = listener.onInstallReferrerSetupFinished(response)
        override fun endConnection() {
            ended = true
        }

        override fun getInstallReferrer(): ReferrerDetails {
            if (fails) throw RemoteException()
            return ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        SdkContext.initialize(app)
        AppEventsLoggerImpl.referrer = null
    }

    /** Runs the connection; returns the latch's count and whether the referrer flag is set. */
    private fun connect(client: Client, holder: DispatchHolder = DispatchHolder(client, null, CountDownLatch(1))): Pair<Long, Boolean> {
        client.startConnection(holder)
        // The flag lives in the SDK's shared preferences; false is returned when it was never
        // written.
        val flag = app.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .getBoolean("is_referrer_updated", false)
        return (holder.target as CountDownLatch).count to flag
    }

    @Test
    fun facebookReferrerIsPassedOnAndFlagged() {
        val client = Client(0, "utm_source=facebook")
        // Response 0 with a facebook source passes the referrer on, sets the flag and ends the
        // connection.
        assertEquals(0L to true, connect(client))
        assertEquals("utm_source=facebook", AppEventsLoggerImpl.referrer)
        assertTrue(client.ended)
    }

    @Test
    fun otherReferrersAndResponses() {
        // A different source still sets the flag but passes no referrer on; response 2 also sets
        // the flag.
        assertEquals(0L to true, connect(Client(0, "utm_source=search")))
        assertNull(AppEventsLoggerImpl.referrer)
        assertEquals(0L to true, connect(Client(2)))
    }

    @Test
    fun unknownResponseSetsNothing() {
        val client = Client(1)
        // Response 1 leaves the flag unset but still ends the connection.
        assertEquals(0L to false, connect(client))
        assertTrue(client.ended)
    }

    @Test
    fun latchIsReleasedOnRemoteExceptionAndDisconnection() {
        val client = Client(0, fails = true)
        // A RemoteException still counts the latch down, sets no flag and leaves the connection
        // open.
        assertEquals(0L to false, connect(client))
        assertFalse(client.ended)
        val latch = CountDownLatch(1)
        DispatchHolder(client, null, latch).onInstallReferrerServiceDisconnected()
        assertEquals(0L, latch.count)
        // Disconnection counts the latch down, and a null latch is tolerated without throwing.
        DispatchHolder(client, null, null).onInstallReferrerServiceDisconnected()
    }

    @Test
    fun missingSdkContextGoesToCrashShieldAndDisablesTheHolder() {
        // Clears SdkContext's private static field by reflection so that getContext throws inside
        // the holder's work.
        SdkContext::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        val client = Client(2)
        val holder = DispatchHolder(client, null, CountDownLatch(1))
        assertEquals(0L to false, connect(client, holder))
        SdkContext.initialize(app)
        // Even with SdkContext restored, CrashShield keeps this holder disabled: nothing is
        // flagged and the connection stays open.
        assertEquals(0L to false, connect(client, holder))
        assertFalse(client.ended)
    }
}
