/*
 * Plays one media clip on its own thread: run builds a Player from the locator, if one was set, or
 * else from the stream and MIME type, then realizes and starts it and stores any failure text in
 * errorMessage. The same object listens to that Player. It times startup and, at end of media, may
 * send the completion command to the listener before closing the Player. closePlayer lets another
 * thread stop playback, and all times are whole seconds.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class MediaPlayerThread extends Thread implements PlayerListener  {

	public InputStream stream=null;
	public String mimeType = null;
	public Player player = null;
	public long startTime = 0;
	public long startedTime = 0;
	public long endTime = 0;
	public String locator = null;
	public String errorMessage = null;
	/**
	 * Shared by every instance and reset to -1 by each constructor; each started event raises it,
	 * so 0 means exactly one start since the last construction.
	 */
	public static byte startedCount=-1;
	private CommandListener listener;
	private Command completionCommand;

	public MediaPlayerThread(InputStream is, String mimeType, CommandListener listener, Command completionCommand)	{
		stream=is;
		this.mimeType=mimeType;
		this.listener = listener;
		this.completionCommand = completionCommand;
		startedCount = -1;
	}

	public void run() {
		try 
		{
			//启动播放器的线程
			startTime = System.currentTimeMillis()/1000;
			// locator must be assigned before the thread is started, or the stream and MIME type
			// are used.
			if(locator == null)
				player = Manager.createPlayer(stream, mimeType);
			else
				player = Manager.createPlayer(locator);

			player.addPlayerListener(this);
			//播放器实现了一种PlayerListener接口,表明player已经开始播放.插上这个监听器,进入这个类的playerUpdate方法
			player.realize();
			//player 转入这个准备状态,获取媒体资源,信息,如果没有足够的资源播放媒体那么会阻塞直到转换完成为止.
			player.setLoopCount(1);
			//设置循环次数
			player.start();
			//开始播放
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
			errorMessage = e.getMessage();
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		if(event.compareTo("started") == 0)
		{
			//播放的开始时间
			startedTime = System.currentTimeMillis()/1000;
			System.out.println("player creation Time=" +(startedTime - startTime));
			startedCount++;
		}

		if( event.compareTo("endOfMedia") == 0)
		{
			System.out.println("player thread end");
			// A clip that started more than once leaves the count above 0, so this end event
			// neither notifies nor closes.
			if( startedCount == 0 )
			{
				//播放的结束时间
				endTime = System.currentTimeMillis()/1000;
				if(listener != null && completionCommand != null)
				{
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					listener.commandAction(completionCommand, null);
				}
				System.out.println("playTime=" +(endTime - startTime));
				player.close();
			}
		}
	}

	public void closePlayer()
	{
		if(this.player != null)
		{
			try {
				if(this.player.getState() != Player.CLOSED)
					this.player.close();
			} catch (IllegalStateException e) {
				System.out.println("player thread state exception");
			}
		}
	}
}
