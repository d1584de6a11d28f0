package app.video;

import android.text.TextUtils;

import java.io.Serializable;

public class TextSource implements Serializable {

    public String uri;

    public TextSource(String uri) {
        this.uri = uri;
    }

    /** Returns whether all the required fields are set. */
    public boolean isValid() {
        // TextUtils.isEmpty counts both null and "" as unset.
        return !TextUtils.isEmpty(uri);
    }
}
