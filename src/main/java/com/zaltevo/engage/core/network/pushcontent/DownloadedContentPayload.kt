package com.zaltevo.engage.core.network.pushcontent

import com.google.gson.annotations.SerializedName

/**
 * Class representing the payload for notifying the server about the downloaded content.
 *
 * @property code The code or identifier of the downloaded content.
 */
class DownloadedContentPayload(@SerializedName("code")
                               private val code: String)
