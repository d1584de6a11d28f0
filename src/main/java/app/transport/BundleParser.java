/*
 * Combines several callbacks in one class, with the int type steering fromBundle between
 * rebuilding a timeline window, a track group array or video dimensions from an Android Bundle.
 * Every field is read with a default, so absent keys produce defined values rather than failures.
 * Nested Bundles are either delegated to the matching CREATOR or decoded inline. apply reads a
 * single long from a cursor, invoke forwards to a listener, and accept reports a keys-loaded DRM
 * event.
 */
package app.transport;

import android.database.Cursor;
import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.d2_2;

import drm.DrmSessionEventListener;
import source.TrackGroup;
import source.TrackGroupArray;
import util.BundleableUtil;
import listeners.ListenerSet;
import app.videosize.VideoDimensions;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class BundleParser implements EventStore.Function, ListenerSet.Event, Bundleable.Creator, Consumer {
   /**
    * Fixed at construction; only fromBundle reads it.
    */
   public final int type;

   public BundleParser(int type) {
      this.type = type;
   }

   @Override
   public final Object apply(Object row) {
      Cursor cursor = (Cursor)row;
      Long value;
      // Only the first row's first column is read; an empty result yields 0 rather than null, so a
      // caller cannot tell an empty query from a stored zero.
      if (cursor.moveToNext()) {
         value = cursor.getLong(0);
      } else {
         value = 0L;
      }

      return value;
   }

   @Override
   public final void invoke(Object listener) {
      ((d2_2.b_2)listener).f0();
   }

   @Override
   public final void accept(Object dispatcher) {
      ((DrmSessionEventListener.CallbackArgs)dispatcher).keysLoaded();
   }

   @Override
   public final Bundleable fromBundle(Bundle bundle) {
      // Type 2 rebuilds a Timeline.Window and type 4 a TrackGroupArray. Any other value
      // rebuilds a VideoDimensions.
      switch(this.type) {
      case 2:
         // A missing media item Bundle leaves the window's media item null instead of failing.
         Bundle itemBundle = bundle.getBundle(Timeline.Window.keyForField(1));
         MediaItem mediaItem;
         if (itemBundle == null) {
            mediaItem = null;
         } else {
            mediaItem = (MediaItem)MediaItem.CREATOR.fromBundle(itemBundle);
         }

         long presentationStartTimeMs = bundle.getLong(Timeline.Window.keyForField(2), C.TIME_UNSET);
         long windowStartTimeMs = bundle.getLong(Timeline.Window.keyForField(3), C.TIME_UNSET);
         long elapsedRealtimeEpochOffsetMs = bundle.getLong(Timeline.Window.keyForField(4), C.TIME_UNSET);
         boolean isSeekable = bundle.getBoolean(Timeline.Window.keyForField(5), false);
         boolean isDynamic = bundle.getBoolean(Timeline.Window.keyForField(6), false);
         Bundle liveBundle = bundle.getBundle(Timeline.Window.keyForField(7));
         MediaItem.LiveConfiguration liveConfiguration;
         if (liveBundle == null) {
            liveConfiguration = null;
         } else {
            // Each live field defaults when absent: the three longs to C.TIME_UNSET and the two
            // floats to -Float.MAX_VALUE.
            liveConfiguration = new MediaItem.LiveConfiguration(liveBundle.getLong(MediaItem.LiveConfiguration.keyForField(0), C.TIME_UNSET), liveBundle.getLong(MediaItem.LiveConfiguration.keyForField(1), C.TIME_UNSET), liveBundle.getLong(MediaItem.LiveConfiguration.keyForField(2), C.TIME_UNSET), liveBundle.getFloat(MediaItem.LiveConfiguration.keyForField(3), -3.4028235E38F), liveBundle.getFloat(MediaItem.LiveConfiguration.keyForField(4), -3.4028235E38F));
         }

         boolean isPlaceholder = bundle.getBoolean(Timeline.Window.keyForField(8), false);
         long defaultPositionUs = bundle.getLong(Timeline.Window.keyForField(9), 0L);
         long durationUs = bundle.getLong(Timeline.Window.keyForField(10), C.TIME_UNSET);
         int firstPeriodIndex = bundle.getInt(Timeline.Window.keyForField(11), 0);
         int lastPeriodIndex = bundle.getInt(Timeline.Window.keyForField(12), 0);
         long positionInFirstPeriodUs = bundle.getLong(Timeline.Window.keyForField(13), 0L);
         Timeline.Window window = new Timeline.Window();
         // The uid is always the fixed fake window uid and the third argument is null, since
         // neither is read from the Bundle; isPlaceholder is assigned afterwards because this set
         // call does not pass it.
         window.set(Timeline.Window.FAKE_WINDOW_UID, mediaItem, (Object)null, presentationStartTimeMs, windowStartTimeMs, elapsedRealtimeEpochOffsetMs, isSeekable, isDynamic, liveConfiguration, defaultPositionUs, durationUs, firstPeriodIndex, lastPeriodIndex, positionInFirstPeriodUs);
         window.isPlaceholder = isPlaceholder;
         return window;
      case 4:
         // The group list sits under key "0" (Integer.toString(0, 36)); when it is absent the
         // result is an empty array.
         ArrayList sourceBundles = bundle.getParcelableArrayList(Integer.toString(0, 36));
         if (sourceBundles == null) {
            return new TrackGroupArray();
         }

         return new TrackGroupArray((TrackGroup[])BundleableUtil.fromBundleList(TrackGroup.CREATOR, sourceBundles).toArray(new TrackGroup[0]));
      default:
         int width = bundle.getInt(VideoDimensions.keyForField(0), 0);
         int height = bundle.getInt(VideoDimensions.keyForField(1), 0);
         int rotationDegrees = bundle.getInt(VideoDimensions.keyForField(2), 0);
         // A missing pixel ratio defaults to 1.0 while the other fields default to 0, so an empty
         // Bundle gives 0 by 0 with a ratio of 1.0 and no rotation.
         float pixelRatio = bundle.getFloat(VideoDimensions.keyForField(3), 1.0F);
         // The constructor takes the ratio first, then width, height and rotation, which differs
         // from the order the fields are read in.
         return new VideoDimensions(pixelRatio, width, height, rotationDegrees);
      }
   }
}
