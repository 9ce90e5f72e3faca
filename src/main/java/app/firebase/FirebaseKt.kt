/*
 * Adds a remoteConfig extension on Firebase that returns FirebaseRemoteConfig.getInstance(). It
 * also adds a deprecated configure helper that runs a block on a RemoteConfigBuilder wrapping the
 * config.
 */
package app.firebase

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

val Firebase.remoteConfig: FirebaseRemoteConfig
    get() = FirebaseRemoteConfig.getInstance()

@Deprecated(
    message = "Migrate to use the KTX API from the main module: https://firebase.google.com/docs/android/kotlin-migration.",
    replaceWith = ReplaceWith(expression = ""),
)
inline fun FirebaseRemoteConfig.configure(crossinline init: (RemoteConfigBuilder.() -> Unit)) {
    init(RemoteConfigBuilder(this))
}
