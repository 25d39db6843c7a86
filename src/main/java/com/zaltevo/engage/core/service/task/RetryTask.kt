/*
 * Reads the row with the lowest ROWID from ContentRetryQueue and rebuilds an action push message
 * from its columns. It then sends that message through the content push use case, tagged "retry".
 * The finally block closes the cursor on every path, and a push failure is only logged.
 */
package com.zaltevo.engage.core.service.task

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zaltevo.engage.core.data.source.SqliteEngageStore
import com.zaltevo.engage.core.di.ServiceLocator
import com.zaltevo.engage.core.domain.model.CydPushMessage
import com.zaltevo.engage.core.domain.usecase.ContentPushUseCase
import com.zaltevo.engage.core.util.exception.EngageInternalException
import com.zaltevo.engage.core.util.log.L
import org.json.JSONObject

/**
 * Retries the oldest queued content push.
 *
 */
class RetryTask(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {

    override fun doWork(): ListenableWorker.Result {
        val dataSource =
            ServiceLocator.contentPushUseCase().localSource.getSyncUseCase() as SqliteEngageStore

        // The database must be open before the query, because it is read with a non-null
        // assertion.
        dataSource.ensureOpen()

        val cursor = dataSource.database!!
            .query("ContentRetryQueue", null, null, null, null, null, "ROWID ASC", "1")

        try {
            var actionPushMessage: CydPushMessage.ActionPushMessage? = null
            if (cursor.count > 1) {
                throw EngageInternalException("Selected more than one content record.")
            } else if (cursor.moveToNext()) {
                // The query selects all columns, so indexes 0 to 13 depend on the table's column
                // order. For keep, 1 gives true and 0 gives false.
                actionPushMessage = CydPushMessage.ActionPushMessage(
                    type = cursor.getString(0),
                    jwt = cursor.getString(1),
                    getUrl = cursor.getString(2),
                    doneUrl = cursor.getString(3),
                    callingNumber = cursor.getString(4),
                    id = cursor.getString(5),
                    cid = cursor.getString(6),
                    cvid = cursor.getString(7),
                    spid = cursor.getString(8),
                    keep = cursor.getInt(9) > 0,
                    nbf = cursor.getLong(10),
                    exp = cursor.getLong(11),
                    variables = try {
                        JSONObject(cursor.getString(12))
                    } catch (throwable: Throwable) {
                        // A malformed variables string becomes an EngageInternalException. It is
                        // not caught in this method, so it leaves doWork once the finally has run.
                        throw EngageInternalException("Unable to parse variables as json.")
                    },
                    version = cursor.getInt(13)
                )
            }

            cursor.close()

            try {
                // With no queued row the message stays null. The non-null assertion then throws
                // inside this try, and the error is only logged.
                ServiceLocator.contentPushUseCase().execute(
                    ContentPushUseCase.ContentPushParams(
                        applicationContext,
                        actionPushMessage!!,
                        false,
                        "retry"
                    ),
                    null
                )
            } catch (throwable: Throwable) {
                L.e("Encountered an error while doing background task.", throwable)
            }
        } finally {
            cursor.close()
        }

        return ListenableWorker.Result.Success()
    }
}
