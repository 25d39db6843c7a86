package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Declares nothing, so implementers carry no obligations through it.
 */
interface DriveResultHandler
