/*
 * Tests the progress bar applet, whose reply holds four slash-separated numbers ending in a
 * bracket. The tests read the second and third numbers as the current and total relays, and the
 * fourth as the percentage that fills a 200 by 10 pixel bar.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class ProgressBarTest {

    static java_progressbar open(String reply) throws Exception {
        java_progressbar progress = Pages.open(java_progressbar.class, reply, "pWidth", "200", "pHeight", "10",
                "progressColor", "0,0,255", "backgroundColor", "255,255,255");
        // The helper waits for testState 1 before destroying the applet.
        Pages.waitFor(progress, () -> progress.testState == 1);
        progress.destroy();
        return progress;
    }

    @Test
    void fillsTheBarToThePercentageOfTheReply() throws Exception {
        java_progressbar progress = open("mls1/3/6/50]");
        assertEquals(3, progress.currentRelay);
        assertEquals(6, progress.totalRelays);
        Pages.waitFor(progress, () -> progress.pb.percent == 50);
        BufferedImage bar = Pages.paint(progress.pb);
        // At 50 percent of 200 pixels the fill is 100 wide, covering columns 0 to 99, so pixel 99
        // is blue and 101 white.
        assertEquals(0xff0000ff, bar.getRGB(99, 5));
        assertEquals(0xffffffff, bar.getRGB(101, 5));
    }

    @Test
    void readsAPercentageWithADecimalPoint() throws Exception {
        assertEquals(33.5f, open("mls1/3/6/33.5]").percentage);
    }
}
