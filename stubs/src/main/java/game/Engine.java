package game;

import java.io.InputStream;
import java.util.Vector;

/**
 * Stand-in for the billing service's script engine (003_unnamed's PurchaseManager), which runs
 * the payment script /bin/dcn.bin; that script is not shipped. It sends nothing and answers every
 * purchase as not paid: loading the archive tells the listeners that loading stopped (listener 0,
 * false) and that the message could not be sent (listener 2, true).
 */
public class Engine {
   public interface ResultListener {
      int onResult(Params params, int code);
   }

   public static class Params {
      private final Vector values = new Vector();

      public Object get(int index) {
         return this.values.elementAt(index);
      }

      public void put(Object value) {
         this.values.addElement(value);
      }
   }

   public static class Result {
   }

   public static class Batch {
      private final Vector listeners = new Vector();

      public void register(String name, ResultListener listener) {
         this.listeners.addElement(listener);
      }

      void answer(int listener, Object value) {
         if (listener < this.listeners.size()) {
            Params params = new Params();
            params.put(value);
            ((ResultListener) this.listeners.elementAt(listener)).onResult(params, 0);
         }
      }
   }

   public static class Task {
      private final Batch batch = new Batch();

      public Batch getBatch() {
         return this.batch;
      }

      public void execute(Result result, Object a, Object b, Object c) {
      }
   }

   public static class Archive {
      public static Result load(InputStream in, Batch batch) {
         batch.answer(0, Boolean.FALSE);
         batch.answer(2, Boolean.TRUE);
         return new Result();
      }
   }
}
