/*
 * Runs one of several jobs chosen by kind, casting target to the type that job needs. Kind 0
 * copies locales into the platform locale service on API 33 and later, then enables a holder
 * service so later runs skip that work. Kind 2 counts down an AsyncCodecCallback's pending flushes
 * under its lock. Kind 3 asks a LoadingPeriod's callback to keep loading, and larger kinds call
 * process(false) on a BackgroundWorker.
 */
package app.appcompat

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.f_2
import androidx.appcompat.app.h_2
import androidx.core.os.BuildCompat
import androidx.core.os.LocaleListCompat
import background.BackgroundWorker
import codec.AsyncCodecCallback
import source.LoadingPeriod
import support.ObjectChecks

/**
 * kind must match what target holds, or the cast throws ClassCastException: a Context for 0, an
 * AsyncCodecCallback for 2, a LoadingPeriod for 3, and a BackgroundWorker for any other kind
 * except 1, negatives included.
 */
class AppCompatRunnable(val target: Any?, val kind: Int): Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                val context = target as Context
                if (Build.VERSION.SDK_INT >= 33) {
                    // Sets the application locales once if none are active, then enables the holder service.
                    val appLocalesMetadataHolderServiceName =
                        ComponentName(
                            context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                    // The service is enabled at the end of this block, so this check is true only
                    // until the first successful run; later runs go straight to setting f_2.p.
                    if (context.packageManager.getComponentEnabledSetting(
                            appLocalesMetadataHolderServiceName)
                        != PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    ) {
                        val appLocales: LocaleListCompat = if (BuildCompat.isAtLeastT()) {
                            var localeManager: Any? = null
                            // Takes the locale service from the first weak reference whose
                            // referent and its g() are both non-null. If none qualifies, the
                            // locales count as empty.
                            for (weakReference in f_2.q) {
                                val appCompatDelegate = weakReference.get() ?: continue
                                val hostContext = appCompatDelegate.g() ?: continue
                                localeManager = hostContext.getSystemService("locale")
                                break
                            }
                            if (localeManager != null) {
                                val bestLanguageTags = f_2.b_2.a(localeManager)
                                LocaleListCompat.wrap(bestLanguageTags)
                            } else LocaleListCompat.getEmptyLocaleList()
                        } else {
                            f_2.m ?: LocaleListCompat.getEmptyLocaleList()
                        }

                        if (appLocales.isEmpty) {
                            val currentSystemLocales: String = h_2.b(context)
                            val localeManagerForApplication: Any? = context.getSystemService("locale")
                            if (localeManagerForApplication != null) {
                                f_2.b_2.b(
                                    localeManagerForApplication,
                                    f_2.a_2.a(currentSystemLocales)
                                )
                            }
                        }

                        // DONT_KILL_APP changes the component state without stopping the app's
                        // process.
                        context.packageManager.setComponentEnabledSetting(
                            appLocalesMetadataHolderServiceName,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP)
                    }
                }
                // Set on every kind-0 run, whatever the SDK level and whether the service was
                // already enabled.
                f_2.p = true
            }
            1 -> {
                ObjectChecks.verify(target)
                // Every call of this branch ends in a NullPointerException.
                throw NullPointerException()
            }
            2 -> {
                target as AsyncCodecCallback
                synchronized(target.lock) {
                    // Once the callback is shut down, runs leave the count unchanged, and the
                    // return releases the lock.
                    if (target.shutDown) return
                    // Each run removes one pending flush. From 1 the count reaches 0 and
                    // onFlushCompleted runs; from 0 it reaches -1 and onError gets an
                    // IllegalStateException; from 3 it reaches 2 and nothing else happens.
                    target.pendingFlushCount--
                    if (target.pendingFlushCount <= 0) {
                        if (target.pendingFlushCount < 0) {
                            target.onError(IllegalStateException())
                        } else {
                            target.onFlushCompleted()
                        }
                    }
                }
            }
            3 -> {
                target as LoadingPeriod
                // A released period makes the run do nothing.
                if (target.released) return
                target.callback.onContinueLoading(target)
            }
            else -> {
                target as BackgroundWorker
                target.process(false)
            }
        }
    }
}
