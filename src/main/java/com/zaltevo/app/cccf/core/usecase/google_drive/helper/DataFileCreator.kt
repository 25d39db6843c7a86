package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Declares no members; callers need the concrete class to create files.
 */
interface DataFileCreator
