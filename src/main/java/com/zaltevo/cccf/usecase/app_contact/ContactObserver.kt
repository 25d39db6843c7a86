/*
 * Declares an interface with no members for implementers to satisfy.
 */
package com.zaltevo.cccf.usecase.app_contact

interface ContactObserver {
}
