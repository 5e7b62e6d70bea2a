/*
 * A screen element that can show three regions: a rounded box of randomly redrawn waveform
 * strokes, a progress bar image whose colored fill grows toward a target, and a rounded label box
 * whose text scrolls when it overflows. loadAttributes reads limits, alignment, fonts and images
 * from the stored Attributes, then calls computeLieTimes to pick targetTime from one of four
 * bands. paint runs layoutBar once after each showNotify to split the height into those regions.
 * tick moves currentTime by step toward the target and, for the constructor given a duration,
 * fires its command once that many milliseconds have passed.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LieMeterItem extends Element implements Tickable{
	private Image background;
	private int lineSpacing;
	private int horizontalAlign;
	private int verticalAlign;
	private int verticalPosition;
	private BitmapFont labelRun;
	/**
	 * Upward pixel shift of the label text, changed only by scroll and kept between 0 and the cap
	 * computed there.
	 */
	private int scrollOffset;
	private Attributes attributes;
	private String label;
	private Image upImage;
	private Image downImage;
	private Image trackImage;
	private Image thumbImage;
	private Image thumbFillImage;
	private Image thumbCapImage;
	private int imageWidth;
	private int innerHeight;
	private int innerWidth;
	private int textWidth;
	/**
	 * Set by layoutBar when the label does not fit its share of the height; it turns on the
	 * scrollbar column in paint and key scrolling in scroll.
	 */
	private boolean scrolled;
	/**
	 * Cleared by showNotify so the next paint recomputes the layout from the current width and
	 * height.
	 */
	private boolean layoutReady;
	private boolean animate;
	private boolean showGauge;
	private Image barImage;

	private Image greenImage;
	private Image yellowImage;
	private Image redImage;
	private int currentTime;
	private int targetTime;
	private int step;
	private int baseTime;
	private int greenLimit;
	private int yellowLimit;
	private int maxTime;
	private int tickOffset;
	private boolean showMeter;
	private long startTime;
	private long duration;
	private CommandListener commandListener;
	private Command command;

	private int fillColor;

	private int strokeColor;

	private Random random;

	private int padding;

	private int meterY;

	private int imageY;

	private int labelY;

	private int labelHeight;

	private int imageHeight;

	private int gaugeHeight;

	private int spacing;

	/**
	 * Floor for the meter height inside layoutBar's max, though the 5/12 cap applied afterwards
	 * can still take it below 15.
	 */
	private final int fixedHeight=15;

	private final int fixedStep=1;

	/**
	 * Margin handed to drawRoundedBox for both the meter box and the label box.
	 */
	private final int fixedWidth=3;

	public LieMeterItem(String title,String label,boolean animate,boolean showGauge,final Attributes attributes){
		super(title,attributes,true);
		horizontalAlign=1;
		verticalAlign=2;
		verticalPosition=-1;
		this.animate = true;
		currentTime=0;
		targetTime=0;
		step=2;
		startTime=0;
		duration=0;
		fillColor=0x1185ea;
		strokeColor=0xffffff;
		random=new Random(System.currentTimeMillis());
		padding=4;
		this.label=label;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		showMeter=false;
	}

	public LieMeterItem(String title,String label,boolean animate,boolean showGauge,
			boolean showMeter,final Attributes attributes){
		super(title,attributes,true);
		horizontalAlign=1;
		verticalAlign=2;
		verticalPosition=-1;
		currentTime=0;
		targetTime=0;
		step=2;
		startTime=0;
		duration=0;
		fillColor=0x1185ea;
		strokeColor=0xffffff;
		random=new Random(System.currentTimeMillis());
		padding=4;
		this.label=label;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		this.showMeter=showMeter;
	}

	/**
	 * Only this constructor records startTime, so tick fires the command once duration
	 * milliseconds have passed since construction; the other constructors leave duration at 0 and
	 * never fire it.
	 */
	public LieMeterItem(String title,String label,boolean animate,boolean showGauge,
			boolean showMeter,long duration,CommandListener commandListener,Command command,final Attributes attributes){
		super(title,attributes,true);
		horizontalAlign=1;
		verticalAlign=2;
		verticalPosition=-1;
		currentTime=0;
		targetTime=0;
		step=2;
		startTime=0;
		this.duration=0;
		fillColor=0x1185ea;
		strokeColor=0xffffff;
		random=new Random(System.currentTimeMillis());
		padding=4;
		this.label=label;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		this.showMeter=showMeter;
		this.duration=duration;
		super.setCommandListener(commandListener);
		this.commandListener=commandListener;
		this.command=command;
		startTime=System.currentTimeMillis();
	}

	/**
	 * Lets the caller preset currentTime, targetTime and step; a nonzero targetTime is kept by
	 * computeLieTimes, which then also leaves step as given.
	 */
	public LieMeterItem(String title,String label,boolean animate,boolean showGauge,
			boolean showMeter,int currentTime,int targetTime,int step,final Attributes attributes){
		super(title,attributes,true);
		horizontalAlign=1;
		verticalAlign=2;
		verticalPosition=-1;
		this.currentTime=0;
		this.targetTime=0;
		this.step=2;
		startTime=0;
		duration=0;
		fillColor=0x1185ea;
		strokeColor=0xffffff;
		random=new Random(System.currentTimeMillis());
		padding=4;
		this.label=label;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		this.showMeter=showMeter;
		this.currentTime=currentTime;
		this.targetTime=targetTime;
		this.step=step;
	}

	/**
	 * Picks targetTime only when the gauge is shown and no target was preset, then derives step
	 * from it; it needs baseTime, greenLimit, yellowLimit and maxTime already read by
	 * loadAttributes.
	 */
	private void computeLieTimes(){
		if(showGauge){
			Random random=new Random(System.currentTimeMillis());
			System.out.println("lie = "+LieDetectorMidlet.nextRandomChoice(false));
			if(targetTime==0){
				// Each branch compares a fresh call of nextRandomChoice(false) against 3, 0, 2 and
				// 1 in turn; if none matches, targetTime stays 0 and step is left unchanged.
				if(LieDetectorMidlet.nextRandomChoice(false)==3){
					// With baseTime 10 and greenLimit 60 the divisor is 39, so the remainder's
					// absolute value is 0 to 38 and targetTime is 10 to 48; a zero divisor would
					// throw ArithmeticException.
					targetTime=10
							+Math.abs(random.nextInt()
									% (greenLimit-baseTime-11));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==0){
					// With baseTime 10, yellowLimit 100 and maxTime 150 this gives 100 plus 0 to
					// 39, so targetTime is 100 to 139.
					targetTime=yellowLimit-baseTime
							+10
							+Math.abs(random.nextInt()
									% (maxTime-yellowLimit-10));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==2){
					// With greenLimit 60 and yellowLimit 100 the divisor is 40/2-2 = 18, giving a
					// targetTime of 4 to 21.
					targetTime=4
							+Math.abs(
									random.nextInt()%((yellowLimit-greenLimit)
											/2-2));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==1){
					// With baseTime 10, greenLimit 60 and yellowLimit 100 this is 90 + 20 + 0 to
					// 17, so targetTime is 110 to 127.
					targetTime=yellowLimit-baseTime
							+(yellowLimit-greenLimit)
							/2
							+Math.abs(
									random.nextInt()%((yellowLimit-greenLimit)/2-2));
				}
				// Spreads the distance over duration/200 ticks with at least 1 per tick: target
				// 50, current 0 and duration 2000 give step 50/10 = 5.
				if(targetTime>0&&targetTime>currentTime&&duration>0){
					step=Math.max((targetTime-currentTime)/(int)(duration/200l),1);
				}
			}
			System.out.println("ctill = "+targetTime);
		}
	}

	/**
	 * Reads from the Attributes kept by the constructor rather than the argument; the limit keys
	 * and line spacing go through parseInt unguarded, so a malformed value throws
	 * NumberFormatException, while colors and padding below keep their defaults on bad input.
	 */
	public void loadAttributes(Attributes attributes){
		super.loadAttributes(attributes);
		String s=this.attributes.getString(1019);
		if(s!=null){
			baseTime=Integer.parseInt(s);
		}
		s=this.attributes.getString(1020);
		if(s!=null){
			greenLimit=Integer.parseInt(s);
		}
		s=this.attributes.getString(1021);
		if(s!=null){
			yellowLimit=Integer.parseInt(s);
		}
		s=this.attributes.getString(1022);
		if(s!=null){
			maxTime=Integer.parseInt(s);
		}
		s=this.attributes.getString(1023);
		if(s!=null){
			tickOffset=Integer.parseInt(s);
		}
		s=this.attributes.getString(1013);
		if(s!=null){
			lineSpacing=Integer.parseInt(s);
		}
		// Maps mode bits onto Graphics anchors: both low bits give HCENTER (1), bit 0x2 alone
		// RIGHT (8), otherwise LEFT (4); the 0x30 bits pick VCENTER, BOTTOM or TOP the same way.
		if((this.attributes.mode&0x3)==0x3){
			horizontalAlign=1;
		}else if((this.attributes.mode&0x2)==0x2){
			horizontalAlign=8;
		}else{
			horizontalAlign=4;
		}
		if((this.attributes.mode&0x30)==0x30){
			verticalAlign=2;
		}else if((this.attributes.mode&0x20)==0x20){
			verticalAlign=32;
		}else{
			verticalAlign=16;
		}
		// Only the exact string "bottom" sets verticalPosition to Graphics.BOTTOM (32); otherwise
		// it keeps -1 and the meter sits at the top.
		s=this.attributes.getString(1024);
		if(s!=null&&s.compareTo("bottom")==0){
			verticalPosition=32;
		}
		s=this.attributes.getString(1014);
		if(s!=null){
			labelRun=FontLoader.forPath("/"+s+".bmf").layout(label);
		}
		// imageWidth becomes the width of the widest scrollbar image that loaded; a load failure
		// is printed and leaves that image field unchanged.
		imageWidth=0;
		s=this.attributes.getString(1015);
		if(s!=null){
			try{
				upImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(upImage!=null){
				imageWidth=Math.max(imageWidth,upImage.getWidth());
			}
		}
		s=this.attributes.getString(1016);
		if(s!=null){
			try{
				downImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(downImage!=null){
				imageWidth=Math.max(imageWidth,downImage.getWidth());
			}
		}
		s=this.attributes.getString(1017);
		if(s!=null){
			try{
				trackImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(trackImage!=null){
				imageWidth=Math.max(imageWidth,trackImage.getWidth());
			}
		}
		s=this.attributes.getString(1018);
		if(s!=null){
			try{
				thumbFillImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(thumbFillImage!=null){
				imageWidth=Math.max(imageWidth,thumbFillImage.getWidth());
			}
		}

		s=this.attributes.getString(1025);
		if(s!=null){
			try{
				fillColor=Integer.parseInt(s);
			}catch(Exception ex){
			}
		}
		s=this.attributes.getString(1026);
		if(s!=null){
			try{
				strokeColor=Integer.parseInt(s);
			}catch(Exception ex){
			}
		}
		s=this.attributes.getString(1027);
		if(s!=null){
			try{
				padding=Integer.parseInt(s);
			}catch(Exception ex){
			}
		}

		// These four images are needed by the gauge drawing; an IOException skips whichever loads
		// come after the failing one.
		try{
			barImage = LieDetectorMidlet.loadImage("/bara.png");
			greenImage = LieDetectorMidlet.loadImage("/verde.png");
			yellowImage = LieDetectorMidlet.loadImage("/galben.png");
			redImage = LieDetectorMidlet.loadImage("/rosu.png");
		}catch(IOException e){
			e.printStackTrace();
		}

		// Runs last so the limits parsed above are in place before targetTime is chosen.
		computeLieTimes();
	}

	/**
	 * Takes i as the height left after margins and splits it into meter, bar image and label
	 * regions, storing their offsets and heights for paint.
	 */
	private void layoutBar(){
		int i;
		innerWidth=width-attributes.marginLeft-attributes.marginRight;
		i=innerHeight=height-attributes.marginTop
				-attributes.marginBottom;
		if(showGauge&&showMeter){
			innerHeight-=barImage.getHeight();
			innerHeight=innerHeight/2;
		}
		if(showGauge)
			availableHeight-=barImage.getHeight();
		textWidth=innerWidth-2*attributes.padX-6;
		labelHeight=0;
		if(labelRun!=null){
			labelRun.layout(textWidth,textWidth,lineSpacing,horizontalAlign);
			labelHeight=labelRun.getHeight()+2*attributes.padX+6+
					2*padding;
		}
		imageHeight=(showGauge&&barImage!=null)?
				barImage.getHeight()+2*padding:0;
		gaugeHeight=0;
		// With i 120, imageHeight 30 and labelHeight 40 the meter gets max(15, 50) = 50, then
		// min(5*120/12 = 50, 50) = 50.
		if(showMeter)
			gaugeHeight=Math.min(5*i/12,Math.max(fixedHeight,
					i-imageHeight-labelHeight));
		// When the label does not fit in what is left, it is shrunk to that space, its text
		// narrowed by the scrollbar width and relaid, and scrolling is turned on.
		if(labelHeight>i-imageHeight-gaugeHeight){
			labelHeight=i-imageHeight-gaugeHeight;
			textWidth-=imageWidth;
			labelRun.layout(textWidth,textWidth,lineSpacing,horizontalAlign);
			scrolled=true;
		}
		// In bottom mode the meter is placed last and the label ends at its top; otherwise the
		// meter starts at 0, the label follows it and spacing holds the leftover height, half of
		// which later centers the label box.
		meterY=(verticalPosition==32)?i-gaugeHeight:0;
		imageY=i-imageHeight;
		labelY=(verticalPosition==32&&label!=null)?i-labelHeight:gaugeHeight;
		spacing=(verticalPosition==32)?0:
				i-gaugeHeight-labelHeight-imageHeight;
		layoutReady=true;
	}

	public void paint(Graphics graphics){
		int clipX=graphics.getClipX(),clipY=graphics.getClipY();
		int clipWidth=graphics.getClipWidth(),clipHeight=graphics.getClipHeight();
		if(!layoutReady)
			layoutBar();
		super.paint(graphics);
		// When animating, everything is skipped for the first 400 ms of each 1200 ms cycle, which
		// makes the item blink.
		if(!animate||System.currentTimeMillis()%1200l>400l){
			graphics.translate(x+attributes.marginLeft,
					y+attributes.marginTop);
			if(showMeter){
				int translateX = graphics.getTranslateX();
				int translateY = graphics.getTranslateY();
				graphics.translate(0,meterY);
				drawRoundedBox(graphics,0,padding,innerWidth,gaugeHeight-2*padding,1,fixedWidth);
				graphics.setColor(0x14,0xff,0x14);
				// random vertical strokes mirrored around the middle line
				for(int i =4;i<innerWidth-3;i++){
					// With gaugeHeight 50 and padding 4 the divisor is (50-6-8)/2 = 18, so each
					// column's stroke reaches 0 to 17 pixels above and below the middle.
					int amplitude = Math.abs(random.nextInt()%255)%((gaugeHeight-3*2-2*padding)/2);
					graphics.drawLine(i,gaugeHeight/2,i,gaugeHeight/2+amplitude);
					graphics.drawLine(i,gaugeHeight/2,i,gaugeHeight/2-amplitude);
				}
				// Undoes only the meter's own shift by moving back to the translation saved before
				// it.
				graphics.translate(translateX-graphics.getTranslateX(),translateY-graphics.getTranslateY());
			}
			if(showGauge){
				int barTop = imageY+padding-1;
				int barX = (innerWidth-barImage.getWidth())/2;
				graphics.drawImage(barImage,barX,barTop,Graphics.TOP|Graphics.LEFT);
				// The fill starts baseTime pixels into the bar image, which is centered
				// horizontally.
				int fillX=baseTime+barX;
				int barClipX = graphics.getClipX();
				int barClipY = graphics.getClipY();
				int barClipWidth = graphics.getClipWidth();
				int barClipHeight = graphics.getClipHeight();
				// setClip replaces the clip so fill tiles end at min(currentTime, targetTime)
				// pixels; overshoot from the last step never shows, and the saved clip is restored
				// after the loop.
				graphics.setClip(fillX,0,Math.min(currentTime,targetTime),graphics.getClipHeight());
				for(int i =0;i<=currentTime;i+=yellowImage.getWidth()){
					// All tiles share one color chosen from baseTime+currentTime: with baseTime
					// 10, greenLimit 60 and yellowLimit 100, currentTime 30 is green, 60 yellow
					// and 95 red.
					if(baseTime+currentTime<greenLimit)
						graphics.drawImage(greenImage,fillX+i,barTop+tickOffset,Graphics.TOP|Graphics.LEFT);
					else if(baseTime+currentTime>=greenLimit&&
							baseTime+currentTime<yellowLimit)
						graphics.drawImage(yellowImage,fillX+i,barTop+tickOffset,Graphics.TOP|Graphics.LEFT);
					else
						graphics.drawImage(redImage,fillX+i,barTop+tickOffset,Graphics.TOP|Graphics.LEFT);
				}
				graphics.setClip(barClipX,barClipY,barClipWidth,barClipHeight);
			}
			if(label!=null&&label.length()>0){
				int boxX=0;
				int boxY=padding;
				if(scrolled){
					// A scrolled label fills its whole shrunken region, while an unscrolled one is
					// pushed down by half the spacing.
					drawRoundedBox(graphics,boxX,boxY+labelY,innerWidth,labelHeight-2*padding,1,fixedWidth);
					boxY+=labelY;
				}else{
					drawRoundedBox(graphics,boxX,boxY+labelY+spacing/2,innerWidth,labelHeight-2*padding,1,fixedWidth);
					boxY+=labelY+spacing/2;
				}
				int textX=boxX+(3+attributes.padX);
				int textY=boxY+(3+attributes.padTop);
				int textLeft=textX;

				if(background!=null)
					for(int i=0;i<innerHeight;i+=background.getHeight())
						for(int j=0;j<innerWidth;j+=background.getWidth())
							graphics.drawImage(background,j,i,Graphics.TOP|Graphics.LEFT);
				// The scrollbar column sits just right of the text area, which layoutBar narrowed
				// by imageWidth for it.
				if(scrolled)
					drawColumn(graphics,textX+textWidth,textY,labelHeight-2*attributes.padX-6-2*padding);

				if(labelRun!=null){
					graphics.clipRect(textLeft,textY,textWidth,labelHeight-
							2*attributes.padX-6-2*padding);
					// The text anchor moves to the middle or right edge of the text area so the
					// label run's alignment lines up with it.
					if(horizontalAlign==Graphics.HCENTER)
						textX+=textWidth/2;
					else if(horizontalAlign==Graphics.RIGHT)
						textX+=textWidth;
					labelRun.draw(textX,textY-scrollOffset,graphics);
				}
			}
		}
		// Returns translation to the origin rather than to the value it had on entry.
		graphics.translate(-graphics.getTranslateX(),-graphics.getTranslateY());
		graphics.setClip(clipX,clipY,clipWidth,clipHeight);
	}

	/**
	 * Draws the scrollbar column: arrows at top and bottom, the track tiled between them, and a
	 * thumb sized and placed in proportion to the visible part of the label; it restores
	 * translation and clip on exit.
	 */
	private void drawColumn(Graphics graphics,int x,int y,int height){
		int clipX=graphics.getClipX(),clipY=graphics.getClipY();
		int clipWidth=graphics.getClipWidth(),clipHeight=graphics.getClipHeight();
		int translateX=graphics.getTranslateX(),translateY=graphics.getTranslateY();
		int upHeight=0,downHeight=0,thumbLength=0;
		graphics.translate(x,y);
		graphics.clipRect(0,0,imageWidth,height);
		if(upImage!=null){
			graphics.drawImage(upImage,imageWidth/2,0,Graphics.HCENTER|
					Graphics.TOP);
			upHeight=upImage.getHeight();
		}
		if(downImage!=null){
			graphics.drawImage(downImage,imageWidth/2,height,
					Graphics.HCENTER|Graphics.BOTTOM);
			downHeight=downImage.getHeight();
		}
		graphics.clipRect(0,upHeight,imageWidth,height-upHeight-downHeight);
		if(trackImage!=null)
			for(int i=upHeight;i<height-downHeight;i+=trackImage.getHeight())
				graphics.drawImage(trackImage,imageWidth/2,i,
						Graphics.HCENTER|Graphics.TOP);
		graphics.setClip(0,0,imageWidth,height);
		// With height 60, arrow images of 10 each and text 120 high, the track is 40, thumbLength
		// is 2+40*60/120 = 22, and a scrollOffset of 30 puts thumbY at 10+40*30/120 = 20.
		thumbLength=thumbFillImage!=null?
				2+(height-upHeight-downHeight)*height/labelRun.getHeight():0;
		int thumbY=upHeight+(height-upHeight-downHeight)*scrollOffset/labelRun.getHeight();
		int thumbTopHeight=0,thumbBottomHeight=0;
		if(thumbImage!=null){
			graphics.drawImage(thumbImage,imageWidth/2,thumbY,
					Graphics.HCENTER|Graphics.TOP);
			thumbTopHeight=thumbImage.getHeight();
		}
		if(thumbCapImage!=null){
			graphics.drawImage(thumbCapImage,imageWidth/2,thumbY+
					thumbLength,Graphics.HCENTER|Graphics.BOTTOM);
			thumbBottomHeight=thumbCapImage.getHeight();
		}
		if(thumbFillImage!=null){
			graphics.clipRect(0,thumbY+thumbTopHeight,imageWidth,thumbLength-thumbTopHeight-
					thumbBottomHeight+1);
			for(int i=thumbY+thumbTopHeight;i<=thumbY+thumbTopHeight+thumbLength-thumbTopHeight-
					thumbBottomHeight;i+=thumbFillImage.getHeight())
				graphics.drawImage(thumbFillImage,imageWidth/2,i,
						Graphics.HCENTER|Graphics.TOP);
		}
		graphics.translate(translateX-graphics.getTranslateX(),
				translateY-graphics.getTranslateY());
		graphics.setClip(clipX,clipY,clipWidth,clipHeight);
	}

	/**
	 * Moves the label one line (line height plus spacing) per UP or DOWN and returns true only
	 * when the offset actually changed; it asks for a refresh on each such key even without
	 * movement and does nothing when the label is not scrolled.
	 */
	public boolean scroll(int keyCode,int gameAction){
		boolean moved=false;
		if(labelRun!=null&&scrolled)
			if(gameAction==Canvas.UP){
				int offset=Math.max(scrollOffset-(labelRun.getLineHeight()+
						lineSpacing),0);
				if(offset!=scrollOffset)
					moved=true;
				scrollOffset=offset;
				Navigator.refresh(this);
			}else if(gameAction==Canvas.DOWN){
				int visibleHeight = labelHeight-2*attributes.padX-6-2*padding;
				int textHeight = labelRun.getHeight();
				int lineStep = labelRun.getLineHeight()+lineSpacing;
				// The downward cap is max(textHeight, visible+2*padTop) - visible + 2*padTop:
				// visible 40, text 100 and padTop 2 give 64.
				int offset=Math.min(scrollOffset+(lineStep),
						Math.max(textHeight,visibleHeight+2*attributes.padTop)-
								visibleHeight+2*attributes.padTop);
				if(offset!=scrollOffset)
					moved=true;
				scrollOffset=offset;
				Navigator.refresh(this);
			}
		return moved;
	}

	public void showNotify(){
		super.showNotify();
		layoutReady=false;
	}

	/**
	 * Fills the box inset by mg, then strokes an outline inset by mg-lw and one at the outer edge;
	 * with mg 3 and lw 1 the fill starts 3 pixels in and the inner outline 2 pixels in.
	 */
	private void drawRoundedBox(Graphics g,int x,int y,int w,int h,int lw,int mg){
		g.setColor(fillColor);
		g.fillRoundRect(x+mg,y+mg,w-2*mg,h-2*mg,7,7);
		g.setColor(strokeColor);
		g.drawRoundRect(x+(mg-lw),y+(mg-lw),w-2*(mg-lw)-1,
				h-2*(mg-lw)-1,7,7);
		g.drawRoundRect(x,y,w-1,h-1,7,7);
	}

	@Override
	public boolean tick(){
		// currentTime advances while it is at or below targetTime, so it can end up to one step
		// past it; paint clips the fill to targetTime.
		if(currentTime<=targetTime)
			currentTime+=step;
		// Clearing duration after the call makes the command fire at most once.
		if(duration>0&&
				duration<System.currentTimeMillis()-startTime){
			commandListener.commandAction(command,this);
			duration=0;
		}
		// super.tick() is reached only when animate, a pending duration and showGauge are all
		// false, because of short-circuit evaluation.
		return animate||(duration>0)||showGauge||super.tick()||
				showMeter;
	}

	/**
	 * Stays 0 until computeLieTimes picks a band or a constructor presets it.
	 */
	public int getTargetTime(){
		return targetTime;
	}
}
