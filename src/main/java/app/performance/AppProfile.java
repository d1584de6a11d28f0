package app.performance;

import app.locator.ServiceLocator;
import config.RocketSpeedConfig;
import app.speedtest.SpeedResult;
import app.util.JobResultMapper;
import app.rating.RatingConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.RemoteConfigRepository;
import remoteconfig.RemoteConfigSource;

/**
 * A class to define a name of the app, its icon and preferred/mandatory network requirements
 * to be able to give some indication to the user how well the app may run on their network
 * connection.
 */
public final class AppProfile {
    /**
     * Set once when the class loads, so later remote config changes are not seen by
     * meetsRocketLimits.
     */
    public static final RocketSpeedConfig rocketSpeedConfig;

    static {
        rocketSpeedConfig = ((RemoteConfigRepository) ServiceLocator.get(RemoteConfigSource.class)).getRocketSpeedConfig();
    }

    public String name;  // Generic name
    public RequirementSet requirements;
    public ArrayList activities; // ActivityEntry items
    public String iconPath; // Path of the app icon
    /** The level the latest speed test ranked this app at; null until it is ranked. */
    public PerformanceLevel performanceData;

    /** The level's name for the apps' JSON, or JSON null for an app not ranked yet. */
    public static Object getPerformance(PerformanceLevel performanceData, RatingConfig conf) {
        return performanceData != null ? performanceData.name() : JSONObject.NULL;
    }

    /**
     * Create an instance of the object from a given JSON
     * @param jsonObject A JSON object that contains complete description for this application
     *                   contained in the app performance config
     */
    public AppProfile(JSONObject jsonObject) {
        try {
            // Traverse all the keys in the JSON and create the app description
            jsonObject.getString("package");
            this.name = jsonObject.getString("name");
            JSONArray reqsJson = jsonObject.getJSONArray("overall_requirements");
            requirements = new RequirementSet(reqsJson);

            JSONArray activitiesJson = jsonObject.getJSONArray("activities");
            activities = new ArrayList();
            for (int i =0; i < activitiesJson.length(); i++) {
                // A malformed activity is logged and skipped; the remaining activities still load.
                try {
                    JSONObject actJson = activitiesJson.getJSONObject(i);
                    this.activities.add(new ActivityEntry(actJson));
                } catch (JSONException e) {
                    JobResultMapper.logError(e);
                }
            }

            // Any earlier missing key skips this line, leaving iconPath null.
            this.iconPath = jsonObject.getString("icon_path");
        } catch (JSONException e) {
            JobResultMapper.logError(e);
        }
    }


    /**
     * Returns null if either input is null. ROCKET is checked first; otherwise levels are tried
     * from AWESOME to POOR and the first whose three limits are all beaten wins. These checks are
     * strict: a download equal to minDownload, e.g. 10000 against 10000, does not qualify, while
     * the rocket check accepts it.
     */
    public static PerformanceLevel rankFor(RequirementSet requirements, SpeedResult speedResult) {
        if (requirements == null || speedResult == null) {
            return null;
        }

        if (meetsRocketLimits(speedResult)) {
            return PerformanceLevel.ROCKET;
        }

        for (Requirement requirement : (ArrayList<Requirement>) requirements.levels()) {
            if (speedResult.download > requirement.minDownload &&
                    speedResult.upload > requirement.minUpload &&
                    speedResult.latency < requirement.maxLatency) {
                return requirement.level;
            }
        }
        return PerformanceLevel.POOR;
    }

    /**
     * All rocket bounds are inclusive; false whenever the rocket config is disabled or the result
     * is null.
     */
    public static boolean meetsRocketLimits(SpeedResult result) {
        return result != null && rocketSpeedConfig.enabled &&
                result.latency <= rocketSpeedConfig.maxLatency &&
                result.download >= rocketSpeedConfig.minDownload &&
                result.upload >= rocketSpeedConfig.minUpload;
    }

    public final class ActivityEntry {
        public String key;
        public RequirementSet requirements;

        public ActivityEntry(JSONObject jsonObject) {
            try {
                this.key = jsonObject.getString("key");
                JSONArray reqsJson = jsonObject.getJSONArray("requirements");
                this.requirements = new RequirementSet(reqsJson);
            } catch (JSONException e) {
                JobResultMapper.logError(e);
            }
        }
    }
}
