/*
 * Polls one status line from a configured URL at a fixed interval and shows it as a grid of cells,
 * where each row has an LED image in front of its first column. init reads the applet parameters
 * through getTheParameters, which creates one image label and one text label per cell; it then
 * waits for the four LED images, lays the cells out with GridBagLayout and starts a background
 * thread. That thread fetches the first line from webUrl (getPackets, openURL, getLineFromURL),
 * splits it into per-cell text, status code and link (parseData, parseStringVar), and calls
 * repaint. Each cell's inner label class draws itself according to its type and status code, and
 * clicking a link cell opens a page on the document's host and stops polling. The response field
 * and the cell labels are shared between the polling thread and the AWT painting code.
 */
package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The applet is its own Runnable: init starts a thread on it, and destroy or a link click ends the
 * loop by clearing running.
 */
public class java_pcuStatus extends Applet implements Runnable {

    /**
     * labelFont is replaced in getTheParameters from the font and fontSize parameters; myLabel
     * builds its bold and plain fonts from labelFont's name and size.
     */
    Font labelFont = new Font("Arial", Font.BOLD, 15);
    Font titleFont = new Font("Arial", Font.BOLD, 13);

    /**
     * lineColor is the darker outer border line of each cell and lineColor2 is the lighter line
     * drawn just inside it.
     */
    Color lineColor     = new Color(165, 172, 164);
    Color lineColor2    = new Color(229, 236, 228);
    Color dummyColor    = new Color(229, 231, 212);

    Thread runner;

    String response;

    /**
     * These are the fixed capacity of every per-cell array below; numRows is clamped to maxVars
     * when parameters are read.
     */
    int    maxVars    = 40;
    int    maxColumns =  4;

    myLabel[][]  dummyLabel = new myLabel[maxVars][maxColumns];
    myLabel[][]  alarmLabel = new myLabel[maxVars][maxColumns];
    myLabel[][]  alarmImage = new myLabel[maxVars][maxColumns];

    String[] columnType = new String[maxVars];
    String[] columnTitleText = new String[maxColumns+1];

    Color[] fgColor = new Color[maxVars];
    Color[] bgColor = new Color[maxVars];

    String[][] stringVal      = new String[maxVars][maxColumns];

    /**
     * Written by destroy and by the click handler on other threads and read by the polling loop;
     * volatile makes those writes visible to the loop.
     */
    volatile boolean running=true;
    int[][] alarmStatus = new int[maxVars][maxColumns];

    Panel           panel;
    InetAddress     inetAddress;

    boolean         mouseEntered;
    int             xpos, ypos;

    /**
     * Source of the status line, and also the prefix of every log message.
     */
    String          webUrl = "";

    /**
     * Milliseconds between polls; the parameter is given in seconds.
     */
    int         updateInterval=2500;

    /**
     * Grid size taken from parameters; it decides how many labels exist and are laid out,
     * independent of the counts inside each response.
     */
    int         numRows=0;
    int         numColumns=1;

    Label[] columnTitle= new Label[maxColumns+1];

    Color   rowColor        = new Color(255,255,255);
    Color   altRowColor     = new Color(201, 201, 201);
    Color   titleColor      = new Color(  0,  0,102);

    /**
     * A nonzero value turns on the blue underline under link text.
     */
    int drawLink;

    String  font            = "Arial";
    int     fontWeight      = Font.PLAIN;
    int     fontSize        = 12;

    /**
     * Width of each column as a percentage of the applet width, indexed by column.
     */
    int     [] columnSize = new int[maxColumns+1];

    /**
     * LED images drawn in image cells, chosen by status code 1 to 4.
     */
    Image greenLed;
    Image redLed;
    Image grayOnLed;
    Image grayOffLed;
    MediaTracker tracker = new MediaTracker(this);

    int     totalWidth;
    int     panelWidth;
    int     totalHeight;
    int     panelHeight;

    /**
     * Parameters are read first because getTheParameters creates the labels that the layout code
     * below adds; the polling thread is started last, after every label is in place.
     */
    public void init()
    {
        getTheParameters();

        // The LED files are loaded from the directory that holds the applet code.
        greenLed    = getImage( getCodeBase(), "gif_green.gif");
        tracker.addImage(greenLed, 1);

        redLed      = getImage( getCodeBase(), "gif_red.gif");
        tracker.addImage(redLed, 2);

        grayOnLed   = getImage( getCodeBase(), "gif_gray_on.gif");
        tracker.addImage(grayOnLed, 3);

        grayOffLed  = getImage( getCodeBase(), "gif_gray_off.gif");
        tracker.addImage(grayOffLed, 4);


        try {
            // Blocks until all four images finish loading or fail, so image cells can draw them
            // and size their cleared area from redLed on the first paint.
            tracker.waitForAll();
        } catch (InterruptedException e) {
            System.out.println("java_pcuStatus: wait error - " + e);
        }

        GridBagLayout       gridBag = new GridBagLayout();
        setLayout(gridBag);
        GridBagConstraints  c = new GridBagConstraints();
        c.fill                = GridBagConstraints.HORIZONTAL;

        // The size is read once, so column widths are not recomputed if the applet is resized
        // later.
        totalWidth  = getSize().width;
        totalHeight = getSize().height;

        // Minimum widths for GridBagLayout grid columns: grid column 0 is the 30-pixel LED cell
        // and grid columns 1 and up hold the text of data columns 0 and up; only the 2- and
        // 4-column branches below assign them and add components.
        int[] columnWidths = new int[maxColumns+3];
        columnWidths[0] = 30; columnWidths[1] = totalWidth/2; columnWidths[2] = (totalWidth/2)-30; columnWidths[3] = 0; columnWidths[4] = 0; columnWidths[5] = 0; columnWidths[6] = 0;
        /* 
          We must set the column widths using col sizes;
          grid column 0 holds the status image of the first column
        */

        if (numColumns == 2){

           columnWidths[0] = 30;
           // Example with totalWidth 400 and colSize0 = colSize1 = 50: 400*50/100 - 15 = 185
           // pixels for each text column, evaluated left to right in int arithmetic.
           columnWidths[1] = (totalWidth * columnSize[0]/100) - 15;
           columnWidths[2] = (totalWidth * columnSize[1]/100) - 15;
        
           gridBag.columnWidths = columnWidths;

           // The first title spans two grid cells so that it sits above both the LED cell and the
           // first text cell.
           c.gridwidth  = 2;
           c.weightx    = 1.0;
           c.gridy      =  0;

           c.anchor = GridBagConstraints.NORTH;
           c.ipadx  =  0;
           c.ipady  =  0;

           int col_index       = 0;

           //fill in the titles first
           // position x = gridbag grid 0
           c.gridx = 0;
           for ( col_index=0; col_index < numColumns; col_index++){
              if (col_index == 1){
                   c.insets = new Insets(0,1,0,0);
              } else {
                  c.insets = new Insets(0,0,0,0);
              }
              c.ipadx = 0;
              gridBag.setConstraints(columnTitle[col_index], c);
              add(columnTitle[col_index], c);
              // The second title therefore starts at grid column 2, directly above the second text
              // column.
              c.gridx += 2;
              c.gridwidth=1;
           }

           /* 
           / All rows are drawn identically (same size columns / layout) as the titles 
           */
           for(int row_index_j=0;row_index_j < numRows; row_index_j++){
    
              c.gridwidth   =  1;
              c.weightx     = 1.0;
              // Data rows start at grid row 1 because row 0 holds the titles.
              c.gridy       = row_index_j+1;

              c.insets      = new Insets(0,0,0,0);
              c.anchor      = GridBagConstraints.NORTHEAST;

              c.ipadx       = 0;
              c.ipady       = 0;

              c.gridx       = 0; // start from left to right of row

              for(int col_index_i=0; col_index_i < numColumns; col_index_i++){

                // Column 0 takes two grid cells (LED image at gridx 0, text at gridx 1) and column
                // 1 takes the next one, gridx 2.
                if (col_index_i == 0){
                   //Image
                   gridBag.setConstraints(alarmImage[row_index_j][col_index_i], c);
                   add(alarmImage[row_index_j][col_index_i], c);
                   c.gridx = c.gridx +1;

                   // Text
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx +1;
                }
                if (col_index_i == 1){
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx +1;
                }
              }

           }

       }
       else if (numColumns == 4) {

           columnWidths[0] = 30;
           // Example with totalWidth 400 and the default 25 percent each: 100 - 5 = 95 pixels for
           // columns 0 and 2, and 100 - 10 = 90 for columns 1 and 3.
           columnWidths[1] = (totalWidth * columnSize[0]/100) - 5;
           columnWidths[2] = (totalWidth * columnSize[1]/100) - 10;
           columnWidths[3] = (totalWidth * columnSize[2]/100) - 5;
           columnWidths[4] = (totalWidth * columnSize[3]/100) - 10;       
          
           gridBag.columnWidths = columnWidths;

           int col_index       =  0;

           c.gridwidth = 2;
           c.weightx = 1.0;
           c.gridy  = 0;
           c.insets = new Insets(1,1,1,1);

           c.anchor = GridBagConstraints.NORTH;
           c.ipadx  = 0;
           c.ipady  = 0; 

           c.gridx = 0;
           // Titles after the first get a 1-pixel left inset, which leaves a gap between adjacent
           // title bars.
           for ( col_index=0; col_index < numColumns; col_index++){
              if (col_index != 0){
                   c.insets = new Insets(0,1,0,0);
              } else {
                  c.insets = new Insets(0,0,0,0);
              }

              gridBag.setConstraints(columnTitle[col_index], c);
              add(columnTitle[col_index], c);

              //the first title spans the image and text cells
              if (col_index == 0)
                 c.gridx += 2; 
              else 
                 c.gridx++; 
              
              c.gridwidth=1;
           }

           /*
            * All rows are drawn identically (same size columns / layout) as the titles
            */

           for(int row_index_j=0;row_index_j < numRows; row_index_j++){
    
              c.gridwidth   =  1;
              c.weightx     = 1.0;
              c.gridy       = row_index_j+1;

              c.insets      = new Insets(0,0,0,0);
              c.anchor      = GridBagConstraints.NORTHEAST;

              c.ipadx       = 0;
              c.ipady       = 0;

              c.gridx = 0; //start from left to right of row


              // Only the first column gets an LED image, so a row occupies grid columns 0 to 4:
              // image, then the text of columns 0, 1, 2 and 3.
              for(int col_index_i=0; col_index_i < numColumns; col_index_i++){

                if (col_index_i == 0){
                   //Image
                   gridBag.setConstraints(alarmImage[row_index_j][col_index_i], c);
                   add(alarmImage[row_index_j][col_index_i], c);

                   c.gridx = c.gridx + 1;

                   // Text
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx + 1;

                } else if (col_index_i == 1){
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx + 1;

                } else if (col_index_i == 2){
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx + 1;

                } else if (col_index_i == 3){
                   gridBag.setConstraints(alarmLabel[row_index_j][col_index_i], c);
                   add(alarmLabel[row_index_j][col_index_i], c);
                   c.gridx = c.gridx + 1;

                }
              }

           } //end of ( int row_index_j...

        }

        try {
            // The document's host is resolved here so that link clicks can build a URL from its IP
            // address; if the lookup fails, inetAddress stays null and clicking a link throws,
            // which the click handler catches and logs.
            inetAddress = java.net.InetAddress.getByName(getDocumentBase().getHost());
        } catch(java.net.UnknownHostException e) {
            System.err.println("java_pcuStatus: " + e.getMessage());
        }

        setBackground(getBackground());

        running=true;
        new Thread(this).start();          //the polling thread updates all labels
    }

   //leave room for a border around the thingie
    public Insets getInsets() {
            // The 1-pixel left and 2-pixel right insets keep the child labels off the outline that
            // paint draws around the applet.
            return new Insets(0,1,0,2);
    }

    public void destroy() {// get rid of the thread if it's still running
       // Only clears the flag; the thread exits after its current fetch and sleep finish.
       running = false;
    }

    public void run() {
        // Each pass fetches and parses, then schedules a repaint, then sleeps; an interrupt only
        // cuts the sleep short and the loop continues while running is true.
        while(running) {
            try {
                getPackets();
                repaint();
                Thread.sleep(updateInterval);
            } catch(InterruptedException e) {}
        }
    }

    /* don't clear the screen first */
    public void update(Graphics g)
    {
        paint(g);
    }

    public void paint(Graphics g)
    {

        Dimension  d       = getSize();
        Color      oldcol  = g.getColor();
        Color      newcol;


        for(int col_index_i=0; col_index_i < numColumns; col_index_i++){
           // The titles are reset from columnTitleText on every paint.
           columnTitle[col_index_i].setText(columnTitleText[col_index_i]);
        }

        // Calling repaint on each label schedules its update, which sets the label's display flag
        // so that its own paint actually draws.
        for ( int row_index_j=0; row_index_j < numRows; row_index_j++ ){
            for ( int column_index_i=0; column_index_i < numColumns; column_index_i++)  {

                if (column_index_i == 0) {
                    alarmLabel[row_index_j][column_index_i].repaint();
                    alarmImage[row_index_j][column_index_i].repaint();
                } else
                    alarmLabel[row_index_j][column_index_i].repaint();
            }
        }


        newcol = new Color(0x66, 0x66, 0x66);  //drawing the big borders
        g.setColor(newcol);
        // The outline stops 2 pixels short on the right and 1 short at the bottom so it stays
        // visible inside the applet's area.
        g.drawRect(0, 0, d.width-2, d.height-1);  //container

        g.setColor(oldcol);
    }

    /**
     * Returns an open stream for url or null on any failure, so callers must check for null before
     * reading.
     */
    public InputStream openURL(String url) {
        InputStream returnValue=null;
        URL u=null;

        try {
            u = new URL(url);
        } catch(MalformedURLException e) {
            // A relative url is resolved against the directory of the page: for a document base
            // ending in dir/page.html and url status.txt, the result ends in dir/status.txt.
            try {
                String base = this.getDocumentBase().toExternalForm();
                base=base.substring(0, base.lastIndexOf("/") +1);
                u = new URL(base+url);
            } catch(MalformedURLException e2) {
                System.out.println("java_pcuStatus: " + webUrl + " - couldn't open " + url);
                return null;
            }
        }
        try {
            URLConnection uc = u.openConnection();
            uc.setDoInput(true);
            // Caching is turned off so that each poll reads the current status instead of a stored
            // copy.
            uc.setUseCaches(false);
            uc.setDefaultUseCaches(false);

            returnValue = uc.getInputStream();
        } catch(IOException e) {
            System.out.println("java_pcuStatus: " + webUrl + " - can't open stream " + url);
            return null;
        }

        return returnValue;
    }

    /**
     * Reads one byte at a time and casts each byte to a char, so only single-byte characters come
     * through unchanged; it returns null on an I/O error or when the stream ends before any
     * character was read.
     */
    public synchronized String getLineFromURL(InputStream is) {
        StringBuffer returnValue = new StringBuffer(256);
        int byteIn=-1;

        while(true) {
            try {
               byteIn = is.read();
            } catch(IOException e) {
               System.out.println("java_pcuStatus: " + webUrl + " - bad i/o operation");
               return null;
            }

            if(byteIn == -1) {
               if(returnValue.length() == 0)
                  return null;
               return returnValue.toString();
            }

            // CR and LF before any content are skipped, so blank lines are passed over and the
            // first non-empty line is returned.
            if(byteIn=='\r' || byteIn=='\n') {
               if(returnValue.length() > 0)
                  return returnValue.toString();
               continue;
            }
            returnValue.append((char) byteIn);
        }
    }

    /**
     * Returns false when close fails, after logging.
     */
    public boolean closeURL(InputStream is) {
        try {
            is.close();
        } catch(IOException e) {
            System.out.println("java_pcuStatus: " + webUrl + " - can't close URL");
            return false;
        }

        return true;
    }

    /**
     * Only the first non-empty line of each fetch is used; any later lines are discarded when the
     * stream is closed.
     */
    public void getPackets() {

        InputStream isIn;
        // response is reset so that a failed fetch never leaves the previous poll's line to be
        // parsed again.
        response="";

        try
        {
            if((isIn=openURL(webUrl)) != null) {

                try {
                    response = getLineFromURL(isIn);

                    // Parse errors such as a NumberFormatException propagate to the catch below,
                    // which logs them; the cells then keep their last values.
                    if(response.length() > 0)
                        parseData();
                } finally {
                    // closed also when the line can't be read or parsed
                    closeURL(isIn);
                }
            }

        } catch(Exception E)
          {
            System.out.println("java_pcuStatus: " + webUrl + " - " + E + "\n" + "Open socket error: "+webUrl+"\n");
          }
    }

    /**
     * Asks the browser to show the given absolute URL through the applet context.
     */
    public void changeUrl(String url) throws Exception
    {
      URL _url = null;

      try {
           _url = new URL(url);
       } catch(java.net.MalformedURLException e) {
           System.out.println("java_pcuStatus: " + webUrl + " - Bad URL : "+url);
       }
       getAppletContext().showDocument(_url);
    }

    /*
          Parses the response: numRows and numCols counts followed by
          numRows * numCols comma separated "logival" values
    */
    int parseData() {
        // Locks the same monitor as getLineFromURL.
        synchronized(this)
        {
            /* numValues = (numRows * numColumns) */
            if (response.indexOf("numRows") >= 0) {
                // The expected line has the form numRows2numCols2 followed by 4 comma-separated
                // values, each starting with logival and ending with sss, for example
                // logival0=Pump/2/pump.html]sss.
                int leftEndSubstrPos   = 0;
                int rightEndSubstrPos  = 0;

                /* The String position (index) of corresponding "tokens" in the response */
                int start_index_offset_numRows   = response.indexOf("numRows");
                int start_index_offset_numCols   = response.indexOf("numCols");
                int start_index_offset_logival   = response.indexOf("logival");

                // These locals shadow the fields numRows and numColumns, so the counts in the
                // response drive the parse but never change the grid size.
                int numRows  = 0;
                int numCols  = 0;

                int row_index_i    = 0;
                int column_index_j = 0;

                /* The actual # of the corresponding tokens we're looking for in the web page */
                leftEndSubstrPos   = start_index_offset_numRows + 7;  //length of numRows = token
                rightEndSubstrPos  = start_index_offset_numCols;

                // With numRows2numCols2... the digits lie between the end of numRows (index 7) and
                // the start of numCols, so the substring is "2"; any other character there makes
                // parseInt throw.
                String strNumRows  = response.substring(leftEndSubstrPos, rightEndSubstrPos);
                numRows            = Integer.parseInt(strNumRows);

                /* The actual # of corresponding tokens we're looking for in the web page */
                leftEndSubstrPos   = start_index_offset_numCols + 7;  //length of numCols = token
                rightEndSubstrPos  = start_index_offset_logival;

                String strNumCols  = response.substring(leftEndSubstrPos, rightEndSubstrPos);
                numCols            = Integer.parseInt(strNumCols);

                /*
                    the string is not tokenized by the status value, so we must go through each char
                    to find the next "logival"
                */

                leftEndSubstrPos  = 0;
                rightEndSubstrPos = 0;

                // The row index is the position of the group: the first numCols values fill row 0,
                // the next numCols fill row 1, and so on.
                for( row_index_i=0; row_index_i < numRows; row_index_i++){

                    int num_tokens=0;

                    // Every pass searches from the same position, so num_tokens ends up either 0
                    // or numCols; the row is skipped only when no further logival follows.
                    for( column_index_j=0; column_index_j < numCols; column_index_j++){
                         if (response.indexOf("logival", leftEndSubstrPos) >= 0) {
                             /* We got 1 token for this row */
                             num_tokens++;
                         }
                    }

                    if (num_tokens != numCols) {
                        System.out.println("java_pcuStatus: " + webUrl + " - Wrong number of values");
                        continue;
                    }

                    num_tokens=0;

                    if( row_index_i == 0)
                        start_index_offset_logival   = response.indexOf("logival");

                    /*
                       To get the correct logival index for each row, each successive
                       row needs to continue from where the last one left off
                       recall: number_of_SS_values per row = numCols
                    */

                    for( column_index_j=0; column_index_j < numCols; column_index_j++)
                    {
                            // Searching from the end of the previous value makes each value start
                            // at the next logival after it.
                            start_index_offset_logival   = response.indexOf("logival", leftEndSubstrPos);

                            /* For the last case we must scan to response.length() */
                            if ( column_index_j == (numCols-1) && row_index_i >= (numRows-1))

                               rightEndSubstrPos  = response.length();
                            else
                               rightEndSubstrPos  = response.indexOf(',', start_index_offset_logival);

                            /* Next time we keep searching from here */
                            leftEndSubstrPos = rightEndSubstrPos;

                            /* if this ever happens it actually means that we overshot the final (last) value when
                               reading from the web page text.
                             */
                            if ((rightEndSubstrPos < 0)  || (rightEndSubstrPos > response.length()) ) {
                                    // A value whose closing comma is missing is logged and
                                    // skipped.
                                    System.out.println("java_pcuStatus: " + webUrl + " - Bad index");
                                    continue;
                            }

                            // The slice runs from logival up to, but not including, the next
                            // comma; for the very last value of the last row it runs to the end of
                            // the line.
                            String currentSubStr  = response.substring(start_index_offset_logival, rightEndSubstrPos);


                            // Only values ending in sss are accepted; any other value is logged
                            // and skipped without changing its cell.
                            if ( true == currentSubStr.endsWith("sss") ) {
                                // The row comes from the loop, while parseStringVar reads the
                                // column from the number inside the value.
                                parseStringVar(currentSubStr, row_index_i);

                            }  else  {
                                System.out.println("java_pcuStatus: " + webUrl + " - Unknown response syntax");
                                continue;
                            }
             
                    }

                }



          } else {
               System.out.println("java_pcuStatus: " + webUrl + " - Wrong number of rows"
);
          }
        }

        // Always returns 0; problems are reported only through the log.
        return 0;
    }

    //
    //format is logival<column>=<text>/<status>/<link>]
    //
    int parseStringVar(String whatIn, int current_row_index)
    {
        // Splits logival<column>=<text>/<status>/<link>]: for logival1=Pump A/2/pump.html]sss it
        // finds '=' at index 8, reads column 1, text "Pump A", status 2 and link pump.html, and
        // stores them in the cell at the given row.
        int    n = 0;
        int       from  = -1;
        int       to = 2;

        to      = whatIn.indexOf("=", n);

        if(to > 0) {

            // The digits between the 7 letters of logival and '=' give the column index.
            int     column_index_j  = Integer.parseInt(whatIn.substring(7, to));   //minus "logival" length
            
            String  tmpStr = whatIn.substring(to+1);

            from = 0;
            n = tmpStr.indexOf("/", from);

            // The text runs up to the first slash; an empty text becomes a single space.
            String  tmp = tmpStr.substring(from, n).trim();

            if (tmp.length() == 0) {
                tmp = " ";
            }

            stringVal[current_row_index][column_index_j] = tmp;

            alarmLabel[current_row_index][column_index_j].setLabel(tmp);
            alarmLabel[current_row_index][column_index_j].setDisplay(1);

            from = n+1;
            n    = tmpStr.indexOf("/", from);

            // The status is the part between the first and second slash, and it is given to both
            // the image and the text label of the cell.
            tmp = tmpStr.substring(from, n).trim();

            alarmImage[current_row_index][column_index_j].setLabel(" ");
            alarmImage[current_row_index][column_index_j].setDisplay(1);
            alarmImage[current_row_index][column_index_j].setAlarmStatus(Integer.valueOf(tmp));

            alarmLabel[current_row_index][column_index_j].setAlarmStatus(Integer.valueOf(tmp));

            // Status 5 turns the text label into plain text for good, so a link cell stops acting
            // as a link even after the status changes again.
            if (Integer.valueOf(tmp).intValue() == 5)
               alarmLabel[current_row_index][column_index_j].setType("text");

            // The link runs from after the second slash to the first ']', and an empty link
            // becomes a single space.
            tmp = tmpStr.substring(n+1, tmpStr.indexOf("]", 0)).trim();

            if (tmp.length() == 0) {
                tmp = " ";
            }

            alarmLabel[current_row_index][column_index_j].urlLink = tmp;

        }
        else {
            // 2 means no '=' was found after the start of the value; the cell is left untouched.
            return 2;
        }

        return 0;
    }


    /**
     * Parses a decimal triple such as "255,128,0" into Color(255,128,0); fewer than three tokens
     * throw NoSuchElementException.
     */
    public Color getColor(String c) {
            StringTokenizer st = new StringTokenizer(c,",");
            int red=Integer.parseInt(st.nextToken());
            int green=Integer.parseInt(st.nextToken());
            int blue=Integer.parseInt(st.nextToken());

            return new Color(red, green, blue);
    }

    /**
     * Reads every applet parameter and builds the title and cell labels; it runs once from init,
     * before layout, so the labels exist when init adds them.
     */
    void getTheParameters()
    {
        String  tmp = null;

        webUrl = getParameter("webUrl");

        // Without webUrl, every setting in this block keeps its field default (0 rows, 1 column),
        // but the col loop below still runs.
        if (webUrl != null) {

            //seconds to milliseconds
            tmp = getParameter("updateInterval");
            // Example: "5" gives 5000 ms; zero or a negative value falls back to 2500 ms.
            if (tmp != null) updateInterval = Integer.valueOf(tmp).intValue() * 1000; //millis
            if (updateInterval <= 0) updateInterval=2500;

            //rows
            tmp = getParameter("numRows");
            // Rows are clamped to 0..maxVars, which keeps the label arrays below from being
            // indexed past their end.
            if (tmp != null) numRows = Integer.valueOf(tmp);
            if (numRows < 0) numRows = 0;
            // the label arrays hold maxVars rows
            if (numRows > maxVars) numRows = maxVars;

            //columns
            tmp = getParameter("numColumns");
            if (tmp != null) numColumns=Integer.valueOf(tmp);
            if (numColumns < 0) numColumns = 0;

            //underline drawn under link text
            tmp = getParameter("drawLink");
            drawLink=Integer.valueOf(tmp);

            //initialize our defaults in case someone doesn't set them properly in the param file
            if (0 < numColumns) {
                // Even widths are set first, such as 100/3 = 33 percent for three columns, and
                // colSize<n> parameters then override single columns.
                columnSize[0]   = 100/numColumns;
                columnSize[1]   = 100/numColumns;
                columnSize[2]   = 100/numColumns;
                columnSize[3]   = 100/numColumns;
            }

            //set the percent of our width that each column takes up. Columns
            //are numbered from 0 to numColumns-1.
            //colSize0, colSize1 ...
            for(int columnIndex=0; columnIndex<numColumns; columnIndex++) {
                tmp = getParameter("colSize"+columnIndex);
                if (tmp != null) columnSize[columnIndex] = Integer.valueOf(tmp);
            }

            //the title for each column
            tmp = getParameter("columnTitles");
            // columnTitles is comma separated with one token per column; fewer tokens than
            // numColumns make nextToken throw.
            StringTokenizer st = new StringTokenizer(tmp, ",");
            for(int columnIndex=0; columnIndex<numColumns; columnIndex++) {
                columnTitleText[columnIndex] = st.nextToken();

                columnTitle[columnIndex] = new Label(columnTitleText[columnIndex], Label.CENTER);

                columnTitle[columnIndex].setForeground(Color.white); 
                columnTitle[columnIndex].setBackground(titleColor);
                columnTitle[columnIndex].setFont(titleFont);

            }

            tmp = getParameter("backgroundColor");
            if (tmp != null) rowColor=getColor(tmp);

            tmp = getParameter("altBackgroundColor");
            if (tmp != null) altRowColor=getColor(tmp);

            //title bar background
            tmp = getParameter("titleColor");
            if (tmp != null) titleColor=getColor(tmp);

            //font stuff
            tmp            = getParameter("font");
            if (tmp != null) font = tmp;

            tmp = getParameter("fontSize");
            if (tmp != null) fontSize=Integer.valueOf(tmp);
            if (fontSize <= 0) fontSize = 12;
        }

        // labelFont is rebuilt with the font and fontSize parameters if they were given, otherwise
        // with the defaults.
        labelFont = new Font(font, fontWeight, fontSize );

        if(labelFont == null)
          labelFont = new Font("Arial", Font.PLAIN, 12);

        // Each column is described by a "col" parameter: type,fgColor,bgColor,drawBorders
        for(int columnIndex=0; columnIndex < numColumns; columnIndex++) {

            // Each col<n> parameter has four comma-separated fields, for example
            // link,000000,ffffff,1: cell type, foreground and background as hex RGB, and a 1 to
            // draw vertical borders.
            String columnHeader=getParameter("col"+columnIndex);

            int prev, next;

            prev = 0;
            next = columnHeader.indexOf(',', prev);

            columnType[columnIndex] = columnHeader.substring(prev, next);

            prev = next;
            next = columnHeader.indexOf(',', prev+1);

            String fgVal  = columnHeader.substring(prev+1, next);

            prev = next;
            // The background field ends at the last comma, so everything after it is the
            // drawBorders value.
            next = columnHeader.lastIndexOf(',');

            String bgVal  = columnHeader.substring(prev+1, next);

            prev = next;

            String drawBordersVal = columnHeader.substring(prev+1);

            int drawBorders = Integer.valueOf(drawBordersVal);

            //colors are 24 bit hex values
            fgVal = fgVal.toLowerCase();
            // At most 6 hex digits are accepted, so the value fits in 24 bits; for example
            // "ff0000" becomes red.
            if (fgVal.length() > 6)
               throw new NumberFormatException("fgColor is not a 24 bit representation of the color, string too long");

            fgColor[columnIndex] = new Color(Integer.parseInt(fgVal,16));


            bgVal = bgVal.toLowerCase();
            if (bgVal.length() > 6)
               throw new NumberFormatException("bgColor is not a 24 bit representation of the color, string too long");

            bgColor[columnIndex] = new Color(Integer.parseInt(bgVal,16));

            // For each row in a column, instantiate our Class 
            // THE INITIALISATION HAPPENS ONLY ONCE

            for ( int rowIndex=0; rowIndex<numRows; rowIndex++ ){

               /** INITIALIZE THE LABELS TO EMPTY STRINGS (OVER WRITTEN LATER) */
               if (columnIndex == 0)
                  alarmLabel[rowIndex][columnIndex] = new myLabel("", Label.LEFT);
               else 
                  alarmLabel[rowIndex][columnIndex] = new myLabel("", Label.CENTER);

               // Odd rows use altRowColor and even rows use rowColor, which stripes the grid; both
               // colors were read earlier in this method, before these labels were created.
               if (rowIndex % 2 != 0) {
                  alarmLabel[rowIndex][columnIndex].setbgColor(altRowColor);
               } else {
                  alarmLabel[rowIndex][columnIndex].setbgColor(rowColor);
               }

               alarmLabel[rowIndex][columnIndex].setFont(labelFont);
               alarmLabel[rowIndex][columnIndex].setType(columnType[columnIndex]);
               alarmLabel[rowIndex][columnIndex].setfgColor(fgColor[columnIndex]);
               // Cells with 1 here get a vertical line on their right edge.
               alarmLabel[rowIndex][columnIndex].drawVerticalBorders  = drawBorders;


               /** INSTANTIATE TYPE IMAGE */
               alarmImage[rowIndex][columnIndex] = new myLabel("", Label.LEFT);

               // The image label gets the same striping as the text label so that the LED cell
               // matches its row.
               if (rowIndex % 2 != 0) {
                  alarmImage[rowIndex][columnIndex].setbgColor(altRowColor);
               } else {
                  alarmImage[rowIndex][columnIndex].setbgColor(rowColor);
               }

               alarmImage[rowIndex][columnIndex].setFont(labelFont);
               alarmImage[rowIndex][columnIndex].setType("image");
               alarmImage[rowIndex][columnIndex].setfgColor(fgColor[columnIndex]);

               stringVal[rowIndex][columnIndex] = "";

               if (columnIndex == numColumns-1) {
                  stringVal[rowIndex][columnIndex] = "";
               }

            }
        }
    }


    /**
     * Cell label that draws itself by type (link, text, image or dummy) from stored text, status
     * code and colors; the status values 1 to 6 choose font weight, LED and strike-through line.
     */
    class myLabel extends Label implements MouseListener {
            String      type;
            Color       fgColor;
            Color       bgColor;

            String      text;
            /**
             * display is 1 when the next paint should draw and 0 after it has drawn; the
             * constructor starts it at -1, so nothing is drawn until the first update or
             * parseStringVar sets it.
             */
            int         display         = -1;
            int         alarmStatus     = -1;

            /**
             * The status from the previous setAlarmStatus call, compared with the current one to
             * decide whether the font needs changing.
             */
            int         oldAlarmStatus  = -1;
            /**
             * Path appended to the document host's IP when a link cell is clicked.
             */
            String      urlLink;
            int         drawVerticalBorders;
            Image       image           = null;
            Font        lfont;
            int         active          = 0;

            public myLabel(String text, int alignment) {
               super(text, alignment);
                    display=-1;
                    type="empty";
                    alarmStatus=-1;
                    oldAlarmStatus=-1;

                    this.text="";
                    active=0;

            }
         
            /**
             * Only link cells listen for the mouse; a later change of type leaves the listener
             * registered, but the handlers check type again.
             */
            public void setType(String type) {
                this.type=type;
                if (type.equals("link")) {
                        addMouseListener(this);
                }
            }

            public void setbgColor(Color inColor) {
                    bgColor=inColor;
            }
         
            public void setfgColor(Color inColor) {
                    fgColor=inColor;
            }
         
            /**
             * Stores the text without changing what the label shows; paint copies it into the
             * label with setText.
             */
            public void setLabel(String inString) {
                text=inString;
            }
         
            public void setDisplay(int x) {

                    display=x;
            }
         
            /**
             * Each call shifts the current status into oldAlarmStatus, so with the same status on
             * every poll the two are equal and no font change happens.
             */
            public void setAlarmStatus(int i) {
            
                    oldAlarmStatus  = alarmStatus;
                    alarmStatus     = i;
            }

            /**
             * Draws only when display is 1 and then resets display to 0, so it has effect only
             * after update or parseStringVar has set display.
             */
            public void paint(Graphics g) {
                Dimension d = getSize();
                int leftUnderline=0;
                int width=d.width;
                int height=d.height;

                if (display == 1) {
                   super.paint(g);
                }

                if (type.equals("link") && display == 1) {

                    this.setBackground(bgColor);
                    this.setForeground(fgColor);

                    // Statuses 1 and 4 switch to bold and 2 and 3 to plain, only when the status
                    // differs from the previous one.
                    if ( (oldAlarmStatus != alarmStatus) && ( (alarmStatus == 1) || (alarmStatus == 4 ))){

                       lfont = new Font(labelFont.getName(), 
                                        Font.BOLD, 
                                        labelFont.getSize());

                       setFont(lfont);

                    } else if ( ( oldAlarmStatus != alarmStatus) && ((alarmStatus == 2) || (alarmStatus == 3))) {
                       lfont = new Font(labelFont.getName(), 
                                        Font.PLAIN, 
                                        labelFont.getSize());

                       setFont(lfont);
                    }

                    if( ( width > 0 ) && (height > 0) ) {

                        FontMetrics metrics = getFontMetrics(getFont());
                        // getText still holds the text set on the previous paint; width minus
                        // leftUnderline equals that text's pixel width, for example 60 pixels of
                        // text in a 200-pixel cell gives leftUnderline 140 and a line from 0 to
                        // 60.
                        leftUnderline       = width - metrics.stringWidth(getText());
                        g.setColor(Color.blue);

                        //underline only non-empty text when drawLink is set
                        if(text != "" && text != " " && drawLink != 0 )
                           g.drawLine(0, height-5, width-leftUnderline, height-5);

                        setText(text);
                           
                        // Status 5 draws a 2-pixel line across the middle of the cell in
                        // titleColor.
                        if (alarmStatus == 5){
                           g.setColor(titleColor);

                           g.drawLine(0, height/2,  width, height/2);
                           g.drawLine(0, height/2+1,width, height/2+1);
                        } 

                    }

                   drawBorders(g, width, height);

                   if(drawVerticalBorders == 1) drawVBorders(g, width, height);

                   // Clearing display makes a later direct paint call draw nothing until the next
                   // update.
                   setDisplay(0);

                } else if (type.equals("text") && display == 1) {

                    setBackground(bgColor);
                    setForeground(fgColor);


                    if ( (oldAlarmStatus != alarmStatus) && ((alarmStatus == 1) || (alarmStatus == 4) )){

                      // Here oldAlarmStatus is updated as well, so the font is rebuilt once per
                      // change.
                      oldAlarmStatus = alarmStatus;

                      lfont = new Font(labelFont.getName(), 
                                       Font.BOLD, 
                                       labelFont.getSize());

                      setFont(lfont);

                    }  else if ( (oldAlarmStatus != alarmStatus) && ((alarmStatus == 2) || (alarmStatus == 3))) {

                      oldAlarmStatus = alarmStatus;

                      lfont = new Font(labelFont.getName(), 
                                       Font.PLAIN, 
                                       labelFont.getSize());

                      setFont(lfont);

                    }

                    if ((width > 0) && (height > 0)) {

                       // Three leading spaces indent the text inside the cell.
                       setText("   " + text);

                       if (alarmStatus == 5) {
                          g.setColor(titleColor);

                          g.drawLine(0, height/2,  width, height/2);
                          g.drawLine(0, height/2+1,width, height/2+1);
                       }

                       // Two offset rectangles in the dark and the light border color frame the
                       // text cell.
                       g.setColor(lineColor);
                       g.drawRect(0, 0, width+1, height);

                       g.setColor(lineColor2);
                       g.drawRect(1,1, width+1,height-1);

                    }

                    drawBorders(g, width, height);

                    if(drawVerticalBorders == 1) drawVBorders(g, width, height);

                    setDisplay(0);

                } else if (type.equals("image") && display == 1) {

                    setBackground(bgColor);
                    setForeground(fgColor);

                    setText(text);

                    
                    // Status 1 shows red, 2 green, 3 gray-on and 4 gray-off; 5 and 6 draw no LED,
                    // and any other value, including the initial -1, covers the LED spot with the
                    // background color.
                    if(alarmStatus == 1){
                       g.drawImage(redLed,7,5,this);
                    } else if (alarmStatus == 2) {
                       g.drawImage(greenLed,7,5,null);

                    } else if (alarmStatus == 3) {
                       g.drawImage(grayOnLed,7,5,getBackground(), this);
                    } else if (alarmStatus == 4) {
                       g.drawImage(grayOffLed,7,5,getBackground(), this);
                    } else if (alarmStatus == 5){
                    } else if (alarmStatus == 6){
                    } else {
                       //no status: clear the LED area
                       g.setColor(bgColor);
                       // The cleared area is sized from redLed, which relies on the LED images
                       // having been loaded in init.
                       g.fillRect(7,5,redLed.getWidth(this), redLed.getHeight(this));

                    }

                    if (alarmStatus == 5){
                       g.setColor(titleColor);
                       g.drawLine(0, height/2,    width, height/2);
                       g.drawLine(0, (height/2)+1,width, height/2+1);
                    }

                    drawBorders(g, width, height);

                    setDisplay(0);

                } else if (type.equals("dummy") && display == 1) {

                    setBackground(bgColor);
                    setForeground(fgColor);

                    // Dummy cells show only a blank with the row borders.
                    setText(" ");

                    drawBorders(g, width, height);

                    setDisplay(0);

                }

            }

            /**
             * Setting display before paint is what makes a scheduled repaint actually draw the
             * cell.
             */
            public void update(Graphics g) {
                setDisplay(1);
                paint(g);
            }

            /**
             * Draws only horizontal lines at the top and bottom edges, plus a lighter line one
             * pixel below the top.
             */
            void drawBorders(Graphics g, int width, int height) {
                g.setColor(lineColor);
                //draw windows-style bounding rect.
                g.drawLine(0, 0, width, 0);
                g.drawLine(0, height, width, height);

                g.setColor(lineColor2);
                g.drawLine(0, 1, width, 1);
            }

            /**
             * Draws a single vertical line one pixel inside the right edge.
             */
            void drawVBorders(Graphics g, int width, int height) {
                g.setColor(lineColor);
                //draw the right-hand vertical border
                g.drawLine(width-1, 0, width-1, height);
            }

            /**
             * Only link cells change the cursor, to a hand on enter and back to the default on
             * exit.
             */
            public void mouseEntered(MouseEvent e) {
                    if (type.equals("link")) setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    mouseEntered=true;
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e){
            }

            public void mouseExited(MouseEvent e)  {
                    if (type.equals("link")) setCursor(Cursor.getDefaultCursor());
                    mouseEntered = false;
            }
            public void mouseClicked(MouseEvent e) {
                    if (type.equals("link")) {
                        try {
                            changeUrl("http://"+inetAddress.getHostAddress()+"/"+urlLink);
                            // Polling stops once the page is asked for; if that fails it goes on.
                            running=false;
                        } catch(Exception f) {
                            System.err.println("java_pcuStatus: " + webUrl + " - " + f);
                        }
                    }
            }
    }
}
