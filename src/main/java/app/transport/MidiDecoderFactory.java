/*
 * Bundles further callbacks: a single-long cursor read that yields null when empty, a reflective
 * MIDI extractor constructor lookup, and the app's minimum SDK as text. It also rebuilds live
 * configuration from a Bundle, parses a JSON object and acts as a component factory. Static
 * helpers append to or create StringBuilders and register a fresh list in a map.
 */
package app.transport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.firebase.abt.component.AbtRegistrar;

import components.ComponentContainer;
import components.ComponentFactory;
import extractor.DefaultExtractorsFactory;
import extractor.Extractor;
import platforminfo.LibraryVersionComponent;
import serialization.ReportJsonTransform;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Map;

public final class MidiDecoderFactory implements EventStore.Function, Bundleable.Creator, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, LibraryVersionComponent.VersionExtractor, ReportJsonTransform.ObjectParser, ComponentFactory {
   public static String appendLongAndString(StringBuilder builder, long value, String suffix) {
      builder.append(value);
      builder.append(suffix);
      // Returns the builder's whole contents; "t=" plus 5 and "ms" gives "t=5ms".
      return builder.toString();
   }

   public static StringBuilder newBuilder(String text) {
      return (new StringBuilder()).append(text);
   }

   public static ArrayList putNewList(Map map, Object key) {
      ArrayList list = new ArrayList();
      // Any list already stored under the key is replaced, and the new empty list is returned for
      // the caller to fill.
      map.put(key, list);
      return list;
   }

   @Override
   public Constructor createConstructor() throws ClassNotFoundException, NoSuchMethodException {
      // Looks up the no-argument constructor; a missing class surfaces as ClassNotFoundException
      // rather than null.
      return Class.forName("com.google.android.exoplayer2.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor();
   }

   @Override
   public final Object apply(Object row) {
      Cursor cursor = (Cursor)row;
      Long value;
      // Unlike the similar cursor read that returns 0, an empty result here yields null, so a
      // caller can tell no row from a stored zero.
      if (!cursor.moveToNext()) {
         value = null;
      } else {
         value = cursor.getLong(0);
      }

      return value;
   }

   @Override
   public String sdkVersion(Context context) {
      ApplicationInfo info = context.getApplicationInfo();
      // minSdkVersion is read only on API 24 and later, where ApplicationInfo provides it; earlier
      // devices and a null info both give an empty string.
      return info != null && Build.VERSION.SDK_INT >= 24 ? String.valueOf(info.minSdkVersion) : "";
   }

   @Override
   public Bundleable fromBundle(Bundle bundle) {
      // Absent keys give C.TIME_UNSET for the three longs and -Float.MAX_VALUE for the two floats.
      return new MediaItem.LiveConfiguration(bundle.getLong(MediaItem.LiveConfiguration.keyForField(0), C.TIME_UNSET), bundle.getLong(MediaItem.LiveConfiguration.keyForField(1), C.TIME_UNSET), bundle.getLong(MediaItem.LiveConfiguration.keyForField(2), C.TIME_UNSET), bundle.getFloat(MediaItem.LiveConfiguration.keyForField(3), -3.4028235E38F), bundle.getFloat(MediaItem.LiveConfiguration.keyForField(4), -3.4028235E38F));
   }

   // Fails for any non-null value.
   public static void checkNull(Object value) {
      if (value != null) {
         throw new ClassCastException();
      }
   }

   @Override
   public Object parse(JsonReader reader) throws IOException {
      return ReportJsonTransform.parseObject(reader);
   }

   @Override
   public Object create(ComponentContainer container) {
      return AbtRegistrar.a(container);
   }
}
