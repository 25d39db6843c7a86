/*
 * Memberless marker type, implemented by AttemptImmediateUpdateUseCaseImpl.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates

public interface AttemptImmediateUpdateUseCase
