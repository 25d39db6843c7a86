package com.zaltevo.cccf.di.components

/**
 * Has no members; it serves only as a type to implement.
 */
interface ScopedComponent
