/*
 * Lets the user pick a video capture device and preview it. The constructor fills a combo box with
 * the locator of each capture device JMF reports for RGB format, and reselects the device stored
 * under "last.locator". "apply" copies the selection into currentLocator and runs test(), which
 * replaces any preview with a new SimplePlayer in the center. valid() saves the selected index and
 * stops the preview, cancel() only stops it, and getCameraLocator() hands the chosen locator to
 * callers.
 */
package org.draderex.kamacess;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.MediaLocator;
import javax.media.format.RGBFormat;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.mirirel.JChatManager;
import org.mirirel.config.ConfigPanel;
import org.draderex.kamacess.player.SimplePlayer;

public class CamSetting extends JPanel implements ConfigPanel{

    /**
     * Composant de visu
     * */
    private SimplePlayer player;

    /**
     * Container
     * */
    private JPanel conf;
    /**
     * Holds MediaLocator objects from the device scan and plain strings from addLocator; both are
     * read back through toString.
     */
    private JComboBox devices;
    private JButton valid;
    private String currentLocator;
    /**
     * Settings store from which "last.locator" is read in the constructor and to which valid()
     * writes it.
     */
    protected   JChatManager manager=JChatManager.getInstance();

    /**
     * A NoClassDefFoundError raised here when JMF classes are absent reaches the caller; Kamacess
     * catches it to decide that JMF is missing.
     */
    public  CamSetting() throws NoClassDefFoundError{
        super(new BorderLayout());
        conf=new JPanel();
        devices=new javax.swing.JComboBox();
        int i=0;
        Enumeration e=CaptureDeviceManager.getDeviceList(new RGBFormat()).elements();

        while(e.hasMoreElements()){
            MediaLocator temp=((CaptureDeviceInfo)e.nextElement()).getLocator();
            devices.addItem(temp);
        }
        String last=manager.getProperty("last.locator","");
        // "last.locator" holds a list index, not the locator text, so it only picks the same
        // device if the device order is unchanged. An index outside the list, of a device gone
        // since, is passed over; a non-numeric value throws here.
        if(!last.equals("") && Integer.parseInt(last)<devices.getItemCount()) devices.setSelectedIndex(Integer.parseInt(last));
        // With no device listed, the selected item is null and the concatenation gives the text
        // "null" instead of throwing.
        currentLocator=devices.getSelectedItem()+"";
        
        valid=new JButton("apply");
        valid.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                currentLocator=devices.getSelectedItem().toString();
                // The button stays disabled while test() builds and starts the preview on the
                // event thread, then is enabled again.
                valid.setEnabled(false);
                test();
                valid.setEnabled(true);
                System.out.println("currentLocator:"+currentLocator);
            }
        });
        conf.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder("Camera selection"),
            BorderFactory.createEmptyBorder(2,2,2,2)));
        conf.add(devices);
        conf.add(valid);
        add(conf,BorderLayout.SOUTH);

    }
    public void valid(Component comp){
        currentLocator=devices.getSelectedItem().toString();
        // Stores the index, not the locator text, which the constructor uses to reselect the
        // device next time.
        manager.setProperty("last.locator",String.valueOf(devices.getSelectedIndex()));
        stop();
    }
    
    public void  fixSize(){
         // Lays out the panel again now that the video component exists, then reapplies its
         // current size.
         validate();
         Dimension d=getSize();
         setSize((int)d.getWidth(),(int)d.getHeight());
    }
    /**
     * Synchronized with stop(), so the old preview is torn down before the next one is added. The
     * overridden hook runs fixSize() once the player is realized and has added its video.
     */
    public synchronized void test(){
        stop();
        player=new SimplePlayer(currentLocator){
            public void firePlayerAdded(){
                fixSize();
            }
        };
        add(player,BorderLayout.CENTER);
        player.start();
    }
    public void cancel(){
        stop();
    }
    
    /**
     * Lets a locator the device scan did not find, such as one given on the command line, be
     * chosen.
     */
    public void addLocator(String locator){
        devices.addItem(locator);
    }

   /**
    * The player field keeps the stopped instance until test() replaces it.
    */
   public synchronized  void  stop(){
        if(player!=null){
            System.out.println("on stop le player");
            player.stop();
			remove(player);
        }
    }

    public String getCameraLocator(){
        return currentLocator;
    }


    public void setLocator(String locator){
        currentLocator=locator;
    }

 /**
  * Opens the panel alone in a 400x400 window. An optional first argument adds an extra locator,
  * and closing the window stops the preview before exiting.
  */
 public static void main(String [] args){
        JFrame frame=new JFrame("CamSetting");
        final CamSetting cs=new CamSetting();
        frame.getContentPane().add(cs,BorderLayout.CENTER);
        if(args.length>0) cs.addLocator(args[0]);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent we){
                cs.stop();
                System.exit(0);
            }
        });
        frame.setSize(400,400);
        frame.setVisible(true);

    }
}
