/*
 * Polls one web address on a timer, reads the first line of the page and shows it as a grid of
 * alarm cells, each made of a status LED image, a text or link label and a spacer. init first
 * calls getTheParameters, which reads the applet parameters and builds the myLabel cells, then
 * loads the four LED images, places the cells on a GridBagLayout panel shaped by numColumns (2, 3,
 * 4, 5, 6 or 8) and starts a thread running run. Each pass of run calls getPackets, which opens
 * the address, reads one line and hands it to parseData; parseData splits it into fields and
 * parseStringVar stores each field's text, status and link in the cells, after which repaint makes
 * paint redraw them. The cells read shared applet fields such as the LED images, labelFont,
 * titleColor and numColumns. The loop ends when running is cleared by destroy or by a click on a
 * link.
 */
package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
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

//
// To load parameters for an applet, create a PARAM tag for each piece of 
// information that you wish to specify to the applet. For example, the following
// code illustrates how to specify parameter info in your HTML page 
//
//<APPLET
//		CODE="java_alarmStatus"
//		NAME="applet_name"
//		WIDTH=width
//		HEIGHT=height
//		>
//	<PARAM name="webUrl"		value="http://machine-name/subdirectory/iocname_dynob.html?ver=2.0&pg=1">
//	<PARAM name="updateInterval"	value="displayUpdateInterval">
//	<PARAM name="numRows"		value="numberOfRowsInTheCite">
//	<PARAM name="numColumns"	value="4">
//	<PARAM name="columnTitles"	value="xxxxxxxxxx,yyyyyy">
//	<PARAM name="backgroundColor"	value="RRR,GGG,BBB">
//	<PARAM name="altBackgroundColor"value="RRR,GGG,BBB">
// 	<PARAM name="titleColor"	value="RRR,GGG,BBB">
//	<PARAM name="font"		value="Arial">
//	<PARAM name="fontSize"		value="10">
//	<PARAM name="col0"		value="link,FFFFFF,000000">
//	<PARAM name="col1"		value="link,FFFFFF,000000">
//	<PARAM name="col2"		value="image,FFFFFF,FFFFFF">
//	<PARAM name="col3"		value="text,FF0000,FFFFFF">
// 
//</APPLET>
//
//      colSize0 .. colSizeN -> (option) relative column sizes in percent
//	colType has the following types defined(type is the first field)
//	image   [red, green and gray status leds]
//	text    [custom text]
//	textnb  [custom text without cell frame]
//	link	[link to another page]
//	where the second and third fields are the foreground and background color(hex)
//

public class java_alarmStatus extends Applet implements Runnable {
    //----------------------------------------------------------------------------
    //	 Applet Variables
    //----------------------------------------------------------------------------
    //Fonts & Colors
    Font labelFont    = new Font("Arial", Font.PLAIN, 12);
    /**
     * titleFont is applied to the column title labels built in getTheParameters.
     */
    Font titleFont    = new Font("Arial", Font.BOLD,  13);
    /**
     * lineColor and lineColor2 are the dark and light border shades that myLabel draws in the 5
     * and 8 column layouts.
     */
    Color lineColor   = new Color(165,172,164);
    Color lineColor2  = new Color(229,236,228);
    Color lineColor3  = Color.red;
    Color lineColor4  = new Color(255,128,0);
    /**
     * init sets this to 1 when titles are shown in the 5 or 8 column layout; text and link cells
     * then also draw a vertical line on their right edge.
     */
    int drawVerticalBorders = 0;
    Thread runner;
    /**
     * Holds the last line read from the polled page. getPackets writes it and parseData reads it
     * while holding the lock on this applet.
     */
    String response;
    /**
     * maxVars bounds the rows and maxColumns the columns of the cell grids, 40 by 8. columnType,
     * fgColor and bgColor are sized by maxVars but indexed by column.
     */
    int maxVars=40,maxColumns=8;
    boolean titles = false;
    /**
     * Three parallel grids indexed [row][column]: spacer cells, text or link cells, and LED image
     * cells. getTheParameters fills only rows below numRows and columns below numColumns; the
     * other slots stay null.
     */
    myLabel dummyLabel[][]= new myLabel[maxVars][maxColumns];
    myLabel alarmLabel[][]= new myLabel[maxVars][maxColumns];
    myLabel alarmImage[][]= new myLabel[maxVars][maxColumns];
    String columnType[] = new String[maxVars];
    /**
     * Title texts and their labels are filled for the first numColumns entries, and only when a
     * columnTitles parameter is given.
     */
    String columnTitleText[] = new String[maxColumns+1];
    Color fgColor[] = new Color[maxVars];
    Color bgColor[] = new Color[maxVars];
    /**
     * Text last parsed for each cell; getTheParameters resets it to the empty string.
     */
    public String stringVal[][]= new String[maxVars][maxColumns];
    int numRows    = 0;
    int numColumns = 1;
    /**
     * Written by the browser's threads (destroy, link clicks) and read by the polling loop, so it
     * is volatile and the loop sees the change.
     */
    volatile boolean running=true;
    String urlLink[]= new String[32];
    Panel panel;
    /**
     * Address of the host the page came from, resolved in init and used to build link targets on a
     * click; it stays null if that lookup fails.
     */
    InetAddress  inetAddress;
    boolean nodeClicked;
    boolean mouseEntered;
    int xpos, ypos;
    Color rgbColor = new Color(144,238,144);
    Color labelColor = new Color(68,119,231);
    Color valueColor = new Color(223,223,223);
    /**
     * Address polled for data, taken from the webUrl parameter; null when that parameter is
     * absent.
     */
    String webUrl="";
    /**
     * Poll delay in milliseconds. The updateInterval parameter is given in seconds and multiplied
     * by 1000.
     */
    int updateInterval=2500;
    //Variables for coding convention enforcement
    String font = "Arial";
    /**
     * font and fontSize make up labelFont in getTheParameters; myLabel derives its bold and plain
     * fonts from labelFont.
     */
    int fontSize= 12;
    Label[] columnTitle = new Label[maxColumns+1];
    /**
     * backgroundColor colours the applet and the panel; rowColor fills even rows and altRowColor
     * odd rows.
     */
    Color backgroundColor = new Color(255,255,255);
    Color rowColor = new Color(255,255,255);
    Color altRowColor = new Color(201,201,201);
    /**
     * Background of the title labels and colour of the double line drawn through cells whose
     * status is 6.
     */
    Color titleColor = new Color(0x0,0x0,0x66);
    /**
     * Relative column widths in percent of the applet width. getTheParameters sets defaults per
     * layout and lets colSize parameters override them; init turns them into pixel widths.
     */
    int[] columnSize = new int[maxColumns+1];

    // Declare Images for STATUS-LED
    Image redLed, greenLed, grayOnLed, grayOffLed;
    //Declare tracker for the images above
    MediaTracker tracker= new MediaTracker(this);
    /**
     * Widths come from the applet's size in init; heights are numRows times 25 pixels.
     */
    int totalWidth, panelWidth;
    int totalHeight, panelHeight;
    /**
     * Link cells draw an underline only when this is nonzero.
     */
    int drawLink;

    //----------------------------------------------------------------------------
    //	Java APPLET INIT
    //----------------------------------------------------------------------------
    public void init() {
	// Must come first: it sets numRows, numColumns and columnSize and creates the cells that the
	// layout below adds to the panel.
	getTheParameters();
	// Get the LED images
	greenLed = getImage(getCodeBase(),"gif_green.gif");
	// Each LED image is registered with the tracker under its own ID so waitForAll can wait for
	// all four.
	tracker.addImage(greenLed,1);
	redLed = getImage(getCodeBase(),"gif_red.gif");
	tracker.addImage(redLed,2);
	grayOnLed = getImage(getCodeBase(),"gif_gray_on.gif");
	tracker.addImage(grayOnLed,3);
	grayOffLed = getImage(getCodeBase(),"gif_gray_off.gif");
	tracker.addImage(grayOffLed,4);

	try{
	    // Blocks until the four images have loaded or failed, so their sizes are known before
	    // cells draw or blank the LED area; an interruption is only logged and init goes on.
	    tracker.waitForAll();
	}catch (InterruptedException e){
	    System.out.println("java_alarmStatus: wait error - " +e);
	}

	panel = new Panel();
	panelWidth = getSize().width;
	// 25 pixels per row, so 10 rows give a 250 pixel tall panel, and the applet itself is resized
	// to the same height.
	panelHeight= numRows*25;
	panel.setSize(panelWidth,panelHeight);
	totalWidth = getSize().width;
	totalHeight= numRows*25;
	setSize(totalWidth,totalHeight);
	// Now the cite is laid out
	GridBagLayout gridBag = new GridBagLayout();
	panel.setLayout(gridBag);
	GridBagConstraints gbc= new GridBagConstraints();
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.anchor = GridBagConstraints.CENTER;
	// Fourteen slots cover the widest layout, the 8 column one. Each branch overwrites the leading
	// entries it uses and sets them as the grid's minimum column widths. A numColumns value with
	// no branch, such as 0, 1 or 7, adds no cells.
	int colWid[] = { (panelWidth/2), (panelWidth/2) , 0,0,0,0,0,0,0,0,0,0,0,0};
	// Six grid columns in two mirrored groups: spacer, LED and text for data column 0, then LED,
	// text and spacer for data column 1. With a 400 pixel applet and the 50 percent defaults, each
	// text column gets 400*50/100-50 = 150 pixels.
	if(numColumns == 2) {
	    colWid[0] = 20;
	    colWid[1] = 30;
	    colWid[2] = totalWidth * columnSize[0] / 100 - 50;
	    colWid[3] = 30;
	    colWid[4] = totalWidth * columnSize[1] / 100 - 50;
	    colWid[5] = 20;
	    gridBag.columnWidths = colWid;
	    for (int i=0;i<numRows;i++) {
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridy = i;
		gbc.insets =new Insets(0,0,0,0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		for (int j=0;j<numColumns;j++)  {
		    if(j == 0)  {
			gbc.gridx = j*3;
			gbc.weighty = 0.2;
			gridBag.setConstraints(dummyLabel[i][j],gbc);
			panel.add(dummyLabel[i][j],gbc);
			gbc.gridx = j*3+1;
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j],gbc);
			gbc.gridx = j*3+2;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
		    }
		    else if(j == 1) {
			gbc.gridx = j*3;
			gbc.weighty = 0.2;
			gridBag.setConstraints(alarmImage[i][j],gbc);
			// Added without a constraints object; GridBagLayout keeps the constraints already set
			// by setConstraints just above.
			panel.add(alarmImage[i][j]);
			gbc.gridx = j*3+1;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx = j*3+2;
			gridBag.setConstraints(dummyLabel[i][j],gbc);
			panel.add(dummyLabel[i][j]);
		    }
		}
	    }
	}
	else if(numColumns == 3) {
	    // Fixed pixel widths for seven grid columns; this layout ignores columnSize, and
	    // getTheParameters sets no defaults for it.
	    colWid[0] = 20;
	    colWid[1] = 30;
	    colWid[2] = 160;
	    colWid[3] = 80; 
	    colWid[4] = 30;
	    colWid[5] = 160;
	    colWid[6] = 20;
	    gridBag.columnWidths = colWid;
	    gbc.weightx = 1.0;
	    gbc.weighty = 0.2;
	    for (int i=0;i<numRows;i++) {
		// One layout cell each: dummy, LED and text of column 0, the text of column 1, then LED,
		// text and dummy of column 2.
		myLabel cells[] = { dummyLabel[i][0], alarmImage[i][0], alarmLabel[i][0], alarmLabel[i][1],
				    alarmImage[i][2], alarmLabel[i][2], dummyLabel[i][2] };
		gbc.gridy = i;
		for (int k=0;k<cells.length;k++) {
		    gbc.gridx = k;
		    gridBag.setConstraints(cells[k],gbc);
		    panel.add(cells[k],gbc);
		}
	    }
	}
	else if(numColumns == 4) {
	    // Seven grid columns: LED and text for data column 0, text and spacer for column 1, LED
	    // and text for column 2, text for column 3. With a 600 pixel applet, the 33 percent
	    // columns get 600*33/100-20 = 178 pixels and the 17 percent ones 600*17/100-20 = 82.
	    colWid[0] = 30;
	    colWid[1] = (totalWidth * columnSize[0] / 100) - 20;
	    colWid[2] = (totalWidth * columnSize[1] / 100) - 20;
	    colWid[3] = 20; 
	    colWid[4] = 30;
	    colWid[5] = (totalWidth * columnSize[2] / 100) - 20;
	    colWid[6] = (totalWidth * columnSize[3] / 100) - 20;
	    gridBag.columnWidths = colWid;
	    for (int i=0;i<numRows;i++) {
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridy = i;
		gbc.insets =new Insets(0,0,0,0);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		// gridx is reset at the start of each row and advanced once per placed cell, so cells fill
		// the grid columns from left to right.
		gbc.gridx = 0;
		for (int j=0;j<numColumns;j++)  {
		    if(j == 0)  {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j],gbc);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 1) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
			gridBag.setConstraints(dummyLabel[i][j],gbc);
			panel.add(dummyLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 2) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx++;
		    }
		    else if(j == 3) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			// weighty is not reset at the start of each row, so the 0.2 set here applies to the
			// rows after this one.
			gbc.weighty = 0.2;
		    }
		}
	    }
	}
	else if(numColumns == 5) {
	    // Eight grid columns: text for data columns 0 and 1, then LED (25 pixels) and text for
	    // columns 2 to 4. With a 500 pixel applet and 20 percent each, a text column gets
	    // 500*20/100-15 = 85 pixels.
	    colWid[0] = (totalWidth * columnSize[0] / 100) - 15;
	    colWid[1] = (totalWidth * columnSize[1] / 100) - 15;
	    colWid[2] = 25;
	    colWid[3] = (totalWidth * columnSize[2] / 100) - 15;
	    colWid[4] = 25; 
	    colWid[5] = (totalWidth * columnSize[3] / 100) - 15;
	    colWid[6] = 25;
	    colWid[7] = (totalWidth * columnSize[4] / 100) - 15;
	    gridBag.columnWidths = colWid;

	    //column titles
	    if(titles) {
		// Titles for columns 0 and 1 span one grid column; later titles span two, covering their
		// LED and text cells. gridx advances by the span, so titles start at grid columns 0, 1, 2,
		// 4 and 6.
		drawVerticalBorders = 1;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		for(int i=0;i<numColumns;i++) {
		    if(i > 1) {
			gbc.gridwidth = 2;
		    }
		    else {
			gbc.gridwidth = 1;
		    }
		    if(i > 0) {
			gbc.insets =new Insets(0,0,0,0);
		    }
		    else {
			// Only the first title gets a one pixel left inset.
			gbc.insets =new Insets(0,1,0,0);
		    }
		    gbc.ipadx = 0;
		    gridBag.setConstraints(columnTitle[i],gbc);
		    panel.add(columnTitle[i],gbc);
		    if(i > 1) {
			gbc.gridx+=2;
		    }
		    else {
			gbc.gridx++;
		    }
		}
	    }
	    for (int i=0;i<numRows;i++) {
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		// Data rows start at gridy 1, leaving row 0 for the titles.
		gbc.gridy = i+1;
		gbc.insets =new Insets(0,0,0,0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		for (int j=0;j<numColumns;j++)  {
		    if(j == 0)  {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 1) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 2) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx++;
		    }
		    else if(j == 3) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 4) {
			// The image and the label get the same constraints here; the image is added with them,
			// then gridx is advanced and the label is added with gbc, which replaces its
			// constraints, so the label lands in the next grid column.
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			panel.add(alarmLabel[i][j],gbc);
			gbc.weighty = 0.2;
		    }
		}
	    }
	}
	else if(numColumns == 6) {
	    // Eleven grid columns in three groups of LED (25 pixels), text, text and a 5 pixel gap,
	    // with no gap after the last group. With a 900 pixel applet, a 22 percent column gets
	    // 900*22/100-14 = 184 pixels.
	    colWid[0] = 25; colWid[1] = (totalWidth*columnSize[0]/100) - 14; colWid[2] = (totalWidth*columnSize[1]/100) - 14;
	    colWid[3] = 5; colWid[4] = 25; colWid[5] = (totalWidth*columnSize[2]/100) - 14; colWid[6] = (totalWidth*columnSize[3]/100) - 14;
	    colWid[7] = 5; colWid[8] = 25; colWid[9] = (totalWidth*columnSize[4]/100) - 14; colWid[10] = (totalWidth*columnSize[5]/100) - 15;
	    gridBag.columnWidths = colWid;
	    for(int i=0;i<numRows;i++) {
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		gbc.gridy = i;
		gbc.insets =new Insets(0,0,0,0);
		// Cells in this layout are anchored to the right edge of their grid cell.
		gbc.anchor = GridBagConstraints.EAST;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		for(int j=0;j<numColumns;j++) {
		    if(j==0) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j],gbc);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j==1) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
			gridBag.setConstraints(dummyLabel[i][j],gbc);
			panel.add(dummyLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j==2) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx++;
		    }
		    else if(j==3) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
			gridBag.setConstraints(dummyLabel[i][j],gbc);
			panel.add(dummyLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j==4) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx++;
		    }
		    else if(j==5) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.weighty = 0.2;
		    }
		}
	    }
	}
	else if(numColumns == 8) {
	    // Fourteen grid columns: text for data columns 0 and 1, then a 20 pixel LED and a text
	    // column for each of columns 2 to 7. With a 700 pixel applet, a 14 percent column gets
	    // 700*14/100-15 = 83 pixels and a 12 percent one 69.
	    colWid[0] = (totalWidth * columnSize[0] / 100) - 15;
	    colWid[1] = (totalWidth * columnSize[1] / 100) - 15;
	    colWid[2] = 20;
	    colWid[3] = (totalWidth * columnSize[2] / 100) - 15;
	    colWid[4] = 20; 
	    colWid[5] = (totalWidth * columnSize[3] / 100) - 15;
	    colWid[6] = 20;
	    colWid[7] = (totalWidth * columnSize[4] / 100) - 15;
	    colWid[8] = 20; 
	    colWid[9] = (totalWidth * columnSize[5] / 100) - 15;
	    colWid[10] = 20;
	    colWid[11] = (totalWidth * columnSize[6] / 100) - 15;
	    colWid[12] = 20;
	    colWid[13] = (totalWidth * columnSize[7] / 100) - 15;
	    gridBag.columnWidths = colWid;

	    //column titles
	    if(titles) {
		drawVerticalBorders = 1;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		// Same spans as the 5 column titles, so titles start at grid columns 0, 1, 2, 4 and so on
		// up to 12. Here every title but the first gets a one pixel left inset.
		for(int i=0;i<numColumns;i++) {
		    if(i==0||i==1){
			gbc.gridwidth = 1;
		    }
		    else if(i > 1) {
			gbc.gridwidth = 2;
		    }
		    if(i == 0) {
			gbc.insets =new Insets(0,0,0,0);
		    }
		    else {
			gbc.insets =new Insets(0,1,0,0);
		    }
		    gbc.ipadx = 0;
		    gridBag.setConstraints(columnTitle[i],gbc);
		    panel.add(columnTitle[i],gbc);
		    if(i > 1) {
			gbc.gridx+=2;
		    }
		    else {
			gbc.gridx++;
		    }
		}
	    }

	    for (int i=0;i<numRows;i++) {
		gbc.gridwidth = 1;
		gbc.weightx = 1.0;
		// Data rows start at gridy 1, leaving row 0 for the titles.
		gbc.gridy = i+1;
		gbc.insets =new Insets(0,0,0,0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.gridx = 0;
		for (int j=0;j<numColumns;j++)  {
		    if(j == 0)  {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 1) {
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 2) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j]);
			gbc.gridx++;
		    }
		    else if(j == 3) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 4) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j == 5) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j==6) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.gridx++;
		    }
		    else if(j==7) {
			gridBag.setConstraints(alarmImage[i][j],gbc);
			panel.add(alarmImage[i][j]);
			gbc.gridx++;
			gridBag.setConstraints(alarmLabel[i][j],gbc);
			panel.add(alarmLabel[i][j],gbc);
			gbc.weighty = 0.2;
		    }
		}
	    }
	}
	try{
	    // The host of the page holding the applet is resolved once here; mouseClicked builds link
	    // addresses from its numeric form.
	    inetAddress = InetAddress.getByName(getDocumentBase().getHost());
	} catch (UnknownHostException e){
	    System.err.println("java_alarmStatus: "+e.getMessage());
	}  
	panel.setBackground(backgroundColor);
	add("East",panel);
	setBackground(backgroundColor);
	// running is set before the polling thread starts, so its loop runs at least once.
	running = true;
	new Thread(this).start();
    }
    //----------------------------------------------------------------------------
    //	Java APPLET inset
    //----------------------------------------------------------------------------
    public Insets getInsets(){
	// The negative top inset moves the applet's content 5 pixels up compared with zero insets.
	return new Insets(-5, 0, 0, 0);
    }
    //----------------------------------------------------------------------------
    //	Java APPLET DESTROY
    //----------------------------------------------------------------------------
    public void destroy(){
	// Polling stops once the loop next checks running, after the current fetch and sleep finish,
	// so it can take up to about one update interval.
	running = false;
    }
    //----------------------------------------------------------------------------
    //	RUN THE APPLET
    //----------------------------------------------------------------------------
    public void run() {
	// Fetch, repaint, then sleep. With the default 2500 ms a poll starts about every 2.5 seconds
	// plus fetch time; an interrupted sleep is ignored and the loop checks running again.
	while(running) {
	    try {
		getPackets();
		repaint();
		Thread.sleep(updateInterval);
	    } catch (InterruptedException e) {}
	}
    }
    //----------------------------------------------------------------------------
    //	DRAW THE APPLET
    //----------------------------------------------------------------------------
    public void paint(Graphics g ) {
	// Copies the title texts into their labels, then asks the cells of each row to repaint. A
	// cell's update sets its display flag to 1 before painting, so each cell redraws from the
	// state parseStringVar left in it.
	Dimension size=getSize();
	Color saveColor = g.getColor();
	//column titles
	if (titles) {
	    for (int j=0;j<numColumns;j++)
		columnTitle[j].setText(columnTitleText[j]);
	}
	for (int i=0;i<numRows;i++) {
	    for (int j=0;j<numColumns;j++) {
		//Specific formatting for 2 and 3 column cites
		if(numColumns == 2 || numColumns == 3) {
		    alarmLabel[i][j].repaint();
		    alarmImage[i][j].repaint();
		    dummyLabel[i][j].repaint();
		}
		else if(numColumns == 4) {
		    if(j == 0) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j == 1) {
			alarmLabel[i][j].repaint();
			dummyLabel[i][j].repaint();
		    }
		    else if(j == 2) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j == 3) {
			alarmLabel[i][j].repaint();
		    }
		}
		else if(numColumns == 5) {
		    if(j == 0) {
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 1) {
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 2) {
			alarmImage[i][j].repaint();
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 3) {
			alarmImage[i][j].repaint();
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 4) {
			alarmImage[i][j].repaint();
			alarmLabel[i][j].repaint();
		    }
		}
		else if(numColumns == 6) {
		    if(j==0) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j==1) {
			alarmLabel[i][j].repaint();
			dummyLabel[i][j].repaint();
		    }
		    else if(j==2) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j==3) {
			alarmLabel[i][j].repaint();
			dummyLabel[i][j].repaint();
		    }
		    else if(j==4) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j==5){
			alarmLabel[i][j].repaint();
		    }
		}
		else if(numColumns == 8) {
		    if(j == 0) {
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 1) {
			alarmLabel[i][j].repaint();
		    }
		    else if(j == 2) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j == 3) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j == 4) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j == 5) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j==6) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		    else if(j==7) {
			alarmLabel[i][j].repaint();
			alarmImage[i][j].repaint();
		    }
		}
	    }
	    // In the 8 column layout a dark gray frame is drawn along the applet's edges, and the
	    // previous colour is restored afterwards.
	    if(numColumns == 8)  {
		g.setColor(new Color(0x66,0x66,0x66));
		g.drawRect(0,0,size.width-2,size.height-1);
		g.setColor(saveColor);
	    }
	}
    }
    /**
     * Calls paint directly, so the applet's background is not cleared before each redraw.
     */
    public void update(Graphics g) {
	paint(g);
    }
    //----------------------------------------------------------------------------
    //	Java APPLET NEW - URL REQUEST
    //----------------------------------------------------------------------------
    public InputStream openURL( String url) {
	InputStream pageStream=null;
	URL pageUrl=null;
	// get file/page
	try { //try the local call first
	    pageUrl = new URL(url);
	} catch ( MalformedURLException e ) { //I can't open the URL 
	    // try again from the base
	    try {
		String baseUrl=getDocumentBase().toExternalForm();
		// Keeps everything up to and including the last slash of the document address.
		baseUrl=baseUrl.substring(0,baseUrl.lastIndexOf("/")+1);
		pageUrl= new URL(baseUrl+url);
	    } catch ( MalformedURLException eb ) { //I really can't open the URL
		System.out.println("java_alarmStatus: "+webUrl+" - couldn't open "+url);
		return (pageStream);
	    }
	}
	try { //Handle Stream
	    URLConnection pageConnect = pageUrl.openConnection();
	    pageConnect.setDoInput(true);
	    // Don't cache results
	    pageConnect.setUseCaches(false);
	    // Caches are turned off so each poll reads fresh data; the default setting also applies to
	    // connections opened later.
	    pageConnect.setDefaultUseCaches(false);
	    pageStream = pageConnect.getInputStream();
	} catch ( IOException e ) {	
	    System.out.println("java_alarmStatus: "+webUrl+" - can't open stream "+url);
	}
	return(pageStream);
    }
    //----------------------------------------------------------------------------
    //	Java APPLET NEW - GET LINE FROM URL
    //----------------------------------------------------------------------------
    public synchronized String getLineFromURL(InputStream pageStream) {
	// Reads one byte at a time and maps each byte straight to a char, with no charset decoding. CR
	// and LF end a line, and empty lines are skipped, so "\r\nabc\n" yields "abc". Returns null on
	// an I/O error, or at end of stream when nothing was collected. It shares the applet's lock
	// with parseData.
	StringBuffer theLine= new StringBuffer(256); //get one line
	int thisByte = -1;
	while(true) {
	    try { //get a char in thisByte
		thisByte = pageStream.read();
	    } catch ( IOException e ) { //bad i/o
		System.out.println("java_alarmStatus: "+webUrl+" - bad i/o operation");
		return (null);
	    }
	    if(-1 == thisByte) { //end of stream
		// End of stream with nothing collected means there is no more line to return.
		if(0 == theLine.length()) { //I have nothing but a newline
		    return (null);
		}
		else { //a line with no newline or EOF
		    return(theLine.toString());
		}
	    }
	    // A CR or LF before any text is dropped, so a CR LF pair never yields an empty line.
	    if(thisByte == '\n' || thisByte == '\r') { //newline (read whole line)
		if(theLine.length() > 0) { //I have a line (string)
		    return(theLine.toString());
		}
	    }
	    else theLine.append((char) thisByte);
	}
    }
    //----------------------------------------------------------------------------
    //	Java APPLET NEW - CLOSE URL REQUEST
    //----------------------------------------------------------------------------
    public boolean closeURL(InputStream pageStream) {
	// Returns false when closing throws, true otherwise.
	try {
	    pageStream.close();
	} catch (IOException e) {
	    System.out.println("java_alarmStatus: "+webUrl+" - can't close URL");
	    return(false);
	}
	return(true);
    }
    //----------------------------------------------------------------------------
    //	GET THE NEXT DATA PACKET AND POSITION THE PROCESSING POINTER FOR THE NEXT PIECE OF DATA 
    //----------------------------------------------------------------------------
    public void getPackets() {
	// response is cleared first so an earlier line is not parsed again after a failed open. Only
	// the first line of the page is used. The stream is closed in finally, and any exception, such
	// as a bad number in the data, is caught and logged here so the polling loop keeps running.
	response = "";
	try {
	    InputStream pageStream;
	    if((pageStream=openURL(webUrl)) != null)  {
		try {
		    response = getLineFromURL(pageStream);
		    if(response != null && response.length() > 0) {
			parseData();
		    }
		} finally { // closed also when parsing throws
		    closeURL(pageStream);
		}
	    }
	}  catch (Exception e) {
	    System.out.println("java_alarmStatus: "+webUrl+" - "+e+"\n"+"Open socket error: "+webUrl+"\n");
	}
    }
    //----------------------------------------------------------------------------
    //	Java APPLET URL Link HANDLERS
    //----------------------------------------------------------------------------
    public void changeUrl(String urlval) throws Exception  {
	// Asks the applet context to show the given address; a malformed address is logged.
	URL url=null;
	    try{
		url = new  URL(urlval);
	    } catch (MalformedURLException e ) {
		System.out.println("java_alarmStatus: "+webUrl+" - Bad URL : "+urlval);
	    }
	getAppletContext().showDocument(url);
    }
    //----------------      ------------------------------------------------------------------------
    //				PARSE DATA FROM STREAMING ASCII FILE
    //-----------------------	----------------------------------------------------------------------
    int parseData() {
	// Expects a line shaped "numRows<R>numCols<C>logival...,logival...". Each count is read from
	// the text between one marker's seven letters and the next marker, so
	// "numRows2numCols3logival0=..." gives numR 2 and numC 3. These counts come from the data, not
	// from the applet parameters.
	int end = 0,beg=0,cols=0,ind1=0,ind2=0,numR=0,numC=0;
	synchronized(this) {
	    if(response.indexOf("numRows") >=0) {
		ind1 = 0;
		ind2 = 0;
		ind2 = response.indexOf("numCols");
		numR = Integer.parseInt(response.substring(response.indexOf("numRows")+7,ind2));
		ind2 = response.indexOf("logival");
		numC = Integer.parseInt(response.substring(response.indexOf("numCols")+7,ind2));
		// For each expected field, the search for "logival" starts at ind1, the end of the
		// previous field, so fields are read in order from left to right.
		for(int i=0; i<numR; i++) {
		    cols=0;
		    // This loop repeats the same search from ind1, so cols ends at numC when any "logival"
		    // follows ind1 and at 0 otherwise.
		    for(int j=0; j<numC; j++) {
			if(response.indexOf("logival",ind1) >= 0) {
			    cols++;
			}
		    }
		    if(cols == numC) {
			for(int j=0; j<numC; j++)  {
			    beg = response.indexOf("logival",ind1);
			    // The last field of the last row runs to the end of the line; every other field
			    // ends at the next comma.
			    if((j == numC - 1) && (i >=numR-1)) {
				end = response.length();
			    }
			    else {
				end= response.indexOf(',',beg);
			    }
			    // indexOf returns -1 when no comma follows; that field is reported and skipped,
			    // and ind1 becomes -1, which indexOf treats as 0 for the next search.
			    if((end >= 0) && (end <= response.length())) {
				String thisField=response.substring(beg,end);
				// A field is handled only when it ends with "sss"; the field is cut at the comma,
				// so any text after the closing bracket stays in it and parseStringVar ignores it.
				if(thisField.endsWith("sss"))  {
				    parseStringVar(thisField,i);
				}
				else { //I don't recognize this request
				    System.out.println("java_alarmStatus: "+webUrl+" - Unknown response syntax");
				}
			    }
			    else {
				System.out.println("java_alarmStatus: "+webUrl+" - Bad index");
			    }
			    
			    // The next field search starts at this field's end.
			    ind1 = end;
			}
		    }
		    else {
			System.out.println("java_alarmStatus: "+webUrl+" - Wrong number of values");
		    }
		}
	    }
	    else {
		System.out.println("java_alarmStatus: "+webUrl+" - Wrong number of rows");
	    }
	}
	return (0);
    }
    /**
     * Parses one field shaped "logival<col>=<text>/<status>/<link>]...", and the second argument
     * is the row index. For example, "logival3=Pump A/2/page.html]sss" sets column 3 of that row to
     * the text "Pump A", the green LED and the link "page.html". Returns 0 once a field is parsed
     * and 0x02 when the field has no '='.
     */
    int parseStringVar(String st, int row) {
	int ind1=0,ind2=0,thisCol=0,statusValue=0;
	int returnVal=0x02;
	ind1 = 0;
	thisCol = 0;
	ind2 = st.indexOf("=",ind1);
	if(ind2 > 0) {
	    // The column number is read from the characters after the seven letters of "logival", up
	    // to the equals sign.
	    thisCol = Integer.parseInt(st.substring(7,ind2)); //get col number
	    ind1 = ind2;
	    String theData = st.substring(ind1+1);
	    ind2 = theData.indexOf("/",0);

	    //-------------------------- TEXT
	    
	    String txt=theData.substring(0,ind2).trim();
	    // An empty text becomes a single space; link cells treat both "" and " " as no text and
	    // draw no underline for them.
	    if(txt.length() == 0) txt=" ";
	    stringVal[row][thisCol]= txt;        //get string
	    alarmLabel[row][thisCol].setLabel(txt);   //set label
	    alarmLabel[row][thisCol].setDisplay(1);

	    //-------------------------- LED-Status
	    ind1 = ind2;
	    ind2 = 0;



	    // The status is the number between the first and second slash.
	    ind2 = theData.indexOf("/",ind1+1);
	    String status = theData.substring(ind1+1, ind2).trim();
	    alarmImage[row][thisCol].setLabel(" ");
	    alarmImage[row][thisCol].setDisplay(1);
	    // The status goes to the image, label and spacer cells of that column; setAlarmStatus
	    // keeps the previous value so painting can tell when it changed.
	    statusValue = Integer.valueOf(status).intValue();
	    alarmImage[row][thisCol].setAlarmStatus(statusValue);
	    alarmLabel[row][thisCol].setAlarmStatus(statusValue);
	    //-------------------------dummy label for 3 column needs
	    dummyLabel[row][thisCol].setLabel(" ");
	    dummyLabel[row][thisCol].setDisplay(1);
	    dummyLabel[row][thisCol].setAlarmStatus(statusValue);

	    //-------------------------- LINK
	    ind1 = ind2;
	    ind2 = 0;

	    // The link runs from the second slash to the first closing bracket in the data.
	    ind2 = theData.indexOf("]",0);


	    
	    String link=theData.substring(ind1+1, ind2).trim();
	    if(link.length() == 0) link= " ";
	    // A blank link leaves urlLink null, so mouseClicked opens nothing for that cell.
	    if(link.equals(" "))
		alarmLabel[row][thisCol].urlLink=null;
	    else alarmLabel[row][thisCol].urlLink= link;
	    
	    
	    returnVal = 0;
	}


	
	return (returnVal);
    }
    public Color getColor(String color) {
	// Parses a decimal "R,G,B" triple, so "255,128,0" gives Color(255,128,0). Fewer than three
	// tokens makes nextToken throw NoSuchElementException, and a value outside 0 to 255 makes the
	// Color constructor throw IllegalArgumentException.
	StringTokenizer t = new StringTokenizer(color,",");
	int rr,gg,bb;
	rr= Integer.parseInt(t.nextToken());
	gg= Integer.parseInt(t.nextToken());
	bb= Integer.parseInt(t.nextToken());
	return new Color(rr,gg,bb);
    }

    void getTheParameters() {
	// Get the parameters and set the globals
	String stemp=null;
	int i=0;
	webUrl = getParameter("webUrl");
	// Most parameters are read only when webUrl is given; without it numRows and numColumns keep
	// their field values 0 and 1.
	if(webUrl != null) {
	    stemp = getParameter("updateInterval");
	    // "5" becomes 5000 ms, and zero or a negative result falls back to 2500.
	    if(stemp != null) updateInterval = Integer.valueOf(stemp).intValue()*1000;
	    if(updateInterval <= 0) updateInterval = 2500;
	    stemp = getParameter("numRows");
	    if(stemp != null) {
		numRows = Integer.valueOf(stemp).intValue();
		// Negative counts are clamped to 0 and rows to maxVars (40), the array size. Columns are
		// limited to maxColumns (8) by the array sizes.
		if(numRows < 0) numRows=0;
		if(numRows > maxVars) numRows=maxVars;
	    }
	    else numRows = 0;
	    stemp = getParameter("numColumns");
	    if(stemp != null) {
		numColumns = Integer.valueOf(stemp).intValue();
		if(numColumns < 0) numColumns=0;
	    }
	    else numColumns = 0;
	    //default column sizes in percent of the applet width
	    if(2 == numColumns) {
		columnSize[0] = 50;
		columnSize[1] = 50;
	    }
	    else if(4 == numColumns) {
		columnSize[0] = 33;
		columnSize[1] = 17;
		columnSize[2] = 33;
		columnSize[3] = 17;
	    }
	    else if(5 == numColumns) {
		columnSize[0] = 20;
		columnSize[1] = 20;
		columnSize[2] = 20;
		columnSize[3] = 20;
		columnSize[4] = 20;
	    }
	    else if(6 == numColumns) {
		columnSize[0] = 22;
		columnSize[1] = 11;
		columnSize[2] = 22;
		columnSize[3] = 11;
		columnSize[4] = 22;
		columnSize[5] = 12;
	    }
	    else if(8 == numColumns) {
		columnSize[0] = 14;
		columnSize[1] = 14;
		columnSize[2] = 12;
		columnSize[3] = 12;
		columnSize[4] = 12;
		columnSize[5] = 12;
		columnSize[6] = 12;
		columnSize[7] = 12;
	    }
	    // A colSize<j> parameter replaces the default width of column j.
	    for(int j=0;j<numColumns;j++) {
		stemp = getParameter("colSize"+j);
		if(stemp != null) {
		    columnSize[j] = Integer.valueOf(stemp).intValue();
		}
	    }
	    //get columnTitles
	    stemp = getParameter("columnTitles");
	    if(stemp != null) {
		titles = true;
		StringTokenizer t = new StringTokenizer(stemp,",");
		for(int inc=0;inc<numColumns;inc++) {
		    columnTitleText[inc] = t.nextToken();
		    columnTitle[inc] = new Label(columnTitleText[inc],Label.CENTER);
		    columnTitle[inc].setForeground(Color.white);
		    columnTitle[inc].setBackground(titleColor);
		    columnTitle[inc].setFont(titleFont);
		}
	    }
	    else titles = false;
	    // The cite background colors
	    stemp = getParameter("backgroundColor");
	    if(stemp != null) {
		// The background colour also becomes the even row colour.
		rowColor = backgroundColor = getColor(stemp);
	    }
	    stemp = getParameter("altBackgroundColor");
	    if(stemp != null) {
		altRowColor = getColor(stemp);
	    }
	    stemp = getParameter("titleColor");
	    if(stemp != null) {
		titleColor = getColor(stemp);
	    }
	    //The label font
	    stemp = getParameter("font");
	    if(stemp != null) font = stemp;
	    stemp = getParameter("fontSize");
	    if(stemp != null) fontSize = Integer.valueOf(stemp).intValue();
	    if(fontSize <= 0) fontSize = 12;
	}
	// Built whether or not webUrl was given, so cells always have a base font.
	labelFont = new Font(font, Font.PLAIN, fontSize);
	//default font
	if(labelFont == null) labelFont = new Font("Arial",Font.PLAIN,12);
	//Column Params: type,fgColor,bgColor
	for(i=0; i<numColumns; i++)  {
	    stemp = getParameter("col"+i);
	    int start = 0;
	    int firstComma = stemp.indexOf(',',start);
	    int lastComma = stemp.lastIndexOf(',');
	    columnType[i] = stemp.substring(start,firstComma);
	    start = firstComma+1;
	    String fgVal = stemp.substring(start,lastComma).toLowerCase();
	    if (fgVal.length() > 6)
		throw new NumberFormatException("fgColor is not a 24 bit representation of the color, string too long");
	    fgColor[i] = new Color (Integer.parseInt(fgVal, 16));
	    
	    
	    start = lastComma+1;
	    String bgVal= stemp.substring(start,stemp.length()).toLowerCase();
	    if (bgVal.length() > 6)
		throw new NumberFormatException("bgColor is not a 24 bit representation of the color, string too long");
	    bgColor[i] = new Color (Integer.parseInt(bgVal, 16));
	    // Cells are made for each row of this column, with backgrounds alternating by row parity:
	    // row 0 uses rowColor, row 1 altRowColor, row 2 rowColor again.
	    for(int j=0; j<numRows; j++) {
		//the first two columns of 5 and 8 column cites are centered
		if((numColumns == 8 || numColumns == 5) && i < 2) {
		    alarmLabel[j][i] =  new myLabel("",Label.CENTER);
		}
		else alarmLabel[j][i] =  new myLabel("",Label.LEFT);
		if(j%2 != 0) alarmLabel[j][i].setbgColor(altRowColor);
		else alarmLabel[j][i].setbgColor(rowColor);
		alarmLabel[j][i].setType(columnType[i]);
		alarmLabel[j][i].setfgColor(fgColor[i]);

		//image
		alarmImage[j][i] =  new myLabel("",Label.LEFT);
		if(j%2 != 0) alarmImage[j][i].setbgColor(altRowColor);
		else alarmImage[j][i].setbgColor(rowColor);
		// Image and spacer cells get fixed types whatever the column type; only the text cell
		// takes the column's type, so only text cells can be links.
		alarmImage[j][i].setType("image");
		alarmImage[j][i].setfgColor(fgColor[i]);
		//dummy label
		dummyLabel[j][i] =  new myLabel("",Label.LEFT);
		if(j%2 != 0) dummyLabel[j][i].setbgColor(altRowColor);
		else dummyLabel[j][i].setbgColor(rowColor);
		dummyLabel[j][i].setType("dummy");
		dummyLabel[j][i].setfgColor(fgColor[i]);
		
		stringVal[j][i]= "";
		if(i == numColumns-1) stringVal[j][i]= "";
	    }
	}
    }
    //---------------------------------------------------------------------------------
    //				DISPLAY LABEL CLASS
    //---------------------------------------------------------------------------------
    class myLabel extends Label implements MouseListener {
	/**
	 * An AWT label that paints itself according to stype, which is one of link, text, textnb,
	 * image or dummy. The display flag is set to 1 by setDisplay or update and cleared to 0 by the
	 * text, link and spacer branches after drawing. It reads the applet's LED images, fonts,
	 * colours and numColumns.
	 */
	String stype;
	Color fgColor;
	Color bgColor;
	String text;
	int display;
	int alarmStatusValue;
	int oldAlarmStatusValue;
	String urlLink;
	Image image = null;
	Font font;
	
	/**
	 * display and the status values start at -1; paint draws none of its custom content until
	 * display is 1.
	 */
	public myLabel(String label,int align) {
	    super(label, align);
	    display   = -1;
	    stype     = "empty";
	    alarmStatusValue  = -1;
	    oldAlarmStatusValue = -1;
	}
	/**
	 * Link cells listen to their own mouse events; setting the type to "link" a second time would
	 * add a second listener.
	 */
	public void setType(String ntype) {
	    stype=ntype;
	    if (ntype.equals("link")) {
		this.addMouseListener(this);
	    }
	}
	public void setbgColor(Color bColor) {
	    bgColor = bColor;
	}
	public void setfgColor(Color fColor) {
	    fgColor = fColor;
	}
	/**
	 * Keeps the text in its own field; paint copies it into the label with setText.
	 */
	public void setLabel(String string) {
	    text = string;
	}
	public void setDisplay(int arg) {
	    display = arg;
	}
	/**
	 * The previous value is kept so paint can switch the font only when the status has changed.
	 */
	public void setAlarmStatus(int val) {
	    oldAlarmStatusValue = alarmStatusValue;
	    alarmStatusValue = val;
	}
	/**
	 * Font by status: 1, 3 and 5 make the font bold and 2 and 4 make it plain when the status has
	 * changed, while 0 makes it plain every time. Status 6 draws a two pixel line across the
	 * middle in titleColor; a 20 pixel tall cell gets lines at y 10 and 11.
	 */
	public void paint(Graphics g ) {
	    Dimension size=getSize();
	    int x=size.width,y=size.height;
	    if(stype.equals("link") && display == 1) {
		setBackground(bgColor);
		setForeground(fgColor);
		// In this branch oldAlarmStatusValue changes only in setAlarmStatus, so the test compares
		// with the value before the last parse.
		if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 1 || alarmStatusValue == 3 || alarmStatusValue == 5)) {
		    font = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
		    this.setFont(font);
		}
		else if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 2 || alarmStatusValue == 4)){
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		else if(alarmStatusValue == 0) {
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		if(x > 0 && y > 0) {
		    g.setColor(Color.blue);
		    // The underline sits 5 pixels above the bottom edge.
		    if(text != "" && text != " " && drawLink != 0) g.drawLine(0,y-5,x,y-5);
		    this.setText(text);
		    if(alarmStatusValue == 6) {
			g.setColor(titleColor);
			g.drawLine(0,y/2,x,y/2);
			g.drawLine(0,y/2+1,x,y/2+1);
		    }
		}
		if(numColumns == 8 || numColumns == 5) {
		    drawBorders(g,x,y);
		    if(drawVerticalBorders == 1) {
			drawVBorders(g,x,y);
		    }
		}
		display = 0;
	    }
	    else if(stype.equals("text") && display == 1) {
		setBackground(bgColor);
		setForeground(fgColor);
		if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 1 || alarmStatusValue == 3 || alarmStatusValue == 5)) {
		    oldAlarmStatusValue = alarmStatusValue;
		    font = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
		    this.setFont(font);
		}
		else if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 2 || alarmStatusValue == 4)){
		    oldAlarmStatusValue = alarmStatusValue;
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		else if(alarmStatusValue == 0) {
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		if(x > 0 && y > 0) {
		    this.setText(text);
		    if(alarmStatusValue == 6) {
			g.setColor(titleColor);
			g.drawLine(0,y/2,x,y/2);
			g.drawLine(0,y/2+1,x,y/2+1);
		    }
		    // In the 5 and 8 column layouts text cells draw a two-tone frame, dark outside and
		    // light one pixel inside.
		    if (numColumns == 8 || numColumns == 5) {
			g.setColor(lineColor);
			g.drawRect(0,0,x+1,y);
			g.setColor(lineColor2);
			g.drawRect(1,1,x+1,y-1);
		    }
		}
		if (numColumns == 8 || numColumns == 5) {
		    drawBorders(g,x,y);
		    if(drawVerticalBorders == 1) {
			drawVBorders(g,x,y);
		    }
		}
		display = 0;
	    }
	    else if(stype.equals("textnb") && display == 1) {
		setBackground(bgColor);
		setForeground(fgColor);
		if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 1 || alarmStatusValue == 3 || alarmStatusValue == 5)) {
		    oldAlarmStatusValue = alarmStatusValue;
		    font = new Font(labelFont.getName(), Font.BOLD, labelFont.getSize());
		    this.setFont(font);
		}
		else if(oldAlarmStatusValue != alarmStatusValue && (alarmStatusValue == 2 || alarmStatusValue == 4)){
		    oldAlarmStatusValue = alarmStatusValue;
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		else if(alarmStatusValue == 0) {
		    font = new Font(labelFont.getName(), Font.PLAIN, labelFont.getSize());
		    this.setFont(font);
		}
		if(x > 0 && y > 0) {
		    this.setText(text);
		    if(alarmStatusValue == 6) {
			g.setColor(titleColor);
			g.drawLine(0,y/2,x,y/2);
			g.drawLine(0,y/2+1,x,y/2+1);
		    }
		}
		if (numColumns == 8 || numColumns == 5) {
		    drawBorders(g,x,y);
		    if(drawVerticalBorders == 1) {
			drawVBorders(g,x,y);
		    }
		}
		display = 0;
	    }
	    else if(stype.equals("image") && display == 1) {
		setForeground(fgColor);
		setBackground(bgColor);
		if(alarmStatusValue == 6) {
		    g.setColor(titleColor);
		    g.drawLine(0,y/2,x,y/2);
		    g.drawLine(0,y/2+1,x,y/2+1);
		}
		setText(text);
		if(alarmStatusValue == 1){ //red LED
		    image = redLed;
		    g.drawImage(image,7,5,null);
		}
		else if(alarmStatusValue == 2){ //green LED
		    image = greenLed;
		    g.drawImage(image,7,5,null);
		}
		else if(alarmStatusValue == 3){ //gray on LED
		    g.drawImage(grayOnLed,7,5,getBackground(),this);
		}
		else if(alarmStatusValue == 4){ //gray off LED
		    g.drawImage(grayOffLed,7,5,getBackground(),this);
		}
		else if(alarmStatusValue == 6){ //title
		    
		}
		else {
		    g.setColor(bgColor);
		    g.fillRect(7,5,redLed.getWidth(this),redLed.getHeight(this));
		}
		if(numColumns == 8 || numColumns == 5) {
		    drawBorders(g,x,y);
		}
	    }
	    else if(stype.equals("dummy") && display == 1) {
		setBackground(bgColor);
		setForeground(fgColor);
		// Spacer cells show a single space.
		this.setText(" ");
		display = 0;
	    }
	    super.paint(g);
	}
	public void update(Graphics g) {
	    // Setting the flag before painting makes every repaint request redraw the cell's custom
	    // content.
	    setDisplay(1);
	    paint(g);
	}
	/**
	 * Dark lines on the top and bottom edges and a light line one pixel below the top.
	 */
	void drawBorders(Graphics g, int x, int y) {
	    g.setColor(lineColor);
	    g.drawLine(0,0,x,0);
	    g.drawLine(0,y,x,y);
	    g.setColor(lineColor2);
	    g.drawLine(0,1,x,1);
	}
	/**
	 * A dark line one pixel in from the right edge.
	 */
	void drawVBorders(Graphics g, int x, int y) {
	    g.setColor(lineColor);
	    g.drawLine(x-1,0,x-1,y);
	}
	
	/**
	 * Only link cells switch to the hand cursor. mouseEntered is the applet's field, shared by all
	 * cells.
	 */
	public void mouseEntered(MouseEvent e) {
	    if(stype.equals("link")) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    }
	    mouseEntered = true;
	}
	public void mousePressed(MouseEvent e) {
	}
	
	public void mouseReleased(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	    if(stype.equals("link")) {
		setCursor(Cursor.getDefaultCursor());
	    }
	    mouseEntered = false;
	}
	// open the linked page ......................................................
	public void mouseClicked(MouseEvent e) {
	    // A cell whose link field was blank has no link to open.
	    if(stype.equals("link") && urlLink != null) {
		try {
		    // The target is resolved against the numeric address of the page's own host, looked
		    // up in init. Polling stops once the page is asked for; if that fails it goes on.
		    changeUrl("http://"+inetAddress.getHostAddress()+"/"+urlLink);
		    running=false;
		} catch (Exception ex){
		    System.err.println("java_alarmStatus: "+webUrl+" - "+ex);
		}
	    }
	}
    }
}
