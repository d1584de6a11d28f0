/*
 * Restores an ApiSecret from a stored string that comes in one of two forms, and for one of them
 * builds a newly encrypted copy of that string. A string that splits on "&" into exactly eight
 * parts is read as a Base64 key followed by seven Base64 ciphertexts, each decrypted with that key
 * through secretsCryptor's cryptor. Any other string is decrypted whole by the constructor's
 * cryptor and parsed as JSON. When the eight-part form decrypts and its API endpoint lacks
 * dataApiSentinel, all seven fields are encrypted again under a new AES key and packed back into
 * the same eight-part layout. The result pairs the string the caller should keep with the decoded
 * secret, and either of them can be null.
 */
package sdk.init

import app.config.ApiSecret
import app.transport.SecretsCryptor
import crypto.Cryptor
import app.reporting.CrashReporter
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import kotlin.text.Charsets
import org.json.JSONObject

/**
 * cryptor handles only the JSON form; secretsCryptor supplies the codec, cipher, charset and
 * reporter used for the eight-part form.
 */
class ApiSecretsInitializer(
    private val cryptor: Cryptor,
    private val secretsCryptor: SecretsCryptor
) {

    /**
     * Substring checked against the decoded API endpoint; an endpoint containing it skips
     * re-encryption and hands back the caller's string unchanged.
     */
    private val dataApiSentinel = "https://data-api"

    /**
     * Must be assigned before initialiseSecrets meets a malformed JSON-form string, since only the
     * IllegalArgumentException handler reads it; if it is unset, that handler throws
     * UninitializedPropertyAccessException.
     */
    lateinit var crashReporter: CrashReporter

    /**
     * encryptedApiSecrets is the string to store: the input as given, a newly packed eight-part
     * string, or null when re-encryption failed; apiSecret is null when decoding failed.
     */
    data class InitialisedSecretsResult(
        val encryptedApiSecrets: String?,
        val apiSecret: ApiSecret?
    )

    /**
     * Never returns null itself; crypto failures become null fields, while JSON errors and other
     * exceptions propagate to the caller.
     */
    fun initialiseSecrets(
        encryptedApiSecrets: String,
    ): InitialisedSecretsResult {
        val stringByteCodec = secretsCryptor.stringByteCodec
        val cipher = secretsCryptor.cryptor

        /**
         * Exactly eight parts means seven "&" separators, e.g. "k&a&b&c&d&e&f&g"; a string that
         * splits into seven or nine parts falls to the JSON path.
         */
        val apiSecret = if (encryptedApiSecrets.split("&").size == 8) {
            val packedParts = encryptedApiSecrets.split("&")
            try {
                // Every component is decoded before any of them is decrypted
                val secretKey = stringByteCodec.decodeBase64(packedParts[0])
                val encryptedId = stringByteCodec.decodeBase64(packedParts[1])
                val encryptedSecret = stringByteCodec.decodeBase64(packedParts[2])
                val encryptedHmac = stringByteCodec.decodeBase64(packedParts[3])
                val encryptedCode = stringByteCodec.decodeBase64(packedParts[4])
                val encryptedApiEndpoint = stringByteCodec.decodeBase64(packedParts[5])
                val encryptedDataEndpoint = stringByteCodec.decodeBase64(packedParts[6])
                val encryptedSentryUrl = stringByteCodec.decodeBase64(packedParts[7])

                // Decrypted bytes are read as UTF-8 whatever secretsCryptor.charset is; that
                // charset is used only on the encrypting side.
                val id: String = cipher.decrypt(
                    secretKey,
                    encryptedId
                ).toString(Charsets.UTF_8)
                val secret: String = cipher.decrypt(
                    secretKey,
                    encryptedSecret
                ).toString(Charsets.UTF_8)
                val hmac: String = cipher.decrypt(
                    secretKey,
                    encryptedHmac
                ).toString(Charsets.UTF_8)
                val code: String = cipher.decrypt(
                    secretKey,
                    encryptedCode
                ).toString(Charsets.UTF_8)
                val apiEndpoint = cipher.decrypt(
                    secretKey,
                    encryptedApiEndpoint
                ).toString(Charsets.UTF_8)
                val dataEndpoint = cipher.decrypt(
                    secretKey,
                    encryptedDataEndpoint
                ).toString(Charsets.UTF_8)
                val sentryUrl = cipher.decrypt(
                    secretKey,
                    encryptedSentryUrl
                ).toString(Charsets.UTF_8)
                // The packed form carries no tutelaApiKey, so it is always empty here and stays
                // empty after re-encryption.
                ApiSecret(
                    hmac = hmac,
                    id = id,
                    secret = secret,
                    code = code,
                    sentryUrl = sentryUrl,
                    tutelaApiKey = "",
                    apiEndpoint = apiEndpoint,
                    dataEndpoint = dataEndpoint
                )

            } catch (e: Exception) {
                // Only these crypto exceptions are absorbed; a Base64 decoding error or any other
                // failure is rethrown.
                when (e) {
                    is NoSuchPaddingException,
                    is NoSuchAlgorithmException,
                    is InvalidKeyException,
                    is BadPaddingException,
                    is InvalidAlgorithmParameterException,
                    is IllegalBlockSizeException -> {
                        // Returns at once and skips the re-encryption check, so the caller keeps
                        // its original string with no secret.
                        return InitialisedSecretsResult(
                            encryptedApiSecrets,
                            null
                        )
                    }

                    else -> throw e
                }
            }
        } else {
            // An IllegalArgumentException is logged and an IllegalBlockSizeException is swallowed;
            // both yield an empty string, which the check below turns into a null secret.
            val unencryptedSecrets = try {
                cryptor.decryptString(encryptedApiSecrets)
            } catch (iae: IllegalArgumentException){
                val iaeMessage = "Secrets: Something went wrong with decoding ApiSecret: ${iae.localizedMessage}"
                crashReporter.log(iaeMessage)
                ""
            } catch (ibse: IllegalBlockSizeException){
                ""
            }
            if (unencryptedSecrets.isEmpty()) {
                null
            } else {
                // getJSONObject and getString throw JSONException when a key is missing, and
                // nothing here catches it.
                val secretsJson = JSONObject(unencryptedSecrets)
                val client = secretsJson.getJSONObject("client")
                val endpoints = secretsJson.getJSONObject("endpoints")

                // optString yields an empty string for a missing tutelaApiKey, which makes it the
                // only optional key.
                ApiSecret(
                    hmac = client.getString("hmac"),
                    id = client.getString("id"),
                    secret = client.getString("secret"),
                    code = client.getString("code"),
                    sentryUrl = client.getString("sentryUrl"),
                    tutelaApiKey = client.optString("tutelaApiKey"),
                    apiEndpoint = endpoints.getString("api"),
                    dataEndpoint = endpoints.getString("data")
                )
            }
        }

        /**
         * The split is recomputed so that JSON-form secrets never reach re-encryption and instead
         * return with the original string.
         */
        return if (
            encryptedApiSecrets.split("&")
                .size == 8
            && apiSecret != null
            && !apiSecret.apiEndpoint.contains(dataApiSentinel)
        ) {
            // Built field by field, so the returned object is separate from the one decoded above.
            var apiSecretCopy = ApiSecret(
                hmac = apiSecret.hmac,
                id = apiSecret.id,
                secret = apiSecret.secret,
                code = apiSecret.code,
                sentryUrl = apiSecret.sentryUrl,
                tutelaApiKey = apiSecret.tutelaApiKey,
                apiEndpoint = apiSecret.apiEndpoint,
                dataEndpoint = apiSecret.dataEndpoint
            )

            // Shadows the parameter; from here on the name refers to the newly packed string.
            val encryptedApiSecrets: String? = try {
                val sr = SecureRandom()
                // A new 256-bit key is drawn on every call, so each run produces a different
                // packed string even for identical secrets.
                val kgen = KeyGenerator.getInstance("AES")
                kgen.init(256, sr)
                val plainTextKey = kgen.generateKey()
                val plainTextKeyBytes = plainTextKey.encoded

                // Each field is encrypted separately under the same raw key bytes, mirroring how
                // the decoding branch decrypts them.
                val encryptedId: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.id.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedSecret: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.secret.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedHmac: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.hmac.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedCode: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.code.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedSentryUrl: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.sentryUrl.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedApiEndpoint: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.apiEndpoint.toByteArray(secretsCryptor.charset)
                    ))
                val encryptedDataEndpoint: String? =
                    stringByteCodec.encodeBase64(cipher.encrypt(
                        plainTextKeyBytes,
                        apiSecretCopy.dataEndpoint.toByteArray(secretsCryptor.charset)
                    ))

                val encodedKey = stringByteCodec.encodeBase64(plainTextKeyBytes)
                // The order is key, id, secret, hmac, code, apiEndpoint, dataEndpoint, sentryUrl,
                // which matches indexes 0 to 7 in the decoding branch, so the output can be passed
                // back in.
                val packedSecrets = String.format(
                    Locale.US,
                    "%s&%s&%s&%s&%s&%s&%s&%s",
                    encodedKey,
                    encryptedId,
                    encryptedSecret,
                    encryptedHmac,
                    encryptedCode,
                    encryptedApiEndpoint,
                    encryptedDataEndpoint,
                    encryptedSentryUrl
                )
                packedSecrets
            } catch (e: Exception) {
                // Every exception is logged before it is classified, including the ones rethrown
                // below.
                secretsCryptor.crashReporter.log("Error encrypting secret : ${e}")
                // On these crypto failures the packed string is null, but the decoded copy is
                // still returned.
                when (e) {
                    is NoSuchPaddingException,
                    is NoSuchAlgorithmException,
                    is InvalidKeyException,
                    is BadPaddingException,
                    is IllegalBlockSizeException -> null

                    else -> throw e
                }
            }

            InitialisedSecretsResult(
                encryptedApiSecrets,
                apiSecretCopy
            )
        } else {
            // Reached for the JSON form, a null secret, or an endpoint containing dataApiSentinel;
            // the input string is passed back unchanged.
            InitialisedSecretsResult(
                encryptedApiSecrets,
                apiSecret
            )
        }
    }
}
