package com.zaltevo.cccf.util

import android.content.Context
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VoicemailFileProviderTest {
    @Test
    fun servesAVoicemailFileThroughItsManifestAuthority() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val file = File(context.filesDir, "voicemail/vm1.amr").apply { parentFile!!.mkdirs(); writeText("greeting") }

        val uri = FileProvider.getUriForFile(context, "com.eldevex.android.voicemail", file)

        assertEquals("content://com.eldevex.android.voicemail/voicemail/vm1.amr", uri.toString())
        // what a receiving app reads before it opens the stream: the file's name and size
        context.contentResolver.query(uri, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("vm1.amr", it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))
            assertEquals(8L, it.getLong(it.getColumnIndexOrThrow(OpenableColumns.SIZE)))
        }
    }
}
