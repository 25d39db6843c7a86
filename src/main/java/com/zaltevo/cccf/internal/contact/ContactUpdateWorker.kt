package com.zaltevo.cccf.internal.contact

import android.content.Context
import androidx.transition.h
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.zaltevo.app.cccf.core.usecase.sync.impl.ApiTaskDispatcher
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl
import com.zaltevo.cccf.internal.contact.util.ContactQueryArgs
import com.zaltevo.cccf.internal.contact.util.ContactSyncDependencies
import com.zaltevo.cccf.usecase.caller_action.CallerActionSource
import com.zaltevo.cccf.usecase.caller_action.impl.CallerActionDispositionUseCase
import com.zaltevo.cccf.usecase.caller_action.impl.SyncContactsAndTemporaryTrustedUseCaseImpl
import com.zaltevo.focore.commonandroid.util.Permission
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

/**
 * This worker is responsible for executing the Sync Contact and Temp trusted process.
 * It will reschedule itself when a detected contact change has been found and after every run.
 */
class ContactUpdateWorker(
	private val appContext: Context,
	workerParameters: WorkerParameters
) : CoroutineWorker(appContext, workerParameters) {
	// construct the required deps in a subscope before entering the usecase
	private val syncContactsAndTemporaryTrustedUseCase: CallerActionSource
	private val user: UserRepository
	private val scheduleContactUpdateWorker: h

	/**
	 * The component must be a ServiceInjector, or the cast throws while the worker is being
	 * constructed.
	 */
	init {
		val injector = CCCFApp.component as SdkComponent.ServiceInjector
		injector.component.run {
			val ctx = context
			val blockSettings = blockSettingDao()
			val callLogRepo = CallLogQueryImpl
			val identityUseCase = updateIdentityUseCase()
			val userRepository = userUseCase()
			val callerAuth = CallerActionDispositionUseCase(
				ctx,
				blockSettingDao(),
				callLogRepo,
				phoneContactPresenceChecker()
			)
			val errorMapper = exceptionMapper()
			val contactProvider = contactPreferenceHelper()
			val syncContactsDeps = ContactSyncDependencies(ctx, ApiTaskDispatcher(contactProvider))
			syncContactsAndTemporaryTrustedUseCase = SyncContactsAndTemporaryTrustedUseCaseImpl(
				ctx,
				blockSettings,
				callLogRepo,
				identityUseCase,
				callerAuth,
				errorMapper,
				syncContactsDeps
			)
			user = userUseCase()
			scheduleContactUpdateWorker = h(workManagerProvider.get())
		}
	}

	override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
		val result = try {
			when {
				// Permission is checked before registration; either one missing fails the run
				// without calling the use case.
				!Permission.ReadContact.isGranted(appContext) -> {
					Logger2.info("Need contact permission to sync user contacts")
					Result.failure()
				}
				!user.isRegistered() -> {
					Logger2.info("Need to be registered to perform user contact sysc")
					Result.failure()
				}
				else -> {
					syncContactsAndTemporaryTrustedUseCase.execute()
					Result.success()
				}
			}
		} catch (e: Exception) {
			// Exceptions give failure without retry; the reschedule below provides the next run.
			Result.failure()
		}
		// The result is held rather than returned, so rescheduling happens on every path,
		// including failures.
		rescheduleContactUpdate()

		// finally, complete the work
		result
	}

	/** Ensure that current worker is rescheduled in 12 hours and when a change is observed so contacts stay up-to-date. */
	private fun rescheduleContactUpdate() {
		// With descendants true, changes beneath this URI also fire the trigger; a connected
		// network is required as well.
		val uri = ContactQueryArgs.phoneContentUri
		// trigger on observed changes or at least every 12 hours in order to keep contacts in sync
		val constraints = Constraints.Builder()
			.addContentUriTrigger(uri, true)
			.setRequiredNetworkType(NetworkType.CONNECTED)
			.build()
		val onChangeWorker = PeriodicWorkRequestBuilder<ContactUpdateWorker>(12, TimeUnit.HOURS)
			.setConstraints(constraints)
			.build()
		// every enqueue uses the same unique work name, which UPDATE changes in place without
		// cancelling a running request
		(scheduleContactUpdateWorker.delegate as WorkManager).enqueueUniquePeriodicWork(
			"cccfContactUpdate",
			ExistingPeriodicWorkPolicy.UPDATE,
			onChangeWorker
		)
	}
}
