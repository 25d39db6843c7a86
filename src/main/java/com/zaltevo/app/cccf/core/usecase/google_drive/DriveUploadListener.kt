package com.zaltevo.app.cccf.core.usecase.google_drive

/**
 * Marker type only; implementing it requires no methods at all.
 */
interface DriveUploadListener
