/*
 * An editable text item that paints its value through ItemStyle and draws a blinking caret while
 * focused. Password fields keep the real value in realText and display stars of the same length;
 * plain NUMERIC fields take digit keys in place, while other fields open a TextBox whose OK and
 * Cancel return through commandAction. While that editor is up the midlet's timer flag is cleared,
 * and it is restored 500 ms after returning if it was on before.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextFieldItem extends ItemStyle implements CommandListener {
	public static final Command CLEAR_COMMAND=new Command("Clear",Command.ITEM,2);
	private int maxSize;
	private int flags;
	private int color;
	/**
	 * Caret set by style; getText appends caretChar only when the public caretChar has been
	 * changed away from this.
	 */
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
	/**
	 * Timer flag saved by showEditor and put back by commandAction's delayed thread.
	 */
	private boolean timerWasEnabled;

	public TextFieldItem(String label,String text,int maxSize,int constraints,Attributes attributes){
		super(label,text,3,attributes);
		color=-1;
		defaultCaret='|';
		caretChar='|';
		flags=constraints;
		this.maxSize=maxSize;
		title=(label!=null)?label:"Input";
		// PASSWORD selects masking; setText runs only then so realText and the starred display
		// are filled before first paint.
		if((constraints&TextField.PASSWORD)==TextField.PASSWORD){
			masked=true;
			setText(text);
		}
		// Only NUMERIC fields are edited in place; DECIMAL and PHONENUMBER fields are not.
		if((constraints&TextField.NUMERIC)==TextField.NUMERIC&&(constraints&TextField.DECIMAL)!=TextField.DECIMAL
				&&(constraints&TextField.PHONENUMBER)!=TextField.PHONENUMBER)
			numericOnly=true;
	}

	/**
	 * The editor is seeded with the real value, limited to maxSize and the constructor's
	 * constraint flags, and reports its commands to this item.
	 */
	private void createTextBox(){
		String s=masked?realText:text;
		textBox=new TextBox(title,s,maxSize,flags);
		textBox.addCommand(Palette.okCommand);
		textBox.addCommand(Palette.cancelCommand);
		textBox.setCommandListener(this);
	}

	public String getText(){
		String s;
		if(masked)
			s=realText;
		else
			s=text;
		if(caretChar!=defaultCaret)
			s=s+caretChar;
		return s;
	}

	/**
	 * The TextBox, once created, is kept in step with every change made here.
	 */
	public void setText(String s){
		if(textBox!=null)
			textBox.setString(s);
		if(masked){
			realText=s;
			// For a masked field "abc" is stored in realText and displayed as "***"; a null value
			// stays null in both.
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
	 * Removes length characters starting at offset from the real value; indexes outside the
	 * string throw from substring.
	 */
	public void deleteRange(int offset,int length){
		String text=this.text;
		if(masked)
			text=realText;
		// For text "hello", offset 1 and length 2 leave "h" + "lo" = "hlo".
		String substring=text.substring(0,offset);
		String substring2=text.substring(offset+length);
		setText(substring+substring2);
	}

	public int getCaretPosition(){
		if(textBox!=null)
			return textBox.getCaretPosition();
		return 0;
	}

	public void paint(int x,int y,int minx,int maxx,Graphics graphics){
		if(!focused){
			super.paint(x,y,minx,maxx,graphics);
			return;
		}
		super.paint(x,y,minx,maxx,graphics);
		if(caretVisible&&focused){
			if(text==null)
				graphics.setFont(font);
			graphics.setColor(color);
			// caretPosition holds the text height from layout, so this moves the caret down to the
			// last line of text.
			if(caretPosition>0)
				y+=caretPosition-font.getHeight();
			// caretOffset is the text width, so the caret is drawn 2 pixels past the end of the
			// text for centered and left layouts.
			if(centered){
				int caretX=minx+(maxx-minx)/2+caretOffset/2+2;
				graphics.drawChar(caretChar,caretX,y,Graphics.TOP|Graphics.LEFT);
			}else if(rightAligned){
				graphics.drawChar(caretChar,maxx,y,Graphics.TOP|Graphics.RIGHT);
			}else{
				int caretX=x+(caretOffset+2);
				graphics.drawChar(caretChar,caretX,y,Graphics.TOP|Graphics.LEFT);
			}
		}
	}

	public void layout(int width,int height){
		super.layout(width,height);
		if(font==null)
			font=Font.getDefaultFont();
		// Caret offsets are taken before the minimum size is applied so the caret follows the text
		// rather than the padded box.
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
		// The caret color falls back to the text color only on the first style applied, while
		// color still holds -1.
		Integer caretColor=attributes.getInteger(30);
		if(caretColor!=null)
			color=caretColor.intValue();
		else if(color==-1)
			color=textColor;
		String caret=attributes.getString(31);
		if(caret!=null){
			// A caret style string must be non-empty, as charAt(0) throws otherwise.
			char c=caret.charAt(0);
			if(c!=defaultCaret){
				caretChar=c;
				defaultCaret=c;
			}
		}
		if(bitmapFont!=null){
			caretGlyph=bitmapFont.layout(""+defaultCaret);
			lastGlyph=caretGlyph;
		}
	}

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

	public boolean handleKey(int keyCode,int gameAction){
		boolean handled=false;
		// navigation actions are only taken as input when they come from their own keypad digit
		if(gameAction==Canvas.UP&&keyCode!=Canvas.KEY_NUM2||gameAction==Canvas.DOWN&&keyCode!=Canvas.KEY_NUM8
				||gameAction==Canvas.LEFT&&keyCode!=Canvas.KEY_NUM4||gameAction==Canvas.RIGHT&&keyCode!=Canvas.KEY_NUM6)
			return false;
		String s=masked?realText:text;
		if(numericOnly){
			// numeric fields are edited in place instead of opening the text box
			int length=(text==null)?0:text.length();
			if(length<maxSize&&keyCode>=Canvas.KEY_NUM0&&keyCode<=Canvas.KEY_NUM9){
				// MIDP digit key codes equal their characters, so KEY_NUM5 (53) appends '5'.
				setText((s==null?"":s)+(char)keyCode);
				notifyChanged();
				return true;
			}
			// Key -8 or LEFT deletes the last character.
			if(length>0&&(keyCode==-8||gameAction==Canvas.LEFT)){
				setText(s.substring(0,length-1));
				notifyChanged();
				return true;
			}
			return false;
		}else if(keyCode>=Canvas.KEY_NUM0&&keyCode<=Canvas.KEY_NUM9||keyCode==-8||gameAction==Canvas.FIRE){
			showEditor();
			handled=true;
		}
		return handled;
	}

	private void showEditor(){
		// The editor returns to the navigator when one is set; otherwise an existing returnScreen
		// is kept or a new one is created.
		if(textBox==null)
			createTextBox();
		if(Palette.navigator!=null)
			returnScreen=Palette.navigator;
		else if(returnScreen==null)
			returnScreen=createScreen();
		timerWasEnabled=LieDetectorMidlet.timerEnabled;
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
		// Re-enables the timer 500 ms after leaving the editor, and only if it was on when the
		// editor opened.
		new Thread(new Runnable(){

			public void run(){
				try{
					Thread.sleep(500L);
				}catch(InterruptedException ie){
				}
				if(timerWasEnabled)
					LieDetectorMidlet.timerEnabled=true;
			}
		}).start();
	}
}
