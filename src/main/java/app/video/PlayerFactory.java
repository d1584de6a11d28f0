/*
 * Assembles a player through an ExoPlayer.c_2 builder: the load control is always set, and a
 * non-null configuration also puts a track selector in e and a wrapped bandwidth measurer in g.
 * createPlayer and createSimplePlayer take the same steps and differ in how they rebuild selector
 * parameters and in returning a1_2 or SimpleExoPlayer. The selector is made by reflection in
 * createTrackSelector, whose failures escape unchecked through rethrow and are swallowed by the
 * caller before bandwidth setup.
 */
package app.video;

import android.content.Context;

import app.bandwidth.BandwidthMeasurer;
import app.checks.StateChecks;
import app.config.AdaptiveConfig;
import app.core.DeviceSdk;
import app.util.CommonUtils2;
import cellinfo.ConnectionTypeChecker;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.a1_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

public final class PlayerFactory {

    /**
     * With a null configuration only the load control is applied; track selection and bandwidth
     * setup are skipped.
     */
    public static a1_2 createPlayer(
              final Context                context,
              final AdaptiveConfig         configuration,
              final ConnectionTypeChecker  connectionTypeChecker,
              final CommonUtils2           device,
              final com.google.android.exoplayer2.l_2 loadControl) {
        final ExoPlayer.c_2 playerBuilder =
            new ExoPlayer.c_2(context);

        playerBuilder.a(loadControl);
        if (configuration != null) {
            // Built outside the try below, so a failure in this constructor leaves createPlayer
            // instead of being swallowed.
            final com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.b_2(
                   configuration.bandwidthFraction,
                     configuration.minDurationForQualityIncreaseMs,
                     configuration.maxDurationForQualityDecreaseMs,
                     configuration.minDurationToRetainAfterDiscardMs);
            // Catches any Exception up to the end of this block, including ClassNotFoundException
            // from Class.forName and reflective errors rethrown by createTrackSelector; e then
            // keeps its previous value. Errors that are not Exceptions still propagate.
            try {
                // When isVersionBefore2013() is true the parameter type is loaded by name as
                // TrackSelection$Factory, otherwise ExoTrackSelection.Factory is used; the
                // selector must offer a public constructor taking Context and that type.
                final DefaultTrackSelector trackSelector = PlayerFactory.createTrackSelector(context, trackSelectionFactory,
                    CommonUtils2.isVersionBefore2013()
                        ? Class.forName("com.google.android.exoplayer2.trackselection.TrackSelection$Factory")
                        : ExoTrackSelection.Factory.class);
                // Only when ignoreDeviceScreenResolution is set; the rebuilt parameters replace the
                // selector's.
                if (configuration.ignoreDeviceScreenResolution) {
                    // Copies the current parameters into a new builder, calls c with
                    // Integer.MAX_VALUE twice and installs the result; createSimplePlayer does the
                    // same through buildUponParameters.
                    final DefaultTrackSelector.c_2 trackSelectionParameters = trackSelector.getParameters();
                    final DefaultTrackSelector.c_2.a_2 builder =
                        new DefaultTrackSelector.c_2.a_2(trackSelectionParameters);
                    builder.c(Integer.MAX_VALUE, Integer.MAX_VALUE);
                    trackSelector.setParameters(builder);
                }
                // Every write to the builder in this method is preceded by checkState(!t), and t
                // is only set to true after the last write.
                StateChecks.checkState(!playerBuilder.t);
                playerBuilder.e = new com.google.android.exoplayer2.r_2(trackSelector, 0);
            } catch (final Exception ignored) {}
            // Runs whether or not selector creation succeeded, so the bandwidth measurer is
            // configured either way.
            final NetworkTypeObserver networkTypeObserver =
                     NetworkTypeObserver.create(context, new DeviceSdk(0));
            // Assigned after create() returns, so nothing done inside create() sees this checker.
            networkTypeObserver.connectionTypeChecker = connectionTypeChecker;
            final BandwidthMeterFactory meterFactory = new BandwidthMeterFactory(
                   context,
                    configuration,
                    device,
                    networkTypeObserver);
            final BandwidthMeasurer bandwidthMeasurer = meterFactory.create();
            StateChecks.checkState(!playerBuilder.t);
            playerBuilder.g = new com.google.android.exoplayer2.w(bandwidthMeasurer);
        }
        StateChecks.checkState(!playerBuilder.t);
        playerBuilder.t = true;
        return new a1_2(playerBuilder, null);
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown undeclared with T
     * inferred as RuntimeException; the method never returns, and its return type lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Invokes DefaultTrackSelector's public (Context, factoryType) constructor reflectively;
     * lookup and invocation exceptions, InvocationTargetException included, are thrown as they are
     * by rethrow.
     */
    public static DefaultTrackSelector createTrackSelector(Context context,
                                                           com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory,
                                                           Class factoryType) {
        try {
            int ignored = DefaultTrackSelector.a;
            return (DefaultTrackSelector) DefaultTrackSelector.class
                    .getConstructor(Context.class, factoryType)
                    .newInstance(context, trackSelectionFactory);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Mirrors createPlayer step for step and returns a SimpleExoPlayer built straight from the
     * builder.
     */
    public static SimpleExoPlayer createSimplePlayer(
                   final Context context,
                   final AdaptiveConfig configuration,
                   final ConnectionTypeChecker connectionTypeChecker,
                   final CommonUtils2 device,
                   final com.google.android.exoplayer2.l_2 loadControl) {
        final ExoPlayer.c_2 playerBuilder =
            new ExoPlayer.c_2(context);
        playerBuilder.a(loadControl);
        if (configuration != null) {
           final com.google.android.exoplayer2.trackselection.a_2.b_2 trackSelectionFactory =
               new com.google.android.exoplayer2.trackselection.a_2.b_2(
                 configuration.bandwidthFraction,
                   configuration.minDurationForQualityIncreaseMs,
                   configuration.maxDurationForQualityDecreaseMs,
                   configuration.minDurationToRetainAfterDiscardMs);
           try {
             final DefaultTrackSelector trackSelector = createTrackSelector(context, trackSelectionFactory,
                 CommonUtils2.isVersionBefore2013()
                     ? Class.forName("com.google.android.exoplayer2.trackselection.TrackSelection$Factory")
                     : ExoTrackSelection.Factory.class);
             if (configuration.ignoreDeviceScreenResolution) {
                 trackSelector.setParameters(trackSelector.buildUponParameters().c(Integer.MAX_VALUE, Integer.MAX_VALUE));
             }
             StateChecks.checkState(!playerBuilder.t);
             playerBuilder.e = new com.google.android.exoplayer2.r_2(trackSelector, 0);
           } catch (final Exception ignored) {}
            final NetworkTypeObserver networkTypeObserver = NetworkTypeObserver.create(context, new DeviceSdk(0));
            networkTypeObserver.connectionTypeChecker = connectionTypeChecker;
            final BandwidthMeterFactory meterFactory = new BandwidthMeterFactory(context,
                    configuration,
                    device,
                    networkTypeObserver);
            final BandwidthMeasurer bandwidthMeasurer = meterFactory.create();
            StateChecks.checkState(!playerBuilder.t);
            playerBuilder.g = new com.google.android.exoplayer2.w(bandwidthMeasurer);
        }
        StateChecks.checkState(!playerBuilder.t);
        playerBuilder.t = true;
        return new SimpleExoPlayer(playerBuilder);
}}
