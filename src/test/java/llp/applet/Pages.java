package llp.applet;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import browser.AppletViewer;
import java.applet.Applet;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;

/** Writes a page and its reply to a temporary folder and loads the page through the host stand-in. */
final class Pages {

    /**
     * Shared by all tests, so reply() writes to the page opened last.
     */
    static Path reply;

    /** params are name, value pairs; webUrl names the reply file beside the page. */
    static <T extends Applet> T open(Class<T> type, String replyLine, String... params) throws Exception {
        // Each page gets its own folder, so one test's reply file never clashes with another's.
        Path folder = Files.createTempDirectory("page");
        reply = folder.resolve("reply.txt");
        reply(replyLine);
        // The codebase points at the compiled classes, relative to the working directory, so the
        // project folder must be the current one.
        StringBuilder page = new StringBuilder("<html><applet code=\"" + type.getName() + "\" codebase=\""
                + new File("target/classes").toURI() + "\" width=600 height=100>\n<param name=webUrl value=reply.txt>\n");
        for (int i = 0; i < params.length; i += 2) {
            // Values are quoted, so they may hold spaces and commas.
            page.append("<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">\n");
        }
        Path html = folder.resolve("page.html");
        Files.writeString(html, page.append("</applet></html>\n"));
        return type.cast(AppletViewer.open(html.toString()));
    }

    static void reply(String line) throws Exception {
        // The newline makes the reply one complete line.
        Files.writeString(reply, line + "\n");
    }

    /** Whether this process still holds the reply file open. */
    static boolean replyOpen() throws IOException {
        // Lists this process's open descriptors through /proc, so this works only on Linux.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // A descriptor may close between the listing and reading its link; it is then
                    // skipped.
                    if (Files.readSymbolicLink(fd).equals(reply)) return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    /** Waits for a poll to be parsed; parseData holds the applet's lock until it is done. */
    static void waitFor(Applet applet, BooleanSupplier parsed) throws InterruptedException {
        // 100 tries 100 ms apart give about ten seconds before failing.
        for (int i = 0; i < 100; i++) {
            // Checking under the applet's monitor means a half-parsed reply is never seen.
            synchronized (applet) {
                if (parsed.getAsBoolean()) return;
            }
            Thread.sleep(100);
        }
        fail("no reply parsed in time");
    }

    static BufferedImage paint(Component c) {
        // 600 by 100 matches the applet size written into the page.
        BufferedImage image = new BufferedImage(600, 100, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        c.update(g);
        g.dispose();
        return image;
    }

    /** The log of what painting c does, with each string it draws. */
    static String drawn(Component c) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // setLogStream is static, so this log stream is shared by every DebugGraphics in the
        // process.
        DebugGraphics.setLogStream(new PrintStream(log, true));
        DebugGraphics g = new DebugGraphics(new BufferedImage(600, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        c.update(g);
        return log.toString();
    }

    /** Clicks c and checks that the host is asked to show the page's host address with this path. */
    static void clickShows(Component c, String path) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The viewer prints showDocument to System.out, so output is captured for the click alone
        // and restored even if dispatch throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // dispatchEvent delivers the click on this thread, so the output is complete on
            // return.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        } finally {
            System.setOut(out);
        }
        // the page is a file, so its host is this machine's loopback address
        String address = InetAddress.getLoopbackAddress().getHostAddress();
        assertTrue(printed.toString().contains("showDocument: http://" + address + "/" + path), printed.toString());
    }

    /** The colour in the middle of the LED that a table cell paints at (7,5). */
    static int led(Component cell) {
        return paint(cell).getRGB(13, 11);
    }

    static boolean red(int rgb) {
        // Loose thresholds accept a shaded LED: a strong red channel with weak green and blue.
        return (rgb >> 16 & 0xff) > 150 && (rgb >> 8 & 0xff) < 80 && (rgb & 0xff) < 80;
    }

    static boolean green(int rgb) {
        return (rgb >> 16 & 0xff) < 80 && (rgb >> 8 & 0xff) > 150 && (rgb & 0xff) < 80;
    }
}
