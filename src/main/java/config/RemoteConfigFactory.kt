package config

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonParser
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The app's Remote Config with its defaults set: every key the app reads, from the settings file
 * assets/remote_config_defaults.json (each value a JSON document, stored as its text).
 */
class RemoteConfigFactory : KoinComponent {
    fun build(): FirebaseRemoteConfig {
        val context: Context = get()
        val json = context.assets.open("remote_config_defaults.json").bufferedReader().use { it.readText() }
        val defaults = HashMap<String, Any>()
        for ((key, value) in JsonParser.parseString(json).asJsonObject.entrySet()) {
            defaults[key] = value.toString()
        }
        return FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(defaults) }
    }
}
