/*
 * A single-method callback that receives the merged state together with its spec.
 */
package app.routing.flow

import model.TaskSpec

/** Hears each change of the merged state for a spec. */
fun interface SpecStateListener {
    fun onStateChanged(state: SpecState, spec: TaskSpec)
}
