// Stand-in for the Play-services status callback that completes a task (renamed library internal,
// not served by any package): only the members the tree calls.
package app.platform

import app.completion.CompletionSource

/** Hands the status of a call to [completionSource]. */
class StatusCompletionCallback(result: Any?, completionSource: CompletionSource?)
