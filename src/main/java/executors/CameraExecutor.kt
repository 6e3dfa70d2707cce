/*
 * Each instance delegates to its own single-thread ExecutorService, so commands run one at a time
 * in submission order.
 */
package executors

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs the commands it is given in order, on one thread of its own. */
class CameraExecutor : Executor {
    private val thread = Executors.newSingleThreadExecutor()

    override fun execute(command: Runnable) = thread.execute(command)
}
