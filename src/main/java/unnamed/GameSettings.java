/*
 * Holds sound, vibration and speed settings as public fields, extending SettingsBase.
 */
package unnamed;

public final class GameSettings extends SettingsBase {
	public boolean soundEnabled = false, vibrationEnabled = false;
	public byte speedLevel = 41;
}
