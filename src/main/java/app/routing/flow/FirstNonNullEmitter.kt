package app.routing.flow

import kotlinx.coroutines.flow.FlowCollector

internal class FirstNonNullEmitter(
    private val collector: FlowCollector<SpecState>,
    private val values: Array<SpecState>,
) {
    /**
     * Emits exactly one value per call; an empty array emits the neutral state.
     */
    public suspend fun emitFirst() {
        val sentinel = NeutralState

        // Emits the first value that differs from the neutral state, or the neutral state if all match it.
        val first = values.firstOrNull { it != sentinel } ?: sentinel
        collector.emit(first)
    }
}
