package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Wrapper class used to hold a [Class] and it's initialization function that will
 * be converted to a [ViewModelProvider.Factory]
 *
 * @param T The type parameter for the ViewModel.
 * @property clazz The [Class] of the ViewModel to create an instance of it.
 * @property initializer A function used to instantiate the ViewModel.
 */
class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: CreationExtras.() -> T
)
