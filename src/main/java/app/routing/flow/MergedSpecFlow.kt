package app.routing.flow

import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import model.TaskSpec
import registry.ProviderGroup

internal class MergedSpecFlow(
    private val input: ProviderGroup,
    private val spec: TaskSpec,
    private val target: SpecStateListener,
) {
    public suspend fun run() {
        // One flow per provider that applies to the spec, combined and forwarded to the target on change.
        val flows = input.providers.filter { it.appliesTo(spec) }
            .map { provider -> channelFlow<SpecState> { provider.emitStates(this) } }
            .toList()
            .toTypedArray()
        // distinctUntilChanged drops repeated combined states, so the target hears only real
        // changes. Collection suspends until every provider flow completes.
        CombinedFlow(flows)
            .distinctUntilChanged()
            .collect { event -> target.onStateChanged(event, spec) }
    }
}
