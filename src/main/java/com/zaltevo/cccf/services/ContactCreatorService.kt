package com.zaltevo.cccf.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.IBinder
import androidx.core.content.ContextCompat
import com.zaltevo.cccf.app.CCCFApp
import com.zaltevo.cccf.di.components.SdkComponent
import com.zaltevo.cccf.internal.contact.creator.BaseContactCreator
import com.zaltevo.cccf.internal.contact.creator.impl.ContactCreatorFactory
import com.zaltevo.cccf.internal.contact.creator.impl.DefaultContactCreator
import com.zaltevo.cccf.internal.contact.util.ContactPresenceChecker
import com.zaltevo.cccf.usecase.app_contact.FormattedContacts
import com.zaltevo.cccf.usecase.app_contact.ContactImageResolver
import com.zaltevo.cccf.usecase.category_settings.GetCategoryDispositionUseCase
import com.zaltevo.cccf.usecase.identity.GetLiveLookupInfoUseCase
import com.zaltevo.cccf_models.domain.model.category.Category
import com.zaltevo.cccf_models.domain.model.disposition.Disposition
import com.zaltevo.cccf_models.provider.notification.NotificationProvider
import com.zaltevo.logr.Logger2
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * This class is responsible for creating a new contact for a caller, based on the caller's lookup info
 * and the user's category settings.
 *
 * If the caller is already in the user's contacts, this service does nothing.
 */
class ContactCreatorService : Service() {

    /**
     * Provides the pieces needed to build a contact creator for a phone number.
     */
    @Inject
    lateinit var callAssistantContactCreatorFactory: ContactCreatorFactory

    /**
     * Retrieving information for contact creation purposes.
     */
    @Inject
    lateinit var identityUseCase: GetLiveLookupInfoUseCase

    /**
     * Retrieving information for contact creation purposes and formatting
     */
    @Inject
    lateinit var formatContactUseCase: FormattedContacts

    /**
     * Grabbing category dispositions to dictate whether we need to create a contact (or not)
     */
    @Inject
    lateinit var getCategoryDispositionUseCase: GetCategoryDispositionUseCase

    /**
     * Provides the notification shown while this service runs in the foreground.
     */
    @Inject
    lateinit var notificationProvider: NotificationProvider

    /**
     * Checks to see if the provided phone number has a contact
     */
    @Inject
    lateinit var isUserContactUseCase: ContactPresenceChecker

    /**
     * This is the timeout (in milliseconds) to wait for a lookup when a contact is being created.
     */
    val timeoutMillis = 2_000L

    /**
     * Entry point for service initialization, called once upon first service creation.
     */
    override fun onCreate() {
        super.onCreate()

        try {
            (CCCFApp.getComponent() as SdkComponent.ServiceInjector).injectContactCreatorService(this)
        } catch (e: Throwable) {
            Logger2.warn(e, "Couldn't inject required dependencies -- aborting.")
            // If onStartCommand still runs after this, the uninitialised lateinit fields throw on
            // access. Its catch turns that into STATUS_FAILURE.
            this.stopSelf()
            return
        }

        // An exception from a missing notification is logged here; onStartCommand shows the
        // notification again and handles a failure there.
        try {
            showForegroundNotification()
        } catch (e: Throwable) {
            Logger2.warn(e, "Couldn't show contact creation notification")
        }
    }

    /**
     * Every time this service is created to create a new contact, ensure the contact
     * is created and kill the service.
     *
     * @return [Int] Status of service. See STATUS_SUCCESS///etc. for more info
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val phoneNumber = intent?.extras?.getString(CONTACT_CREATOR_EXTRA_APARTY_NUMBER)

        var returnStatus: Int = STATUS_FAILURE
        try {
            // Because this call is inside the try, a missing notification ends in STATUS_FAILURE
            // and the stop calls below.
            showForegroundNotification()
            returnStatus = if (phoneNumber.isNullOrBlank()) {
                Logger2.verbose("Service start command's intent or phone number was null.")

                STATUS_FAILURE
            } else {
                // onStartCommand waits here until the presence check on the IO dispatcher returns,
                // so the status chosen below always reflects its result.
                val userHasContact = runBlocking(Dispatchers.IO) {
                    isUserContactUseCase.hasContact(phoneNumber)
                }

                if (!userHasContact) {
                    STATUS_SUCCESS
                } else {
                    Logger2.verbose("Caller [${phoneNumber}] is already in user's contacts")
                    STATUS_FAILURE
                }
            }
        } catch (e: Throwable) {
            Logger2.warn(e, "Could not start contact creation service")
            returnStatus = STATUS_FAILURE
        }

        if (returnStatus == STATUS_SUCCESS) {
            // Contact creation runs asynchronously; the service stops itself once it is done
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // phoneNumber is non-null here because STATUS_SUCCESS is set only in the
                    // branch where it is neither null nor blank.
                    createContact(phoneNumber = phoneNumber!!)
                } catch (t: Throwable) {
                    // Log the failure to every planted tree
                    for (tree in Logger2.trees) {
                        tree.info(t)
                    }
                    returnStatus = STATUS_FAILURE
                    stopForeground(true)
                    stopSelf()
                }
            }
        }

        if (returnStatus == STATUS_FAILURE) {
            stopForeground(true)
            stopSelf()
        }
        return returnStatus
    }

    /**
     * Binding not required, so returning `null`.
     *
     * @see onStartCommand
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Shows the foreground service notification.
     */
    fun showForegroundNotification() {
        Logger2.debug("Showing contact creation notification")

        // The adapter is read twice, once for this check and once again in startForeground.
        // stopSelf is requested before throwing so that the caller only has to handle the
        // exception.
        if (notificationProvider.apiAdapter?.c() == null) {
            stopSelf()
            throw Exception("Notification not provided for Contact Creation Service")
        }

        startForeground(FOREGROUND_SERVICE_NOTIFICATION_ID, notificationProvider.apiAdapter?.c())
    }

    /**
     * Formats and attempts to create a local contact based on the provided phone number and user preferences
     *
     * @param phoneNumber Phone number to use to creating contact info.
     */
    suspend fun createContact(phoneNumber: String) {
        // Grab the lookup info, giving up once the timeout has passed
        val contactLookup = withTimeoutOrNull(timeoutMillis) {
            identityUseCase.execute(phoneNumber)
        }

        // Extract flow params and provide defaults where required
        val callerName: String? = contactLookup?.first?.name
        val category: Category = contactLookup?.first?.category ?: Category.UNKNOWN

        // -- Format based on our desired format for local contact display --
        val contactFormatter = formatContactUseCase as ContactImageResolver
        val formattedNumber = contactFormatter.phoneNumberFormatter.format(phoneNumber, false)
        val (displayName, imageId) = when (category) {
            // The UNKNOWN category is shown with the INFORMATIONAL image.
            Category.UNKNOWN -> Pair(
                callerName ?: "No Information",
                contactFormatter.getImageResource(Category.INFORMATIONAL)
            )
            Category.CONTACT -> {
                // The name check further down skips an empty string, so no name row is inserted
                // for this case.
                val contactPair = Pair("", contactFormatter.getImageResource(category))
                Logger2.warn("Asked to create contact for existing contact [$phoneNumber]")
                contactPair
            }
            else -> Pair(
                contactFormatter.context.getString(category.nameRes),
                contactFormatter.getImageResource(category)
            )
        }
        val formattedContact = FormattedContacts.FormattedContact(displayName, formattedNumber, imageId)

        Logger2.debug("Formatted Contact based on callerName: $callerName - category: ${category.name} - phone: $phoneNumber -> $formattedContact")

        // Only create contact if desired
        if (shouldCreateContact(contactLookup?.first?.category)) {
            val factory = callAssistantContactCreatorFactory
            val contactCreator: BaseContactCreator = DefaultContactCreator(
                phoneNumber,
                factory.context,
                factory.preferences,
                factory.engageHelper,
                factory.platformInfo,
                factory.contactUseCase,
                factory.imageLoader,
                factory.notificationHelper,
                factory.notificationUseCase,
                factory.scheduleWorkerTask
            )

            val contactName = formattedContact.name
            if (!contactName.isNullOrEmpty()) {
                Logger2.debug("Adding display name to [${contactCreator.phoneNumber}]'s contact ($contactName)")
                contactCreator.operations.add(
                    contactCreator.newDataInsert()
                        .withValue("mimetype", "vnd.android.cursor.item/name")
                        .withValue("data1", contactName)
                        .build()
                )
            }

            val imageRes = formattedContact.rawImageId
            // Images are attached only when enhanced calls are enabled. The name row does not
            // depend on this setting.
            if (!contactCreator.preferences.enhancedCallsEnabled) {
                Logger2.debug("Enhanced calls disabled, not adding image to contact")
            } else if (imageRes == null) {
                Logger2.debug("Null imageId passed in for [${contactCreator.phoneNumber}], not adding image to contact")
            } else {
                // Encode the image resource as PNG bytes for the contact photo
                val imageLoader = contactCreator.imageLoader
                val imageBytes: ByteArray? = try {
                    val stream = ByteArrayOutputStream()
                    val bitmap = BitmapFactory.decodeResource(imageLoader.context.resources, imageRes)
                    // decodeResource returns null when the resource cannot be decoded as a bitmap,
                    // and no photo row is added in that case.
                    if (bitmap != null) {
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        stream.toByteArray()
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Logger2.warn(e, "Couldn't return stream for raw resource ($imageRes)")
                    null
                }

                // An empty byte array is treated like null, so no photo row is added.
                if (imageBytes != null && imageBytes.isNotEmpty()) {
                    Logger2.debug("Found image to add to [${contactCreator.phoneNumber}]'s contact.")
                    contactCreator.operations.add(
                        contactCreator.newDataInsert()
                            .withValue("mimetype", "vnd.android.cursor.item/photo")
                            .withValue("data15", imageBytes)
                            .build()
                    )
                } else {
                    Logger2.debug("Image data was null or empty for [${contactCreator.phoneNumber}], not adding image to contact")
                }
            }

            // The coroutine waits here for acknowledgeContact. Stopping the service on success is
            // left to the callback.
            runBlocking(Dispatchers.IO) {
                acknowledgeContact(contactCreator, callback = {
                    try {
                        Logger2.verbose("Finished creating contact. Stopping self. onStartCommand()")
                        stopForeground(true)
                        stopSelf()
                    } catch (t: Throwable) {
                        Logger2.warn(t, "Couldn't stop [ContactCreatorService]")
                    }
                })
            }
        } else {
            // Explicitly stopping the "foreground" service
            stopForeground(true)
            stopSelf()
        }
    }

    /**
     * Determine whether we should create a new contact based on the provided disposition category's rules
     *
     * @param category The category to inspect for allowance
     * @return [Boolean] indicating whether or not we should create a contact
     */
    suspend fun shouldCreateContact(category: Category?): Boolean {
        // Grab the disposition so we can configure based off said disposition
        val disposition = getCategoryDispositionUseCase.execute(category)
        return when (disposition) {
            // An unrecognised or missing disposition counts as permission to create the contact.
            // Only a non-null disposition other than ALLOW stops creation.
            null -> {
                Logger2.debug("Category ($category) is not recognized; Create Contact")
                true
            }
            Disposition.ALLOW -> {
                Logger2.debug("Category ($category) is allowed; Create Contact")
                true
            }
            else -> {
                Logger2.debug("Category ($category) is blocked; Don't create contact")
                false
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        private const val CONTACT_CREATOR_EXTRA_APARTY_NUMBER = "contact_creator_aparty_number"

        /**
         * startForeground requires a non-zero notification ID.
         */
        private const val FOREGROUND_SERVICE_NOTIFICATION_ID = 9909

        /**
         * START_STICKY lets the system restart the service after it is killed. A restart delivers
         * a null intent, which yields a null phone number, STATUS_FAILURE and stopSelf.
         */
        private const val STATUS_SUCCESS = Service.START_STICKY

        private const val STATUS_FAILURE = Service.START_NOT_STICKY

        /**
         * Start the service to create a temporary contact for [phoneNumber]. It runs in the
         * foreground, so it is started as a foreground service.
         */
        @JvmStatic
        fun startContactCreator(context: Context, phoneNumber: String) {
            Logger2.verbose("Starting Contact Creator Service")
            val intent = Intent(context.applicationContext, ContactCreatorService::class.java)
                .putExtra(CONTACT_CREATOR_EXTRA_APARTY_NUMBER, phoneNumber)
            ContextCompat.startForegroundService(context.applicationContext, intent)
        }

        /**
         * Stop the service from running.
         */
        @JvmStatic
        fun stopContactCreator(context: Context) {
            Logger2.verbose("Stopping Contact Creator Service")
            // An explicit intent to this class stops the service whichever start command is in
            // progress.
            context.stopService(Intent(context.applicationContext, ContactCreatorService::class.java))
        }
    }
}
