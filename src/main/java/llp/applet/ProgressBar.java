package llp.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/* ProgressBar.java: the bar drawn by java_progressbar */

public class ProgressBar extends Canvas {

	int barWidth;			// x size of the bar in pixels
	int barHeight;			// y size of the bar in pixels
	Color borderColor;		// color of the outline
	Color barColor;			// color of completed portion
	Color backgroundColor;	// color of non-completed portion
	float percent = 0;		// percentage complete, 0 to 100

	public ProgressBar(int width, int height, Color border, Color bar, Color background)
	{
		barWidth = width;
		barHeight = height;
		borderColor = border;
		barColor = bar;
		backgroundColor = background;

		// the applet's FlowLayout gives the bar its preferred size
		setPreferredSize(new Dimension(width, height));
	}

	/*
	 * Keeps the new percentage and asks for a repaint.
	 */
	public void updateBar(float percent)
	{
		this.percent = percent;
		repaint();
	}

	public void paint(Graphics g)
	{
		// completed share of the width
		int filled = (int)(barWidth * percent / 100);

		// At barWidth 200 and 50 percent, filled is 100: pixels 0 to 99 take barColor and the
		// other 100 the background colour.
		g.setColor(barColor);
		g.fillRect(0, 0, filled, barHeight);
		g.setColor(backgroundColor);
		g.fillRect(filled, 0, barWidth - filled, barHeight);
		g.setColor(borderColor);
		// drawRect covers width + 1 pixels, so the - 1 keeps the outline inside the bar's area.
		g.drawRect(0, 0, barWidth - 1, barHeight - 1);
	}

} // end of class
