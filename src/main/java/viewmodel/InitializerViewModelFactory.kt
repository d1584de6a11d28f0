package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 *  Implementation of [ViewModelProvider.Factory] that allows for arbitrary creation functions
 *  based on the [Class] of the desired ViewModel.
 */
@Suppress("Deprecation")
class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    /**
     * This overload always throws, so ViewModels can only be built through the overload that
     * receives CreationExtras.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }

    /**
     * Creates a new instance of the given [Class].
     *
     *
     * @param modelClass a [Class] whose instance is requested
     * @param extras an additional information for this creation request
     * @param T The type parameter for the ViewModel.
     * @return a newly created instance of the given class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null
        @Suppress("UNCHECKED_CAST")
        initializers.forEach {
            // Every initializer is checked, so if several share a class the last matching one
            // wins.
            if (it.clazz == modelClass) {
                viewModel = it.initializer.invoke(extras) as? T
            }
        }

        // If no initializer matches the requested class, this throws IllegalArgumentException with
        // the class name.
        return viewModel ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
