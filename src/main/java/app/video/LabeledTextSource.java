/*
 * Adds a resource check to URI validation: a null or empty resource makes isValid false even when
 * the URI passes.
 */
package app.video;

import android.text.TextUtils;

/** A {@link TextSource} that also requires a resource. */
public final class LabeledTextSource extends TextSource {

    public final String resource;

    public LabeledTextSource(String uri, String resource) {
        super(uri);
        this.resource = resource;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && !TextUtils.isEmpty(this.resource);
    }
}
