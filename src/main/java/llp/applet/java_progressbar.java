package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class java_progressbar extends Applet implements Runnable {

	// applet data
	ProgressBar pb;			// progress bar class
	float percentage = 0;	// percentage complete as a float
	int testState = 0;		// testState
	boolean testDone = false; // boolean indicating testState active
	int currentRelay = 0;	// current relay being tested
	int totalRelays = 6;	// total number of relays that will be tested
	
	Thread runner;				// thread to handle network traffic
	volatile boolean running = true; // boolean to stop applet
	String response;			// network response
	String [] urlLink = new String[32];	// temporary buffer to hold url str

	// Variables set by html params
	String webUrl =  "";	// url to get values from
	int updateInterval =  2500; // time interval to update data
	int progressWidth = 0;	    // x size of progress bar, set in html file
	int progressHeight = 0;	    // y size of progress bar, set in html file
	Color progressColor =  new Color(0,51,153);  // color of completed progress bar
	Color progressBackgroundColor =  new Color(192,192,192);   // color of non-completed portion

/* Properties

webUrl - Set to link in cgi that parses live files
updateInterval - Set to interval applet gets new packets from url
pWidth - Pixel width of the progress bar
pHeight - Pixel height of the progress bar
progressColor - RGB value of completed section
backgroundColor - RGB value of incomplete section

<applet code="llp/applet/java_progressbar.class" width=250 height=25> 
<param name=webUrl value="http://testserver.example/cgi-bin/autofieldTestLiveParser.cgi?host=testhost.example&type=riosync" /> 
<param name=updateInterval value="2" /> 
<param name=pWidth value="250" /> 
<param name=pHeight value="10" /> 
<param name=progressColor value="0,0,255" /> 
<param name=backgroundColor value="255,255,255" /> 
</applet>

*/
	// accessors for the current test state
	public int getCurrentRelay() { return currentRelay; } 
	public int getTestStatus() { return testState; }

	/*
	 * The init method is called at Applet load time. It is used to
	 * get the parameters, create the progress bar
	 * and then start a thread.
	 * 
	 */

	public void init() 
	{
		getTheParameters();		// get values out of html
		
		// set initial variables
		pb = new ProgressBar(progressWidth, progressHeight, Color.white, progressColor, 
							progressBackgroundColor);
		add(pb);
		
		// start network thread
		running = true;
		(new Thread(this)).start();
			  			
	}

  	// use this function to adjust the applet's margins
	public Insets getInsets() { return new Insets(-5,0,0,0); }

	/*
	 * The thread is stopped by clearing the running flag.
	 */
    public void destroy() { running = false; }

	/*
	 * Implements the thread loop: get a packet of data, then
	 * update the progress bar with the new percentage.
	 */
	public void run() 
   {
	
		while (running == true) 
	    {

	        try 
		    {
			  // get the data from the web url
			  getPackets();
			
			  // update progress bar 
			  pb.updateBar(percentage); 

			  // Do nothing until update interval has elapsed
 		      Thread.sleep(updateInterval);
			
			} catch (InterruptedException e)
		      { System.out.println("java_progressbar: " + webUrl +  " - error sleeping"); }
			
		} // end of while running

	} // end of run() 

	/************************ Start of Network methods **********************/
	/**
	 * grab data from non-formatted cgi
	 */

    public InputStream openURL(String aURL) 
	{
		InputStream in = null;	
		URL url = null;		
		URLConnection urlConn = null;


		// First assume url is valid
		try 
		{
			url = new URL(aURL);
		} catch (MalformedURLException e) 
		{
			try 
			{
				String dir = "", base = "";

				// Guess url is not valid, try local file, strip filename and append new filename
				base = getDocumentBase().toExternalForm();
				// Keeps the page address up to its last '/', so a bare file name is fetched from
				// the page's directory.
				dir = base.substring(0,base.lastIndexOf("/") + 1);
				url = new URL(dir + aURL);

			} catch (MalformedURLException e2)
			{
				System.out.println("java_progressbar: " + webUrl +  " - couldn't open " + aURL);
				return null;
			}
		}

		try 
		{   
      		urlConn = url.openConnection();  
			urlConn.setDoInput(true);
		    urlConn.setUseCaches(false);
		    urlConn.setDefaultUseCaches(false);
			in = urlConn.getInputStream();

		} catch (IOException e)
		{
			System.out.println("java_progressbar: " + webUrl +  " - can't open stream " + aURL);
			return null;
		}

	  return in;
    } 

	public synchronized String getLineFromURL(InputStream urlStream) 
	{
		int count = -1;
	
		StringBuffer line = new StringBuffer(256);

		while(true) 
	    {
	    	try 
		    	{
		    		count = urlStream.read();
		    	} catch (IOException e) {
		    		System.out.println("java_progressbar: " + webUrl +  " - bad i/o operation");
		    		return null;
		    	}

			// End of stream returns whatever was read, or null if nothing was.
			if (count == -1) 
			{
				if (line.length() == 0) 
					{ return null;
					} else if (line.length() > 0) { return line.toString();}
			} 
			else if ((count == '\n') || (count == '\r')) 
			{
				// Line ends with nothing before them are skipped, so "\r\n" and blank lines never
				// produce empty results.
				if (line.length() > 0) { return line.toString(); }
			} else 
			{
				line.append((char) count);
			}
		}
   }

   public boolean closeURL(InputStream in)
   {
		try 
		{
			in.close();
			return true;
		} catch (IOException e)
		{
			System.out.println("java_progressbar: " + webUrl +  " - can't close URL");
			return false;
		}
   }

	/**
	 * Performs an http request to webUrl and parses the first line returned.
	 */
	public void getPackets() 
    {
		InputStream urlStream;
		// Cleared first so a failed open leaves no stale reply behind.
		response = "";

   		try 
   		{
			if ( (urlStream = openURL(webUrl)) != null)
			{
				try
				{
					response = getLineFromURL(urlStream);

					// Got a packet back, now parse it
					if (response != null && response.length() > 0) parseData();
				}
				finally { closeURL(urlStream); } // closed also when parsing throws
			}
			
		} 
		catch (Exception e) 
		{
			System.out.println("java_progressbar: " + webUrl +  " - " + e + "\n" 
						  + "Open socket error: " + webUrl + "\n");
		}

	} // end of getPackets

	/****************************** End of Network methods **********************************************/
	/****************************************************************************************************/

	//  convert the weird string into the percentage
	void parseData()
	{
		int j, k;
		String number;

        synchronized(this) 
        {
		if (response.indexOf("mls") >= 0) 		
    	{
        	j = 0;
       	    k = 0;
        
         	// get the current testState state
        	k = response.indexOf("/",j);
        	// The reply looks like "mls<state>/<relay>/<total>/<percent>]"; the state begins after
        	// the three characters of "mls", so the tag must start the line.
        	testState = Integer.parseInt(response.substring(3, k));
        
       		// get the relay being tested
        	j = k + 1;	
         	k = response.indexOf("/",j);
       		currentRelay = Integer.parseInt(response.substring(j, k));
        
       		// get total number of relays
       		j = k + 1;	
      		k = response.indexOf("/",j);
       		totalRelays = Integer.parseInt(response.substring(j, k));
        
       		// get percentage complete
       		j = k + 1;	
       		// The percentage ends at ']'; a missing ']' makes k -1 and substring throws, caught in
       		// getPackets.
       		k = response.indexOf("]",j);
       		number = response.substring(j, k);

       		// convert number to percentage for the bar
       		if (number.indexOf(".",0) >= 0)
       		{
       			percentage = Float.valueOf(number).floatValue();
       		
       		}
       		else percentage = Integer.parseInt(number);
       		
        } else System.out.println("java_progressbar: Unknown response syntax");
        } // end of synchronize

	} // end of parseData

	/****************************** Start of Parameter methods ******************************************/
	/****************************************************************************************************/
	public Color getColor	(String colorStr)
	{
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
        String param;

		// Get web url and bail if not set yet if not set
   		webUrl = getParameter("webUrl");	
   		// Without webUrl the bar keeps zero size and the default colors.
   		if (webUrl != null)
   		{
        		param = getParameter("updateInterval");	 
        	 	// Seconds are turned into milliseconds; zero or negative falls back to 2000 ms
        	 	// here, unlike the 2500 ms field default.
        	 	if (param != null) updateInterval = Integer.valueOf(param).intValue() * 1000;
	   			if (updateInterval <= 0) updateInterval = 2000;	   
	   		
        		// Parameter names are case-sensitive in practice per applet host; this asks for
        		// "pwidth" while the example tag uses "pWidth", so the width may stay 0.
        		param = getParameter("pwidth");	 
        	 	if (param != null) progressWidth = Integer.valueOf(param).intValue();
        	 	else progressWidth = 0;
	   			if (progressWidth < 0) progressWidth = 0;

        		// Same lower-case lookup as for the width; "pHeight" in the tag may not match.
        		param = getParameter("pheight");	 
        	 	if (param != null) progressHeight = Integer.valueOf(param).intValue();
        	 	else progressHeight = 0;
	   			if (progressHeight < 0) progressHeight = 0;
	   							
	   			param = getParameter("progressColor");
	   			if (param != null)
	   			{	 
	   				progressColor = getColor(param);
	   			} 
	   			
	   			param = getParameter("backgroundColor");
	   			if (param != null)
	   			{	  	   			
	   				progressBackgroundColor = getColor(param);
	   			} 
	   			   			
		}
	
	}

} // end of class
