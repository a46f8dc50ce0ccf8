/*
 * Merges the providers' state flows into one cold flow of SpecState, building a new
 * FirstNonNullEmitter for each array of latest states.
 */
package app.routing.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow

/**
 * Combines the provider flows: each time any of them emits, once all have emitted, the latest
 * states go through FirstNonNullEmitter. With no flows the neutral state is emitted once.
 */
internal fun CombinedFlow(flows: Array<Flow<SpecState>>): Flow<SpecState> = flow {
    if (flows.isEmpty()) {
        FirstNonNullEmitter(this, emptyArray()).emitFirst()
    } else {
        // The { it } transform passes each array of latest states on unchanged.
        combine(*flows) { it }.collect { states -> FirstNonNullEmitter(this, states).emitFirst() }
    }
}
