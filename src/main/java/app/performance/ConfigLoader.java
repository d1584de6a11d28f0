/*
 * Loads the app performance config from a raw resource, builds one AppProfile per app sorted by
 * name, merges their requirements into one overall set and ranks each app as a RankedResult.
 * ensureLoaded is the entry point: it parses only while apps is null, and parseConfig sets apps
 * before it calls ensureLoaded, so those inner calls return at once instead of parsing again.
 * computeResults fills results and rocketApps; both are cleared on each call, so readers see only
 * the latest ranking.
 */
package app.performance;

import app.speedtest.RankedResult;
import app.util.JobResultMapper;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader {
    /**
     * Every app's RankedResult in name order; this same list is cleared and refilled on each
     * computeResults call, so a returned reference changes later.
     */
    public final ArrayList results;

    public final Context          context;
    /**
     * The subset of results that are rated and whose rank is not -1.
     */
    public final ArrayList<RankedResult> rocketApps;
    public ArrayList apps;
    public RequirementSet overallRequirements;

    public ConfigLoader(Application application) {

        this.context = application;
        this.results = new ArrayList();
        this.rocketApps = new ArrayList();
    }

    public final JSONObject readConfig() throws IOException, JSONException {

        // The text is read 1024 chars at a time as UTF-8. An IOException while reading is logged,
        // and the text read so far is still parsed. The stream is closed in finally either way.
        InputStream rawResource = this.context.getResources().openRawResource(R.raw.app_performance_config);
        Writer stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader bufferedReader = new BufferedReader(new InputStreamReader(rawResource, "UTF-8"));
            int read;
            while (true) {
                read = bufferedReader.read(buffer);
                if (read == -1) {
                    break;
                }
                stringWriter.write(buffer, 0, read);
            }
        } catch (IOException e) {
            JobResultMapper.logError(e);
        } finally {
            rawResource.close();
        }
        return new JSONObject(stringWriter.toString());
    }

    public final ArrayList computeResults() {
        ensureLoaded();
        ArrayList appsList = this.apps;
        this.results.clear();
        this.rocketApps.clear();

        for (AppProfile profile : (ArrayList<AppProfile>) appsList) {
            // A database DAO is fetched for each profile and handed to the result, which ranks
            // itself.
            RankedResult result = new RankedResult(profile, SpeedTestDatabase.getInstance(this.context).resultDao());

            this.results.add(result);

            if (result.rated && result.rank != -1) {
                this.rocketApps.add(result);
            }
        }

        return this.results;
    }

    public final void parseConfig(JSONObject configJson) throws JSONException {
        // An empty object leaves apps null, so the next ensureLoaded reads the resource again.
        if (configJson.length() == 0) {
            return;
        }

        // Assigned before ensureLoaded below, so that call sees a non-null list and returns false
        // instead of re-entering parseConfig.
        this.apps = new ArrayList();
        JSONArray appsJson = configJson.getJSONArray("apps");

        for (int i = 0; i < appsJson.length(); i++) {
            JSONObject appJson = appsJson.getJSONObject(i);
            this.apps.add(new AppProfile(appJson));
        }

        Collections.sort(this.apps, new AppNameComparator());

        ArrayList<RequirementSet> requirementSets = new ArrayList();
        ensureLoaded();
        ArrayList appsList = this.apps;
        if (appsList.size() == 0) {
            ensureLoaded();
            appsList = this.apps;
        }
        for (AppProfile profile : (ArrayList<AppProfile>) appsList) {
            requirementSets.add(profile.requirements);
        }
        // The strictest thresholds of all apps, merged level by level.
        overallRequirements = new RequirementSet(requirementSets);
        computeResults();
    }

    public final boolean ensureLoaded() {
        // Parses at most once while apps stays non-null; returns true only when this call parsed
        // the config, false when already loaded or on a read or parse error.
        if (this.apps != null) {
            return false;
        }

        try {
            parseConfig(readConfig());
            return true;
        } catch (IOException | JSONException e) {
            JobResultMapper.logError(e);
            return false;
        }
    }
}
