package com.zaltevo.app.cccf.core.di.viewmodel

import androidx.lifecycle.v0
import androidx.lifecycle.x0
import javax.inject.Provider

class ViewModelFactory(
    @JvmField val creators: Map<Class<out v0>, @JvmSuppressWildcards Provider<v0>>
) : x0 {
    @Suppress("UNCHECKED_CAST")
    override fun <T : v0> a(modelClass: Class<T>): T {
        // Lookup uses the exact class, so a subclass does not match its parent's creator.
        val creator = creators[modelClass]
        return creator?.get() as T
    }
}
