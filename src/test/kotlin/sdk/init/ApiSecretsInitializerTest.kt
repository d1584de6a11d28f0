/*
 * Decodes the app's packed API secret through the initializer that TestLocator supplies, and
 * checks the endpoints it gives. It also checks that the re-packed form returned with the result
 * differs from the input but decodes to an equal secret. Input that cannot be decoded gives a null
 * secret, not an exception.
 */
package sdk.init

import app.core.TestLocator
import meteor.test.and.grade.internet.connection.speed.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's packed API secret: decoded, and re-packed with a fresh key that decodes the same. */
@RunWith(RobolectricTestRunner::class)
class ApiSecretsInitializerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val initializer = TestLocator(app).apiSecretsInitializer()

    @Test
    fun thePackedSecretDecodesAndRepacksToTheSameEndpoints() {
        val packed = app.getString(R.string.sdk_api_secret)
        val result = initializer.initialiseSecrets(packed)
        // The !! fails the test at this line when decoding gave no secret.
        val secret = result.apiSecret!!
        assertEquals("http://127.0.0.1:8710/api/", secret.apiEndpoint)
        assertEquals("http://127.0.0.1:8710/data/", secret.dataEndpoint)
        assertEquals("", secret.sentryUrl)

        val repacked = result.encryptedApiSecrets!!
        // Re-packing must not reproduce the input, yet decoding the new form must give an equal
        // secret.
        assertNotEquals(packed, repacked)
        assertEquals(secret, initializer.initialiseSecrets(repacked).apiSecret)
    }

    @Test
    fun aSecretThatDoesNotDecryptGivesNone() {
        val parts = app.getString(R.string.sdk_api_secret).split("&").toMutableList()
        // The first &-separated part is overwritten with the second, so the string keeps its shape
        // but no longer decodes.
        parts[0] = parts[1]
        assertNull(initializer.initialiseSecrets(parts.joinToString("&")).apiSecret)
        assertNull(initializer.initialiseSecrets("not a secret").apiSecret)
    }
}
