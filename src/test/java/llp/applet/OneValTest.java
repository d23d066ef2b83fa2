/*
 * Checks that the single value applet, given a reply with two logival fields, keeps the text of
 * the last one.
 */
package llp.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OneValTest {

    @Test
    void showsTheLastOfSeveralValues() throws Exception {
        java_oneVal value = Pages.open(java_oneVal.class, "numVals2logival01=21.5 C]logival02=22.0 C]");
        // stringVal stays empty until the reply is parsed.
        Pages.waitFor(value, () -> !value.stringVal.isEmpty());
        value.destroy();
        assertEquals("22.0 C", value.stringVal);
    }
}
