/*
 * Stand-in for the browser's Java plug-in: it loads the first <applet> of one HTML page,
 * gives the applet its parameters, document base and code base, calls init(), shows it in a
 * window and calls start(); closing the window calls stop() and destroy().
 * showDocument prints the address where a browser would open the page.
 *
 * java -cp target/classes stubs/browser/AppletViewer.java stubs/java_alarm.html
 */
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {

    static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
    static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    URL documentBase;
    URL codeBase;
    // parameter names are kept in lower case: hosts matched them whatever their case
    Map<String, String> parameters = new HashMap<>();

    public static void main(String[] args) throws Exception {
        open(args[0]);
    }

    /**
     * Loads the page's first applet, calls init(), shows it in a window, and calls start().
     * The page is a URL or a file path.
     */
    public static Applet open(String page) throws Exception {
        URL documentBase;
        try {
            documentBase = new URL(page);
        } catch (MalformedURLException e) {
            documentBase = new File(page).getAbsoluteFile().toURI().toURL();
        }
        String html;
        try (InputStream in = documentBase.openStream()) {
            html = new String(in.readAllBytes());
        }
        Matcher tag = APPLET.matcher(html);
        if (!tag.find()) throw new IllegalArgumentException("no <applet> tag in " + page);

        AppletViewer viewer = new AppletViewer();
        viewer.documentBase = documentBase;
        Map<String, String> attributes = attributes(tag.group(1));
        String codeBase = attributes.getOrDefault("codebase", ".");
        viewer.codeBase = new URL(documentBase, codeBase.endsWith("/") ? codeBase : codeBase + "/");
        Matcher param = PARAM.matcher(tag.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            viewer.parameters.put(p.get("name").toLowerCase(), p.get("value"));
        }

        // code is a class name or a class file path: llp.applet.java_alarm, llp/applet/java_oneVal.class
        String code = attributes.get("code").replaceAll("\\.class$", "").replace('/', '.');
        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(viewer);
        Dimension size = new Dimension(Integer.parseInt(attributes.get("width")),
                Integer.parseInt(attributes.get("height")));
        // pack gives the applet this size before init, as a browser sizes it from the tag
        applet.setPreferredSize(size);

        Frame frame = new Frame(code);
        frame.add(applet);
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        // a browser shows the applet only once init is done, so no paint meets it half built
        applet.init();
        frame.setVisible(true);
        frame.validate();
        applet.start();
        return applet;
    }

    static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(text);
        while (m.find()) {
            String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
            attributes.put(m.group(1).toLowerCase(), value);
        }
        return attributes;
    }

    // AppletStub

    public boolean isActive() { return true; }

    public URL getDocumentBase() { return documentBase; }

    public URL getCodeBase() { return codeBase; }

    public String getParameter(String name) { return parameters.get(name.toLowerCase()); }

    public AppletContext getAppletContext() { return this; }

    public void appletResize(int width, int height) { }

    // AppletContext

    public AudioClip getAudioClip(URL url) { return null; }

    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    /**
     * Always null and an empty list here, unlike a browser, which finds the page's other applets.
     */
    public Applet getApplet(String name) { return null; }

    public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }

    public void showDocument(URL url) { System.out.println("showDocument: " + url); }

    public void showDocument(URL url, String target) { showDocument(url); }

    public void showStatus(String status) { }

    public void setStream(String key, InputStream stream) { }

    /**
     * Streams are not kept: setStream drops them and getStream gives null, unlike AppletContext,
     * where a stream set under a key is returned for it.
     */
    public InputStream getStream(String key) { return null; }

    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
