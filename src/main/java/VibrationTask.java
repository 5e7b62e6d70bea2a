/*
 * Runs on its own thread, started by the constructor, and acts on whichever screen is current at
 * start: on screen 36 it vibrates 100 ms every half second until that screen changes or the midlet
 * is destroyed, then stops vibration; on screen 39 it plays a sound, waits until the screen
 * changes, then stops it.
 */
import javax.microedition.lcdui.Display;

public class VibrationTask implements Runnable{

	private LieDetectorMidlet midlet;

	public VibrationTask(LieDetectorMidlet m){
		midlet=m;
		Thread t=new Thread(this);
		t.start();
	}

	public void run(){
		if(LieDetectorMidlet.currentScreen==36){
			while(!midlet.destroyed&&
					LieDetectorMidlet.currentScreen==36){
				try{
					if(midlet.vibrateEnabled){
						Display.getDisplay(midlet).vibrate(100);
					}
					Thread.sleep(500);
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
			Display.getDisplay(midlet).vibrate(0);
		}else if(LieDetectorMidlet.currentScreen==39){
			if(midlet.audioAvailable){
				// An answer above 1 in the first analysis's last answer plays "truth", anything
				// else "lie"; answerCount must be at least 1.
				if(midlet.analyses[0].answers[midlet.analyses[0].answerCount-
						1]>1)
					midlet.playSound("truth");
				else
					midlet.playSound("lie");
			}
			while(!midlet.destroyed&&
					LieDetectorMidlet.currentScreen==39){
				try{
					Thread.sleep(100);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
			}
			if(midlet.audioAvailable)
				midlet.stopSound();
		}
	}

}
