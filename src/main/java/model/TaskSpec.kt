package model

/** The task that the routing flow merges provider states for. */
class TaskSpec
