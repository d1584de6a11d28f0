// Stand-in for the Play-services task completion source (renamed library internal, not served by
// any package): only the members the tree calls.
package app.completion

/** Receives the outcome of a call that completes later. */
class CompletionSource
