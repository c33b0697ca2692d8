/*
 * Runs the app's frame loop on its own thread. It owns the ScreenManager and the Ui canvas: on
 * each pass it asks the manager to process events, advances it by the elapsed milliseconds, then
 * repaints the canvas and waits for the repaint. show must be the first call, because it makes the
 * canvas current and starts the thread. stopLoop ends the loop, while pause and resumeLoop only
 * suspend updates. The constructor publishes the object in the static instance field, which
 * currentScreen and other classes read.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import ksms.BaseApp;

public final class DisplayThread extends Thread {
	private BaseApp midlet;
	private ScreenManager screenManager;
	private Ui canvas;
	private Display display;
	private boolean active;
	private boolean looping;
	private boolean paused;
	private long lastTime;
	private long pauseTime;
	public static DisplayThread instance;
	private int frameDelay = 40;// tang hoac giam de toc do game nhanh hoac cham

	public DisplayThread(BaseApp bapp, Display display) {
		this.midlet = bapp;
		this.display = display;
		this.active = false;
		this.paused = false;
		this.screenManager = new ScreenManager(this);
		this.canvas = new Ui(this, this.screenManager);
		instance = this;
	}

	public final BaseApp getApp() {
		return midlet;
	}

	public final Ui getCanvas() {
		return canvas;
	}

	/**
	 * Calls Thread.start, so show can succeed only once per DisplayThread; setting lastTime here
	 * keeps the first frame's delta small.
	 */
	public final synchronized void show(Page sp) {
		active = true;
		paused = false;
		screenManager.show(sp);
		display.setCurrent(canvas);
		looping = true;
		lastTime = System.currentTimeMillis();
		start();
	}

	/**
	 * Clearing looping lets run exit after its current pass; active is cleared so that isRunning
	 * reports false.
	 */
	public final synchronized void stopLoop() {
		looping = false;
		screenManager.stop();
		active = false;
	}

	public final ScreenManager getScreenManager() {
		return screenManager;
	}

	public final synchronized void pause() {
		if (!paused) {
			paused = true;
			screenManager.pause();
		}
	}

	public final synchronized void resumeLoop() {
		if (paused) {
			screenManager.resume();
			paused = false;
		}
	}

	public final synchronized void shutdownApp() {
		midlet.quit();
	}

	public final boolean isRunning() {
		return active;
	}

	@Override
	public final void run() {
		while (looping) {
			long slept = System.currentTimeMillis();

			if (!paused) {
				screenManager.processEvents();
				long now = System.currentTimeMillis();
				// The pause length from setPauseTime is added to lastTime once and then cleared,
				// so the pause is left out of the delta. For example, with lastTime 1000,
				// pauseTime 500 and now 1540, the delta is 40 rather than 540.
				lastTime += pauseTime;
				pauseTime = 0;
				int delta = (int) (now - lastTime);
				// only advance when time has passed
				if (delta > 0) {
					screenManager.update(delta);
					lastTime = now;
				}
				((Canvas) canvas).repaint();
				((Canvas) canvas).serviceRepaints();
			}
			// try to keep frame rate steady
			if (looping) {
				// Sleeps for what is left of the frameDelay budget: a pass that took 15 ms sleeps
				// 25 ms, and one that overran sleeps just 1 ms.
				long sleepTime = System.currentTimeMillis() - slept;
				try {
					Thread.sleep(looping && sleepTime <= frameDelay ? frameDelay
							- sleepTime
							: 1);
					Thread.yield();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void setPauseTime(long pauseTime) {
		this.pauseTime = pauseTime;
	}

	public static Page currentScreen() {
		return instance.screenManager.getCurrentScreen();
	}

}
