/*
 * Runs the game on one background thread that shows the canvas and title screen, then loops: it
 * swaps in any pending song, updates menu or frame by the static state, and sleeps to pace frames.
 * The loop ends only when the settings screen returns 1, after which music stops and the MIDlet
 * destroys itself.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Survival extends MIDlet implements Runnable {
    public static int state = 3;
    private Thread gameThread;
    public static GameCanvas canvas;
    private static long lastFrameTime;

    public void startApp() {
        // startApp also runs on resume, so this guard keeps a second canvas and loop thread from
        // being created.
        if (gameThread == null) {
            canvas = new GameCanvas(this);
            gameThread = new Thread(this);
            gameThread.start();
        }
        canvas.pausedFlag = false;
    }

    public void destroyApp(boolean b) {
    }

    public void pauseApp() {
        canvas.pauseGame();
    }

    public void run() {
        Display.getDisplay(this).setCurrent(canvas);
        // If the title screen returns anything but 0, state stays 3 and the loop skips all
        // updates.
        if (0 == canvas.showTitleScreen()) {
            state = 2;
        }
        lastFrameTime = System.currentTimeMillis();
        try {
            while (true) {
                if (GameCanvas.pendingSong != -1) {
                    GameCanvas.stopMusic();
                    canvas.playMusic(GameCanvas.pendingSong);
                }
                if (0 == GameCanvas.settingsFlag) {
                    if (3 != state) {
                        // The delay ticks only while unpaused; reaching zero requests the saved
                        // song once.
                        if (canvas.musicDelay > 0 && !canvas.pausedFlag) {
                            canvas.musicDelay--;
                            if (canvas.musicDelay == 0) {
                                GameCanvas.setRequestedSong(canvas.savedSong);
                            }
                        }
                        if (1 == state) {
                            canvas.updateMenu();
                        }
                        if (2 == state) {
                            canvas.updateFrame();
                        }
                        GameCanvas.updateFlags();
                    }
                } else if (1 == canvas.showSettings()) {
                    break;
                }
                // Keep a frame period of about 35 ms
                try {
                    // Example: if updates ended 10 ms after lastFrameTime, it sleeps 25 ms; on
                    // overrun it still sleeps 30 ms.
                    if (System.currentTimeMillis() < lastFrameTime + 35L) {
                        Thread.sleep(lastFrameTime + 35L - System.currentTimeMillis());
                    } else {
                        Thread.sleep(30L);
                    }
                } catch (Exception ex) {
                }
                lastFrameTime = System.currentTimeMillis();
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        GameCanvas.stopMusic();
        destroyApp(true);
        notifyDestroyed();
    }
}
