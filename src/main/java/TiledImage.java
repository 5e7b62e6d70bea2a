/*
 * Paints a decoration that first fills an optional background colour and then repeats one image as
 * a full grid, a single row or a single column. Gaps between tiles and the alignment flags decide
 * where the tiles start. The image is loaded lazily on the first paint and reused after that.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TiledImage extends BaseDecoration
{
	/*********************************************************************************************
	 *				Constructors
	 ********************************************************************************************/

   public TiledImage (int color, String imagePath, int layoutMode, int alignment, int gapX, int gapY, boolean repeat)
   {
   		this.gapX=gapX;
   		this.gapY=gapY;
   		this.backgroundColor=color;
      	this.layoutMode=layoutMode;
      	this.imagePath=imagePath;
      	this.alignment=alignment;
      	this.repeat=repeat;
   }

   private final int gapX, gapY;
   private final int backgroundColor;
   private final int alignment;
   private final int layoutMode;
   private final boolean repeat;
   private String imagePath;
   private boolean loaded;
   private Image image;
   

   public void paint (int offsetX, int offsetY, int width, int height, Graphics g)
   {

	// Loading is tried only once: after an IOException image stays null, so later paints draw only
	// the background.
	if (!loaded)
	{
		try
		{
			image = Palette.loadImage(imagePath,this,false);
		}	
		catch (IOException ex) {}
		imagePath=null;
		loaded=true;
	}

	// -1 means no background fill
	if (backgroundColor!=-1)
	{
		g.setColor(backgroundColor);
		g.fillRect(offsetX,offsetY,width+1, height+1);
	}


      	if (image != null)
      	{
         
	 	// calcul le nombre d'images a afficher en X et en Y.
         	int tileWidth = image.getWidth() + gapX;
         	int tileHeight = image.getHeight() + gapY;
         	// Counts the whole tiles that fit, with no gap needed after the last one. For width
         	// 100, image 20 and gap 5: tileWidth is 25, maxColumn is 3 (four tiles) and repeatX is
         	// 95. With repeat on, 95 < 100 adds a fifth tile, giving repeatX 120, which overhangs
         	// the edge.
         	int maxColumn = (width + gapX) / tileWidth -1;
	 	if (maxColumn < 0) maxColumn = 0;
         	int repeatX = maxColumn*tileWidth + tileWidth -gapX;
	 	if ((repeatX < width) && (repeat))
	 	{
	 	   maxColumn += 1;
	 	   repeatX += tileWidth;
	 	}

         	// Height
	 	int maxRow = (height + gapY) / tileHeight -1;
	 	if (maxRow < 0) maxRow = 0;
         	int repeatY = maxRow * tileHeight + tileHeight - gapY;
	 	if ((repeatY < height) && (repeat))
	 	{
	 	   maxRow += 1;
	 	   repeatY += tileHeight;
	 	}

		// The grid is drawn from its top-left corner, shifted by the leftover space (size minus
		// repeat span, which may be negative) as the alignment asks; for example, HCENTER with
		// repeatX 95 in width 100 moves it right by 2.
		if (layoutMode == 1)
        	{
		    // tile the whole area
            	    if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {offsetY+=(height-repeatY)/2;}
		    else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {offsetY+=(height-repeatY);}		    
            	    if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {offsetX+=(width - repeatX)/2;}
            	    else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {offsetX+=(width - repeatX)    ;}

		   int x = offsetX, y = offsetY;

		   for (int h = 0; h <= maxRow; h++)
		   {
			for (int w =0; w<= maxColumn; w++)
			{
             		   g.drawImage(image, x, y ,Graphics.TOP | Graphics.LEFT);
			   x+=tileWidth;
			}
			y+=tileHeight;
			x=offsetX;
		   }
        	}
		else if (layoutMode == 2) 
        	{
		   // single row
            	   if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {offsetX+=(width - repeatX)/2+(tileWidth-gapX)/2;}
            	   else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {offsetX+=(width - repeatX) + (tileWidth-gapX);}
            	   if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {offsetY+=(height)/ 2;}
            	   else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {offsetY+=(height) ;}

		   // drawImage takes alignment as its anchor, so a centred anchor needs half an image
		   // width added to x and a right anchor a full width, while y sits at the middle or
		   // bottom edge.
		   int x = offsetX, y = offsetY;

		   for (int w =0; w<= maxColumn; w++)
		   {
             	       g.drawImage(image, x, y, alignment);
		       x += tileWidth;
		   }
        	}
		else
        	{
		   // single column
            	   if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {offsetX+=(width) /2;}
            	   else if ((alignment & Graphics.RIGHT) == Graphics.RIGHT){offsetX+=(width) ;}
			
            	   if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {offsetY+=(height-repeatY) / 2 +(tileHeight-gapY)/2;}
            	   else if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {offsetY+=(height-repeatY) + (tileHeight-gapY);}

		  int y = offsetY;

		  // Any layoutMode other than 1 or 2 draws one column at the x point chosen above, with
		  // the row count worked out as for the grid.
		  for (int h = 0; h <= maxRow; h++)
		  {
                    g.drawImage(image, offsetX, y, alignment);
		    y+=tileHeight;
		  }
        	}
      	}
    }
}
