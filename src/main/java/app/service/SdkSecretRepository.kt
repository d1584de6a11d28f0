package app.service

import app.storage.KeyValueRepository
import sdk.init.ApiSecretsInitializer
import app.config.ApiSecret

/**
 * Caches the [ApiSecret] decoded from the encrypted secrets stored under the sdk_secret key.
 */
class SdkSecretRepository(
    private val keyValueRepository: KeyValueRepository,
    private val secrets: ApiSecretsInitializer
) {
    private var cachedSecret: ApiSecret? = null

    /** The cached secret, decoded from the stored encrypted secrets on first use; null when none is available. */
    fun getSecret(): ApiSecret? {
        // After a successful decode, storage is not read again. A decode that yields no secret
        // leaves the cache empty, so the next call retries.
        cachedSecret?.let { return it }

        val encrypted = keyValueRepository.getString(KEY_SDK_SECRET, null)
        if (encrypted != null) {
            val parsed = secrets.initialiseSecrets(encrypted).apiSecret
            if (parsed != null) cachedSecret = parsed
        }
        return cachedSecret
    }

    /** Stores the encrypted secrets of [result] when they changed and caches its secret; no-op when either is absent. */
    fun storeSecretResult(result: ApiSecretsInitializer.InitialisedSecretsResult) {
        val encrypted = result.encryptedApiSecrets ?: return
        val apiSecret = result.apiSecret ?: return
        // Writes only when the stored string differs, which skips a redundant put of identical
        // secrets.
        if (keyValueRepository.getString(KEY_SDK_SECRET, null) != encrypted) {
            keyValueRepository.putString(KEY_SDK_SECRET, encrypted)
        }
        cachedSecret = apiSecret
    }

    private companion object {
        const val KEY_SDK_SECRET = "sdk_secret"
    }
}
