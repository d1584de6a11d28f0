/*
 * Stores the GDPR consent flag as one boolean in the key-value repository; isOn reports false
 * until setOn has written a value.
 */
package app.network

import app.service.Toggle
import app.storage.KeyValueRepository

class GdprConsentStore(private val keyValueRepository: KeyValueRepository) : Toggle {

    override fun setOn(value: Boolean) {
        keyValueRepository.putBoolean(KEY_GDPR_CONSENT, value)
    }

    override fun isOn(): Boolean {
        return keyValueRepository.getBoolean(KEY_GDPR_CONSENT, false)
    }

    companion object {
        private const val KEY_GDPR_CONSENT = "gdpr_consent_given"
    }
}
