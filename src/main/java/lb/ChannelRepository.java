/*
 * Shared, mutable holder of the loaded channel groups. Its fields are public and are read or
 * written directly by other classes, with no locking.
 */
package lb;

import java.util.ArrayList;
import java.util.Map;

import models.ChannelGroup;

/**
 * The TV and radio channel lists of this process, as ConfigLoader loaded them.
 */
public class ChannelRepository {

    private static final ChannelRepository INSTANCE = new ChannelRepository();

    public ArrayList<ChannelGroup> tvGroups;
    public ArrayList<ChannelGroup> radioGroups;
    /**
     * Starts true, so ApiManager.isReady reports not ready until something sets this to false.
     */
    public boolean sessionExpired = true;
    /** The lists of the last load by list name ("tv", "radio"); null until one succeeded. */
    public Map<String, ArrayList<ChannelGroup>> cachedSession;

    public static ChannelRepository getInstance() {
        return INSTANCE;
    }
}
