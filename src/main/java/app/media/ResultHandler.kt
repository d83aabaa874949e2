package app.media

/** Result sink for starts nobody waits on (kind 6: a playlist replayed by the skip guard). */
class ResultHandler(val kind: Int) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? = Unit
}
