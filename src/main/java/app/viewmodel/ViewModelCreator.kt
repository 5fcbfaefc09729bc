/*
 * Gets a view model of the given class from the store, creating it through Koin in the given scope
 * only when the store does not already hold one, since the provider's get returns an instance
 * already stored under that class instead of calling the factory again.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.scope.Scope

@Suppress("UNCHECKED_CAST")
public object ViewModelCreator {
    public fun <T : ViewModel> createViewModel(
        vmClass: KClass<T>,
        viewModelStore: ViewModelStore,
        extras: CreationExtras,
        scope: Scope,
    ): T {
        val scopedViewModelFactory = KoinViewModelFactory(vmClass, scope, null, null)
        val viewModelProvider = ViewModelProvider(
            store = viewModelStore,
            factory = scopedViewModelFactory,
            defaultCreationExtras = extras
        )
        vmClass.qualifiedName
        // The provider keys the instance by this class.
        val viewModel = viewModelProvider.get(vmClass.java)
        return viewModel
    }
}
