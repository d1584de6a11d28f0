/*
 * Groups unrelated callbacks that share no state: a reflective lookup of an optional FLAC
 * extractor constructor, and the joining of blob rows from a cursor into one byte array. It also
 * reports the app's target SDK as text, rebuilds clipping settings from a Bundle, parses a JSON
 * object and filters ID3 frame ids. Because the instance methods keep no fields, one instance can
 * serve every interface it implements. Static helpers build strings, inclusive integer range
 * iterators and a single-element service iterator.
 */
package app.transport;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.JsonReader;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import extractor.DefaultExtractorsFactory;
import extractor.Extractor;
import metadata.Id3Decoder;
import platforminfo.LibraryVersionComponent;
import serialization.ReportJsonTransform;
import app.checks.StateChecks;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

public final class DecoderFactory implements EventStore.Function, Bundleable.Creator, DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier, Id3Decoder.FramePredicate, LibraryVersionComponent.VersionExtractor, ReportJsonTransform.ObjectParser {
   public static String concat(String first, String second) {
      return first + second;
   }

   public static IntIterator rangeIterator(int start, int end) {
      // IntRange includes both ends, so (2, 4) iterates 2, 3, 4, and a start above the end yields
      // nothing.
      return (new IntRange(start, end)).iterator();
   }

   @Override
   public Constructor createConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Returns null rather than throwing when the FLAC library reports it is unavailable. If
      // either class is missing from the classpath, ClassNotFoundException propagates instead. The
      // constructor found takes one int argument.
      return Boolean.TRUE.equals(Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke((Object)null, new Object[0])) ? Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(int.class) : null;
   }

   @Override
   public final Object apply(Object row) {
      Cursor cursor = (Cursor)row;
      ArrayList chunks = new ArrayList();
      int count = 0;

      // The first pass collects every row's blob and sums their lengths so the output can be sized
      // once; rows of 3 and 5 bytes give an 8-byte result.
      while(cursor.moveToNext()) {
         byte[] blob = cursor.getBlob(0);
         chunks.add(blob);
         count += blob.length;
      }

      byte[] result = new byte[count];
      int offset = 0;

      // The second pass copies chunks in cursor order, reusing count as the chunk index; a cursor
      // with no rows yields an empty array.
      for(count = 0; count < chunks.size(); ++count) {
         byte[] chunk = (byte[])chunks.get(count);
         System.arraycopy(chunk, 0, result, offset, chunk.length);
         offset += chunk.length;
      }

      return result;
   }

   @Override
   public String sdkVersion(Context context) {
      ApplicationInfo info = context.getApplicationInfo();
      String version;
      if (info != null) {
         // A null ApplicationInfo yields an empty string rather than null.
         version = String.valueOf(info.targetSdkVersion);
      } else {
         version = "";
      }

      return version;
   }

   @Override
   public Bundleable fromBundle(Bundle bundle) {
      MediaItem.ClippingConfiguration.Builder builder = new MediaItem.ClippingConfiguration.Builder();
      long positionMs = bundle.getLong(MediaItem.ClippingConfiguration.keyForField(0), 0L);
      boolean valid;
      // A missing start reads as 0; any negative start fails checkArgument.
      if (positionMs >= 0L) {
         valid = true;
      } else {
         valid = false;
      }

      StateChecks.checkArgument(valid);
      builder.startPositionMs = positionMs;
      positionMs = bundle.getLong(MediaItem.ClippingConfiguration.keyForField(1), Long.MIN_VALUE);
      // Long.MIN_VALUE marks an absent end and is let through; any other negative end fails, so -5
      // is rejected while 0 passes.
      if (positionMs != Long.MIN_VALUE && positionMs < 0L) {
         valid = false;
      } else {
         valid = true;
      }

      StateChecks.checkArgument(valid);
      builder.endPositionMs = positionMs;
      builder.relativeToLiveWindow = bundle.getBoolean(MediaItem.ClippingConfiguration.keyForField(2), false);
      builder.relativeToDefaultPosition = bundle.getBoolean(MediaItem.ClippingConfiguration.keyForField(3), false);
      builder.startsAtKeyFrame = bundle.getBoolean(MediaItem.ClippingConfiguration.keyForField(4), false);
      return new MediaItem.ClippingProperties(builder);
   }

   public static Iterator loadCodecServices() {
      try {
         // Yields exactly one handler; any failure while building it is rethrown as
         // ServiceConfigurationError.
         return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   @Override
   public Object parse(JsonReader reader) throws IOException {
      return ReportJsonTransform.parseObject(reader);
   }

   // Accepts "COMM" and "MLLT" frame ids; with major version 2 the fourth character is not checked.
   @Override
   public boolean isMagic(int majorVersion, int id0, int id1, int id2, int id3) {
      return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2) || id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2);
   }
}
