package app.viewmodel

import B4.b_2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.reflect.KClass

import y4.a_2

@Suppress("UNCHECKED_CAST")
public object ViewModelCreator {
    /**
     * The instance already held in viewModelStore for vmClass is returned. The scope-backed
     * factory creates one only when none is held.
     */
    public fun createViewModel(
        vmClass: KClass<*>,
        viewModelStore: ViewModelStore,
        extras: CreationExtras,
        scope: a_2,
    ): ViewModel {
        val scopedViewModelFactory = b_2(vmClass, scope, null, null)
        val viewModelProvider = ViewModelProvider.create(
            store = viewModelStore,
            factory = scopedViewModelFactory,
            extras = extras
        )
        vmClass.qualifiedName
        // The unchecked cast lets any KClass be passed, and the provider keys the instance by this
        // class.
        val viewModel = viewModelProvider.get(vmClass as KClass<ViewModel>)
        return viewModel
    }
}
