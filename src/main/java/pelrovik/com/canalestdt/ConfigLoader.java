/*
 * Runs as an AsyncTask. The background step downloads tv.json, radio.json and epg.json, in that
 * order, through one shared client and parses each into model objects held in fields, reporting
 * each stage as a string resource id. The UI-thread steps show those ids in the label and, on
 * success, hand all three results to the channel and EPG repositories before calling the listener.
 * A network failure, a non-success status or a missing required JSON key aborts the whole load, so
 * the repositories get either all three lists or nothing new.
 */
package pelrovik.com.canalestdt;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lb.ChannelRepository;
import lb.EpgRepository;
import models.Channel;
import models.ChannelCategory;
import models.ChannelGroup;
import models.ChannelSource;
import nb.EpgChannel;
import nb.EpgProgram;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the TV and radio channel lists and the EPG from the lists server (string resource config_base_url), showing its
 * progress in the given label. On success the repositories are filled and the listener is told; on failure the label says so.
 */
public class ConfigLoader extends AsyncTask<Void, Integer, Boolean> {

    public interface Listener {
        void onLoadFinished();
    }

    private static final String TAG = "ConfigLoader";
    /**
     * One client serves every instance, so its connection pool is reused across loads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String baseUrl;
    private final TextView progressLabel;
    private final Listener listener;

    /**
     * Written by doInBackground and read by onPostExecute only after it returned true; AsyncTask
     * runs the two in that order.
     */
    private ArrayList<ChannelGroup> tvGroups;
    private ArrayList<ChannelGroup> radioGroups;
    private List<EpgChannel> epgChannels;

    public ConfigLoader(Context context, TextView progressLabel, Listener listener) {
        this.baseUrl = context.getString(R.string.config_base_url);
        this.progressLabel = progressLabel;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The resource id goes through as an Integer, and onProgressUpdate passes it to
            // setText(int).
            publishProgress(R.string.config_loading_tv);
            tvGroups = readGroups(new JSONObject(fetch("tv.json")));
            publishProgress(R.string.config_loading_radio);
            radioGroups = readGroups(new JSONObject(fetch("radio.json")));
            publishProgress(R.string.config_loading_epg);
            epgChannels = readEpg(new JSONArray(fetch("epg.json")));
            return true;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "Channel lists not loaded", e);
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressLabel.setText(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        // On failure the repositories keep whatever they held before, and the listener is never
        // called.
        if (!loaded) {
            progressLabel.setText(R.string.config_loading_error);
            return;
        }
        ChannelRepository repository = ChannelRepository.getInstance();
        repository.tvGroups = tvGroups;
        repository.radioGroups = radioGroups;
        // The map holds the same list objects assigned just above, under the keys "tv" and
        // "radio".
        Map<String, ArrayList<ChannelGroup>> session = new HashMap<>();
        session.put("tv", tvGroups);
        session.put("radio", radioGroups);
        repository.cachedSession = session;
        repository.sessionExpired = false;
        EpgRepository.getInstance().setChannels(epgChannels);
        // The listener runs last, after the EPG is set, so it can read every repository.
        listener.onLoadFinished();
    }

    private String fetch(String file) throws IOException {
        Request request = new Request.Builder().url(baseUrl + "/" + file).build();
        // try-with-resources closes the response and frees its connection on both the error path
        // and the success path.
        try (Response response = CLIENT.newCall(request).execute()) {
            // For example, a 404 on epg.json throws an IOException with the message "epg.json:
            // HTTP 404", which doInBackground logs.
            if (!response.isSuccessful()) {
                throw new IOException(file + ": HTTP " + response.code());
            }
            return response.body().string();
        }
    }

    /**
     * Walks groups, then each group's categories, then each category's channels, keeping JSON
     * order; getJSONArray and getString throw when a key is missing, so one malformed entry fails
     * the whole file.
     */
    private static ArrayList<ChannelGroup> readGroups(JSONObject json) throws JSONException {
        ArrayList<ChannelGroup> groups = new ArrayList<>();
        JSONArray groupsJson = json.getJSONArray("groups");
        for (int g = 0; g < groupsJson.length(); g++) {
            JSONObject group = groupsJson.getJSONObject(g);
            ArrayList<ChannelCategory> categories = new ArrayList<>();
            JSONArray categoriesJson = group.getJSONArray("categories");
            for (int c = 0; c < categoriesJson.length(); c++) {
                JSONObject category = categoriesJson.getJSONObject(c);
                ArrayList<Channel> channels = new ArrayList<>();
                JSONArray channelsJson = category.getJSONArray("channels");
                for (int i = 0; i < channelsJson.length(); i++) {
                    channels.add(readChannel(channelsJson.getJSONObject(i)));
                }
                categories.add(new ChannelCategory(category.getString("name"), channels));
            }
            groups.add(new ChannelGroup(group.getString("name"), categories));
        }
        return groups;
    }

    private static Channel readChannel(JSONObject channel) throws JSONException {
        ArrayList<ChannelSource> sources = new ArrayList<>();
        JSONArray sourcesJson = channel.getJSONArray("sources");
        for (int i = 0; i < sourcesJson.length(); i++) {
            JSONObject source = sourcesJson.getJSONObject(i);
            // url and format are required; label, description and info fall back to the empty
            // string through optString.
            sources.add(new ChannelSource(source.getString("url"), source.getString("format"), source.optString("label"),
                    source.optString("description"), source.optString("info")));
        }
        return new Channel(channel.getString("id"), channel.getString("name"), channel.optString("logo"),
                channel.optString("type"), channel.optString("genre"), channel.optString("extraInfo"), sources);
    }

    private static List<EpgChannel> readEpg(JSONArray json) throws JSONException {
        List<EpgChannel> channels = new ArrayList<>();
        for (int c = 0; c < json.length(); c++) {
            JSONObject channel = json.getJSONObject(c);
            List<EpgProgram> programs = new ArrayList<>();
            JSONArray programsJson = channel.getJSONArray("programs");
            for (int i = 0; i < programsJson.length(); i++) {
                JSONObject program = programsJson.getJSONObject(i);
                // title, start and end are required and end the load if missing; description and
                // category default to the empty string.
                programs.add(new EpgProgram(program.getString("title"), program.optString("description"),
                        program.optString("category"), program.getLong("start"), program.getLong("end")));
            }
            channels.add(new EpgChannel(channel.getString("id"), programs));
        }
        return channels;
    }
}
