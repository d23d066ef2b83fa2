/*
 * Checks the alarm status table applet from page to pixels. Each test writes a page with the row
 * and column counts and one type and colour parameter per column, plus a reply file, and loads it
 * through Pages. It then waits until the first poll has filled the table and inspects the cell
 * texts, statuses, links, LED colours and column colours. Most tests call destroy once that first
 * poll is parsed and before asserting. The click test leaves the applet running, so it can check
 * that a click stops polling.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class AlarmStatusTest {

    /**
     * Two rows of four cells: a header with the counts, then one logival field per cell as
     * text/status/link ending in ]sss, separated by commas. The second row starts again at
     * logival0, and a single space stands for no link.
     */
    static final String REPLY = "numRows2numCols4"
            + "logival0=Pump A/2/pumpa.html]sss,logival1=running/0/ ]sss,"
            + "logival2=Heater/1/heater.html]sss,logival3=hot/0/ ]sss,"
            + "logival0=Fan/3/fan.html]sss,logival1=idle/0/ ]sss,"
            + "logival2=Valve/4/valve.html]sss,logival3=shut/0/ ]sss";

    static java_alarmStatus open(String reply) throws Exception {
        // Each col parameter gives the column's type, then its foreground and background colours
        // as six hex digits.
        java_alarmStatus table = Pages.open(java_alarmStatus.class, reply, "numRows", "2", "numColumns", "4",
                "col0", "link,000080,FFFFFF", "col1", "text,000000,FFFFFF",
                "col2", "link,000080,FFFFFF", "col3", "text,FF0000,FFFFFF");
        // The first cell stays empty until a reply is parsed; waitFor checks it under the applet's
        // lock up to 100 times, 100 ms apart, about ten seconds in all.
        Pages.waitFor(table, () -> !table.stringVal[0][0].isEmpty());
        return table;
    }

    @Test
    void fillsEachCellAndPaintsItsLed() throws Exception {
        java_alarmStatus table = open(REPLY);
        table.destroy();
        assertEquals("Pump A", table.stringVal[0][0]);
        assertEquals("shut", table.stringVal[1][3]);
        // The middle field of each cell becomes alarmStatusValue: Pump A/2 gives 2, Heater/1 gives
        // 1 and Valve/4 gives 4.
        assertEquals(2, table.alarmImage[0][0].alarmStatusValue);
        assertEquals(1, table.alarmImage[0][2].alarmStatusValue);
        assertEquals(4, table.alarmImage[1][2].alarmStatusValue);
        assertEquals("heater.html", table.alarmLabel[0][2].urlLink);
        // a blank link leaves no link
        assertNull(table.alarmLabel[0][1].urlLink);
        // Status 2 paints a green LED and status 1 a red one, sampled at the LED's centre.
        assertTrue(Pages.green(Pages.led(table.alarmImage[0][0])));
        assertTrue(Pages.red(Pages.led(table.alarmImage[0][2])));
    }

    @Test
    void clickingALinkShowsIt() throws Exception {
        java_alarmStatus table = open(REPLY);
        // The Fan cell is row 1, column 0; clicking it must print fan.html at the loopback address
        // and must stop polling.
        Pages.clickShows(table.alarmLabel[1][0], "fan.html");
        assertFalse(table.running);
    }

    @Test
    void laysOutAndFillsThreeColumns() throws Exception {
        String reply = "numRows1numCols3logival0=Pump A/2/pumpa.html]sss,logival1=running/0/ ]sss,"
                + "logival2=Heater/1/heater.html]sss";
        java_alarmStatus table = Pages.open(java_alarmStatus.class, reply, "numRows", "1", "numColumns", "3",
                "col0", "link,000080,FFFFFF", "col1", "text,000000,FFFFFF", "col2", "link,000080,FFFFFF");
        // This waits on the third label's text rather than on stringVal, then checks that both
        // link columns show an image cell and the text column a label.
        Pages.waitFor(table, () -> "Heater".equals(table.alarmLabel[0][2].getText()));
        table.destroy();
        assertTrue(table.alarmImage[0][0].isShowing());
        assertTrue(table.alarmLabel[0][1].isShowing());
        assertTrue(table.alarmImage[0][2].isShowing());
    }

    @Test
    void skipsAFieldThatDoesNotEndInSss() throws Exception {
        // Without sss the hot field is dropped, so cell [0][3] stays empty while the cell before
        // it and the first cell of row 1 are still filled.
        java_alarmStatus table = open(REPLY.replace("hot/0/ ]sss", "hot/0/ ]"));
        table.destroy();
        assertEquals("Heater", table.stringVal[0][2]);
        assertEquals("", table.stringVal[0][3]);
        assertEquals("Fan", table.stringVal[1][0]);
    }

    @Test
    void readsColumnColoursAsHex() throws Exception {
        String reply = "numRows1numCols2logival0=Pump A/2/ ]sss,logival1=running/0/ ]sss";
        java_alarmStatus table = Pages.open(java_alarmStatus.class, reply, "numRows", "1", "numColumns", "2",
                "col0", "text,FF0000,00ff00", "col1", "text,000000,FFFFFF");
        table.destroy();
        // FF0000 reads as red, and 00ff00, in lower case, as green.
        assertEquals(Color.red, table.fgColor[0]);
        assertEquals(Color.green, table.bgColor[0]);

        // Seven hex digits, 1000000, make opening throw NumberFormatException, even with zero
        // rows.
        assertThrows(NumberFormatException.class, () -> Pages.open(java_alarmStatus.class, reply,
                "numRows", "0", "numColumns", "1", "col0", "text,1000000,FFFFFF"));
    }
}
