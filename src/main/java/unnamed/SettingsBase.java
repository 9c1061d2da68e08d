package unnamed;

/**
 * Settings shared by every game; the host sends targetScore to the joined phones (message 11).
 */
public abstract class SettingsBase {
    /**
     * The game is over once a hand's points reach this.
     */
    public byte targetScore = 20;
}
