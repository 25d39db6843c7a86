package com.zaltevo.engage.core.domain.usecase

import android.content.Context
import androidx.lifecycle.h0
import com.zaltevo.engage.core.domain.model.ChallengeFailure
import com.zaltevo.engage.core.domain.model.CydPushMessage
import com.zaltevo.engage.core.repo.DeviceInfoProvider
import com.zaltevo.engage.core.util.log.L

internal class CallHomeUseCase(
    private val lifecycleOwner: h0,
    private val callHomeMapper: PushMessageParser,
    private val callHomeHandler: ContentPushUseCase,
    private val repo: DeviceInfoProvider,
    ) : io.reactivex.a<Context, Unit>() {

    override fun a(params: Context) {
        try {
            val parsedMessages = lifecycleOwner.parseDataMaps(repo.getToken(params), repo.getApiKey(params))
            // Every message is parsed. Only ActionPushMessage records are enqueued, and the others
            // are dropped.
            parsedMessages.forEach {
                val record = callHomeMapper.parse(it)
                if (record is CydPushMessage.ActionPushMessage) {
                    val cphp = ContentPushUseCase.ContentPushParams(params, record, deliveryMethod = "Call Home")
                    callHomeHandler.enqueue(cphp, null)
                }
            }
        } catch (f: ChallengeFailure) {
            L.e(f.message)
        }
    }
}
