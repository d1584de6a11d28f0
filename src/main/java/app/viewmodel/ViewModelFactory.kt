/*
 * Builds view models through a KoinScope. When the view model's first constructor takes a
 * SavedStateHandle, it creates one from CreationExtras and adds it to the parameters. Only the
 * extras-based create works, and the plain create always throws.
 */
package app.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.di.scope.KoinScope
import kotlin.reflect.KClass

class ViewModelFactory(
	private val kClass: KClass<out ViewModel>,
	private val scope: KoinScope,
	private val creationKey: qe.a_2?,
	private val parameters: (() -> pe.a_2)?
) : ViewModelProvider.Factory {


	// Whether the first constructor of the view model takes a SavedStateHandle
	private val hasSavedStateHandle=kClass.java.constructors[0]
		.parameterTypes.any { it==SavedStateHandle::class.java }

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
	}

	override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
		// The handle is created eagerly but joins the parameters only when the returned lambda is
		// invoked.
		val parameters: (() -> pe.a_2)? =if(hasSavedStateHandle){
			val handle=extras.createSavedStateHandle()
			val baseParameters=this@ViewModelFactory.parameters
			//takes the parameter list passed in and adds the handle to it
			if(baseParameters!=null){
				{
					baseParameters.invoke().apply{
						a.add(handle)
					}
				}
			}else{
				{
					// Without base parameters, the handle becomes the only entry.
					pe.a_2(arrayOf(handle).toMutableList())
				}
			}
		}else{
			this@ViewModelFactory.parameters
		}
		@Suppress("UNCHECKED_CAST")
		return scope.a(parameters,kClass,creationKey)as T
	}




}
