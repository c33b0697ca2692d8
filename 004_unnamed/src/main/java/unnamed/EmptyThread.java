/*
 * A thread whose constructor ignores its argument and whose run does nothing.
 */
package unnamed;

final class EmptyThread extends Thread {
	EmptyThread (DownloadThread thread){
		super();
	}
	
	public final void run(){
	}
}
