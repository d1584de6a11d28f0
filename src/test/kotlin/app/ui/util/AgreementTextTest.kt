/*
 * Builds AgreementActivity, reads its agreement text as a Spanned and collects every LinkSpan in
 * it.
 */
package app.ui.util

import android.text.Spanned
import android.widget.TextView
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The agreement's text carries its links as LinkSpans, so taps go through the agreement's listener. */
@RunWith(RobolectricTestRunner::class)
class AgreementTextTest {
    @Test
    fun agreementLinksAreLinkSpans() {
        // setup() runs create, start and resume, so the text is already set when it is read.
        val activity = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        val text = activity.findViewById<TextView>(R.id.agreement_text)!!.text as Spanned
        // The range 0 to length covers the whole text. Comparing the lists below checks both how
        // many links there are and their order.
        val spans = text.getSpans(0, text.length, LinkSpan::class.java)

        assertEquals(listOf("internal:data_collection", "https://localhost/privacy"), spans.map { it.url })
    }
}
