// Stand-in for a renamed library's guarded dispatch (no served package holds it): the block type that
// CallbackAdapter implements, run under the guard to dispatch the updates it holds.
package dispatch

class DispatchGuard {
    interface Block<T> {
        fun dispatchUpdates(): T
    }
}
