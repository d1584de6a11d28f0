package app.agreement;

import app.ui.util.Analytics;

/** The agreement screen's logic: what the user did there, and whether the settings were opened. */
public final class AgreementPresenter {
    public final View view;
    public boolean settingsOpened;

    public AgreementPresenter(View view) {
        this.view = view;
    }

    public void logAction(String action) {
        Analytics.INSTANCE.trackEvent("agreement_activity", action);
    }

    /** The screen the presenter drives. */
    public interface View {
    }
}
