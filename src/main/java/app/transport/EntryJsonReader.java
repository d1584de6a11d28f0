/*
 * Reads a binary image record from JSON, rebuilds a MediaItem from an Android Bundle, reports
 * whether a cursor has another row, and supplies a one-element iterator of main dispatcher
 * factories. The JSON path walks one object key by key, fills a builder, skips unknown keys and
 * builds only after the object is closed. The Bundle path reads each nested part under its own key
 * and substitutes a library default when that part is missing.
 */
package app.transport;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import encoders.DataEncoder;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import model.BinaryImage;
import model.CrashReport;
import serialization.ReportJsonTransform;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public final class EntryJsonReader implements EventStore.Function, Bundleable.Creator, ReportJsonTransform.ObjectParser {
   public static String appendMessage(Exception exception, StringBuilder builder) {
      // Mutates the caller's builder and returns all of its text, not just the message; a null
      // message appends "null".
      builder.append(exception.getMessage());
      return builder.toString();
   }

   @Override
   public final Object parse(JsonReader reader) throws IOException {
      DataEncoder encoder = ReportJsonTransform.ENCODER;
      BinaryImage.Builder builder = new BinaryImage.Builder();
      // The reader must be positioned at the start of an object, or beginObject throws.
      reader.beginObject();

      while (reader.hasNext()) {
         String key = reader.nextName();
         // Acts as a null check on the key before the switch.
         key.getClass();
         String value;
         switch (key) {
            case "baseAddress":
               builder.baseAddress = reader.nextLong();
               // Numeric and uuid fields continue straight to the next key; only "name" leaves the
               // switch and reaches the null check below.
               continue;
            case "name":
               value = reader.nextString();
               break;
            case "size":
               builder.size = reader.nextLong();
               continue;
            case "uuid":
               // The input has no line breaks. The decoded bytes are read as text in
               // CrashReport.CHARSET.
               byte[] bytes = Base64.decode(reader.nextString(), Base64.NO_WRAP);
               builder.uuid = new String(bytes, CrashReport.CHARSET);
               continue;
            default:
               // An unknown key still has its value consumed, so the reader stays aligned on the
               // next name.
               reader.skipValue();
               continue;
         }

         if (value == null) {
            throw new NullPointerException("Null name");
         }

         builder.name = value;
      }

      reader.endObject();
      // build runs only after endObject succeeds, so a truncated object fails in the reader;
      // fields that never appeared are left as the builder had them.
      return builder.build();
   }

   @Override
   public Bundleable fromBundle(Bundle bundle) {
      // A missing id becomes an empty string.
      String mediaId = bundle.getString(MediaItem.keyForField(0), "");
      mediaId.getClass();
      Bundle fieldBundle = bundle.getBundle(MediaItem.keyForField(1));
      MediaItem.LiveConfiguration liveConfiguration;
      if (fieldBundle == null) {
         // Each nested part has its own default: UNSET live and clipping settings, EMPTY metadata
         // and EMPTY request metadata.
         liveConfiguration = MediaItem.LiveConfiguration.UNSET;
      } else {
         liveConfiguration = new MediaItem.LiveConfiguration(fieldBundle.getLong(MediaItem.LiveConfiguration.keyForField(0), C.TIME_UNSET), fieldBundle.getLong(MediaItem.LiveConfiguration.keyForField(1), C.TIME_UNSET), fieldBundle.getLong(MediaItem.LiveConfiguration.keyForField(2), C.TIME_UNSET), fieldBundle.getFloat(MediaItem.LiveConfiguration.keyForField(3), -3.4028235E38F), fieldBundle.getFloat(MediaItem.LiveConfiguration.keyForField(4), -3.4028235E38F));
      }

      fieldBundle = bundle.getBundle(MediaItem.keyForField(2));
      MediaMetadata mediaMetadata;
      if (fieldBundle == null) {
         mediaMetadata = MediaMetadata.EMPTY;
      } else {
         mediaMetadata = (MediaMetadata)MediaMetadata.CREATOR.fromBundle(fieldBundle);
      }

      fieldBundle = bundle.getBundle(MediaItem.keyForField(3));
      MediaItem.ClippingProperties clippingProperties;
      if (fieldBundle == null) {
         clippingProperties = MediaItem.ClippingProperties.UNSET;
      } else {
         clippingProperties = (MediaItem.ClippingProperties)MediaItem.ClippingConfiguration.CREATOR.fromBundle(fieldBundle);
      }

      fieldBundle = bundle.getBundle(MediaItem.keyForField(4));
      MediaItem.RequestMetadata requestMetadata;
      if (fieldBundle == null) {
         requestMetadata = MediaItem.RequestMetadata.EMPTY;
      } else {
         requestMetadata = (MediaItem.RequestMetadata)MediaItem.RequestMetadata.CREATOR.fromBundle(fieldBundle);
      }

      // The third argument is always null, because the Bundle supplies nothing for it.
      return new MediaItem(mediaId, clippingProperties, null, liveConfiguration, mediaMetadata, requestMetadata);
   }

   public static Iterator loadServices() {
      try {
         return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   @Override
   public final Object apply(Object cursor) {
      // True while rows remain; each call also advances the cursor, so repeated calls step through
      // the result.
      return ((Cursor)cursor).moveToNext();
   }
}
