package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * No members are declared, so it constrains no implementer.
 */
interface DriveStatusListener
