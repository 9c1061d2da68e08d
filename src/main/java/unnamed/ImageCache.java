/*
 * Lazily loads and holds the game's images as static fields: each getter loads its resource path
 * on the first call and hands back the same Image afterwards. clearCache drops every reference, so
 * the next call to any getter reads the resource again.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache
{
    // Logo / branding
    private static String logoPath = "/mobilelabs2008.png";

    // Card sprites and backgrounds
    private static String suitsPath = "/suits.png";
    private static String tienPath = "/tien.png";
    private static String bgPath = "/bg.png";
    private static String thuiPath = "/thui.png";
    private static String smallBackPath = "/smallback.png";

    // UI atlases and art
    private static String menuPath = "/menu.png";
    private static String helpPath = "/help.png";
    private static String splashPath = "/splash.png";

    // Cached images
    private static Image logoImage;
    private static Image suitsImage;
    private static Image tienImage;
    private static Image bgImage;
    private static Image thuiImage;
    private static Image smallBackImage;
    private static Image menuImage;
    private static Image helpImage;
    private static Image splashImage;

    /**
     * Releases static image references for GC.
     */
    public static void clearCache()
    {
        // Only the static references are dropped; images callers still hold stay usable, and each
        // getter reloads on demand.
        suitsImage = null;
        tienImage = null;
        bgImage = null;

        thuiImage = null;
        smallBackImage = null;
        menuImage = null;

        helpImage = null;
        splashImage = null;
        logoImage = null;
    }

    public static Image getLogo()
    {
        // A failed load stores null, so the getter returns null and tries the resource again on
        // every later call until one succeeds.
        if (logoImage == null)
            logoImage = loadImage(logoPath);
        return logoImage;
    }

    public static Image getSplash()
    {
        if (splashImage == null)
            splashImage = loadImage(splashPath);

        return splashImage;
    }

    public static Image getHelp()
    {
        if (helpImage == null)
            helpImage = loadImage(helpPath);

        return helpImage;
    }

    public static Image getMenu()
    {
        if (menuImage == null)
            menuImage = loadImage(menuPath);

        return menuImage;
    }

    public static Image getSuits()
    {
        if (suitsImage == null)
            suitsImage = loadImage(suitsPath);

        return suitsImage;
    }

    public static Image getTien()
    {
        if (tienImage == null)
            tienImage = loadImage(tienPath);

        return tienImage;
    }

    public static Image getBg()
    {
        if (bgImage == null)
            bgImage = loadImage(bgPath);

        return bgImage;
    }

    public static Image getThui()
    {
        if (thuiImage == null)
            thuiImage = loadImage(thuiPath);

        return thuiImage;
    }

    public static Image getSmallBack()
    {
        if (smallBackImage == null)
            smallBackImage = loadImage(smallBackPath);

        return smallBackImage;
    }

    /**
     * Any exception from Image.createImage, such as a missing resource, is printed and turned into
     * a null result.
     */
    private static Image loadImage(String path)
    {
        Image image = null;
        try
        {
            image = Image.createImage(path);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return image;
    }
}
