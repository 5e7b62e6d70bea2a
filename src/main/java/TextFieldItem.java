import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Form item that edits text either in place (numeric-only fields) or through a full-screen
 * TextBox, optionally showing '*' for each character while keeping the real value in realText.
 */
public class TextFieldItem extends ItemStyle implements CommandListener {
	public static final Command CLEAR_COMMAND=new Command("Clear",Command.ITEM,2);
	private int maxSize;
	private int flags;
	private int color;
	private char defaultCaret;
	public char caretChar;
	private BitmapFont caretGlyph;
	private BitmapFont lastGlyph;
	private boolean caretVisible;
	private long lastBlinkTime;
	private int caretOffset;
	private int caretPosition;
	public String title;
	private String realText;
	private boolean masked;
	private boolean numericOnly;
	private TextBox textBox;
	private boolean pendingRelease;

	public TextFieldItem(String str,String str2,int n,int n2,Attributes attributes){
		super(str,str2,3,attributes);
		color=-1;
		defaultCaret='|';
		caretChar='|';
		flags=n2;
		maxSize=n;
		title=(str!=null)?str:"Input";
		// Bit 0x10000 selects masking; setText runs only then so realText and the starred display
		// are filled before first paint.
		if((n2&0x10000)==0x10000){
			masked=true;
			setText(str2);
		}
		// Numeric-only in-place editing needs bit 0x2 set while the 0x5 and 0x3 combinations are
		// both absent.
		if((n2&0x2)==0x2&&(n2&0x5)!=0x5&&(n2&0x3)!=0x3)
			numericOnly=true;
	}

	private void createTextBox(){
		String s=masked?realText:text;
		textBox=new TextBox(title,s,maxSize,flags);
		textBox.addCommand(Palette.okCommand);
		textBox.addCommand(Palette.cancelCommand);
		textBox.setCommandListener(this);
	}

	/**
	 * Returns the real value for masked fields; a caret character that differs from the default is
	 * appended to the result.
	 */
	public String getText(){
		Object o=null;
		String s;
		if(masked)
			s=realText;
		else
			s=text;
		if(caretChar!=defaultCaret)
			s=s+caretChar;
		return s;
	}

	public void setText(String s){
		if(textBox!=null)
			textBox.setString(s);
		if(masked){
			realText=s;
			if(s!=null){
				int length=s.length();
				StringBuffer stringBuffer=new StringBuffer(length);
				for(int i=0;i<length;++i)
					stringBuffer.append('*');
				s=stringBuffer.toString();
			}
		}
		super.setText(s);
	}

	/**
	 * Removes n2 characters starting at index n from the real value; indexes outside the string
	 * throw from substring.
	 */
	public void deleteRange(int n,int n2){
		String text=this.text;
		if(masked)
			text=realText;
		String substring=text.substring(0,n);
		String substring2=text.substring(n+n2);
		setText(substring+substring2);
	}

	public int getCaretPosition(){
		if(textBox!=null)
			return textBox.getCaretPosition();
		return 0;
	}

	public void paint(int n,int n2,int n3,int n4,Graphics graphics){
		if(!focused){
			super.paint(n,n2,n3,n4,graphics);
			return;
		}
		super.paint(n,n2,n3,n4,graphics);
		if(caretVisible&&focused){
			if(text==null)
				graphics.setFont(font);
			graphics.setColor(color);
			// caretPosition holds the laid-out height, so subtracting one font height puts the
			// caret on the last text line.
			if(caretPosition>0)
				n2+=caretPosition-font.getHeight();
			if(centered){
				int n5=n3+(n4-n3)/2+caretOffset/2+2;
				graphics.drawChar(caretChar,n5,n2,Graphics.TOP|Graphics.LEFT);
			}else if(rightAligned){
				graphics.drawChar(caretChar,n4,n2,Graphics.TOP|Graphics.RIGHT);
			}else{
				int n5=n+(caretOffset+2);
				graphics.drawChar(caretChar,n5,n2,Graphics.TOP|Graphics.LEFT);
			}
		}
	}

	public void layout(int width,int height){
		super.layout(width,height);
		if(font==null)
			font=Font.getDefaultFont();
		// Raw content width and height are kept before the minimums are applied, so the caret
		// follows the text rather than the padded box.
		caretOffset=this.contentWidth;
		caretPosition=this.contentHeight;
		if(this.contentWidth<minWidth)
			this.contentWidth=minWidth;
		if(this.contentHeight<minHeight){
			this.contentHeight=minHeight;
		}else if(glyphRun!=null&&this.contentHeight<glyphRun.getLineHeight()){
			this.contentHeight=glyphRun.getLineHeight();
			caretPosition=this.contentHeight;
		}
	}

	public void applyStyle(Attributes attributes){
		super.applyStyle(attributes);
		Integer integer=attributes.getInteger(30);
		if(integer!=null)
			color=(int)integer;
		else if(color==-1)
			color=textColor;
		String string=attributes.getString(31);
		if(string!=null){
			char char1=string.charAt(0);
			if(char1!=defaultCaret){
				caretChar=char1;
				defaultCaret=char1;
			}
		}
		// The caret glyph is rebuilt here so that a caret character taken from attribute 31 is the
		// one rendered.
		if(bitmapFont!=null){
			caretGlyph=bitmapFont.layout(""+defaultCaret);
			lastGlyph=caretGlyph;
		}
	}

	/**
	 * Toggles caret visibility at most once per 500 ms; true means a repaint is needed.
	 */
	public boolean updateCaretBlink(){
		if(!focused)
			return false;
		long currentTimeMillis=System.currentTimeMillis();
		if(currentTimeMillis-lastBlinkTime>500L){
			lastBlinkTime=currentTimeMillis;
			caretVisible=!caretVisible;
			return true;
		}
		return false;
	}

	public boolean handleKey(int n,int n2){
		boolean b=false;
		// navigation actions are only taken as input when they come from their own keypad digit
		if(n2==1&&n!=50||n2==6&&n!=56||n2==2&&n!=52||n2==5&&n!=54)
			return false;
		String s=masked?realText:text;
		if(numericOnly){
			// numeric fields are edited in place instead of opening the text box
			int n3=(text==null)?0:text.length();
			// The length check uses the displayed text, which for masked fields has the same
			// length as realText.
			if(n3<maxSize&&n>=48&&n<=57){
				setText((s==null?"":s)+(char)(48+n-48));
				notifyChanged();
				return true;
			}
			// Key -8 or game action 2 deletes the last character.
			if(n3>0&&(n==-8||n2==2)){
				setText(s.substring(0,n3-1));
				notifyChanged();
				return true;
			}
			return false;
		}else if(n>=48&&n<=57||n==-8||n2==8){
			showEditor();
			b=true;
		}
		return b;
	}

	private void showEditor(){
		if(textBox==null)
			createTextBox();
		if(Palette.navigator!=null)
			returnScreen=Palette.navigator;
		else if(returnScreen==null)
			returnScreen=createScreen();
		// The midlet timer is paused while the editor is open; its previous state is remembered so
		// it is restored only if it was running.
		pendingRelease=LieDetectorMidlet.timerEnabled;
		LieDetectorMidlet.timerEnabled=false;
		Navigator.setCurrent(Palette.display,textBox);
	}

	public void commandAction(Command command,Displayable displayable){
		if(command==Palette.cancelCommand){
			// Back resets the box to the real value, not the starred display of a masked field.
			textBox.setString(masked?realText:text);
		}else{
			setText(textBox.getString());
			if(returnScreen instanceof InputForm)
				notifyChanged();
		}
		Navigator.setCurrent(Palette.display,returnScreen);
		// The timer is re-enabled 500 ms after returning, so that the key press which closed the
		// editor is not taken by the timer.
		new Thread(new Runnable(){

			private final TextFieldItem item;

			{
				item=TextFieldItem.this;
			}

			public void run(){
				try{
					Thread.sleep(500L);
				}catch(InterruptedException ie){
				}
				if(TextFieldItem.isPendingRelease(item))
					LieDetectorMidlet.timerEnabled=true;
			}
		}).start();
	}

	public static boolean isPendingRelease(TextFieldItem textFieldItem){
		return textFieldItem.pendingRelease;
	}
}
