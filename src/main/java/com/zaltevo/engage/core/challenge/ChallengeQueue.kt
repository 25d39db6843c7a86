/*
 * Runs phone-number challenges one at a time through a queue held in the companion object, so
 * every instance shares it. onChallengeStarted appends an entry and starts it at once only if the
 * queue was empty. onSuccess and onFailure drop the finished head and start the next entry. The
 * head is therefore always the running challenge, and a received code is forwarded only while
 * something is queued.
 */
package com.zaltevo.engage.core.challenge

import com.zaltevo.engage.core.util.log.L
import java.util.ArrayDeque

class ChallengeQueue(private val challenge: IChallenge) : ChallengeListener {
    companion object {
        var instance: ChallengeQueue? = null
        private val queue = ArrayDeque<QueueEntry>(3)
    }

    override fun onSuccess() {
        startNext()
    }

    override fun onFailure() {
        startNext()
    }

    override fun onCodeReceived(code: String) {
        L.d("Finishing the queue.peek registration")
        if (queue.isNotEmpty()) {
            challenge.endWithCode(code)
        } else {
            L.d("But the queue is empty...")
        }
    }

    override fun onChallengeStarted(number: String, handler: EngageRegistrationHandler) {
        // Only the last four characters are logged, so "+15550001234" shows as XXX1234.
        val numberSuffix = number.takeLast(4)
        L.d("Adding number (XXX$numberSuffix) to registration queue")

        if(queue.isEmpty()) {
            queue.add(QueueEntry(number, handler))
            L.d("Starting challenge immediately after adding it to the queue")
            challenge.startChallenge(number, handler)
        } else {
            L.d("Queue is not empty, will wait for the current challenge to be completed")
            queue.add(QueueEntry(number, handler))
        }
    }

    private fun startNext() {
        // The head is the challenge that just ended, so this must follow its completion, or a
        // waiting entry would be dropped unstarted.
        queue.poll() // remove the previous entry from the queue
        queue.peek()?.let {
            val numberSuffix = it.number.takeLast(4)
            L.d("Starting the next registration for number (XXX$numberSuffix) in queue")
            challenge.startChallenge(it.number, it.handler)
        } ?: run {
            L.d("Queue is empty now. No more registration")
        }
    }

    class QueueEntry(val number: String, val handler: EngageRegistrationHandler)
}
