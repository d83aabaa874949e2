package enrollment

/** What enrolling from a setup link came to. */
sealed interface EnrollOutcome

/** The server and the name it gave this phone, as the enrollment reply states them. */
class EnrollmentInfo(val server: String, val deviceName: String)

/** Newly enrolled; the credential is stored. */
class Enrolled(val info: EnrollmentInfo) : EnrollOutcome

/** The setup link had enrolled this phone before; the server's credential for it is stored. */
class AlreadyEnrolled(val info: EnrollmentInfo) : EnrollOutcome

/** The server turned the link down; reason is its error text. */
class Refused(val reason: String) : EnrollOutcome

/** The server could not be reached. */
object NoNetwork : EnrollOutcome

/** The server enrolled this phone, but its credential could not be stored here. */
class NotSaved(val reason: String) : EnrollOutcome
