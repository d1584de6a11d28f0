// Stand-in for a renamed library's background worker (no served package holds it): the call that
// AppCompatRunnable's last kind makes.
package background

interface BackgroundWorker {
    fun process(force: Boolean)
}
