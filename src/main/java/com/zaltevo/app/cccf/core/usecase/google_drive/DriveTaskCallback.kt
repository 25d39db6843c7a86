package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Empty interface; implementing it adds no required behaviour here.
 */
interface DriveTaskCallback
