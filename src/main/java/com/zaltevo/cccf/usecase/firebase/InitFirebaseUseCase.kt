/*
 * Empty interface; the shown implementation does its work in its own execute method.
 */
package com.zaltevo.cccf.usecase.firebase

interface InitFirebaseUseCase {
}
