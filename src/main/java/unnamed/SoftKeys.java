/*
 * Holds the left and right soft key codes, -6 and -7 until initKeys replaces both with numbers
 * read from the loaded device properties.
 */
package unnamed;

public final class SoftKeys
{
    public static int softLeftKey = -6;
    public static int softRightKey = -7;

    public static boolean initKeys()
    {
        if (DeviceProperties.loadDevices())
        {
            softLeftKey = Integer.parseInt(DeviceProperties.getMessage("device.keys.KEY_SOFT_LEFT"));
            softRightKey = Integer.parseInt(DeviceProperties.getMessage("device.keys.KEY_SOFT_RIGHT"));
            return true;
        }
        return false;
    }
}
