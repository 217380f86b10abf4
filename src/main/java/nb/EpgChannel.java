/*
 * Pairs a channel id with its programmes. EpgRepository keys its map by this id and scans the
 * entries in list order.
 */
package nb;

import java.util.List;

/**
 * A channel's EPG: its programmes in time order.
 */
public class EpgChannel {

    private final String id;
    private final List<EpgProgram> entries;

    public EpgChannel(String id, List<EpgProgram> entries) {
        this.id = id;
        this.entries = entries;
    }

    public String getId() {
        return id;
    }

    public List<EpgProgram> getEntries() {
        return entries;
    }
}
