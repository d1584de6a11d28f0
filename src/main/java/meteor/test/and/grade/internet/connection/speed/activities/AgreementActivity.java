package meteor.test.and.grade.internet.connection.speed.activities;

import android.app.Activity;
import android.os.Bundle;

import app.agreement.AgreementPresenter;

/** The data-collection agreement, opened from the navigation drawer. */
public class AgreementActivity extends Activity implements AgreementPresenter.View {
    public AgreementPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AgreementPresenter(this);
    }
}
