/*
 * Single access point for video sessions: it owns the camera settings panel, one shared
 * transmitter and one shared receiver. Creating the instance builds a CamSetting, and a
 * NoClassDefFoundError there marks JMF as absent and leaves cs null. createTransmiter starts the
 * transmitter on the first call from the camera locator, then adds later destinations to it; the
 * cookie it returns lets stopSession drop that destination. createReceiver shares one receiver in
 * the same lazy way, and stop() releases everything and forgets all cookies.
 */
package org.draderex.kamacess;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.mirirel.ui.PreferenceDialog;

/**
 * Point d'entrée pour Kamacess
 *
 */


public class Kamacess{

    private static final Random random=new Random(System.currentTimeMillis());
    /**
     * Set by the constructor, so it only holds a meaningful value after getInstance() has run
     * once.
     */
    public static boolean JMF_INSTALLED=false;
    private CamSetting cs;
    private static Kamacess instance=null;
    private AVTransmitter avt =null;
    private AVReceiver ar=null;
    /**
     * Maps cookie text to the Target recorded for each transmission.
     */
    private HashMap sessionT;
    private String locator;
    private boolean preferenceAdded;
    
    private Kamacess (){
        try{
             cs=new CamSetting();
             JMF_INSTALLED=true;
             preferenceAdded=false;
             System.err.println("JMF is installed");
        }catch(NoClassDefFoundError e){
            JMF_INSTALLED=false;
            System.err.println("JMF is not installed,please visit http://java.sun.com/products/java-media/jmf/2.1.1/download.html");
        }
        sessionT=new HashMap();
    }

    public static synchronized Kamacess getInstance(){
        if(instance==null) instance=new Kamacess();
        return instance;
    }

    public void stop(){
        // cs is null when JMF is missing, hence the guard.
        if(JMF_INSTALLED)cs.stop();
        if(avt!=null) avt.stop();
        if(ar!=null) ar.close();
        avt=null;
        ar=null;
        sessionT.clear();
    }

    public int createTransmiter(String ip,String port,int localPort) throws  IOException ,Exception{
           // nextInt(998) yields 0 to 997, so cookies range from 1 to 998.
           int cookie=random.nextInt(998)+1;
           sessionT.put(String.valueOf(cookie),new Target(ip,port,String.valueOf(localPort)));
           if(avt ==null){
               // The locator is read only when the transmitter is first created; later locator
               // changes do not reach a running transmitter.
               locator=cs.getCameraLocator();
               avt =new AVTransmitter(locator,localPort);
               Vector target=new Vector();
               target.addElement(new Target(ip,port,""));
               avt .start(target);
           }else{
                try{
                    // On this path localPort only goes into the session record; the existing
                    // transmitter keeps the port it was created with.
                    avt.addTarget(ip,Integer.parseInt(port));
                }catch(NumberFormatException ex){throw new Exception(ex);}
           }
          System.out.print("start tranmission:["+localPort+">>"+ip+":"+port+"]\n");
          return cookie;   
    }

    public void stopSession(int cookie){
       Target target=(Target)sessionT.get(String.valueOf(cookie));
       if(target!=null){
            // Cookies stay in sessionT after this call; only stop() clears them.
            avt.removeTarget(target.ip,Integer.parseInt(target.port));
            System.out.println("transmitter stoped for ["+target.ip+":"+target.port+"]");
       }  
    }

    public AVReceiver createReceiver(String ip,String port,String localPort) throws IOException ,Exception{

          if(ar==null) ar=new AVReceiver();
          ar.addTarget(ip,port,localPort);
          System.out.print("start receiver:["+localPort+">>"+ip+":"+port+"]\n");
          return ar;
    }

    public String getName(){
        return "Kamacess";
    }

    public void setLocator(String locator){
          cs.setLocator(locator);
    }

    public void createOption(PreferenceDialog preference){
          // preferenceAdded keeps the tab from being added to the dialog more than once.
          if(JMF_INSTALLED && !preferenceAdded){
              preference.addTab(getName(),cs);
              preferenceAdded=true;
          }
    }
    /**
     * Tries ports from port to port+99 by binding a ServerSocket. The first one that binds is
     * closed and returned: for port 5000, it returns 5000 when free, or 5001 if only 5000 is
     * taken. It returns -1 when all hundred fail.
     */
    public static synchronized int getAvailablePort(int port){
        int limit=port+100;
        for(int i=port;i<limit;i++){
            System.out.println("on test si le port "+i+" est libre");
            ServerSocket socket=null;
            try{
				socket=new ServerSocket(i);
			}catch(IOException ioe){
				// port occupé, on essaie le suivant
				continue;
			}
            if(socket!=null){
                try{socket.close();}catch(Exception es){}
                System.out.println(i+" est libre ");
                return i;
            }
        }
        return -1;
    }
}
