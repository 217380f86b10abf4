/*
 * Keeps the loaded EPG in a map by channel id and answers which programme is on now. Every method
 * locks the instance, so a reload in setChannels never interleaves with a lookup.
 */
package lb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nb.EpgChannel;
import nb.EpgProgram;

/**
 * The EPG of every channel that has one, by channel id, as ConfigLoader loaded it.
 */
public class EpgRepository {

    private static final EpgRepository INSTANCE = new EpgRepository();

    private final Map<String, EpgChannel> channels = new HashMap<>();

    public static EpgRepository getInstance() {
        return INSTANCE;
    }

    public synchronized void setChannels(List<EpgChannel> epgChannels) {
        // Each load replaces the whole map; when two channels share an id, the later one wins.
        channels.clear();
        for (EpgChannel channel : epgChannels) {
            channels.put(channel.getId(), channel);
        }
    }

    public synchronized EpgChannel getChannel(String id) {
        return channels.get(id);
    }

    /**
     * The index of the programme on air now, or -1 when the channel has no EPG or nothing is on.
     */
    public synchronized int getCurrentProgramIndex(String id) {
        EpgChannel channel = channels.get(id);
        if (channel == null) {
            return -1;
        }
        // Programme times are epoch seconds, so the clock is converted from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        List<EpgProgram> entries = channel.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Start is inclusive and end exclusive. With programmes 1000–1600 and 1600–2200, at
            // now = 1600 the second one matches. The first match in list order wins.
            if (entries.get(i).getStartTime() <= now && now < entries.get(i).getEndTime()) {
                return i;
            }
        }
        return -1;
    }

    public synchronized EpgProgram getCurrentProgram(String id) {
        // Re-entering the same lock keeps the map unchanged between finding the index and reading
        // the entry.
        int index = getCurrentProgramIndex(id);
        return index < 0 ? null : channels.get(id).getEntries().get(index);
    }
}
