package lb;

import java.util.ArrayList;

import models.ChannelGroup;

/**
 * The TV and radio channel lists of this process, as ConfigLoader loaded them.
 */
public class ChannelRepository {

    private static final ChannelRepository INSTANCE = new ChannelRepository();

    public ArrayList<ChannelGroup> tvGroups;
    public ArrayList<ChannelGroup> radioGroups;
    public boolean sessionExpired = true;

    public static ChannelRepository getInstance() {
        return INSTANCE;
    }
}
