package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class java_oneVal extends Applet implements Runnable {

    Thread runner;              // thread to handle network traffic
    String response;            // network response
    int status;                 // status of test

    // display values
    public String stringVal;    // to store value to display

    volatile boolean running = true; // boolean to stop applet

    //  Parameters from html
    String webUrl =  "";    // url to get values from
    int numVals    =  0;    // number of different values to display
    int updateInterval =  2500; // time interval to update data
    int drawBorder = 0;     // flag to indicate border should be drawn
    Color backgroundColor =  new Color(0,51,153);   // blue
    Color alarmBackgroundColor =  new Color(255,0,0);// red when alarm
    Color textColor =  Color.white;         // white - text color
    String font = "Arial";      // font face for text
    int fontWeight = Font.PLAIN;            // font weight, default plain
    int fontSize = 12;                      // font size, default 12
    Font labelFont = new Font("Arial", Font.PLAIN, 12); // label font, used before other values are known
    boolean alarmBackground = false;        // flag to indicate alarm background is set

    /*
     * <applet code="llp/applet/java_oneVal.class" width=250 height=25> 
     *  <param name=webUrl value="http://localhost/cgi-bin/oneVal.cgi" />
     *  <param name=drawBorder value="1" /> 
     * <param name=updateInterval value="2" /> 
     * <param name=alarmBackgroundColor value="255,255,255" />
     * <param name=backgroundColor value="0,0,0" /> 
     * <param name=textColor value="255,255,255" /> 
     * <param name=font value="Arial" /> 
     * <param name=fontWeight value="0" /> 
     * <param name=fontSize value="12" /> 
     * </applet>
     */

    /*
     * The init method is called at Applet load time. It is used to
     * get the parameters, set the background color
     * and then start a thread.
     * 
     */

    public void init() 
    {
        getTheParameters();             // get values set in htm file
        setBackground(backgroundColor); // set background color
        stringVal = "";                 // set initial value

        // start network thread
        running = true;
        (new Thread(this)).start();

    }

    /*
     * The thread is stopped by clearing the running flag.
     */
    public void destroy() { running = false; }

    /*
     * Implements the thread loop: get a packet of data, then
     * tell system to repaint us.  repaint() calls update()
     * that calls paint() to update the screen.
     * update() is called automagically by browser.
     */
    public void run() {

        // running is cleared by destroy, so the loop ends after at most one more fetch and sleep.
        while (running == true)
        {
            try
            {
                getPackets();
                repaint();

                // Do nothing until update interval has elapsed
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) { } 

        } // end of while running

    }// end of run() 

    /************************ Start of Networking methods **********************/
    /****************************************************************************/

    public InputStream openURL(String aURL) {

        InputStream in = null;
        URL url;

        try {
            url = new URL(aURL);
        } 
        catch (MalformedURLException e) 
        {
            // Guess url is not valid, try local file
            try 
            {
                // strip filename and append new filename
                String dir = "";
                String base = getDocumentBase().toExternalForm();
                // Keeps everything up to and including the last '/' of the page address, so a
                // relative name like "oneVal.cgi" resolves beside the page.
                dir = base.substring(0,base.lastIndexOf("/") + 1);
                url = new URL(dir + aURL);
            } 
            catch (MalformedURLException e2) 
            {
                System.out.println("java_oneVal: " + webUrl +  
                        " - couldn't open " + aURL);
                return null;
            }
        }

        try 
        {   
            final URLConnection urlConn = url.openConnection();
            urlConn.setDoInput(true);
            // Caching is turned off so each poll fetches fresh data rather than a stored copy.
            urlConn.setUseCaches(false);
            urlConn.setDefaultUseCaches(false);
            in = urlConn.getInputStream();

        } 
        catch (IOException e) 
        {
            System.out.println("java_oneVal: " + webUrl +  
            " - can't open stream " + aURL);
            return null;
        }

        return in;
    }

    public synchronized String getLineFromURL(InputStream urlStream) {

        int count = -1;

        StringBuffer line = new StringBuffer(256);

        while(true) {
            try 
            {
                count = urlStream.read();
            } catch (IOException e) {
                System.out.println("java_oneVal: " + webUrl +  
                        " - bad i/o operation");
                return null;
            }

            // read() returns -1 at end of stream; a final line without a terminator is still
            // returned, and an empty stream yields null.
            switch (count) {
            case (-1):
                if (line.length() == 0) { 
                    return null;
                } else if (line.length() > 0) 
                { 
                    return line.toString();
                }
                break;

            case ('\n'):
            case ('\r'):
                // Blank lines and the '\n' of a "\r\n" pair are skipped, so the first non-empty
                // line is returned.
                if (line.length() > 0) 
                {  
                    return line.toString();
                }
                break;

            default:
                // Each byte becomes one char, so only single-byte text survives intact.
                line.append((char) count);
            } // end of switch
        } // end of while
    }

    public boolean closeURL(InputStream in) {
        try {
            in.close();
            return true;
        } catch (IOException e)
        {
            System.out.println("java_oneVal: can't close URL");
            return false;
        }
    }

    public void paint(Graphics g) 
    {
        // get applet view real estate to work in
        Dimension d = getSize();
        g.setFont(labelFont);

        /* update view */

        g.clearRect(0, 0, d.width, d.height);
        g.setColor(textColor);

        int textWidth = g.getFontMetrics().stringWidth(stringVal);
        if (drawBorder > 0)
        {
            // Up the view size and draw border if we have a value, else remove border
            if (stringVal.length() < 1)
            {
                setBackground(backgroundColor); // set background color
                g.setColor(backgroundColor);    // set drawing color for border
                g.drawRect(0,0,d.width,d.height);  // remove border
            }
            else 
            {
                if (alarmBackground == true)
                {
                    setBackground(alarmBackgroundColor); // set alarm background color
                    g.setColor(alarmBackgroundColor);
                }
                else
                {
                    setBackground(backgroundColor); // set background color
                    g.setColor(backgroundColor);
                }

                g.setColor(textColor);         // set drawing color for border
                // Width and height less one keep the right and bottom edges of the border inside
                // the visible area.
                g.drawRect(0,0,d.width-1,d.height-1); // draw border
            }
        }
        else
        {
            if (alarmBackground == true) 
                setBackground(alarmBackgroundColor); // set alarm background color
        }

        // center text horizontally if it fits; if not draw it as left justified
        if (textWidth < d.width)
        {
            // Baseline is fixed at 15 pixels, sized for the 25-pixel-high applet in the example
            // tag; larger fonts may clip.
            g.drawString(stringVal, (d.width - textWidth)/2, 15); 

        }
        else g.drawString(stringVal, 10, 15); 

    } // end of paint

    public void update(Graphics g) 
    {
        // Calling paint directly skips the default clear-and-fill of update, since paint already
        // clears the area.
        paint(g);
    }

    /**
     * Performs an http request to webUrl and parses the first line returned.
     */
    public void getPackets() {

        InputStream in;

        try 
        {
            if ( (in = openURL(webUrl)) != null)
            {
                try
                {
                    response = getLineFromURL(in);

                    // Got a packet back, now parse it
                    if (response != null && response.length() > 0) parseData();
                }
                finally { closeURL(in); } // closed also when parsing throws
            }

        }
        catch (Exception e) 
        {
            System.out.println("java_oneVal: " + webUrl +  " - Open socket error: " + webUrl + "\n");
        }
    } // end of getPackets

    /****************************** End of Networking methods ******************************************/
    /****************************************************************************************************/

    int parseData()
    {
        int j = 0;
        // status is set to 2 on every parse and is never set to a success value here.
        status = 2;

        // Held on this applet so parsing never interleaves with getLineFromURL, which locks the
        // same object.
        synchronized(this)
        {
            //  Now parse it getting the values
            if (response.indexOf("numVals") >= 0) 
            {
                // This local numVals hides the field set from the html parameter; the count comes
                // only from the response.
                int numVals = 0;

                int p = 0;
                // The value count is read from the text between the end of "numVals" (7
                // characters) and the first "logival", so "numVals3logival..." gives 3; a missing
                // "logival" makes firstVal -1 and substring throws, which getPackets catches.
                int firstVal = response.indexOf("logival");
                numVals = Integer.parseInt(response.substring(
                        response.indexOf("numVals") + 7,firstVal));

                // Keep looping until done parsing out all values, each terminated by ']'
                for (int i = 0; i < numVals; i++)
                {
                    // p carries the previous ']' position forward so each search finds the next
                    // "logival" after the value just read.
                    j = response.indexOf("logival",p);
                    p = response.indexOf(']',j); 

                    // p <= length always holds when indexOf succeeds, so this only rejects a
                    // missing "logival" or ']', as when fewer values came than numVals announced.
                    if ((j >= 0) && (p >=0) && (p <= response.length()))
                    {
                        // The value starts 10 characters after "logival", skipping the tag plus
                        // three more characters, and runs up to the next ']'; each pass overwrites
                        // stringVal, so only the last value found is displayed.
                        stringVal = response.substring(j + 10,p);

                    }
                } // end of for

            } // end of if we have numVals
            else System.out.println("java_oneVal: " + webUrl + 
            " - Unknown response syntax");
        } // end of synchronize

        return 0;

    } // end of parseData

    // parseData helper returning 0 if value contains '=', or MAX_VALUE if invalid
    int parseIntVar(String value, int p)
    {
        int k = 0;
        status = 2;

        // With k at 0 this searches the whole value; a '=' at index 0 is treated as not found.
        int j = value.indexOf("=",k); 
        if (j > 0)
        {
            // The sequence number is taken from character 7 up to the '=', so the value must have
            // at least 7 leading characters before it; neither it nor timeStamp is kept.
            int sequenceNumber = 
            Integer.parseInt(value.substring(7,j));
            String timeStamp = 
            value.substring(j + 1).trim();

            // return good value
            status = 0;
        }
        else return Integer.MAX_VALUE;

        return status;
    }

    /****************************** Start of Parameter methods ******************************************/
    /****************************************************************************************************/
    public Color getColor(String colorStr)
    {
        // Expects "r,g,b"; fewer than three tokens throws NoSuchElementException, and values
        // outside 0-255 make Color throw IllegalArgumentException.
        StringTokenizer st = new StringTokenizer(colorStr, ",");
        int red = Integer.parseInt(st.nextToken());
        int green = Integer.parseInt(st.nextToken());
        int blue = Integer.parseInt(st.nextToken());

        return new Color(red,green,blue);
    }

    /*
     * Gets all the parameters from the htm stuff and places into variables
     */
    void getTheParameters()
    {

        // Get web url and bail if not set yet if not set
        webUrl = getParameter("webUrl");
        // Without webUrl every other parameter is skipped and the defaults above stay in force,
        // but labelFont is still rebuilt below.
        if (webUrl != null)
        {
            String param = getParameter("updateInterval");
            // The html value is in seconds; "2" becomes 2000 ms, and zero or negative falls back
            // to 2500 ms.
            if (param != null) updateInterval = 1000 * Integer.valueOf(param).intValue();
            if (updateInterval <= 0) updateInterval = 2500;

            param = getParameter("numVals");
            if (param != null) numVals = Integer.valueOf(param).intValue();
            if (numVals <= 0) numVals = 1;

            param = getParameter("drawBorder");
            if (param != null) drawBorder = Integer.valueOf(param).intValue();
            if (drawBorder <= 0) drawBorder = 0;

            param = getParameter("textColor");
            if (param != null)
            {
                textColor = getColor(param);
            }

            param = getParameter("backgroundColor");
            if (param != null)
            {
                backgroundColor = getColor(param);
            }

            param = getParameter("alarmBackgroundColor");
            if (param != null)
            {
                alarmBackgroundColor = getColor(param);
                // The alarm background is used only when the page supplies its color; otherwise
                // paint keeps the normal background.
                alarmBackground = true;
            }
            else alarmBackground = false;


            param = getParameter("font");
            if (param != null) font = param;

            param = getParameter("fontSize");
            if (param != null) fontSize = Integer.valueOf(param).intValue();
            if (fontSize <= 0) fontSize = 12;

            param = getParameter("fontWeight");
            if (param != null) fontWeight = Integer.valueOf(param).intValue();
            if (fontWeight <0) fontWeight = Font.PLAIN;
        }

        labelFont = new Font(font, fontWeight, fontSize);
        // A Font constructor never returns null, so this fallback never runs; an unknown face name
        // is left to AWT to substitute.
        if (labelFont == null)  labelFont = new Font("Arial", Font.PLAIN, 12);

    }

}  // end of class
