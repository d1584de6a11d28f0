// Stand-in for koin-android's androidContext module declarations (renamed lambdas; Koin renames are
// not served): they declare the Android context in a module.
package declarations

import android.app.Application
import android.content.Context
import modules.ModuleBuilder

/** Declares [androidContext] as the container's Application and Context. */
class ApplicationContextDeclaration(private val androidContext: Application) : (ModuleBuilder) -> Unit {
    override fun invoke(module: ModuleBuilder) {
        module.single(Application::class, androidContext)
        module.single(Context::class, androidContext)
    }
}

/** Declares [androidContext] as the container's Context. */
class ContextDeclaration(private val androidContext: Context) : (ModuleBuilder) -> Unit {
    override fun invoke(module: ModuleBuilder) = module.single(Context::class, androidContext)
}
