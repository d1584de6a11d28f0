/*
 * LinkSpan.LinkListener tied to an AgreementActivity. It holds only the activity reference and
 * declares nothing beyond its constructor.
 */
package app.ui.click;

import app.ui.util.LinkSpan;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;

public final class AgreementActivityListener implements LinkSpan.LinkListener {
    public final AgreementActivity activity;

    public AgreementActivityListener(AgreementActivity activity) {
        this.activity = activity;
    }
}
