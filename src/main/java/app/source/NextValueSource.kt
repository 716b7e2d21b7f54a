package app.source

/** The function a generated sequence takes each element from; null ends the sequence. */
object NextValueSource {
    @JvmStatic
    lateinit var function: () -> Any?
}
