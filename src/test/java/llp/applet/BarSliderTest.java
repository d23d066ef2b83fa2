/*
 * Tests the bar slider applet, which shows one value from an mls reply on a scale that the tics
 * split into numDivisions sections. open sets titles, units, type, limits and tics, waits for the
 * first value and destroys the applet. The tests then read its fields, the strings its painting
 * draws and pixel colours from a painted image.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class BarSliderTest {

    // the scale starts 107 pixels from the left; the value bar lies above it
    static final int BAR = 107;

    static java_barSlider open(String reply, String barType, String lowLimit, String highLimit, String numDivisions,
            String tics) throws Exception {
        java_barSlider slider = Pages.open(java_barSlider.class, reply, "title1", "Chamber 2", "title2", "humidity",
                "units", "%", "barType", barType, "lowLimit", lowLimit, "highLimit", highLimit,
                "numDivisions", numDivisions, "tics", tics);
        // This waits for a non-zero fDisplay, so every reply used with open must hold a non-zero
        // value.
        Pages.waitFor(slider, () -> slider.fDisplay != 0);
        slider.destroy();
        return slider;
    }

    @Test
    void drawsTheValueInTheColourOfItsSectionWithoutTics2() throws Exception {
        java_barSlider slider = open("mls72]", "0", "0", "100", "3", "0,60,80,100");
        assertEquals(72f, slider.fDisplay);
        assertEquals("72", slider.sDisplay);
        assertTrue(Pages.drawn(slider).contains("\"72%\""));
        // 72 lies in the second section, 60 to 80, which is drawn yellow; the pixel sampled lies
        // on the value bar, 50 pixels into the scale.
        assertEquals(Color.yellow.getRGB(), Pages.paint(slider).getRGB(BAR + 50, 4));
    }

    @Test
    void colorsTheValueWithAClampedFirstTicAndADecimalTic() throws Exception {
        // A first tic of 5, below lowLimit 10, and a decimal tic of 60.5 still leave 72 in the
        // yellow section.
        java_barSlider slider = open("mls72]", "0", "10", "100", "3", "5,60.5,80,100");
        assertEquals(Color.yellow.getRGB(), Pages.paint(slider).getRGB(BAR + 50, 4));
    }

    @Test
    void showsOverAndUnderOutsideTheLimits() throws Exception {
        java_barSlider slider = open("mls72]", "0", "0", "100", "3", "0,60,80,100");
        // parseData is called directly: above highLimit the text reads OVER, below lowLimit UNDER,
        // with the value in brackets.
        slider.parseData("mls150]");
        assertTrue(Pages.drawn(slider).contains("\"OVER(150)\""));
        slider.parseData("mls-5]");
        assertTrue(Pages.drawn(slider).contains("\"UNDER(-5)\""));
    }

    @Test
    void barTypeOneAddsHoursAndMinutes() throws Exception {
        java_barSlider slider = open("mls135]", "1", "0", "180", "3", "0,30,60,180");
        // Type 1 adds the value read as minutes in hours and minutes: 135 gives 2:15.
        assertTrue(Pages.drawn(slider).contains("\"135% (2:15 hr:min)\""));
    }

    @Test
    void barTypeAboveTwoDrawsTheFiveSectionsOfTypeTwo() throws Exception {
        java_barSlider slider = open("mls50]", "7", "0", "100", "5", "0,10,30,70,90,100");
        assertEquals(2, slider.barType);
        BufferedImage image = Pages.paint(slider);
        // The offsets are the section middles at 1.4 pixels per unit: middles 5, 20, 50, 80 and 95
        // give 7, 28, 70, 112 and 133.
        int[] sections = {BAR + 7, BAR + 28, BAR + 70, BAR + 112, BAR + 133};
        Color[] colours = {Color.red, Color.yellow, Color.green, Color.yellow, Color.red};
        for (int i = 0; i < 5; i++) assertEquals(colours[i].getRGB(), image.getRGB(sections[i], 13), "section " + i);
    }

    @Test
    void clampsTicsToTheLimitsAndThePreviousTic() throws Exception {
        java_barSlider slider = open("mls72]", "2", "10", "100", "5", "5,60,50,120,90,100");
        // 5, below the low limit, becomes 10.0, and both 50, after 60, and 120, above the high
        // limit, become 60; only the raised low tic is written with a decimal.
        assertArrayEquals(new String[] {"10.0", "60", "60", "60", "90", "100"}, slider.tics);
    }
}
