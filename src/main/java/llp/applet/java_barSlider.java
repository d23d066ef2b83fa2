/*
 * Polls a URL on a background thread, pulls a number out of the first line of each response, and
 * paints it as a value bar above a colored scale whose sections are set by tic values. init runs
 * getTheParameters, which fixes the size, limits, tics and Percent section widths, and then starts
 * the thread. Each pass of run calls getPackets, which opens the URL, reads one line and hands it
 * to parseData, then requests a repaint. parseData writes fDisplay and sDisplay under the applet's
 * lock, while paint reads them without that lock. destroy stops polling by clearing running.
 */
package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

/* java_barSlider.java: bar slider applet */

/* Description: polls a URL for a value and shows it as a bar
 * over a colored scale
 */

public class java_barSlider extends Applet implements Runnable {

    Thread runner;
    /**
     * Volatile so the polling thread sees the false written by destroy on another thread.
     */
    volatile boolean running = true;

    /**
     * Last value parsed by parseData. It is compared against the limits and tics and scaled to
     * pixels in paint.
     */
    float fDisplay;
    /**
     * Raw text of the last value, shown as received. It starts as a single space.
     */
    String sDisplay = " ";
    /**
     * Width of each scale section as a percentage of the whole range, filled by getTheParameters
     * and read by paint. Five slots cover the largest numDivisions of 5.
     */
    float Percent[] = new float[5];

    Font labelFont = new Font("Verdana", Font.PLAIN, 12);
    Font bigLabelFont = new Font("Verdana", Font.PLAIN, 14);
    Font valueFont = new Font("Verdana", Font.PLAIN, 12);
    
    Color barColor = new Color(0, 67, 140);

    String webUrl = "";
    /**
     * Held in milliseconds, but the updateInterval parameter is read in seconds.
     */
    int updateInterval = 5000; // milliseconds
    String title1;
    String title2;
    Color backgroundColor = new Color(229, 231, 212);
    String units = " ";
    /**
     * Selects the scale layout in paint: 0 is green-yellow-red, 1 is red-yellow-green, 2 is
     * red-yellow-green-yellow-red.
     */
    int barType = 0;
    int barWidth = 140;
    int barHeight = 8;
    float fLowLimit;
    float fHighLimit;
    /**
     * Number of scale sections, from 0 to 5. tics holds numDivisions+1 boundaries.
     */
    int numDivisions = 5;
    String tics[] = new String[6];
    /**
     * Second label row. It defaults to empty strings so paint can draw it when no tics2 parameter
     * is given.
     */
    String tics2[] = {"", "", "", "", "", ""};

    public void init() 
    { 
        // Parameters must be read before setSize, because the size depends on barWidth and
        // barHeight. With the defaults 140 and 8 the applet is 240 by 48.
        getTheParameters();
        setSize(barWidth + 100, barHeight + 40); 
        setBackground(backgroundColor); 

        fDisplay = 0;
        running = true;
        // The thread starts only after all fields are set, so the first poll and repaint see the
        // final configuration.
        new Thread(this).start();
    }

    /**
     * Does not interrupt the thread, so the loop ends only after the current poll and sleep
     * finish, up to one updateInterval later.
     */
    public void destroy() { running = false; }
    
    public void run() {
        // Polls until destroy clears running. An interrupt only cuts the current sleep short.
        while(running) {
            try {
                getPackets();
                repaint();
                Thread.sleep(updateInterval);
            } catch(InterruptedException e) { }
        }
    }
    
    /**
     * First tries urlName as an absolute URL. If that is malformed, it resolves the name against
     * the directory of the document base, keeping everything up to and including its last '/'. A
     * page at dir/page.html with name data.txt resolves to dir/data.txt on the same base. Returns
     * null, after printing a message, when neither form parses or the stream cannot be opened.
     */
    public InputStream openURL(String urlName) {
        URL url;
        try {
            url = new URL(urlName);
        } catch(MalformedURLException e) {
            try {
                String docBase = getDocumentBase().toExternalForm();
                String newBase = docBase.substring(0, docBase.lastIndexOf("/") + 1);
                url = new URL(newBase + urlName);
            } catch(MalformedURLException e2) {
                System.out.println("java_barSlider: " + webUrl + " - couldn't open " + urlName);
                return null;
            }
        }
        
        try {
            URLConnection connection = url.openConnection();
            connection.setDoInput(true);
            // Caching is turned off so each poll fetches a fresh value instead of a cached copy.
            connection.setUseCaches(false);
            connection.setDefaultUseCaches(false);

            return connection.getInputStream();
        } catch(IOException e) {
            System.out.println("java_barSlider: " + webUrl + " - can't open stream " + urlName);
            return null;
        }
    }   
    
    /**
     * Reads one byte at a time and casts each byte to char, so only single-byte text comes through
     * intact. Returns the first non-empty line. Returns null on an I/O error, or when the stream
     * ends before any character is read. Synchronized on the applet, the same lock that parseData
     * takes.
     */
    public synchronized String getLineFromURL(InputStream stream) {
        int ch;
        StringBuffer buffer = new StringBuffer(256);
        
        while(true) {
            try {
                ch = stream.read();
            } catch(IOException e) {
                System.out.println("java_barSlider: bad i/o operation");
                return(null);
            }
            
            /* stream end */
            if(ch == -1) {
                // A last line without a line break is still returned when the stream ends.
                if(buffer.length() == 0) return(null);
                else return(buffer.toString());
            }
            
            /* endl; leading line breaks are skipped */
            if(ch == 10 || ch == 13) {
                if(buffer.length() > 0) {
                    return(buffer.toString());
                }
            }
            else {
                buffer.append((char)ch);
            }
        }
    }
        
    /**
     * Returns true on a clean close and false if close throws. getPackets ignores the result.
     */
    public boolean closeURL(InputStream stream) {
        try {
            stream.close();
            return(true);
        } catch(IOException e) {
            System.out.println("java_barSlider: can't close URL");
        }
        /* error */
        return(false);
    }

    public void update(Graphics g) {
        paint(g); /* don't clear background each time */
    }
    
    /**
     * One poll. Only the first non-empty line of the response is used. Parse errors thrown by
     * parseData, such as a missing ']' or a non-numeric value, are caught below. In that case
     * fDisplay and sDisplay keep their previous values and the next repaint shows the old reading.
     */
    public void getPackets() {
        InputStream stream;
    
        try {
            /* open stream */
            if((stream = openURL(webUrl)) != null) {
                try {
                    /* get a line from stream */
                    String line = getLineFromURL(stream);
                    
                    /* if there is a line to parse, then parse it */
                    if(line != null && line.length() > 0) {
                        // Reached only for a non-empty line. A null line, meaning no data before
                        // the stream ended, goes to the "No response" branch.
                        parseData(line);
                    } else {
                        System.out.println("java_barSlider: No response");
                    }
                } finally {
                    /* close stream, also when parsing throws */
                    closeURL(stream);
                }
            }
            return;
      } catch (Exception e) {
          System.out.println("java_barSlider: Open socket error\n");
      }
      
      return;

    } 

    /**
     * Accepts any line containing "mls". The value is always cut from index 3 up to the first ']'.
     * For "mls42.5]" s is "42.5", fDisplay is 42.5 and sDisplay is "42.5". For "mls17]" the
     * integer path gives 17. If there is no ']', indexOf returns -1 and substring throws. The
     * return value is always 0.
     */
    int parseData(String str) {
        synchronized(this) {
            if(str.indexOf("mls") >= 0) 
            {
                /* start of data */
                {
                    /* value lies between the 3-character prefix and ']' */
                    String s;
                    s = str.substring(3, str.indexOf("]",0));
                    
                    // A value containing '.' is parsed as a float. Any other value is parsed as an
                    // int, so text such as "1e3" throws NumberFormatException.
                    if(s.indexOf(".", 0) >= 0) fDisplay = ((Float.valueOf(s)).floatValue());
                    else fDisplay = Integer.parseInt(s);
                    sDisplay = s;
                    
                }
            }    
            
            else System.out.println("java_barSlider: Unknown response syntax");
            
                     
        }
        
        return(0);
    }
    

    public void paint(Graphics g) 
    { 

        // Dividing by 100 turns each percentage into a fraction, and adding .005 nudges it up
        // before truncation to pixels. With Percent 60 and barWidth 140: 0.605*140 = 84.7, which
        // truncates to 84. Without the nudge, a float product just under 84 would truncate to 83.
        float percent1 = Percent[0]/100 + .005f;
        float percent2 = Percent[1]/100 + .005f;
        float percent3 = Percent[2]/100 + .005f;
        float percent4 = Percent[3]/100 + .005f;
        float percent5 = Percent[4]/100 + .005f;

        float factor = 1.2f;
        int sLeftLabel = 80;
        int OverlapY = 0;

        // With barHeight 8 and factor 1.2: yScaleBottom = (int)17.6 = 17 and yScale = (int)9.6 =
        // 9. The value bar occupies y 0 to 9 and the scale starts at y 9.
        int yScaleBottom = (int)(barHeight+barHeight*factor);
        int yScale = (int)(barHeight*factor + OverlapY); // for bar
        int ticHeight = 28;
        // The bar starts at x 107, leaving the left side for the two title lines drawn at x 0.
        int sLeftBar = sLeftLabel + 27;
        String label = "";
       
        // Metrics are taken from the Graphics' font at this point, before setFont(labelFont).
        // Every label width below uses these metrics.
        FontMetrics fm = g.getFontMetrics(); 
        
        g.setFont(labelFont);
        // Tic labels sit 14 px below the scale bottom, and the second row 10 px lower. With
        // yScaleBottom 17 that is 31 and 41.
        int yTics = yScaleBottom + 14;
        int yTics2 = yTics + 10;
  
        Dimension d = getSize(); 
        g.clearRect(0, 0, d.width, d.height);

        // The label is the value plus units when within the limits, inclusive at both ends.
        // Otherwise it is UNDER or OVER, which selects the text drawn in the out-of-range branch
        // at the end.
        if(fDisplay >= fLowLimit && fDisplay <= fHighLimit) label = sDisplay+units; 
        else {
            if(fDisplay < fLowLimit) label = "UNDER"; 
            else if(fDisplay > fHighLimit) label = "OVER";
        }
        
        if(barType == 0) // green, yellow, red scale
        {
            // pixels3 takes the remainder so the three sections always add up to exactly barWidth.
            // Example: width 140 with Percent 60 and 20 gives 84, (int)28.7 = 28, and 140-84-28 =
            // 28.
            int pixels1 = (int)(percent1 * barWidth); 
            int pixels2 = (int)(percent2 * barWidth);
            int pixels3 = barWidth - pixels1 - pixels2;
            
            g.setColor(Color.black);
            g.setFont(bigLabelFont);
            g.drawString(title1, 0, 17);
            g.drawString(title2, 0, 37);
            g.setFont(labelFont);
    
            g.setColor(Color.green);
            g.fillRect(sLeftBar, yScale, pixels1, barHeight + OverlapY);
            g.setColor(Color.black);
            // tics[1] is right-aligned 5 px left of the first boundary. Types 0 and 1 never draw
            // tics[0].
            g.drawString(tics[1], sLeftBar-5+pixels1-fm.stringWidth(tics[1]),yTics);
            g.drawString(tics2[1], sLeftBar-5+pixels1-fm.stringWidth(tics2[1]),yTics2);

            // With fewer than three divisions, yellow fills everything right of the first boundary
            // and there is no red section.
            if(3 > numDivisions) 
            {
                g.setColor(Color.yellow);
                g.fillRect(sLeftBar+pixels1, yScale, barWidth-pixels1, barHeight + OverlapY);
                g.setColor(Color.black);
                g.drawString(tics[2], sLeftBar+pixels1+pixels2+3,yTics);
                g.drawString(tics2[2], sLeftBar+pixels1+pixels2+3,yTics2);
                
                g.drawLine(sLeftBar+pixels1, yScale, sLeftBar+pixels1, yScale+barHeight+ticHeight);
                g.drawLine(sLeftBar+barWidth, yScale, sLeftBar+barWidth, yScale+barHeight+ticHeight);
            }    
            
            else 
            {
                g.setColor(Color.yellow);
                g.fillRect(sLeftBar+pixels1, yScale, pixels2, barHeight + OverlapY);
                g.setColor(Color.black);
                // tics[2] goes into whichever neighbour of the second boundary is wider. It starts
                // right of the boundary when the red section is wider than the yellow, and
                // otherwise ends 5 px left of the boundary.
                if(pixels2 < pixels3)
                {    
                    g.drawString(tics[2], sLeftBar+pixels1+pixels2+3,yTics);
                    g.drawString(tics2[2], sLeftBar+pixels1+pixels2+3,yTics2);
                }    
                else 
                {
                    g.drawString(tics[2], sLeftBar-5+pixels1+pixels2-fm.stringWidth(tics[2]),yTics);
                    g.drawString(tics2[2], sLeftBar-5+pixels1+pixels2-fm.stringWidth(tics2[2]),yTics2);
                }
                
                g.setColor(Color.red);
                g.fillRect(sLeftBar+pixels1+pixels2, yScale, pixels3, barHeight + OverlapY);
          
                g.setColor(Color.black);
                // The last tic is drawn 3 px past the right end of the bar.
                g.drawString(tics[3], sLeftBar+3+barWidth,yTics);
                g.drawString(tics2[3], sLeftBar+3+barWidth,yTics2);        
                g.drawLine(sLeftBar+pixels1, yScale, sLeftBar+pixels1, yScale+barHeight+ticHeight);
                g.drawLine(sLeftBar+pixels1+pixels2, yScale, sLeftBar+pixels1+pixels2, yScale+barHeight+ticHeight);
                g.drawLine(sLeftBar+barWidth, yScale, sLeftBar+barWidth, yScale+barHeight+ticHeight);
            }      
        
        } // end barType 0
    
        else if(barType == 1) // red, yellow, green scale, value also shown as hr:min
        {
            int pixels1 = (int)(percent1 * barWidth); 
            int pixels2 = (int)(percent2 * barWidth);
            int pixels3 = barWidth - pixels1 - pixels2;
            
            g.setColor(Color.black);
            g.setFont(bigLabelFont);
            g.drawString(title1, 0, 17);
            g.drawString(title2, 0, 37);
            g.setFont(labelFont);
    
            g.setColor(Color.red);
            g.fillRect(sLeftBar, yScale, pixels1, barHeight + OverlapY);
            g.setColor(Color.black);
            g.drawString(tics[1], sLeftBar+3+pixels1,yTics);
            g.drawString(tics2[1], sLeftBar+3+pixels1,yTics2);
            g.setColor(Color.yellow);
            g.fillRect(sLeftBar+pixels1, yScale, pixels2, barHeight + OverlapY);
            g.setColor(Color.black);
            g.drawString(tics[2], sLeftBar+pixels1+pixels2+3,yTics);
            g.drawString(tics2[2], sLeftBar+pixels1+pixels2+3,yTics2);
                
            g.setColor(Color.green);
            g.fillRect(sLeftBar+pixels1+pixels2, yScale, pixels3, barHeight + OverlapY);
          
            g.setColor(Color.black);
            g.drawString(tics[3], sLeftBar+3+barWidth,yTics);
            g.drawString(tics2[3], sLeftBar+3+barWidth,yTics2);        
            g.drawLine(sLeftBar+pixels1, yScale, sLeftBar+pixels1, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+pixels1+pixels2, yScale, sLeftBar+pixels1+pixels2, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+barWidth, yScale, sLeftBar+barWidth, yScale+barHeight+ticHeight);

            label = "";
            // fDisplay is read as minutes. 135 gives hours 2 and minutes 15, shown as "2:15".
            // Minutes are not zero-padded, so 125 shows "2:5".
            int hours = (int)fDisplay/60;
            int minutes = (int)fDisplay-hours*60;
            // label was reset to empty above. An out-of-range value in this type therefore matches
            // neither OVER nor UNDER at the end, and no out-of-range text is drawn.
            if(fDisplay >= fLowLimit && fDisplay <= fHighLimit) label = sDisplay+units + " (" + hours + ':' + minutes + " hr:min)"; 
        
        } // end barType 1
    
        else if(barType == 2) // red, yellow, green, yellow, red scale
        {
            int pixels1 = (int)(percent1 * barWidth); 
            int pixels2 = (int)(percent2 * barWidth);
            int pixels3 = (int)(percent3 * barWidth);
            int pixels4 = (int)(percent4 * barWidth);
            // The fifth section takes the remainder so the five widths add up to barWidth.
            int pixels5 = barWidth - pixels1 - pixels2 - pixels3 - pixels4;

            g.setColor(Color.black);
            g.setFont(bigLabelFont);
            g.drawString(title1, 0, 17);
            g.drawString(title2, 0, 37);
            g.setFont(labelFont);
      
            // left boundary line
            g.drawLine(sLeftBar, yScale, sLeftBar, yScale+barHeight+ticHeight);
            g.drawString(tics[0], sLeftBar-4-fm.stringWidth(tics[0]),yTics);
            g.drawString(tics2[0], sLeftBar-4-fm.stringWidth(tics2[0]),yTics2);
    
            g.setColor(Color.red);
            g.fillRect(sLeftBar, yScale, pixels1, barHeight + OverlapY);
            g.setColor(Color.black);
            int widthPixels = 0;
            // Uses the wider of the two label rows. The labels are placed right-aligned inside the
            // red section if they fit with 4 px to spare. Otherwise they go just right of the
            // boundary into yellow if they fit there. Failing both, they are centered on the
            // boundary.
            if(fm.stringWidth(tics[1]) > fm.stringWidth(tics2[1])) widthPixels = fm.stringWidth(tics[1]);
            else widthPixels = fm.stringWidth(tics2[1]);
            if(widthPixels + 4 < pixels1)
            {    
                g.drawString(tics[1], sLeftBar+pixels1-4-fm.stringWidth(tics[1]),yTics);
                g.drawString(tics2[1], sLeftBar+pixels1-4-fm.stringWidth(tics2[1]),yTics2);
            }    
            else if(widthPixels + 3 < pixels2)
            {    
                g.drawString(tics[1], sLeftBar+pixels1+2,yTics);
                g.drawString(tics2[1], sLeftBar+pixels1+2,yTics2);
            }    
            else {
                g.drawString(tics[1], sLeftBar+pixels1-fm.stringWidth(tics[1])/2,yTics);
                g.drawString(tics2[1], sLeftBar+pixels1-fm.stringWidth(tics2[1])/2,yTics2);
            }    
          
            g.setColor(Color.yellow);
            g.fillRect(sLeftBar+pixels1, yScale, pixels2, barHeight + OverlapY);
            g.setColor(Color.black);
            g.drawString(tics[2], sLeftBar+pixels1+pixels2+2,yTics);
            g.drawString(tics2[2], sLeftBar+pixels1+pixels2+2,yTics2);
          
            g.setColor(Color.green);
            g.fillRect(sLeftBar+pixels1+pixels2, yScale, pixels3, barHeight + OverlapY);
            g.setColor(Color.black);
            g.drawString(tics[3], sLeftBar+pixels1+pixels2+pixels3-4-fm.stringWidth(tics[3]),yTics);
            g.drawString(tics2[3], sLeftBar+pixels1+pixels2+pixels3-4-fm.stringWidth(tics2[3]),yTics2);
      
            g.setColor(Color.yellow);
            g.fillRect(sLeftBar+pixels1+pixels2+pixels3, yScale, pixels4, barHeight + OverlapY);
            g.setColor(Color.black);
            if(fm.stringWidth(tics[4]) > fm.stringWidth(tics2[4])) widthPixels = fm.stringWidth(tics[4]);
            else widthPixels = fm.stringWidth(tics2[4]);
            // Mirrors the tics[1] placement from the right. The label goes into the last red
            // section if it fits, otherwise right-aligned inside the yellow section, otherwise
            // centered on the boundary.
            if(widthPixels + 3 < pixels5)
            {
                g.drawString(tics[4], sLeftBar+pixels1+pixels2+pixels3+pixels4+2,yTics);
                g.drawString(tics2[4], sLeftBar+pixels1+pixels2+pixels3+pixels4+2,yTics2);
            }    
            else {
                if(widthPixels + 4 < pixels4)
                {    
                    g.drawString(tics[4], sLeftBar+pixels1+pixels2+pixels3+pixels4-4-fm.stringWidth(tics[4]),yTics);
                    g.drawString(tics2[4], sLeftBar+pixels1+pixels2+pixels3+pixels4-4-fm.stringWidth(tics2[4]),yTics2);
                }    
                else {
                    g.drawString(tics[4], sLeftBar+pixels1+pixels2+pixels3+pixels4-fm.stringWidth(tics[4])/2,yTics);
                    g.drawString(tics2[4], sLeftBar+pixels1+pixels2+pixels3+pixels4-fm.stringWidth(tics2[4])/2,yTics2);
                }    
            }    
      
            g.setColor(Color.red);
            g.fillRect(sLeftBar+pixels1+pixels2+pixels3+pixels4, yScale, pixels5, barHeight + OverlapY);
            g.setColor(Color.black);
            g.drawString(tics[5], sLeftBar+2+barWidth,yTics);
            g.drawString(tics2[5], sLeftBar+2+barWidth,yTics2);
      
            g.setColor(Color.black);
            g.drawLine(sLeftBar+pixels1, yScale, sLeftBar+pixels1, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+pixels1+pixels2, yScale, sLeftBar+pixels1+pixels2, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+pixels1+pixels2+pixels3, yScale, sLeftBar+pixels1+pixels2+pixels3, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+pixels1+pixels2+pixels3+pixels4, yScale, sLeftBar+pixels1+pixels2+pixels3+pixels4, yScale+barHeight+ticHeight);
            g.drawLine(sLeftBar+barWidth, yScale, sLeftBar+barWidth, yScale+barHeight+ticHeight);
          
        } // end barType 2

        // value bar above the scale
        float pixelsPerUnit = barWidth / (fHighLimit - fLowLimit);
        
        // The test is made on the truncated pixel offset from the low limit. Example: low 0, high
        // 100, width 140 gives 1.4 px per unit, so 50 maps to 70 and 100 maps to 140, both drawn.
        // A value of -0.5 gives -0.7, which truncates to 0, so it is also drawn here, with the
        // UNDER label.
        if((int)((fDisplay-fLowLimit)*pixelsPerUnit) <= barWidth && (int)((fDisplay-fLowLimit)*pixelsPerUnit) >= 0)
        {   
            // bar color follows the scale section the value falls in. Tics parse as floats, as
            // getTheParameters reads them, so a decimal tic or one replaced by
            // Float.toString(fLowLimit), such as "0.0", is accepted.
            float[] ticNum = {0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
            // Indices up to numDivisions stay inside the six-slot arrays because getTheParameters
            // clamps numDivisions to 0..5.
            for(int c=0; c < numDivisions+1; c++)
            {    
                ticNum[c]=Float.valueOf(tics[c]).floatValue();
            }    
            if(barType == 0)
            {
                // Each range includes its lower tic and excludes its upper one. A value at or
                // above the last checked tic, such as exactly highLimit, matches none and keeps
                // the color already set, which is black at this point.
                if(3 <= numDivisions) 
                {
                    if(fDisplay >= ticNum[0] && fDisplay < ticNum[1]) g.setColor(Color.green);
                    else if(fDisplay >= ticNum[1] && fDisplay < ticNum[2]) g.setColor(Color.yellow);
                    else if(fDisplay >= ticNum[2] && fDisplay < ticNum[3]) g.setColor(Color.red);
                }    
                else 
                {
                    if(fDisplay >= ticNum[0] && fDisplay < ticNum[1]) g.setColor(Color.green);
                    else if(fDisplay >= ticNum[1] && fDisplay < ticNum[2]) g.setColor(Color.yellow);
                }    
            }
            else if(barType == 1)
            {
                if(fDisplay >= ticNum[0] && fDisplay < ticNum[1]) g.setColor(Color.red);
                else if(fDisplay >= ticNum[1] && fDisplay < ticNum[2]) g.setColor(Color.yellow);
                else if(fDisplay >= ticNum[2] && fDisplay < ticNum[3]) g.setColor(Color.green);
            }
            else if(barType == 2)
            {
                if(fDisplay >= ticNum[0] && fDisplay < ticNum[1]) g.setColor(Color.red);
                else if(fDisplay >= ticNum[1] && fDisplay < ticNum[2]) g.setColor(Color.yellow);
                else if(fDisplay >= ticNum[2] && fDisplay < ticNum[3]) g.setColor(Color.green);
                else if(fDisplay >= ticNum[3] && fDisplay < ticNum[4]) g.setColor(Color.yellow);
                else if(fDisplay >= ticNum[4] && fDisplay < ticNum[5]) g.setColor(Color.red);
            }
            else g.setColor(barColor);
            
            // The bar is drawn from the top (OverlapY 0) with height barHeight*factor, so it sits
            // directly above the scale that starts at yScale.
            g.fillRect(sLeftBar,OverlapY,(int)((fDisplay-fLowLimit)*pixelsPerUnit),(int)(barHeight*factor));
            g.setColor(Color.black);
            g.drawRect(sLeftBar,OverlapY,(int)((fDisplay-fLowLimit)*pixelsPerUnit),(int)(barHeight*factor));
        
            g.setColor(Color.black);
            // The scale outline is drawn after the value bar so it frames the colored sections.
            g.drawRect(sLeftBar,yScale,barWidth,barHeight+OverlapY);
        
        
            g.setColor(Color.black);
            // The label starts 5 px right of the bar's end, with its baseline at the bottom of the
            // value bar.
            g.drawString(label, (int)((fDisplay-fLowLimit)*pixelsPerUnit) + sLeftBar + 5, (int)(barHeight*factor));
        }    
        else // value out of range: show OVER/UNDER in red
        {
            g.setColor(Color.black);
            g.drawRect(sLeftBar,yScale,barWidth,barHeight+OverlapY);
            // Printed on every repaint while the value stays out of range, which is once per poll
            // at least.
            System.out.println("java_barSlider: out of range - " + (int)((fDisplay-fLowLimit)*pixelsPerUnit));
            g.setColor(Color.red);
            g.setFont(valueFont);
            
            // OVER is drawn near the right end, starting 105 px before the bar's end. UNDER is
            // drawn at the left. Both carry the raw value, as in "OVER(120)".
            if(label.equals("OVER")) g.drawString(label+"("+sDisplay+")", barWidth-110 + sLeftBar + 5, (int)(barHeight*factor)-2);
            else if(label.equals("UNDER")) g.drawString(label+"("+sDisplay+")", sLeftBar + 5, (int)(barHeight*factor)-2);
        }

    } 

    /**
     * Parses "r,g,b". Fewer than three tokens throws NoSuchElementException, a non-number throws
     * NumberFormatException, and a component outside 0-255 throws IllegalArgumentException from
     * Color. Nothing here catches these.
     */
    public Color getColor(String parameter) {
        StringTokenizer stringtokenizer = new StringTokenizer(parameter, ",");
        int red = Integer.parseInt(stringtokenizer.nextToken());
        int green = Integer.parseInt(stringtokenizer.nextToken());
        int blue = Integer.parseInt(stringtokenizer.nextToken());
        return new Color(red, green, blue);
    }
        
    
    /**
     * Every parameter is read only when webUrl is present. Without it, all fields keep their
     * defaults and tics and Percent are never filled.
     */
    void getTheParameters()
    {
        webUrl = getParameter("webUrl");
        if(webUrl != null) {
            String interval = getParameter("updateInterval");

            // Seconds are converted to milliseconds, so 5 becomes 5000. Zero or a negative value
            // becomes 2500.
            if(interval != null) updateInterval = Integer.valueOf(interval).intValue() * 1000;
            if(updateInterval <= 0) updateInterval = 2500;
        
            title1 =  getParameter("title1");
            title2 =  getParameter("title2");
            units =  getParameter("units");
    
            String cstring;
            cstring = getParameter("backgroundColor"); // "r,g,b"
            if(cstring != null) backgroundColor = getColor(cstring);
            
            String barTypeStr = getParameter("barType");
            if(barTypeStr != null) barType = Integer.valueOf(barTypeStr).intValue();
            if(barType < 0) barType = 0;
            else if(barType > 1) barType = 1;
           
            // This second read replaces the first, so the accepted range is 0 to 2.
            barTypeStr = getParameter("barType");
            if(barTypeStr != null) barType = Integer.valueOf(barTypeStr).intValue();
            if(barType < 0) barType = 0;
            else if(barType > 2) barType = 2;
           
            
            String barWidthStr = getParameter("barWidth");
            if(barWidthStr != null) barWidth = Integer.valueOf(barWidthStr).intValue();
            // Only negative values revert to the defaults. Zero is kept.
            if(barWidth < 0) barWidth = 140;
        
            String barHeightStr = getParameter("barHeight");
            if(barHeightStr != null) barHeight = Integer.valueOf(barHeightStr).intValue();
            if(barHeight < 0) barHeight = 8;
            
            // If a limit is not given, it keeps the float default of 0.
            String lowLimitStr = getParameter("lowLimit");
            if(lowLimitStr != null) 
                fLowLimit = Float.valueOf(lowLimitStr).floatValue();
                
            String highLimitStr = getParameter("highLimit");
            if(highLimitStr != null) 
                fHighLimit = Float.valueOf(highLimitStr).floatValue();
            
            String numDivisionsStr = getParameter("numDivisions");
            if(numDivisionsStr != null) numDivisions = Integer.valueOf(numDivisionsStr).intValue();
            // Out-of-range values become 5, which keeps the loops below within the six-slot tic
            // arrays.
            if(numDivisions < 0 || numDivisions > 5) numDivisions = 5;
            
            // comma-separated tic values; each is clamped to the limits and to the previous tic
            String ticStr = getParameter("tics");
            int ticStart=0; 
            int ticEnd=ticStart;
            // Splits on commas. The last tic takes the rest of the string, so extra values make it
            // unparsable. Example with low 0, high 100, 3 divisions and "10,60,50,120": "10" is
            // kept, "60" is kept, 50 is below 60 so it copies "60", and 120 is above high so it
            // copies "60" again. With "10,60,80,100,120" the last tic is "100,120" and parsing
            // throws.
            for(int c=0; c<=numDivisions; c++)
            {
                String ticValue = "";
                if(c != numDivisions) ticEnd = ticStr.indexOf(',', ticStart); 
                else ticEnd = ticStr.length();
                // A missing comma makes indexOf return -1. That yields the literal "too long",
                // which Float.valueOf then rejects.
                if(ticEnd >= 0 && ticEnd <= ticStr.length()) ticValue = ticStr.substring(ticStart, ticEnd); 
                else ticValue = "too long";
                float dataFloat = (Float.valueOf(ticValue)).floatValue();
                if(c == 0) {
                    // A first tic outside the limits is replaced by the low limit's float text,
                    // such as "0.0".
                    if(dataFloat < fLowLimit || dataFloat > fHighLimit) tics[c] = Float.toString(fLowLimit);
                    else tics[c] = ticValue;
                }
                else if(dataFloat < Float.valueOf(tics[c-1]).floatValue()) tics[c]=tics[c-1]; 
                else if(dataFloat > fHighLimit) tics[c]=tics[c-1]; 
                else tics[c] = ticValue;
                ticStart=ticEnd+1;
            }
            
            for(int c=0; c<numDivisions; c++)
            {
                // Each Percent entry is that section's share of the whole scale. Example: low 0,
                // high 100, tics 0,60,80,100 gives 60, 20 and 20. If highLimit equals lowLimit
                // this divides by zero and the float results become infinite or NaN.
                Percent[c]=((Float.valueOf(tics[c+1]).floatValue() - Float.valueOf(tics[c]).floatValue())/(fHighLimit - fLowLimit))*100;
            }
            
            // optional second label row under the tics
            String tics2Str = getParameter("tics2");
            if(tics2Str != null) {
                int tics2Start=0; 
                int tics2End=tics2Start;
                // Uses the same comma walk as tics but with no numeric parsing or clamping. A
                // missing comma leaves the literal "too long" as the label text.
                for(int c=0; c<=numDivisions; c++)
                {
                    String tics2Value = "";
                    if(c != numDivisions) tics2End = tics2Str.indexOf(',', tics2Start); 
                    else tics2End = tics2Str.length();
                    if(tics2End >= 0 && tics2End <= tics2Str.length()) tics2Value = tics2Str.substring(tics2Start, tics2End); 
                    else tics2Value = "too long";
                    tics2[c]=tics2Value;
                    tics2Start=tics2End+1;
                }
            }

        } // end non-null webUrl
        
    }

}
