/*
 * Drives setup from one screen. handleIntent records a resume-listening request and enrolls from a
 * link in the intent's data, and each onResume launches advanceSetupCoroutine. advance asks for
 * the microphone once per instance and calls finishSetup only when the phone is enrolled and the
 * resume flag is set. render and its helpers redraw the texts and buttons from the saved token,
 * the microphone permission and the wake-listening preferences. All coroutines share one
 * MainScope, which onDestroy cancels.
 */
package net.raldatix.rundellos.ui.setup

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.media.ActionDispatcher
import enrollment.EnrollmentManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.raldatix.rundellos.R
import net.raldatix.rundellos.ui.home.HomeActivity
import norlelia.PreferenceStore
import setup.SetupCallbacks
import setup.SetupRunnable
import setup.advanceSetupCoroutine
import setup.enrollOutcomeCoroutine
import setup.finishSetupCoroutine
import setup.setupLinkCoroutine

/**
 * Sets this phone up as a listening device: the microphone permission, enrollment (from a setup link
 * the home page opens, or by pairing on the home screen) and wake listening. Opened with
 * RESUME_WAKE_LISTENING, it turns listening back on once the phone is enrolled and may listen.
 */
class SetupActivity : AppCompatActivity() {
    lateinit var binding: SetupBinding
    lateinit var diagnostics: PreferenceStore
    lateinit var wakePrefs: PreferenceStore
    lateinit var enrollmentManager: EnrollmentManager

    /** The outcome of the last enrollment, shown until the next one. */
    var message: String? = null

    /** Why setup could not finish, if it could not. */
    var statusMessage: String? = null

    /** Setup's coroutines, cancelled with the activity. */
    val scope = MainScope()

    private var enrolled = false
    private var micRequested = false
    /**
     * Computed on first use, in updateListenState, then kept for the activity's life.
     */
    private val wakeWord by lazy { ActionDispatcher(3, this).invoke() as String }
    /**
     * Registered as a field initializer, before the activity starts, because result launchers
     * cannot be registered once it has started; SetupCallbacks(0, this) receives the answer.
     */
    private val micPermission = registerForActivityResult(ActivityResultContracts.RequestPermission(), SetupCallbacks(0, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts live instances; onDestroy decrements it.
        instanceCount++
        binding = SetupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        diagnostics = PreferenceStore(this, 0)
        wakePrefs = PreferenceStore(this, 6)
        enrollmentManager = EnrollmentManager(this)
        binding.micButton.setOnClickListener { micPermission.launch(RECORD_AUDIO) }
        binding.pairButton.setOnClickListener { openPairing() }
        binding.finishButton.setOnClickListener { finishSetup() }
        handleIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so handleIntent reads the new extras and data.
        setIntent(intent)
        handleIntent()
    }

    override fun onResume() {
        super.onResume()
        scope.launch { advanceSetupCoroutine() }
    }

    override fun onDestroy() {
        if (instanceCount > 0) instanceCount--
        scope.cancel()
        super.onDestroy()
    }

    private fun handleIntent() {
        if (intent.getBooleanExtra(RESUME_WAKE_LISTENING, false)) {
            // Removed so a second handleIntent on the same intent does not set the flag again; the
            // flag itself is kept in wakePrefs, where advance reads it.
            intent.removeExtra(RESUME_WAKE_LISTENING)
            wakePrefs.preferences.edit().putBoolean("resume_after_enrollment", true).apply()
        }
        if (intent.data != null) {
            scope.launch {
                val link = setupLinkCoroutine()
                // The link is used once, even when the activity is recreated.
                intent.data = null
                // Enrollment runs only when setupLinkCoroutine gave a link; the data is cleared
                // either way.
                if (link != null) enrollOutcomeCoroutine(link)
            }
        }
    }

    fun canListen(): Boolean =
        ContextCompat.checkSelfPermission(this, RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    fun refreshState() {
        // Enrolled means the enrollment store holds a token; render calls this before reading the
        // flag.
        enrolled = enrollmentManager.store.savedToken() != null
    }

    /** Asks for the microphone once, then turns listening back on when that was asked for and the phone is enrolled. */
    fun advance() {
        if (!canListen()) {
            // The prompt appears at most once per instance. After a denial, advance just returns
            // until the permission is granted, for example through the mic button.
            if (!micRequested) {
                micRequested = true
                micPermission.launch(RECORD_AUDIO)
            }
            return
        }
        // Listening is turned back on only when both conditions hold; a missing flag defaults to
        // false.
        if (enrolled && wakePrefs.preferences.getBoolean("resume_after_enrollment", false)) {
            finishSetup()
        }
    }

    fun finishSetup() {
        scope.launch { finishSetupCoroutine() }
    }

    fun openPairing() {
        startActivity(Intent(this, HomeActivity::class.java).putExtra("net.raldatix.rundellos.extra.OPEN_PAIR", true))
    }

    fun render() {
        refreshState()
        binding.enrollmentText.text = if (enrolled) "This phone is enrolled." else getString(R.string.setup_not_enrolled)
        binding.pairButton.visibility = if (enrolled) View.GONE else View.VISIBLE
        binding.micButton.visibility = if (canListen()) View.GONE else View.VISIBLE
        show(binding.messageText, message)
        updateListenState()
        renderStatus()
    }

    fun renderStatus() {
        show(binding.statusText, statusMessage)
    }

    fun updateListenState() {
        val prefs = wakePrefs.preferences
        val on = prefs.getBoolean("enabled", false)
        val detail = prefs.getString("detail", null)
        binding.listenText.text = "Listening for “" + wakeWord + "” is " + (if (on) "on." else "off.") +
            (if (on && detail != null) " $detail" else "")
        // The finish button is shown only while listening is off. The detail is appended only when
        // listening is on and a detail is stored.
        binding.finishButton.visibility = if (on) View.GONE else View.VISIBLE
    }

    private fun show(view: android.widget.TextView, text: String?) {
        view.text = text
        // A null text hides the view instead of showing an empty line.
        view.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    companion object {
        const val RESUME_WAKE_LISTENING = "net.raldatix.rundellos.extra.RESUME_WAKE_LISTENING"
        private const val RECORD_AUDIO = "android.permission.RECORD_AUDIO"

        /**
         * A plain static field marked volatile, so other threads read the current count.
         */
        @JvmField
        @Volatile
        var instanceCount = 0
    }
}
