/*
 * Memberless marker type; callers cast it to RequestUpdateUseCaseImpl to call execute.
 */
package com.zaltevo.app.cccf.core.usecase.in_app_updates

public interface RequestUpdateUseCase
