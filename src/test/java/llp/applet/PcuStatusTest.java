/*
 * Tests the PCU status table, a grid with a title row taken from columnTitles and a fourth field
 * in each column parameter. Each test opens two rows of four columns and waits for the first poll.
 * The tests then check texts, statuses, links and LED colours, a click, the closing of the reply
 * file after an empty reply, and the effect of status 5.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PcuStatusTest {

    /**
     * Every cell of row 0 has status 2 and every cell of row 1 status 1; only column 0 carries
     * links.
     */
    static final String REPLY = "numRows2numCols4"
            + "logival0=PCU 1/2/pcu1.html]sss,logival1=on/2/ ]sss,logival2=3 of 6/2/ ]sss,logival3=passed/2/ ]sss,"
            + "logival0=PCU 2/1/pcu2.html]sss,logival1=fault/1/ ]sss,logival2=1 of 6/1/ ]sss,logival3=failed/1/ ]sss";

    static java_pcuStatus open(String reply) throws Exception {
        java_pcuStatus table = Pages.open(java_pcuStatus.class, reply, "numRows", "2", "numColumns", "4",
                "drawLink", "1", "columnTitles", "Unit,State,Relay,Test",
                "col0", "link,000080,ffffff,1", "col1", "text,000000,ffffff,1",
                "col2", "text,000000,ffffff,1", "col3", "text,000000,ffffff,1");
        Pages.waitFor(table, () -> !table.stringVal[0][0].isEmpty());
        return table;
    }

    @Test
    void fillsTheTitledTableAndPaintsTheLeds() throws Exception {
        java_pcuStatus table = open(REPLY);
        table.destroy();
        assertEquals("Test", table.columnTitle[3].getText());
        assertEquals("PCU 1", table.alarmLabel[0][0].text);
        assertEquals("failed", table.alarmLabel[1][3].text);
        assertEquals(2, table.alarmImage[0][0].alarmStatus);
        assertEquals(1, table.alarmImage[1][0].alarmStatus);
        assertEquals("pcu2.html", table.alarmLabel[1][0].urlLink);
        assertTrue(Pages.green(Pages.led(table.alarmImage[0][0])));
        // Status 2 on a cell paints a green LED and status 1 a red one.
        assertTrue(Pages.red(Pages.led(table.alarmImage[1][0])));
    }

    @Test
    void clickingALinkShowsIt() throws Exception {
        java_pcuStatus table = open(REPLY);
        Pages.clickShows(table.alarmLabel[0][0], "pcu1.html");
        assertFalse(table.running);
    }

    @Test
    void closesAnEmptyReply() throws Exception {
        java_pcuStatus table = open(REPLY);
        table.destroy();
        // An empty reply must still close the reply file; replyOpen looks for it among this
        // process's open file descriptors.
        Pages.reply("");
        table.getPackets();
        assertFalse(Pages.replyOpen());
    }

    @Test
    void statusFiveTurnsALinkIntoTextForGood() throws Exception {
        // Status 5 on the first link cell turns it into text.
        java_pcuStatus table = open(REPLY.replace("PCU 1/2/", "PCU 1/5/"));
        table.destroy();
        assertEquals("text", table.alarmLabel[0][0].type);
        Pages.reply(REPLY);
        table.getPackets();
        assertEquals(2, table.alarmLabel[0][0].alarmStatus);
        // A later reply with status 2 updates the status, yet the cell stays text.
        assertEquals("text", table.alarmLabel[0][0].type);
    }
}
