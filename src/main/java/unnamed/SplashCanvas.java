package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import midlet.BaiTienLen;

/**
 * Two-stage splash: the image, then the logo on white, each for about two seconds. A key press
 * skips ahead to the main screen.
 */
public final class SplashCanvas extends Canvas implements Runnable {

    /* disables duplicate calls */
    private boolean started = false;
    /* midlet of application, used callback */
    private BaiTienLen midlet;
    /* splash screen image */
    private Image splashImage;
    /* set once the first wait is over; the next paint shows the logo */
    private boolean painted = false;

    public SplashCanvas(MIDlet midlet) {
        super();

        this.setFullScreenMode(true);
        this.midlet = (BaiTienLen) midlet;

        /* load splash */
        this.splashImage = ImageCache.getSplash();

        /* start thread */
        new Thread(this).start();
    }

    protected final void paint(Graphics g) {

        /* do nothing if image is null */
        if (this.splashImage == null) {
            return;
        }
        /* second stage: draw the logo centered on white */
        if (this.painted) {
            Image logo = ImageCache.getLogo();
            g.setColor(0xffffff);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            // Centers a 240x63 logo; on a 320x240 screen it goes at x = (320 - 240) >> 1 = 40, y =
            // (240 - 63) >> 1 = 88.
            g.drawImage(logo, (this.getWidth() - 240) >> 1, (this.getHeight() - 63) >> 1, Graphics.TOP | Graphics.LEFT);
            // With the image cleared, any later repaint returns early.
            this.splashImage = null;
        /* ... otherwise draw (first time) */
        } else {
            g.drawImage(this.splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // Runs on every first-stage repaint; initGame's flag keeps the extra threads from
            // building a second engine.
            this.midlet.splashScreenPainted();
        }
    }

    public final void run() {
        synchronized(this) {

            /* show the splash, then the logo, each for a while */
            try {
                // The waits release the monitor, so keyPressed can run meanwhile; nothing
                // notifies, so each wait runs its full time.
                this.wait(2000);
                this.painted = true;
                this.repaint();
                this.wait(2000);
            } catch (InterruptedException ex) {}

            /* follow up to the main screen */
            this.finishSplash();
        }
    }

    public final synchronized void keyPressed(int key) {
        this.finishSplash();
    }

    /**
     * started makes splashScreenDone fire once, whether the timer or a key press gets here first;
     * both callers hold the monitor.
     */
    private void finishSplash() {
        if (!this.started) {
            this.started = true;
            this.midlet.splashScreenDone();
        }

    }
}
