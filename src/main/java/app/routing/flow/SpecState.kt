package app.routing.flow

/** A state that a provider reports for a task spec. */
interface SpecState

/** The state that says nothing; FirstNonNullEmitter passes over it. */
object NeutralState : SpecState
