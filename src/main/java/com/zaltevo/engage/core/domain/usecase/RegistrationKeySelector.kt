/*
 * Maps a registered number to its number string; RegistrationCheckUseCase uses it as the
 * joinToString transform when logging registrations.
 */
package com.zaltevo.engage.core.domain.usecase

import com.zaltevo.engage.core.domain.model.RegisteredNumber

internal val RegistrationKeySelector : (RegisteredNumber) -> String = {
    it.number
}
