package crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES for the SDK's API secrets. The packed form carries its own key and goes through [encrypt] and
 * [decrypt]; the legacy form is one Base64 string that [decryptString] decrypts with [legacyKey].
 * The cipher text starts with its random IV.
 */
class Cryptor(private val legacyKey: ByteArray) {

    fun encrypt(key: ByteArray, data: ByteArray): ByteArray {
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return iv + cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data)
    }

    fun decrypt(key: ByteArray, data: ByteArray): ByteArray =
        cipher(Cipher.DECRYPT_MODE, key, data.copyOf(16)).doFinal(data, 16, data.size - 16)

    /** Throws IllegalArgumentException for a string that is not Base64 or a missing key. */
    fun decryptString(encrypted: String): String =
        decrypt(legacyKey, Base64.decode(encrypted, Base64.NO_WRAP)).toString(Charsets.UTF_8)

    private fun cipher(mode: Int, key: ByteArray, iv: ByteArray) =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        }
}
