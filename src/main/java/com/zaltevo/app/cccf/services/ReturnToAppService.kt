package com.zaltevo.app.cccf.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zaltevo.app.cccf.App
import com.zaltevo.app.cccf.core.usecase.notification.NotificationUseCase
import com.zaltevo.app.cccf.core.usecase.notification.impl.NotificationUseCaseImpl
import com.zaltevo.logr.Logger2
import com.eldevex.android.R
import javax.inject.Inject

/**
 * This service maintains the persistent notification used to allow users to
 * quickly return to the app.
 */
class ReturnToAppService : Service() {

    /**
     * Assigned in onCreate through the App component, so it is ready before onStartCommand reads
     * it.
     */
    @Inject
    lateinit var buildPersistentNotificationUseCase: NotificationUseCase

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()

        // Inject dependencies required by this component to function.
        val applicationContext = applicationContext
        // Injection needs the App application class; any other context throws at creation, so the
        // service never runs without its use case.
        if (applicationContext is App) {
            applicationContext.component.inject(this)
        } else {
            throw IllegalStateException("Not attached to App context")
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Return with STICKY if there is no intent, it will be null here when the
        // service is re-created after low memory
        if (intent == null) {
            Logger2.channel.d("Service start command's intent was null.")
            stopSelf()
            return START_STICKY
        }

        // Without the "request_from" extra no foreground notification is posted, but the service
        // still stays sticky.
        if (intent.hasExtra("request_from")) {
            // Cannot be null, because hasExtra is false when the intent carries no extras.
            val bundle = intent.extras!!
            val requestFrom = bundle.getInt("request_from")
            val notificationContent = getString(R.string.returnToApp_notif_text)
            // The cast requires the bound use case to be NotificationUseCaseImpl, or it throws
            // ClassCastException. ID 9902 differs from the 9901 used by CallCenterService.
            startForeground(9902 /* ID of notification */,
                    (buildPersistentNotificationUseCase as NotificationUseCaseImpl).buildNotification("", notificationContent,
                            "com.eldevex.android.notif_pressed_return_to_app", requestFrom))
        }
        return START_STICKY
    }

    companion object {
        @JvmStatic
        fun stopReturnToApp(context: Context?) {
            Logger2.channel.d("Stopping Return to App Service")
            // A null context makes this a no-op.
            context?.stopService(Intent(context, ReturnToAppService::class.java))
        }
    }
}
