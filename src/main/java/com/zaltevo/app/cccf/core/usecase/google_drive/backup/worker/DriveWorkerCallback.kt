/*
 * Callback contract with one method that takes no arguments and returns nothing.
 */
package com.zaltevo.app.cccf.core.usecase.google_drive.backup.worker

interface DriveWorkerCallback {
    fun run()
}
