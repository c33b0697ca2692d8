/*
 * Asks the device platform to open one fixed web address when started, then ends itself at once
 * without showing any screen.
 */
package renbevan.ads;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

public class gocvn extends MIDlet 
{
    public void startApp() 
    {
       try 
       {        
           // Hand the link to the platform, then close this MIDlet
           platformRequest("http://ads.example/link/game");
         } 
         catch (ConnectionNotFoundException ex) 
         {
                  // When no handler exists for the address, only the trace is printed and the
                  // MIDlet still exits below.
                  ex.printStackTrace();
     }
      destroyApp(true); 
    
  }
    
    public void pauseApp() 
    {
        
    }
    
    public void destroyApp(boolean unconditional) 
    {
         // Tells the application manager this MIDlet has ended, which is how startApp exits after
         // its request.
         notifyDestroyed(); 
    }
    
}
