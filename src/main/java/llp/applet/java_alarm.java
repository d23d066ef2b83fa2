/*
 * An applet that polls a URL on a fixed interval, reads the first non-empty line of each reply and
 * paints an alarm or normal banner from the status parsed out of it. init reads the applet
 * parameters, resolves the page's host and starts a thread whose loop runs getPackets, then
 * repaint, then sleeps. Each poll goes openURL, getLineFromURL, parseData, closeURL. These lock on
 * the applet, and the polling thread writes alarmStatus, which paint reads. destroy or a click
 * clears running, which ends the loop.
 */
package llp.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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

public class java_alarm extends Applet implements Runnable,MouseListener {
	
    Font alarmFont = new Font("Verdana", Font.BOLD, 18);
    
	Thread runner;
	
	String   response; 
	volatile boolean running = true;
	Panel    panel;
	InetAddress inetAddress;
	
	/**
	 * Above zero means alarm and zero means normal. Below zero shows only the normal background,
	 * with no text.
	 */
	int alarmStatus;
	
	boolean nodeClicked;
	boolean mouseEntered;
	
	String sessionId = "";
	String webUrl = "";
	/**
	 * Milliseconds. The updateInterval parameter is given in seconds and scaled by
	 * getTheParameters.
	 */
	int updateInterval = 1000;
	
	Color backgroundColorAlarm = Color.red;
	Color textColorAlarm = Color.white;
	
	Color backgroundColorNormal = new Color(0, 51, 153);
	Color textColorNormal = Color.green;
	
	String messageAlarm = "Alarm";
	String messageNormal = "System OK";
	String postUrl = "";

	MediaTracker tracker = new MediaTracker(this); 

	public void init() {
		getTheParameters();
		this.setBackground(backgroundColorNormal);
		addMouseListener(this);
		// -1 marks that no valid reply has arrived yet, so paint draws no message until the first
		// poll parses one.
		alarmStatus = -1;
		try {
			// The resolved address is kept for mouseClicked, which builds its target from it.
			inetAddress = InetAddress.getByName( this.getDocumentBase().getHost() );
		} 
		catch ( UnknownHostException e ) {		
			System.err.println( "java_alarm: " + e.getMessage() );
		}
		running = true;
		new Thread(this).start();
	}

	public void destroy() {		
    	running=false;
    }
    
	/** Main thread */
    public void run() {
    	// running is volatile so a write from destroy or a click is seen here. It is checked only
    	// between polls, so up to one interval can pass after it is cleared.
    	while (running) {
			try {
				getPackets(); 
				this.repaint();
	    		Thread.sleep(updateInterval);
    		}
			catch(InterruptedException e) { }
       	}
    }

	public synchronized InputStream openURL(String adr) {
		InputStream is;
		URL url;
		try {
			url = new URL(adr);
		}
		catch (MalformedURLException e) {
			try {
				String prefix = getDocumentBase().toExternalForm();
				String loc = prefix.substring(0, prefix.lastIndexOf("/") + 1);
				url = new URL( loc + adr);
				} 
			catch (MalformedURLException f) {
				System.out.println("java_alarm: " + webUrl + " - couldn't open " + adr);
				return null;
				}
			}
			try {
				URLConnection connection = url.openConnection();
				connection.setDoInput(true);
				// Caching is turned off so that each poll fetches a fresh reply.
				connection.setUseCaches(false);
				connection.setDefaultUseCaches(false);
				is = connection.getInputStream();
			} 
			catch (IOException e) { return null; }
			return is;
	}
	
	/**
	 * Reads one byte at a time, each cast straight to a char. Leading CR and LF are skipped, and
	 * the first line break after some text ends the line. At end of stream it returns the text so
	 * far, or null if there is none, so "\r\nmls1]\r\n" yields "mls1]".
	 */
	public synchronized String getLineFromURL(InputStream is) {
        StringBuffer s = new StringBuffer(256); 
        int c;
        for(;;) {
                try { 
                	c = is.read(); 
                }
                catch (IOException e) {
                    System.out.println("java_alarm: "+webUrl+" - bad i/o operation");
					return null;
                } 
                if (c == -1) 
                {
                        if(s.length() == 0) return null;
                        return s.toString();
                }
                if ( ((c == '\n') || (c == '\r')) ) {
                        if (s.length() > 0) {
                                return s.toString();
                        }
                }
                else s.append((char)c);
        } 
	}

	/**
	 * Returns false only when close throws.
	 */
	public synchronized boolean closeURL(InputStream is) {
		try { is.close(); }
		catch (IOException e) {
			System.out.println("java_alarm: "+webUrl+" - can't close URL");
			return false; 
		}
		return true;
	}
	
	/** Default paint function */
	public void paint(Graphics g) { 
		Dimension d = getSize();
		Color orig = g.getColor();
		
		g.setFont(alarmFont);
		
		// A status of 3 takes this branch, 0 takes the next one, and -1 falls to the last one.
		if( alarmStatus > 0 ) {
			g.setColor(textColorAlarm);
			this.setBackground(backgroundColorAlarm);
			// The alarm text starts a third of the way across, the normal text a quarter. The
			// baseline is at two thirds of the height, so a 300x90 applet draws the alarm text at
			// (100, 60).
			g.drawString( messageAlarm, getSize().width/3, 2*getSize().height/3 );
			g.setColor(Color.white);
	    	g.drawRect(0, 0, d.width - 1, d.height - 1);
		}
		else if(  alarmStatus == 0 ) {
			g.setColor(textColorNormal);
			this.setBackground(backgroundColorNormal);
			g.drawString( messageNormal, getSize().width/4, 2*getSize().height/3 );
		}
		else {
			g.setColor(textColorNormal);
			this.setBackground(backgroundColorNormal);
		}

		g.setColor(orig);
   	}
	/**
	 * Calls paint directly, without the default update's clear to the background colour first.
	 */
	public void update(Graphics g)	{	paint(g);  }

	public synchronized void getPackets() {
    	
        try {  
            InputStream is; 
            // The reply is read once per poll, and the stream is closed whether or not parsing
            // ran or threw.
            if( ( is = openURL(webUrl) ) != null ) {
                try {
                    response = getLineFromURL(is); 
                    if( response != null && response.length() > 0 )     
                    	parseData();
                }
                finally { closeURL(is); }
            } 
		} 
        catch (Exception e) { System.out.println("java_alarm: "+webUrl+" - Open socket error: "+webUrl+"\n"); } 
	}
    
	public void changeUrl ( String link ) throws Exception {
		java.net.URL url = null;    
	    	try { 
			url = new URL(link);
		}
		catch ( MalformedURLException ex ) {
			System.out.println( "java_alarm: "+webUrl+" - Bad URL : " + link ); 
		}
		// Asks the browser hosting the applet to load the page.
		getAppletContext().showDocument( url );
	}
	
    int parseData() {
    	int pos1 = 0;

        synchronized(this) {
        	// Expects a reply such as "mls2]". The digits run from index 3 up to the first ']', so
        	// "mls2]" sets alarmStatus to 2. A missing ']' or non-numeric text throws, getPackets
        	// logs it, and the previous status stays.
        	if( response.indexOf( "mls" ) >= 0 ) {
        		pos1 = response.indexOf("]",0);
        		alarmStatus = Integer.parseInt( response.substring(3, pos1) );
        	}
        	else {
        		System.out.println( "java_alarm: "+webUrl+" - Unknown response syntax" + response );
        	}
        }
        return( 0 );
}

	
	/**
	 * Parses an "r,g,b" string into a colour
	 */
	 public Color getColor( String s )
	 {
	         // "0,51,153" gives Color(0, 51, 153). Tokens after the third are ignored. Fewer than
	         // three tokens, or a value outside 0 to 255, throws.
	         StringTokenizer st = new StringTokenizer( s, "," );
		 int r, g, b;
	     r = Integer.parseInt( st.nextToken() );
	     g = Integer.parseInt( st.nextToken() );
	     b = Integer.parseInt( st.nextToken() );
	     return new Color( r, g, b );
	}
	
	void getTheParameters() {
		
		webUrl  = getParameter("webUrl");
		// Without a webUrl parameter, every other parameter is skipped and the field defaults
		// stay.
		if( webUrl != null ) {
			String tmp = getParameter("updateInterval");
			// The value is in seconds, so "5" becomes 5000 ms. Zero or a negative value falls back
			// to 1000 on the next line.
			if (tmp != null) updateInterval   = (Integer.valueOf(tmp)).intValue() * 1000;
			
			if ( updateInterval <= 0 ) updateInterval = 1000;
			
			tmp = getParameter("backgroundColorAlarm");
			if ( tmp != null ) backgroundColorAlarm = getColor(tmp);
			
			tmp = getParameter("textColorAlarm");
			if ( tmp != null ) textColorAlarm = getColor(tmp);
		
			tmp = getParameter("backgroundColorNormal");
			if ( tmp != null ) backgroundColorNormal = getColor(tmp);
			
			tmp = getParameter("textColorNormal");
			if ( tmp != null ) textColorNormal = getColor(tmp);

			// An absent message parameter restores the default text. An absent postUrl leaves the
			// field null.
			messageAlarm = getParameter("messageAlarm");
			if( messageAlarm == null ) messageAlarm = "Alarm";
			messageNormal = getParameter("messageNormal");
			if( messageNormal == null ) messageNormal = "System OK";
			postUrl = getParameter("postUrl");

		}
	}
	
	public void mouseEntered( MouseEvent e ) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		mouseEntered = true;
	}
	
	public void mousePressed( MouseEvent e ) {}
	public void mouseReleased( MouseEvent e ) {}
	
	public void mouseExited( MouseEvent e ) {
		setCursor(Cursor.getDefaultCursor());
		mouseEntered = false;
	}
	
	public void mouseClicked( MouseEvent e ) {
		try { 
			// The target is built from the resolved address of the page's host, not its name. If
			// that lookup failed in init, inetAddress is null, the catch below logs the problem
			// and polling goes on.
			changeUrl("http://"+inetAddress.getHostAddress()+"/"+postUrl);
			// Stops polling once the page is asked for, and nothing here restarts it.
			running = false;
		}
		catch (Exception ex) { System.out.println("java_alarm: "+webUrl+" - Url Problem"); }
	}
}
