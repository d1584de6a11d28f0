/*
 * Implements several single-method callback interfaces in one class, where the type given at
 * construction only affects fromBundle, choosing which media object is rebuilt from an Android
 * Bundle. The restore path reads each field with a default, so missing keys still yield a usable
 * object, and it hands nested Bundles to the matching CREATOR. The other callbacks ignore the
 * type: one turns a failure into a thrown SynchronizationException, and one forwards a
 * keys-removed DRM event.
 */
package app.transport;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import ads.AdPlaybackState;
import drm.DrmSessionEventListener;
import drm.DrmSessionManager;
import source.TrackGroup;
import synchronization.SynchronizationException;
import util.BundleableUtil;
import util.FlagSet;
import listeners.ListenerSet;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class BundleFactory implements EventStore.Function, Bundleable.Creator, ListenerSet.IterationFinishedEvent, Consumer, DrmSessionManager.DrmSessionReference {
   /**
    * Chosen by the caller and fixed for the object's lifetime; only fromBundle reads it.
    */
   public final int type;

   public BundleFactory(int type) {
      this.type = type;
   }

   @Override
   public final Object apply(Object error) {
      // Never returns normally: the argument becomes the cause of the thrown exception, so a
      // non-Throwable argument fails with ClassCastException instead.
      throw new SynchronizationException("Timed out while trying to open db.", (Throwable)error);
   }

   @Override
   public final void onCallback(Object listener, FlagSet flags) {
      AnalyticsListener analyticsListener = (AnalyticsListener)listener;
   }

   @Override
   public final void release() {
   }

   @Override
   public final void accept(Object dispatcher) {
      ((DrmSessionEventListener.CallbackArgs)dispatcher).keysRemoved();
   }

   @Override
   public final Bundleable fromBundle(Bundle bundle) {
      // Type 1 rebuilds a Timeline.Period. Every other value rebuilds a TrackGroup.
      switch(this.type) {
      case 1:
         // Absent keys fall back to window 0, an unset duration, a zero offset and a
         // non-placeholder period.
         int windowIndex = bundle.getInt(Timeline.Period.keyForField(0), 0);
         long durationUs = bundle.getLong(Timeline.Period.keyForField(1), C.TIME_UNSET);
         long positionInWindowUs = bundle.getLong(Timeline.Period.keyForField(2), 0L);
         boolean isPlaceholder = bundle.getBoolean(Timeline.Period.keyForField(3));
         Bundle adBundle = bundle.getBundle(Timeline.Period.keyForField(4));
         AdPlaybackState adPlaybackState;
         if (adBundle != null) {
            adPlaybackState = (AdPlaybackState)AdPlaybackState.CREATOR.fromBundle(adBundle);
         } else {
            adPlaybackState = AdPlaybackState.NONE;
         }

         Timeline.Period period = new Timeline.Period();
         // The id and uid are not stored in the Bundle, so the rebuilt Period has both null.
         period.set(null, null, windowIndex, durationUs, positionInWindowUs, adPlaybackState, isPlaceholder);
         return period;
      default:
         // Keys are Integer.toString(n, 36), giving "0" for the format list and "1" for the group
         // id.
         ArrayList formatBundles = bundle.getParcelableArrayList(Integer.toString(0, 36));
         ImmutableCollection formats;
         if (formatBundles == null) {
            formats = ImmutableList.of();
         } else {
            formats = BundleableUtil.fromBundleList(Format.CREATOR, formatBundles);
         }

         // A missing id becomes an empty string, and a missing format list gives a group with zero
         // formats.
         return new TrackGroup(bundle.getString(Integer.toString(1, 36), ""), (Format[])formats.toArray(new Format[0]));
      }
   }
}
