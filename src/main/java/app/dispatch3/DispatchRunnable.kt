/*
 * Runs one of several unrelated jobs, chosen by an integer kind that also fixes the type target is
 * cast to. Kind 0 recreates an activity, using a reflective relaunch on API levels below 28. Kind
 * 1 builds emoji metadata from a fetched font and reports the outcome. Kind 2 clears pending work
 * under its lock. Any unlisted kind renders a share view to a JPEG in the cache directory and
 * offers it through a share chooser.
 */
package app.dispatch3

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.l_2
import app.util.JobResultMapper
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import meteor.test.and.grade.internet.connection.speed.R
import share.ShareCapture
import worker.PendingWork
import worker.WorkCallback

/**
 * Target must match kind, or the cast in run() throws ClassCastException: 0 needs an Activity, 1
 * an l_2.b_2, 2 a PendingWork, 3 a WorkCallback, and any other value a ShareCapture.
 */
class DispatchRunnable(
    val target: Any,
    val kind: Int
) : Runnable {

    /**
     * The flag is cleared and the listener notified under the same lock, so code holding work.lock
     * never sees pending false before onCancelled has been called.
     */
    private fun clearPendingWork() {
        val work = target as PendingWork
        synchronized(work.lock) {
            work.pending = false
            work.listener.onCancelled()
        }
    }

    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as Activity
                // A finishing activity is left alone; recreating it would restart something that
                // is being torn down.
                if (!activity.isFinishing) {
                    var recreated = true
                    val sdk = Build.VERSION.SDK_INT
                    if (sdk >= 28) {
                        activity.recreate()
                    } else {
                        recreated = false
                        // API 26 and 27 relaunch through the activity thread instead of Activity.recreate()
                        val isApi26Or27 = sdk == 26 || sdk == 27
                        // The reflective path needs the relaunch method only on 26 and 27, but it
                        // needs one of the two stop methods on every level below 28. If these are
                        // missing, recreated stays false and the plain recreate below runs.
                        val relaunchMethod = ActivityRecreateSupport.requestRelaunchMethod
                        if ((!isApi26Or27 || relaunchMethod != null) &&
                            (ActivityRecreateSupport.performStopMethodLegacy != null || ActivityRecreateSupport.performStopMethod != null)
                        ) {
                            try {
                                // Either reflected field reading null falls through with recreated
                                // still false, which triggers the plain fallback.
                                val token = ActivityRecreateSupport.tokenField.get(activity)
                                if (token != null) {
                                    val activityThread = ActivityRecreateSupport.mainThreadField.get(activity)
                                    if (activityThread != null) {
                                        val application = activity.application
                                        // Callbacks are registered before the relaunch, and
                                        // AttachTokenRunnable is posted with the token. On levels
                                        // below 26 the same bracket wraps an ordinary recreate()
                                        // call.
                                        val callbacks = ActivityRecreateSupport.LifecycleCheckCallbacks(activity)
                                        application.registerActivityLifecycleCallbacks(callbacks)
                                        val handler = ActivityRecreateSupport.mainHandler
                                        handler.post(AttachTokenRunnable(callbacks, token))
                                        try {
                                            if (isApi26Or27) {
                                                relaunchMethod!!.invoke(
                                                    activityThread, token, null, null, 0, false, null, null, false, false
                                                )
                                            } else {
                                                activity.recreate()
                                            }
                                        } finally {
                                            // Posting the unregister in finally removes the
                                            // callbacks even when invoke throws; it is queued on
                                            // the same handler after AttachTokenRunnable.
                                            handler.post(UnregisterCallbacksRunnable(application, callbacks))
                                        }
                                        // This is set only after the relaunch returns. Any throw
                                        // before this point is swallowed by the empty catch and
                                        // leads to the fallback.
                                        recreated = true
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                        }
                    }
                    // This covers every pre-28 case where the reflective path was skipped or
                    // failed, so the activity is still recreated exactly once.
                    if (!recreated) {
                        activity.recreate()
                    }
                }
            }
            1 -> {
                val loader = target as l_2.b_2
                // The early return is decided under loader.d's lock, and the same lock guards
                // every later access to loader.h.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontInfo = loader.d()
                    val resultCode = fontInfo.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any non-zero result aborts. The catch below passes the exception to
                    // loader.h?.onFailed and still calls loader.b().
                    if (resultCode != 0) {
                        // For example, a result code of 1 produces "fetchFonts result is not OK.
                        // (1)", and the loader goes straight to the failure handling.
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    val metadataRepo = try {
                        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface = TypefaceCompat.createFromFontInfo(loader.a, null, arrayOf(fontInfo), 0)
                        val buffer: ByteBuffer? = TypefaceCompatUtil.mmap(loader.a, null, fontInfo.uri)
                        // Both the typeface and the memory-mapped font file are needed to build
                        // the repo, and a missing one counts as a failure.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo.create(typeface, buffer)
                        } finally {
                            TraceCompat.endSection()
                        }
                    } finally {
                        // The inner and outer trace sections are closed in reverse order by nested
                        // finally blocks, even when creation throws.
                        TraceCompat.endSection()
                    }
                    synchronized(loader.d) {
                        loader.h?.onLoaded(metadataRepo)
                    }
                    // loader.b() runs on both the success path and the failure path, so it follows
                    // every attempt that gets past the early return.
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.onFailed(e)
                    }
                    loader.b()
                }
            }
            2 -> clearPendingWork()
            3 -> {
                target as WorkCallback
                throw NullPointerException()
            }
            else -> {
                // The share image is drawn from contentView but sized by the ShareCapture itself.
                val view = target as ShareCapture
                val layout = view.contentView
                val context = view.context
                var output: File? = null
                // A zero width or height skips rendering, because Bitmap.createBitmap rejects zero
                // dimensions; output then stays null and no share is offered.
                if (view.width != 0 && view.height != 0) {
                    val bitmapImage = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmapImage)
                    // The white fill gives transparent parts of the layout a solid background,
                    // since JPEG has no alpha channel.
                    canvas.drawColor(Color.WHITE)
                    layout.draw(canvas)
                    // A fixed name in the cache directory means each share overwrites the previous
                    // image.
                    val file = File(context.cacheDir, "Acme_SpeedTest.jpg")
                    try {
                        FileOutputStream(file).use { fos ->
                            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 70, fos)
                            fos.flush()
                        }
                    } catch (e: FileNotFoundException) {
                        JobResultMapper.logError(e)
                    } catch (e: IOException) {
                        JobResultMapper.logError(e)
                    }
                    output = file
                }
                // output is assigned even if writing failed, so existence is checked on disk
                // before a URI is built.
                if (output != null && output!!.exists()) {
                    val uri = FileProvider.getUriForFile(context, "meteor.test.and.grade.internet.connection.speed", output!!)
                    val sendIntent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_TEXT, context.getString(R.string.text_share))
                        putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.subject_share))
                        // This flag lets the receiving app read the content URI that FileProvider
                        // returns.
                        flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        setDataAndType(uri, "image/*")
                        putExtra(Intent.EXTRA_STREAM, uri)
                    }
                    val pm = context.packageManager
                    // The chooser is started only when some activity can handle the send intent,
                    // which avoids ActivityNotFoundException.
                    if (sendIntent.resolveActivity(pm) != null) {
                        val chooser = Intent.createChooser(sendIntent, context.getString(R.string.share_chooser_title))
                        context.startActivity(chooser)
                    }
                }
                // The captured views are removed after sharing, and a contentView that is not a
                // ViewGroup is logged instead of crashing.
                try {
                    (view.contentView as ViewGroup).removeAllViews()
                } catch (e: Exception) {
                    JobResultMapper.logError(e)
                }
            }
        }
    }
}
