package com.zaltevo.cccf.usecase.auth.impl

import com.zaltevo.app.cccf.core.usecase.remote_config.TaskCompletionHandler
import com.zaltevo.app.databinding.ContactItemBinding
import com.google.firebase.auth.FirebaseAuth

class AuthStateListener(
  private val owner: ContactItemBinding
) : FirebaseAuth.AuthStateListener {

  /**
   * Does nothing when no user is signed in. If the token request returns null, no completion handler is
   * attached.
   */
  override fun onAuthStateChanged(auth: FirebaseAuth) {
    val user = auth.currentUser
    if (user != null) {
      // Requests the current user's ID token and hands the result to the completion handler
      FirebaseAuth.getInstance()
          .getAccessToken(user, false)
          ?.addOnCompleteListener(
              TaskCompletionHandler(
                  owner,
                  1
              )
          )
    }
  }
}
