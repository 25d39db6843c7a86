/*
 * Subclasses AndroidX FileProvider without overrides, so it inherits all of its content-URI file
 * sharing behavior.
 */
package com.zaltevo.cccf.util

import androidx.core.content.FileProvider

class VoicemailFileProvider : FileProvider()
