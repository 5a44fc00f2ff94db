/*
 * Runs a chase game on a MIDP canvas: the player's white square moves 8 pixels per direction key,
 * and a red enemy square steps toward it each frame until the two touch. Key presses go into the
 * static action field. waitKey polls it for menus and updateFrame reads it during play. Music
 * requests sit in pendingSong until playMusic clears them.
 */
import javax.microedition.lcdui.*;
import javax.microedition.media.*;

public class GameCanvas extends Canvas {
    public static int pendingSong = -1, settingsFlag;
    /**
     * Volatile, so the polling loop in waitKey sees values written by keyPressed from another
     * thread.
     */
    public static volatile int action = -1;
    private static Player player;
    public boolean pausedFlag;
    public int musicDelay, savedSong, x, y, enemyX, enemyY, count, best;

    public GameCanvas(Survival midlet) {
    }

    public static void setRequestedSong(int n) {
        pendingSong = n;
    }

    public static void updateFlags() {
        action = -1;
    }

    public static void stopMusic() {
        if (null != player) {
            player.close();
        }
    }

    public void playMusic(int n) {
        pendingSong = -1;
        savedSong = n;
        try {
            // The song number names the resource, so song 1 loads "/1.mid".
            player = Manager.createPlayer(getClass().getResourceAsStream("/" + n + ".mid"), "audio/midi");
            // A loop count of -1 repeats the song until the player is closed.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception ex) {
        }
    }

    public void pauseGame() {
        pausedFlag = true;
        stopMusic();
        musicDelay = 30;
    }

    public int showTitleScreen() {
        playMusic(0);
        // Ignores every key except FIRE.
        while (FIRE != waitKey()) {
        }
        updateMenu();
        return 0;
    }

    public int showSettings() {
        return FIRE == waitKey() ? 1 : 0;
    }

    private int waitKey() {
        action = -1;
        repaint();
        // Polls every 35 ms until keyPressed stores a value of zero or more.
        while (action < 0) {
            try {
                Thread.sleep(35L);
            } catch (Exception ex) {
            }
        }
        // Any key clears the settings prompt before the repaint.
        settingsFlag = 0;
        repaint();
        return action;
    }

    public void updateMenu() {
        if (FIRE == action) {
            x = getWidth() / 2;
            y = getHeight() / 2;
            enemyX = enemyY = count = 0;
            setRequestedSong(1);
            Survival.state = 2;
        }
    }

    public void updateFrame() {
        if (pausedFlag) {
            return;
        }
        // Clamps the square inside the screen, so with width 240 and x 232, RIGHT gives 240 and is
        // held at 232.
        x = Math.max(0, Math.min(getWidth() - 8, x + (RIGHT == action ? 8 : LEFT == action ? -8 : 0)));
        y = Math.max(0, Math.min(getHeight() - 8, y + (DOWN == action ? 8 : UP == action ? -8 : 0)));
        // The enemy speeds up every 50 frames.
        for (int i = count++ / 50; i >= 0; i--) {
            // signum moves the enemy at most one pixel per step on each axis.
            enemyX += Integer.signum(x - enemyX);
            enemyY += Integer.signum(y - enemyY);
        }
        // Two 8x8 squares overlap when both offsets are under 8.
        if (Math.abs(x - enemyX) < 8 && Math.abs(y - enemyY) < 8) {
            best = Math.max(best, count);
            setRequestedSong(0);
            Survival.state = 1;
        }
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(-1);
        String text = "SURVIVAL: FIRE starts";
        // The settings prompt overrides the score text.
        if (1 == settingsFlag) {
            text = "FIRE quits, else back";
        } else if (3 != Survival.state) {
            text = count + " best " + best;
            g.fillRect(x, y, 8, 8);
            g.setColor(0xFF0000);
            g.fillRect(enemyX, enemyY, 8, 8);
        }
        g.drawString(text, 0, 0, 20);
    }

    protected void keyPressed(int keyCode) {
        // A key with no game action raises the settings prompt. Its action of 0 is still stored,
        // so waitKey returns.
        if (0 == getGameAction(keyCode)) {
            settingsFlag = 1;
        }
        action = getGameAction(keyCode);
    }
}
