package com.zaltevo.cccf_models.domain.exception

/** Errors the use cases declare to their callers. */
open class DomainException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

/** A data or service error mapped to a domain error. */
open class MappedException(message: String? = null, cause: Throwable? = null) : DomainException(message, cause)

class ContactCreationException(message: String? = null, cause: Throwable? = null) : DomainException(message, cause)

class DispositionException(message: String? = null, cause: Throwable? = null) : DomainException(message, cause)

sealed class CallerActionException(message: String?) : DomainException(message) {
    class InvalidNumber(message: String? = null) : CallerActionException(message)
    class InvalidDisposition(message: String? = null) : CallerActionException(message)
}
