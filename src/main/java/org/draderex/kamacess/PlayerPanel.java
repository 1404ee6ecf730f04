/*
 * Wraps a JMF Player and the RTP ReceiveStream it plays in a panel, and keeps the sender's address
 * and port as a description. start() places the player's visual component, when there is one, in
 * the center before starting playback.
 */
package org.draderex.kamacess;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.media.Player;
import javax.media.rtp.ReceiveStream;
import javax.swing.JPanel;

/**
 * Cette classe permet d'afficher une vidéo
 *
 */
public class PlayerPanel  extends JPanel{


    PlayerPanel( Player p,ReceiveStream strm){
        super();
        setLayout(new BorderLayout());
        player=p;
        stream=strm;
    }
    protected Component vc;
    protected Player player;
    protected ReceiveStream stream;
    /**
     * Set only through setDescription, and null until then.
     */
    protected String port;
    protected String ip;

    public void setDescription(String address,String port){
        ip=address;
        this.port=port;
    }

    public void close(){
        player.close();
    }

    public Player getPlayer(){
        return player;
    }

    public String getIP(){
        return ip;
    }

    public  String getPort(){
        return port;
    }
    public  void start(){
        if ((vc = player.getVisualComponent()) != null) {
               add("Center", vc);
        }
        player.start();
    }

    public  ReceiveStream  getReceiveStream(){
        return stream;
    }
    
    /**
     * Width never falls below 160, while height is 0 with no video. A 120x90 video gives 160x90,
     * and an audio-only player gives 160x0.
     */
    public Dimension getPreferredSize() {
        int w = 0, h = 0;
        if (vc != null) {
            Dimension size = vc.getPreferredSize();
            w = size.width;
            h = size.height;
        }
        if (w < 160)
            w = 160;

        return new Dimension(w,h);
  }

}
