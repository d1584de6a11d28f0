// Stand-in for a renamed library's actions (no served package holds them): an action observed through
// LiveData and the controller that CallbackAdapter hands each one to.
package actions

interface Action

interface ActionController {
    fun onAction(action: Action)
}
