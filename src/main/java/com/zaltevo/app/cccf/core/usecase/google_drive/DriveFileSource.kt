package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Has no members; it serves only as a parameter type.
 */
interface DriveFileSource
