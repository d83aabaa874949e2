package app.pairing

import androidx.lifecycle.LifecycleCoroutineScope
import api.DeviceCredentials
import api.ServerList
import app.bridge.ServerOrigin
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Native pairing from the home screen. pollJob offers a code for the user to approve on a signed-in
 * page and polls until it is approved; pairJob redeems a code the user scanned or opened as a link.
 * The UI state goes to render and a pairing that succeeded to onPaired, both on the scope's (main)
 * thread; the network calls run on dispatcher.
 */
class PairingFlow(
    private val config: PairingConfig,
    private val scope: LifecycleCoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val deviceName: String,
    private val render: (PairingUiState) -> Unit,
    private val onPaired: (PairingResult) -> Unit,
) {
    @JvmField
    var closed = false

    @JvmField
    var pairJob: Job? = null

    @JvmField
    var pollJob: Job? = null

    private var ui = PairingUiState(null, null, false)
    private var redeeming = false

    // The last code the server turned down; the scanner sees it in every frame, so it is not sent again.
    private var rejectedCode: String? = null
    private var serverList: ServerList? = null

    fun start() {
        if (closed || pollJob != null) return
        pollJob = scope.launch { offerAndPoll() }
    }

    /**
     * Redeems a code; ignored while another is being redeemed, during a wait the server asked for, or
     * when the server turned this code down last time.
     */
    fun submit(code: String) {
        if (closed || pairJob?.isActive == true || code == rejectedCode) return
        pairJob = scope.launch { redeem(code) }
    }

    fun openLink(link: String) {
        PairingCodes.fromLink(DeepLinks.parse(link))?.let { submit(it) }
    }

    private suspend fun offerAndPoll() {
        var note: PairingStatus? = null
        while (!closed) {
            val offer = withContext(dispatcher) { call(OFFER_PATH, JSONObject().put("deviceName", deviceName)) }
            if (offer !is Start) {
                show(null, if (offer is FullErrorState) PairingStatus.FULL else PairingStatus.OFFLINE)
                delay(if (offer is TooManyRequests) maxOf(offer.retryAfterSeconds * 1000, POLL_MS) else RETRY_MS)
                continue
            }
            // A note about the previous code stays up beside the new one.
            show(offer.userCode, note)
            note = null
            while (!closed && note == null) {
                delay(POLL_MS)
                @Suppress("UNCHECKED_CAST")
                val poll = PairPollCall(offer, offer.requestId, null) as suspend CoroutineScope.() -> PollResult
                when (val result = withContext(dispatcher, poll)) {
                    is PairedResult -> {
                        paired(result.credential)
                        return
                    }
                    is Pending -> if (ui.note == PairingStatus.OFFLINE) show(offer.userCode, null)
                    is FailedResult -> show(offer.userCode, PairingStatus.OFFLINE)
                    is Expired -> note = PairingStatus.OFFER_EXPIRED
                    is Denied -> note = PairingStatus.NOT_APPROVED
                    else -> note = PairingStatus.FULL
                }
            }
            if (note == PairingStatus.FULL) {
                show(null, note)
                delay(RETRY_MS)
                note = null
            }
        }
    }

    private suspend fun redeem(code: String) {
        redeeming = true
        show(ui.userCode, ui.note)
        val answer = try {
            withContext(dispatcher) { call(REDEEM_PATH, JSONObject().put("code", code)) }
        } finally {
            redeeming = false
        }
        if (answer != null && answer !is PairedState) rejectedCode = code
        when (answer) {
            is PairedState -> paired(answer.credential)
            is FullErrorState -> show(ui.userCode, PairingStatus.FULL)
            null -> show(ui.userCode, PairingStatus.OFFLINE)
            else -> {
                show(ui.userCode, PairingStatus.NOT_APPROVED)
                // Further codes are ignored until the wait the server asked for is over.
                if (answer is TooManyRequests) delay(answer.retryAfterSeconds * 1000)
            }
        }
    }

    /**
     * POSTs an offer or a redeem. 200 gives Start (offer) or PairedState (redeem), 409 FullErrorState,
     * 429 TooManyRequests; null when there is no server or no reply; anything else NotAccepted.
     */
    private fun call(path: String, body: JSONObject): PairingCallResult? {
        val server = config.server.invoke() as ServerOrigin? ?: return null
        val list = serverList ?: ServerList(listOf(server)).also { serverList = it }
        val client = PairingClient(server.url, config.appVersion, list)
        val reply = client.post(path, body) ?: return null
        val json = reply.body
        return when (reply.code) {
            200 -> if (path == OFFER_PATH) {
                val requestId = json?.optString("requestId").orEmpty()
                val userCode = json?.optString("code").orEmpty()
                if (requestId.isEmpty() || userCode.isEmpty()) NotAccepted else Start(client, requestId, userCode)
            } else {
                PairingClient.parseCredential(reply)?.let { PairedState(it) } ?: NotAccepted
            }
            409 -> FullErrorState(json?.optString("error")?.ifEmpty { null })
            429 -> TooManyRequests(json?.optLong("retryAfterSeconds", RETRY_MS / 1000) ?: (RETRY_MS / 1000))
            else -> NotAccepted
        }
    }

    private fun paired(credential: DeviceCredentials) {
        if (closed) return
        closed = true
        pairJob?.cancel()
        pollJob?.cancel()
        onPaired(PairingResult(credential))
    }

    private fun show(userCode: String?, note: PairingStatus?) {
        ui = PairingUiState(userCode, note, redeeming)
        if (!closed) render(ui)
    }

    /** A reply that is no pairing: an unknown, used or expired code, or an unreadable answer. */
    private object NotAccepted : PairingCallResult

    companion object {
        const val OFFER_PATH = "/api/pair/offer"
        const val REDEEM_PATH = "/api/pair/redeem"
        private const val POLL_MS = 2000L
        private const val RETRY_MS = 10000L
    }
}
