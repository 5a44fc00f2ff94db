/*
 * Starts the game in a headless MicroEmulator and drives it by calling keyPressed directly. It
 * then polls a condition until it holds, and the 60-second JUnit timeout bounds every wait. The
 * test walks through start, death, restart, pause, resume, the settings prompt and quitting.
 */
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class SurvivalTest {
    /**
     * Sleeps 50 ms between checks, so a condition that never holds ends the test through the
     * timeout.
     */
    static void press(int keyCode, BooleanSupplier condition) throws Exception {
        Survival.canvas.keyPressed(keyCode);
        while (!condition.getAsBoolean()) {
            Thread.sleep(50L);
        }
    }

    @Test(timeout = 60000L)
    public void playsPausesAndQuits() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Survival"});
        GameCanvas c = Survival.canvas;
        int fire = c.getKeyCode(c.FIRE), left = c.getKeyCode(c.LEFT);
        // True once waitKey or updateFlags has reset action, meaning the key has been consumed.
        BooleanSupplier taken = () -> c.action < 0;
        press(left, taken);
        assert 3 == Survival.state;
        press(fire, () -> 2 == Survival.state && -1 == c.pendingSong);
        press(left, () -> 1 == Survival.state);
        press(fire, () -> 2 == Survival.state);
        Survival midlet = (Survival) MIDletBridge.getCurrentMIDlet();
        midlet.pauseApp();
        int count = c.count;
        Thread.sleep(300L);
        // While paused, the frame count may advance by at most one.
        assert c.count <= count + 1 && 30 == c.musicDelay;
        midlet.startApp();
        press(left, () -> 0 == c.musicDelay);
        press(-6, taken);
        press(left, taken);
        // The LEFT press after the settings key must clear settingsFlag again.
        assert 0 == c.settingsFlag;
        press(-6, taken);
        press(fire, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Survival));
    }
}
