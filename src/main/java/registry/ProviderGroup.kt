/*
 * Holds the list of state providers, each of which says whether it applies to a spec and pushes
 * its states into a producer scope.
 */
package registry

import app.routing.flow.SpecState
import kotlinx.coroutines.channels.ProducerScope
import model.TaskSpec

/** The state providers that MergedSpecFlow merges. */
class ProviderGroup(val providers: List<Provider>) {
    interface Provider {
        fun appliesTo(spec: TaskSpec): Boolean

        /** Sends this provider's states into the scope; the flow ends when this returns. */
        suspend fun emitStates(scope: ProducerScope<SpecState>)
    }
}
