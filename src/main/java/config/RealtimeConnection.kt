/*
 * Bundles the parts of a config connection. All are nullable except listeners, a mutable set kept
 * by reference, so additions made elsewhere appear here.
 */
package config

import android.content.Context
import appcontext.AppHandle
import installations.InstallationIds
import java.util.concurrent.ScheduledExecutorService

class RealtimeConnection(
    val app: AppHandle?,
    val installations: InstallationIds?,
    val fetcher: ConfigFetcher?,
    val cache: ConfigCache?,
    val context: Context?,
    val namespace: String?,
    val listeners: MutableSet<Any?>,
    val metadata: ConfigMetadata?,
    val executor: ScheduledExecutorService?
)
