/*
 * Shows the data-collection agreement text and a back button, with an AgreementPresenter bound to
 * the activity as its view. The agreement is HTML from resources, and its links are routed to an
 * AgreementActivityListener.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.agreement.AgreementPresenter;
import app.ui.click.AgreementActivityListener;
import app.ui.click.ViewClickListener;
import app.ui.util.AppUtils;
import meteor.test.and.grade.internet.connection.speed.R;

/** The data-collection agreement, opened from the navigation drawer. */
public class AgreementActivity extends Activity implements AgreementPresenter.View {
    public AgreementPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AgreementPresenter(this);
        setContentView(R.layout.activity_agreement);
        TextView text = findViewById(R.id.agreement_text);
        text.setText(AppUtils.applyLinkListener(AppUtils.fromHtml(getString(R.string.agreement_text)),
                new AgreementActivityListener(this)));
        // Without LinkMovementMethod the TextView ignores taps on its link spans, so the listener
        // attached above would never fire.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.agreement_back_button).setOnClickListener(new ViewClickListener(this, 0));
    }
}
