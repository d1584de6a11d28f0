// Stand-in for the Koin KoinApplication (renamed library copy; Koin renames are not served): only the
// members the tree calls.
package di

import app.di.Koin

/** A Koin application: the [container] that its modules load into. */
class DiApplication {
    val container = Koin()
}
