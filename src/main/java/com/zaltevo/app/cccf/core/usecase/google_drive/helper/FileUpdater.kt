package com.zaltevo.app.cccf.core.usecase.google_drive.helper

/**
 * Declares no members; updateFile exists only on the DriveFileUpdater implementation.
 */
interface FileUpdater
