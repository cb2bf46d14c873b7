/*
 * Integer result codes 100, 200 and 300 for new, delete and refresh.
 */
package kr.co.welvolor.android.memo;

public interface Result {
  public static final int RESULT_NEW =100;
  public static final int RESULT_DELETE=200;
  public static final int RESULT_REFRESH=300;
}
