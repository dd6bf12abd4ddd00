package player.subtitle.model;

/**
 * One subtitle cue: shown between startMillis and endMillis.
 */
public class SubtitleEntry {
    /**
     * int milliseconds reach at most 2,147,483,647, about 24.8 days.
     */
    public int startMillis;
    public int endMillis;
    public String text;
}
