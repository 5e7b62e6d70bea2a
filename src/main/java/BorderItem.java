import javax.microedition.lcdui.Graphics;

/**
 * Rectangle border drawn as thickness nested outlines in one colour.
 */
public class BorderItem extends Decoration{
	private final int color;

	public BorderItem(int color,int n){
		this.color=color;
		thickness=n;
	}

	public void paintBorder(int n,int n2,int n3,int n4,Graphics graphics){
		graphics.setColor(color);
		graphics.drawRect(n,n2,n3,n4);
		if(thickness>1)
			for(int i=thickness-1;i>0;--i)
				graphics.drawRect(n+i,n2+i,n3-2*i,n4-2*i);
	}
}
