package app.speedtest;

import app.performance.AppProfile;
import app.performance.PerformanceLevel;
import meteor.test.and.grade.internet.connection.speed.database.ResultDao;

/**
 * How well an app would run on the network of the latest speed test: its performance level, or
 * rank -1 (and not rated) while there is no test yet.
 */
public final class RankedResult {
    public final AppProfile profile;
    public final boolean rated;
    public final int rank;
    public final PerformanceLevel level;

    public RankedResult(AppProfile profile, ResultDao resultDao) {
        this.profile = profile;
        SpeedResult latest = resultDao.latest();
        level = AppProfile.rankFor(profile.requirements, latest);
        rated = level != null;
        rank = rated ? level.getValue() : -1;
        profile.performanceData = level;
    }
}
