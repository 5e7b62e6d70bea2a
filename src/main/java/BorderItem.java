/*
 * Draws a rectangular border in one color, stacking nested outlines one pixel apart, so a
 * thickness of 3 gives outlines inset by 0, 2 and 1 pixels.
 */
import javax.microedition.lcdui.Graphics;

public class BorderItem extends Decoration{
	private final int color;

	public BorderItem(int color,int thickness){
		this.color=color;
		this.thickness=thickness;
	}

	public void paintBorder(int x,int y,int width,int height,Graphics graphics){
		graphics.setColor(color);
		graphics.drawRect(x,y,width,height);
		if(thickness>1)
			for(int i=thickness-1;i>0;--i)
				graphics.drawRect(x+i,y+i,width-2*i,height-2*i);
	}
}
