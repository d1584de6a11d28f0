package app.resources

import app.reporting.CrashReporter
import app.video.VideoConfigListener

/**
 * What the headless video job asks about its videos: [videoDataSource] is told the YouTube entry
 * chosen, [crashReporter] hears about unknown routines.
 */
class ResourceFetcher(val videoDataSource: VideoConfigListener, val crashReporter: CrashReporter)
