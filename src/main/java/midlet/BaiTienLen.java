/*
 * Shows the splash screen, builds the game engine once, asks about sound and then starts the game.
 * Starting shows SplashCanvas. Its first paint starts a thread that builds the engine in the
 * background. When the splash ends, the same build runs again, guarded so it happens only once,
 * before SoundChoiceCanvas is shown. The sound answer is written into the engine's loaded
 * configuration before startGame is called. Pausing, and any later start, are forwarded to the
 * engine once it exists.
 */
package midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SoftKeys;
import unnamed.SoundChoiceCanvas;
import unnamed.SplashCanvas;
import unnamed.StateLoader;

public class BaiTienLen extends MIDlet implements Runnable {
    
    /**
     * Shared by all instances and cached after the first lookup; destroyApp clears it so the next
     * call looks it up again.
     */
    private static Display display = null;
    private boolean midletPaused = false;
    private GameCanvas engine;
    private boolean initialized;

    public void startApp() {
        // midletPaused is never cleared, so every start after the first pause resumes the existing
        // engine instead of showing the splash again; before the engine exists the splash stays.
        if (this.midletPaused) {
            if (this.engine != null) {
                this.engine.resume();
            }
        } else {
            this.getDisplay().setCurrent(new SplashCanvas(this));
        }
    }

    public void pauseApp() {
        this.midletPaused = true;
        if (this.engine != null) {
            this.engine.pause();
        }
    }

    public void destroyApp(boolean unconditional) {
        if (this.engine != null) {
            this.engine.destroy();
        }
        display = null;
        this.engine = null;
    }

    public Display getDisplay() {
        if (display == null) {
            display = Display.getDisplay(this);
        }
        return display;
    }

    public void splashScreenDone() {
        // The background build may still be running or may not have started yet. Because initGame
        // is synchronized, this call either waits for that build or does the work itself, so the
        // engine exists before the sound choice needs it.
        this.initGame();
        this.getDisplay().setCurrent(new SoundChoiceCanvas(this));
    }

    public void splashScreenPainted() {
        new Thread(this).start();
    }

    public void soundChoiceDone(boolean enableSound) {
        this.engine.config.soundEnabled = enableSound;
        this.engine.startGame();
    }

    public void run() {
        this.initGame();
    }

    /**
     * The lock and the initialized flag make the two callers build the engine, load its state and
     * set up the soft keys exactly once.
     */
    private synchronized void initGame() {
        if (!this.initialized) {
            this.engine = new GameCanvas(this);
            this.engine.config = StateLoader.loadState();
            SoftKeys.initKeys();
            this.initialized = true;
        }
    }

    public void exit() {
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    public String getApplicationName() {
        return this.getAppProperty("MIDlet-Name");
    }

    public String getApplicationVersion() {
        return this.getAppProperty("MIDlet-Version");
    }

    public String getApplicationVendor() {
        return this.getAppProperty("MIDlet-Vendor");
    }

    public String getApplicationWebSite() {
        return this.getAppProperty("MIDlet-Info-URL");
    }

    public String getApplicationFullName() {
        return this.getApplicationName() + " " + this.getApplicationVersion();
    }
}
