/*
 * Declares an interface that has no members to implement.
 */
package com.zaltevo.cccf.usecase.auth

interface AuthUseCase {
}
