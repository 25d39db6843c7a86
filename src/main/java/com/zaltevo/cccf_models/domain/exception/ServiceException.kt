/*
 * Service availability failures; both subclasses pass null to ModelException, so their message is
 * always null.
 */
package com.zaltevo.cccf_models.domain.exception

sealed class ServiceException(detail: String? = null) :
    ModelException(null) {

    class ServiceUnavailableException() : ServiceException()

    class ServiceTimeoutException() : ServiceException()
}
