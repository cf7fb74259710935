/*
 * Starts the Swing application and offers static helpers. main saves the command-line arguments,
 * and on the event thread the constructor builds Frame1, keeps it within the screen size, centers
 * it and shows it. debugLevel tells whether a "-DBG(n)" argument names level n and caches each
 * answer, so main must set arguments before the first query. stringToHex prints bytes as hex, and
 * delay sleeps.
 */
package fenriTix;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

public class TestPeso {
  boolean packFrame = false;
  Frame1 frame= null;

  //Construct the application
  public TestPeso(){
        this.frame= new Frame1();
      // packFrame is false, so validate keeps the frame's own size instead of pack fitting it to
      // its contents.
      if (packFrame) {
      frame.pack();
    }
    else {
      frame.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // Example: a 1920x1080 screen and an 800x600 frame place it at (560, 240); the clamps above
    // keep these offsets from going negative.
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }
  /**
   * Cache indexed by level: null until that level is first asked, then the Boolean answer; it
   * grows with nulls as higher levels are asked.
   */
  static private ArrayList debLevel=new ArrayList();
  public static boolean debugLevel(int level){
    while(level>=debLevel.size()){
      debLevel.add(null);
    }
    if(debLevel.get(level)==null){
      debLevel.set(level,new Boolean(debugLevel_(level)));
    }
    return ((Boolean)(debLevel.get(level))).booleanValue();
  }
  private static boolean debugLevel_(int level){
    for(int i=0;i<arguments.length;i++){
      // Case-insensitive prefix match; the number sits between index 5 and the first ')', so
      // "-dbg(1)" answers level 1. A malformed number is printed and that argument skipped.
      if(arguments[i].toUpperCase().indexOf("-DBG(")==0){
        int end=arguments[i].indexOf(")");
        try{
          if(new Integer(arguments[i].substring(5,end)).intValue()==level)return true;
        }catch (Exception ex){
          ex.printStackTrace();
        }
      }
    }
    return false;

  }

    public static String stringToHex(byte[] data){
        return stringToHex(data, -1);
    }

    public static void delay(int msec) {
       try{
           Thread.sleep(msec);
       }catch (Exception ex){
           ex.printStackTrace();
       }
   }

  /**
   * Each byte is read unsigned and printed as two upper-case hex digits with a 0x prefix, except
   * the byte at index pos, which is shown in brackets; pos -1 marks none. {0x0A, (byte) 0xFF} with
   * pos 1 gives "0x0A [FF] ".
   */
  public static String stringToHex(byte[] data, int pos) {
    StringBuffer buffer = new StringBuffer();
    for (int x = 0; x < data.length; x++) {
        int dato=data[x];
        if(dato<0)dato=256+dato;
        String s = Integer.toHexString(dato).toUpperCase();
        if (s.length()==1) {
            s = "0" + s;
        }
        if (pos == x) {
            buffer.append("[" + s + "]" + " ");
        }
        else {
            buffer.append("0x" + s + " ");
        }
    }
    return buffer.toString();

  }
  static String[] arguments = null;
  public static void main(String[] args) {
  arguments = args;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new TestPeso();
      }
    });
  }
}
