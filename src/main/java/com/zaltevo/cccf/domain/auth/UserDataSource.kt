/*
 * Empty interface with no members, so implementing it requires no code.
 */
package com.zaltevo.cccf.domain.auth

interface UserDataSource
