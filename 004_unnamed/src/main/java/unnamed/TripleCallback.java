package unnamed;

/**
 * Download status reports: 2 progress (value bytes of total), 3 finished, 4 or 6 failed,
 * 5 cancelled.
 */
public interface TripleCallback {
   /**
    * value and total are byte counts: status 2 with total 2000 and value 500 is a quarter done.
    */
   void onValueChanged(int status, int total, int value);
}
