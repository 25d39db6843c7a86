package androidx.room.util

import com.google.firebase.auth.FirebaseAuth
import com.zaltevo.cccf.domain.auth.UserDataSource

/**
 * The shrinker-moved Firebase Auth wrapper that the app's auth service factory hands
 * AuthSessionChecker as its [UserDataSource].
 */
class d(@JvmField val auth: FirebaseAuth) : UserDataSource
