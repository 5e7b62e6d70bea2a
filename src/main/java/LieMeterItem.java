import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animated meter item with an optional waveform panel, a coloured progress bar that grows toward
 * targetTime, and a scrollable label box.
 */
public class LieMeterItem extends Element implements Tickable{
	private Image background;
	private int barWidth;
	private int horizontalAlign;
	private int verticalAlign;
	private int verticalPosition;
	private BitmapFont barFont;
	private int scrollOffset;
	private Attributes attributes;
	private String label;
	private Image leftImage;
	private Image centerImage;
	private Image rightImage;
	private Image thumbImage;
	private Image tickImage;
	private Image thumbCapImage;
	private int imageWidth;
	private int innerHeight;
	private int innerWidth;
	private int textWidth;
	private boolean scrolled;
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

	private int barY;

	private int imageY;

	private int labelY;

	private int labelHeight;

	private int imageHeight;

	private int gaugeHeight;

	private int spacing;

	private final int fixedHeight=15;

	private final int fixedStep=1;

	private final int fixedWidth=3;

	public LieMeterItem(String s,String s2,boolean animate,boolean showGauge,final Attributes attributes){
		super(s,attributes,true);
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
		label=s2;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		showMeter=false;
	}

	public LieMeterItem(String s,String s2,boolean animate,boolean showGauge,
			boolean showMeter,final Attributes attributes){
		super(s,attributes,true);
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
		label=s2;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		this.showMeter=showMeter;
	}

	public LieMeterItem(String s,String s2,boolean animate,boolean showGauge,
			boolean showMeter,long duration,CommandListener commandListener,Command command,final Attributes attributes){
		super(s,attributes,true);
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
		label=s2;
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

	public LieMeterItem(String s,String s2,boolean animate,boolean showGauge,
			boolean showMeter,int currentTime,int targetTime,int step,final Attributes attributes){
		super(s,attributes,true);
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
		label=s2;
		this.attributes=attributes;
		this.animate=animate;
		this.showGauge=showGauge;
		this.showMeter=showMeter;
		this.currentTime=currentTime;
		this.targetTime=targetTime;
		this.step=step;
	}

	/**
	 * Picks a random targetTime in the band that matches the next random choice. Each branch draws
	 * a new choice, so the branches are not equally likely and none may match, leaving targetTime
	 * at 0. Each modulus must be nonzero, e.g. greenLimit-baseTime must not equal 11.
	 */
	private void computeLieTimes(){
		if(showGauge){
			Random random=new Random(System.currentTimeMillis());
			System.out.println("lie = "+LieDetectorMidlet.nextRandomChoice(false));
			if(targetTime==0){
				if(LieDetectorMidlet.nextRandomChoice(false)==3){
					targetTime=10
							+Math.abs(random.nextInt()
									% (greenLimit-baseTime-11));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==0){
					targetTime=yellowLimit-baseTime
							+10
							+Math.abs(random.nextInt()
									% (maxTime-yellowLimit-10));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==2){
					targetTime=4
							+Math.abs(
									random.nextInt()%((yellowLimit-greenLimit)
											/2-2));
				}else if(LieDetectorMidlet.nextRandomChoice(false)==1){
					targetTime=yellowLimit-baseTime
							+(yellowLimit-greenLimit)
							/2
							+Math.abs(
									random.nextInt()%((yellowLimit-greenLimit)/2-2));
				}
				// step is chosen so the bar reaches the target in about duration/200 ticks, e.g.
				// 100 units over 4000 ms gives step 5. duration below 200 ms divides by zero.
				if(targetTime>0&&targetTime>currentTime&&duration>0){
					step=Math.max((targetTime-currentTime)/(int)(duration/200l),1);
				}
			}
			System.out.println("ctill = "+targetTime);
		}
	}

	/**
	 * Numeric attributes go through Integer.parseInt; a malformed value throws, except for the
	 * colour and padding keys, which keep their defaults.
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
			barWidth=Integer.parseInt(s);
		}
		// Maps alignment bits to Graphics anchors: both bits set give HCENTER (1) or VCENTER (2),
		// one bit gives RIGHT (8) or BOTTOM (32), neither gives LEFT (4) or TOP (16).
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
		s=this.attributes.getString(1024);
		if(s!=null&&s.compareTo("bottom")==0){
			verticalPosition=32;
		}
		s=this.attributes.getString(1014);
		if(s!=null){
			barFont=FontLoader.forPath("/"+s+".bmf").layout(label);
		}
		imageWidth=0;
		s=this.attributes.getString(1015);
		if(s!=null){
			try{
				leftImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(leftImage!=null){
				imageWidth=Math.max(imageWidth,leftImage.getWidth());
			}
		}
		s=this.attributes.getString(1016);
		if(s!=null){
			try{
				centerImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(centerImage!=null){
				imageWidth=Math.max(imageWidth,centerImage.getWidth());
			}
		}
		s=this.attributes.getString(1017);
		if(s!=null){
			try{
				rightImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(rightImage!=null){
				imageWidth=Math.max(imageWidth,rightImage.getWidth());
			}
		}
		s=this.attributes.getString(1018);
		if(s!=null){
			try{
				tickImage = Palette.loadImage(s,this,false);
			}catch(IOException ex){
				(ex).printStackTrace();
			}
			if(tickImage!=null){
				imageWidth=Math.max(imageWidth,tickImage.getWidth());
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

		// The gauge images are required whenever showGauge is set; layout and paint dereference
		// them without null checks.
		try{
			barImage = LieDetectorMidlet.loadImage("/bara.png");
			greenImage = LieDetectorMidlet.loadImage("/verde.png");
			yellowImage = LieDetectorMidlet.loadImage("/galben.png");
			redImage = LieDetectorMidlet.loadImage("/rosu.png");
		}catch(IOException e){
			e.printStackTrace();
		}

		computeLieTimes();
	}

	/**
	 * Splits the inner height i into meter, label and gauge-image rows. The meter takes at most
	 * 5/12 of i and at least 15 pixels. A label that does not fit is shrunk, narrowed for the
	 * scroll column and marked as scrolled.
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
		if(barFont!=null){
			barFont.layout(textWidth,textWidth,barWidth,horizontalAlign);
			labelHeight=barFont.getHeight()+2*attributes.padX+6+
					2*padding;
		}
		imageHeight=(showGauge&&barImage!=null)?
				barImage.getHeight()+2*padding:0;
		gaugeHeight=0;
		if(showMeter)
			gaugeHeight=Math.min(5*i/12,Math.max(fixedHeight,
					i-imageHeight-labelHeight));
		if(labelHeight>i-imageHeight-gaugeHeight){
			labelHeight=i-imageHeight-gaugeHeight;
			textWidth-=imageWidth;
			barFont.layout(textWidth,textWidth,barWidth,horizontalAlign);
			scrolled=true;
		}
		barY=(verticalPosition==32)?i-gaugeHeight:0;
		imageY=i-imageHeight;
		labelY=(verticalPosition==32&&label!=null)?i-labelHeight:gaugeHeight;
		spacing=(verticalPosition==32)?0:
				i-gaugeHeight-labelHeight-imageHeight;
		layoutReady=true;
	}

	public void paint(Graphics graphics){
		int n =graphics.getClipX(),n2=graphics.getClipY();
		int n3=graphics.getClipWidth(),n4=graphics.getClipHeight();
		if(!layoutReady)
			layoutBar();
		super.paint(graphics);
		// While animating, content is drawn only in the last 800 ms of every 1200 ms, which makes
		// it blink.
		if(!animate||System.currentTimeMillis()%1200l>400l){
			graphics.translate(x+attributes.marginLeft,
					y+attributes.marginTop);
			if(showMeter){
				int xx = graphics.getTranslateX();
				int yy = graphics.getTranslateY();
				graphics.translate(0,barY);
				drawRoundedBox(graphics,0,padding,innerWidth,gaugeHeight-2*padding,1,fixedWidth);
				graphics.setColor(0x14,0xff,0x14);
				// random vertical strokes mirrored around the middle line
				for(int i =4;i<innerWidth-3;i++){
					// The half-height must stay positive or the modulus divides by zero, so
					// gaugeHeight has to exceed 2*padding+6.
					int a = Math.abs(random.nextInt()%255)%((gaugeHeight-3*2-2*padding)/2);
					graphics.drawLine(i,gaugeHeight/2,i,gaugeHeight/2+a);
					graphics.drawLine(i,gaugeHeight/2,i,gaugeHeight/2-a);
				}
				graphics.translate(xx-graphics.getTranslateX(),yy-graphics.getTranslateY());
			}
			if(showGauge){
				int zx = imageY+padding-1;
				int xx = (innerWidth-barImage.getWidth())/2;
				graphics.drawImage(barImage,xx,zx,Graphics.TOP|Graphics.LEFT);
				int realX=baseTime+xx;
				int xxx = graphics.getClipX();
				int yyy = graphics.getClipY();
				int www = graphics.getClipWidth();
				int hhh = graphics.getClipHeight();
				// The clip limits the fill to min(currentTime,targetTime), so an overshoot by step
				// never shows past the target.
				graphics.setClip(realX,0,Math.min(currentTime,targetTime),graphics.getClipHeight());
				for(int i =0;i<=currentTime;i+=yellowImage.getWidth()){
					// The colour depends on the total position, not the tile, so the whole bar
					// changes colour together as it crosses a limit.
					if(baseTime+currentTime<greenLimit)
						graphics.drawImage(greenImage,realX+i,zx+tickOffset,Graphics.TOP|Graphics.LEFT);
					else if(baseTime+currentTime>=greenLimit&&
							baseTime+currentTime<yellowLimit)
						graphics.drawImage(yellowImage,realX+i,zx+tickOffset,Graphics.TOP|Graphics.LEFT);
					else
						graphics.drawImage(redImage,realX+i,zx+tickOffset,Graphics.TOP|Graphics.LEFT);
				}
				graphics.setClip(xxx,yyy,www,hhh);
			}
			if(label!=null&&label.length()>0){
				int n5=0;
				int n6=padding;
				if(scrolled){
					drawRoundedBox(graphics,n5,n6+labelY,innerWidth,labelHeight-2*padding,1,fixedWidth);
					n6+=labelY;
				}else{
					drawRoundedBox(graphics,n5,n6+labelY+spacing/2,innerWidth,labelHeight-2*padding,1,fixedWidth);
					n6+=labelY+spacing/2;
				}
				int n7=n5+(3+attributes.padX);
				int n8=n6+(3+attributes.padTop);
				int n9=n7;
				int n10=n8;

				if(background!=null)
					for(int i=0;i<innerHeight;i+=background.getHeight())
						for(int j=0;j<innerWidth;j+=background.getWidth())
							graphics.drawImage(background,j,i,Graphics.TOP|Graphics.LEFT);
				if(scrolled)
					drawColumn(graphics,n7+textWidth,n10,labelHeight-2*attributes.padX-6-2*padding);

				if(barFont!=null){
					graphics.clipRect(n9,n10,textWidth,labelHeight-
							2*attributes.padX-6-2*padding);
					if(horizontalAlign==1)
						n7+=textWidth/2;
					else if(horizontalAlign==8)
						n7+=textWidth;
					barFont.draw(n7,n8-scrollOffset,graphics);
				}
			}
		}
		graphics.translate(-graphics.getTranslateX(),-graphics.getTranslateY());
		graphics.setClip(n ,n2,n3,n4);
	}

	private void drawColumn(Graphics graphics,int n,int n2,int n3){
		int n4=graphics.getClipX(),n5=graphics.getClipY();
		int n6=graphics.getClipWidth(),n7=graphics.getClipHeight();
		int n8=graphics.getTranslateX(),n9=graphics.getTranslateY();
		int n10=n3,n11=0,n12=0,n13=0;
		graphics.translate(n,n2);
		graphics.clipRect(0,0,imageWidth,n10);
		if(leftImage!=null){
			graphics.drawImage(leftImage,imageWidth/2,0,Graphics.HCENTER|
					Graphics.TOP);
			n11=leftImage.getHeight();
		}
		if(centerImage!=null){
			graphics.drawImage(centerImage,imageWidth/2,n10,
					Graphics.HCENTER|Graphics.BOTTOM);
			n12=centerImage.getHeight();
		}
		graphics.clipRect(0,n11,imageWidth,n10-n11-n12);
		if(rightImage!=null)
			for(int i=n11;i<n10-n12;i+=rightImage.getHeight())
				graphics.drawImage(rightImage,imageWidth/2,i,
						Graphics.HCENTER|Graphics.TOP);
		graphics.setClip(0,0,imageWidth,n10);
		// Thumb length and position are the visible height scaled against the full text height,
		// e.g. a 50 px track with 100 px of text gives a 25 px thumb plus 2.
		n13=tickImage!=null?
				2+(n3-n11-n12)*n3/barFont.getHeight():0;
		int n14=n11+(n3-n11-n12)*scrollOffset/barFont.getHeight();
		int n15=0,n16=0;
		if(thumbImage!=null){
			graphics.drawImage(thumbImage,imageWidth/2,n14,
					Graphics.HCENTER|Graphics.TOP);
			n15=thumbImage.getHeight();
		}
		if(thumbCapImage!=null){
			graphics.drawImage(thumbCapImage,imageWidth/2,n14+
					n13,Graphics.HCENTER|Graphics.BOTTOM);
			n16=thumbCapImage.getHeight();
		}
		if(tickImage!=null){
			graphics.clipRect(0,n14+n15,imageWidth,n13-n15-
					n16+1);
			for(int i=n14+n15;i<=n14+n15+n13-n15-
					n16;i+=tickImage.getHeight())
				graphics.drawImage(tickImage,imageWidth/2,i,
						Graphics.HCENTER|Graphics.TOP);
		}
		graphics.translate(n8-graphics.getTranslateX(),
				n9-graphics.getTranslateY());
		graphics.setClip(n4,n5,n6,n7);
	}

	public boolean scroll(int n,int n2){
		boolean b=false;
		if(barFont!=null&&scrolled)
			if(n2==1){
				int n6=Math.max(scrollOffset-(barFont.getLineHeight()+
						barWidth),0);
				if(n6!=scrollOffset)
					b=true;
				scrollOffset=n6;
				Navigator.refresh(this);
			}else if(n2==6){
				int n5 = labelHeight-2*attributes.padX-6-2*padding;
				int n4 = barFont.getHeight();
				int n3 = barFont.getLineHeight()+barWidth;
				// The offset is limited so scrolling stops once the last text line is in view.
				int n8=Math.min(scrollOffset+(n3),
						Math.max(n4,n5+2*attributes.padTop)-
								n5+2*attributes.padTop);
				if(n8!=scrollOffset)
					b=true;
				scrollOffset=n8;
				Navigator.refresh(this);
			}
		return b;
	}

	public void showNotify(){
		super.showNotify();
		layoutReady=false;
	}

	/**
	 * Fill inset by mg, an outline lw inside that inset, and an outer outline at the box edge.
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
		if(currentTime<=targetTime)
			currentTime+=step;
		if(duration>0&&
				duration<System.currentTimeMillis()-startTime){
			commandListener.commandAction(command,this);
			duration=0;
		}
		return animate||(duration>0)||showGauge||super.tick()||
				showMeter;
	}

	public int getTargetTime(){
		return targetTime;
	}
}
