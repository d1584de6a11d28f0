/*
 * Resolves a resource id from its name and a class whose simple name, lower-cased, is the resource
 * type. For example, a class named "drawable" gives type "drawable". Results are memoised in a
 * static map keyed on the name together with the type's simple name. The cache also stores 0,
 * which getIdentifier returns for an unknown name, and -1 after an exception, so a failed lookup
 * is never retried.
 */
package app.ui.util;

import app.transport.MidiDecoderFactory;
import app.util.JobResultMapper;

import android.content.Context;

import java.util.HashMap;

public final class ResourceLookup {
    public static final HashMap idCache = new HashMap();

    public static int getResourceId(String resName, Context context, Class type) {
        String typeName = type.getSimpleName().toLowerCase();
        Integer id = (Integer)idCache.get(MidiDecoderFactory.newBuilder(resName).append(type.getSimpleName()).toString());
        if(id != null) {
            return id.intValue();
        } else {
            int resId;
            try {
                resId = context.getResources().getIdentifier(resName, typeName, context.getPackageName());
            } catch (Exception e) {
                JobResultMapper.logError(e);
                resId = -1;
            }

            idCache.put(MidiDecoderFactory.newBuilder(resName).append(type.getSimpleName()).toString(), Integer.valueOf(resId));
            return resId;
        }
    }
}
