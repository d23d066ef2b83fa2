/*
 * Tests the single alarm applet, whose reply is mls, a status digit and a closing bracket. The
 * tests check the message and background for each status, what a click does, how the first line of
 * a reply is read, how parameters are converted, and that malformed replies leave the display
 * alone.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import org.junit.jupiter.api.Test;

class AlarmTest {

    @Test
    void showsTheAlarmThenTheNormalMessage() throws Exception {
        // Status 1 must draw the messageAlarm text on a red background.
        java_alarm alarm = Pages.open(java_alarm.class, "mls1]", "messageAlarm", "Chamber alarm");
        Pages.waitFor(alarm, () -> alarm.alarmStatus == 1);
        alarm.destroy();
        assertTrue(Pages.drawn(alarm).contains("\"Chamber alarm\""));
        assertEquals(Color.red, alarm.getBackground());

        // Rewriting the reply file and calling getPackets reads it again, and status 0 must draw
        // System OK.
        Pages.reply("mls0]");
        alarm.getPackets();
        assertEquals(0, alarm.alarmStatus);
        assertTrue(Pages.drawn(alarm).contains("\"System OK\""));
    }

    @Test
    void aClickStopsPollingAndShowsThePostUrl() throws Exception {
        java_alarm alarm = Pages.open(java_alarm.class, "mls1]", "postUrl", "alarms.html");
        Pages.waitFor(alarm, () -> alarm.alarmStatus == 1);
        Pages.clickShows(alarm, "alarms.html");
        assertFalse(alarm.running);
    }

    @Test
    void readsTheFirstLineOfAReplyBesideThePage() throws Exception {
        java_alarm alarm = Pages.open(java_alarm.class, "mls1]");
        alarm.destroy();
        // Blank lines are skipped whether they end in CRLF or LF. The first line with text is
        // returned, and a last line without a newline still counts.
        assertEquals("mls1]", alarm.getLineFromURL(new ByteArrayInputStream("\r\n\nmls1]\r\nmls0]\n".getBytes())));
        assertEquals("mls2]", alarm.getLineFromURL(new ByteArrayInputStream("mls2]".getBytes())));
        // A reply holding only a line ending gives null.
        assertNull(alarm.getLineFromURL(new ByteArrayInputStream("\r\n".getBytes())));
        // openURL resolves reply.txt beside the page.
        assertEquals("mls1]", alarm.getLineFromURL(alarm.openURL("reply.txt")));
    }

    @Test
    void readsIntervalsInSecondsAndColoursAsRgb() throws Exception {
        java_alarm alarm = Pages.open(java_alarm.class, "mls1]", "updateInterval", "3", "textColorAlarm", "0,128,255");
        alarm.destroy();
        // updateInterval is given in seconds and kept in milliseconds, so 3 becomes 3000; colours
        // are three decimal components.
        assertEquals(3000, alarm.updateInterval);
        assertEquals(new Color(0, 128, 255), alarm.textColorAlarm);

        java_alarm zero = Pages.open(java_alarm.class, "mls1]", "updateInterval", "0");
        zero.destroy();
        // An interval of 0 falls back to 1000 ms.
        assertEquals(1000, zero.updateInterval);
    }

    @Test
    void aBadReplyLeavesTheDisplayAsItWas() throws Exception {
        java_alarm alarm = Pages.open(java_alarm.class, "mls1]");
        Pages.waitFor(alarm, () -> alarm.alarmStatus == 1);
        alarm.destroy();
        // A reply without the closing bracket, and then one without the mls prefix, must both
        // leave the status at 1.
        Pages.reply("mls0");
        alarm.getPackets();
        assertEquals(1, alarm.alarmStatus);
        Pages.reply("status 0");
        alarm.getPackets();
        assertEquals(1, alarm.alarmStatus);
    }
}
