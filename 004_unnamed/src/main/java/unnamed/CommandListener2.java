/*
 * Callback that receives a command event wrapped in a ValueHolder.
 */
package unnamed;

public interface CommandListener2 {
   void onCommand(ValueHolder event);
}
