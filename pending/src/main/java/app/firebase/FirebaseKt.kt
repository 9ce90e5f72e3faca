package app.firebase

val eh.b_2.remoteConfig: uf.j_2
    get() = uf.j_2.e()

@Deprecated(
    message = "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.",
    replaceWith = ReplaceWith(expression = ""),
)
/**
 * Passes a RemoteConfigBuilder wrapping this receiver to init, inlined at the call site.
 */
inline fun uf.j_2.configure(crossinline init: (RemoteConfigBuilder.() -> Unit)) {
    init(RemoteConfigBuilder(this))
}
