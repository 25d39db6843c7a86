package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Declares no members; reading goes through DriveDataFileReader.readFile on the concrete type.
 */
interface DataFileReader
