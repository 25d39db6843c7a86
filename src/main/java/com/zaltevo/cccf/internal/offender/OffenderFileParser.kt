package com.zaltevo.cccf.internal.offender

import com.zaltevo.cccf.database.offender.OffenderCategoryDao
import com.zaltevo.cccf.database.offender.OffenderDao
import com.zaltevo.cccf.internal.offender.parse.offenderAdderParse
import com.zaltevo.cccf.internal.offender.parse.offenderRemoverParse
import com.zaltevo.cccf.internal.offender.parse.parse
import com.zaltevo.logr.Logger2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileInputStream
import java.io.InputStream
import java.util.concurrent.Executors

/**
 * Parses a binary offender dataset. It has one flag/version byte and a 16-byte count header,
 * followed by records handed to three parser coroutines over a shared channel.
 */
class OffenderFileParser(
    val offenderDao: OffenderDao,
    val offenderRepository: OffenderCategoryDao
) : io.reactivex.c() {
    data class OffenderFileMeta(
        val isFullSet: Boolean,
        val versionNum: Int,
        val numAdditions: Int,
        val numRemovals: Int,
        val numCategories: Int
    )

    val maxSupportedVersion = 1
    val versionWrapValue = 0xff
    /**
     * Leading bytes from 0 to 127 mean a full set.
     */
    val signBitThreshold = 0x80
    val headerBuffer = ByteArray(16)

    /**
     * Throws before changing stored data when the version is unsupported or a count exceeds the
     * remaining file size.
     */
    override suspend fun k(istream: FileInputStream) {
        // read() returns 0..255, or -1 at end of stream. Bytes below 0x80 mark a full replace and
        // hold the version as is. Bytes of 0x80 and above mark an append.
        var versionNum = istream.read()

        // is binary dataset a full replace or append operation
        val isFullSet = versionNum < signBitThreshold

        // if not flagged as full set, the version is stored inverted
        if (!isFullSet) {
            // Example: byte 0xFE means an append of version 0xFF - 0xFE = 1. Byte 0x01 means a
            // full set of version 1.
            versionNum = versionWrapValue - versionNum
        }

        istream.i(headerBuffer)

        val headerData = headerBuffer.j()

        // The four counts are taken in sequence from the 16-byte header in this order: categories,
        // names, removals, additions.
        val numRecords = headerData.int
        val numNameRecords = headerData.int
        val numRemovalRecords = headerData.int
        val numAdditionRecords = headerData.int

        Logger2.info("Preforming offender update\n" +
                "version number = $versionNum\n" +
                "num categories = $numRecords\n" +
                "num removals = $numRemovalRecords\n" +
                "num additions = $numAdditionRecords")

        // name records are not expected in the dataset
        if (numNameRecords != 0) {
            // Nonzero name counts only produce a warning, and parsing still goes ahead.
            Logger2.warn("Binary offender dataset indicated to contain %$numNameRecords names when there should be 0.")
        }

        // Each check compares one count against the remaining bytes on its own, using 17 bytes per
        // addition, 8 per removal and at least 1 per category. Example: 170 bytes left allows up
        // to 10 additions or 21 removals. The counts are not summed.
        val numBytesLeft = istream.available()

        // sanity check the record counts against the remaining file size
        if (numAdditionRecords > (numBytesLeft / 17)) {
            throw Exception("Parser error--asked to create $numAdditionRecords offenders from a file that is $numBytesLeft bytes long.")
        }
        if (numRemovalRecords > (numBytesLeft / 8)) {
            throw Exception("Parser error--asked to remove $numRemovalRecords offenders from a file that is $numBytesLeft bytes long.")
        }
        if (numRecords > numBytesLeft) {
            throw Exception("Parser error--asked to create $numAdditionRecords offenders from a file that is $numBytesLeft bytes long.")
        }

        // construct the metadata object
        val offenderMeta = OffenderFileMeta(isFullSet, versionNum, numAdditionRecords, numRemovalRecords, numRecords)

        // verify that we support the version of the binary dataset format.
        if ((versionNum < 0) || (versionNum > maxSupportedVersion)) {
            // Version checks run before the full-set wipe, so an unsupported file never clears
            // stored offender data. A -1 from an empty stream also stops here.
            error("Unsupported offender file version [$versionNum]")
        }

        // if replacing all offender data on device (as opposed to an update)...
        if (offenderMeta.isFullSet) {
            // clear out all stored offender data
            withContext(Dispatchers.IO) {
                // Runs only for a full set, and before any parser starts, so new records land in
                // emptied tables.
                offenderDao.deleteAll()
                offenderRepository.clear()
            }
        }

        // log the start time
        val startMillis = System.currentTimeMillis()
        Logger2.info("Offender process started @$startMillis")

        coroutineScope {
            // force the parsing coroutines to run on 2 threads...
            val dispatcher = Executors.newFixedThreadPool(2).asCoroutineDispatcher()

            // ...and execute the parsing work within the context of that limitation
            try { withContext(dispatcher) {
                // allocate the channel which the binary dataset will be sent across
                val channel = Channel<InputStream>()

                val parseJobs = arrayListOf<Job>()

                // Both versions launch the same three parsers and differ only in launch order, so
                // keep each branch's order as it is. Each parser starts undispatched, so it waits on
                // the channel in launch order and receives the stream in that order.
                when (offenderMeta.versionNum) {
                    0 -> {
                        // launch the coroutine that parses the removal records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            offenderRemoverParse(
                                this, channel,
                                offenderDao,
                                offenderMeta.numRemovals
                            )
                        }

                        // launch the coroutine that parses the addition records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            offenderAdderParse(
                                this, channel,
                                offenderDao,
                                offenderMeta.numAdditions
                            )
                        }

                        // launch the coroutine that parses the category records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            parse(
                                channel,
                                offenderRepository,
                                offenderMeta.numCategories
                            )
                        }
                    }
                    1 -> {
                        // launch the coroutine that parses the category records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            parse(
                                channel,
                                offenderRepository,
                                offenderMeta.numCategories
                            )
                        }

                        // launch the coroutine that parses the removal records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            offenderRemoverParse(
                                this, channel,
                                offenderDao,
                                offenderMeta.numRemovals
                            )
                        }

                        // launch the coroutine that parses the addition records
                        parseJobs += launch(start = CoroutineStart.UNDISPATCHED) {
                            offenderAdderParse(
                                this, channel,
                                offenderDao,
                                offenderMeta.numAdditions
                            )
                        }
                    }
                    else -> error("Unsupported offender file version [${offenderMeta.versionNum}]")
                }

                // wait 10ms before sending the dataset
                delay(10)

                // send the binary dataset over to the parsing coroutines
                channel.send(istream)

                // receive from the channel before waiting on the jobs
                channel.receive()

                // wait until all coroutines have completed
                parseJobs.joinAll()

                // close down the channel
                channel.close()

                // Reached only after the stream has been sent back into the channel and every
                // parse job has finished.
                Logger2.info("All parsing jobs completed")
            } } finally { dispatcher.close() }
        }

        // log the end time
        val endMillis = System.currentTimeMillis()
        Logger2.info("Offender process ended @$endMillis")
    }
}
