// Stand-in for a renamed library's task runner (no served package holds it): its callback type only,
// which CallbackAdapter implements; no member is called.
package tasks

class TaskRunner {
    interface Callback
}
