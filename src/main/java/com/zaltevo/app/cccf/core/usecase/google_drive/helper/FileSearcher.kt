package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Declares no members; callers use DriveFileSearcher.searchByName on the concrete type.
 */
interface FileSearcher
