package app.firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The receiver of a configure block: the Remote Config instance being set up.
 */
class RemoteConfigBuilder(val remoteConfig: FirebaseRemoteConfig)
