// Stand-in for the Play-services result callback that completes a task (renamed library internal,
// not served by any package): only the members the tree calls.
package app.platform

import app.completion.CompletionSource

/** Hands the result of a call to [completionSource]. */
class ResultCompletionCallback(result: Any?, completionSource: CompletionSource?)
