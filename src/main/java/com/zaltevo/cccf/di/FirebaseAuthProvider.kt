/*
 * Dagger factory whose get returns FirebaseAuth.getInstance(), while the nested SingletonHolder
 * keeps one shared factory instance.
 */
package com.zaltevo.cccf.di

import com.google.firebase.auth.FirebaseAuth
import dagger.internal.Factory

class FirebaseAuthProvider : Factory<FirebaseAuth> {
    override fun get(): FirebaseAuth = provideFirebaseAuth()

    companion object {
        object SingletonHolder {
            val INSTANCE = FirebaseAuthProvider()
        }

        @JvmStatic
        fun provideFirebaseAuth(): FirebaseAuth {
            return FirebaseAuth.getInstance()
        }
    }
}
