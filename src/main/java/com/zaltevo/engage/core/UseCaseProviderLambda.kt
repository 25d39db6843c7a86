/*
 * Supplies RefreshTokenUseCase from ServiceLocator as a no-argument function, serving as
 * EngageController's lazy initializer.
 */
package com.zaltevo.engage.core

import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.usecase.RefreshTokenUseCase

object UseCaseProviderLambda : () -> RefreshTokenUseCase {
    override fun invoke(): RefreshTokenUseCase = ServiceLocator.provideRefreshTokenUseCase()
}
