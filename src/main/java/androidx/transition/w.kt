package androidx.transition

/**
 * What the engage SDK keeps for its registration checks (EngageSdk.iAppSettings): the owner check
 * of push messages, the registration check, the storage and the registration repository.
 */
class w(
    @JvmField val isCydOwnerUseCase: Any,
    @JvmField val registrationCheckUseCase: Any,
    @JvmField val storage: Any,
    @JvmField val registrationRepository: Any
)
