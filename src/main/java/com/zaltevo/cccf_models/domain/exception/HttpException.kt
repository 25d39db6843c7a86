/*
 * Sealed set of HTTP failures, each subclass fixing its status code: 400, 401, 404 and 500, with
 * two unclassified cases both using -1; only BadRequestException carries a message.
 */
package com.zaltevo.cccf_models.domain.exception

sealed class HttpException(statusCode: Int, message: String? = null) :
    ModelException(message) {

    abstract class HttpStatusException(statusCode: Int) : HttpException(statusCode)

    class BadRequestException(message: String?) : HttpException(400, message)
    class UnauthorizedException : HttpException(401)
    class NotFoundException : HttpException(404)
    class ServerErrorException : HttpException(500)
    class UnspecifiedHttpException : HttpException(-1)
    class UnknownHttpException : HttpException(-1)
}
