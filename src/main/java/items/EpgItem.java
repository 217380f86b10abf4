/*
 * Reorders the constructor arguments into EpgProgram's order and adds no state of its own, so it
 * reads as a plain EpgProgram.
 */
package items;

import nb.EpgProgram;

/**
 * One programme row of a channel's EPG: the programme it shows, built with start and end before the category.
 */
public class EpgItem extends EpgProgram {

    public EpgItem(String title, String description, long startTime, long endTime, String category) {
        super(title, description, category, startTime, endTime);
    }
}
