/*
 * Plays a media locator or data source in a panel through a JMF Player and reacts to its events.
 * The locator constructor and setLocator build the player at once. start() drives it forward, and
 * when controllerUpdate gets the realize event it adds the video component and calls
 * firePlayerAdded(), a hook that subclasses override. While the player is realizing, a caching
 * progress bar can be shown, and at end of media playback loops from zero. Failures go through
 * Fatal, which throws an Error, so a player that cannot be built aborts the constructor or its
 * caller.
 */
package org.draderex.kamacess.player;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.media.CachingControl;
import javax.media.CachingControlEvent;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.Time;
import javax.media.protocol.DataSource;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class SimplePlayer extends JPanel implements ControllerListener {

   // Constructeur
    public SimplePlayer(String locator) {
        super(new BorderLayout());
        this.locator=locator;
        init();
     }

    /**
     * Leaves player null, so start() and stop() do nothing until setLocator is called.
     */
    public SimplePlayer(){
        super(new BorderLayout());
    }

    public SimplePlayer(DataSource source){
        super(new BorderLayout());
        try {
            player = Manager.createPlayer(source);
        } catch (NoPlayerException e) {
            Fatal("Could not create player for " + source);
        } catch (java.io.IOException e) {
            Fatal("Could not create player for " + source);
        }
        // Reached only when createPlayer succeeded, since Fatal throws on both failures.
        player.addControllerListener(this);
    }

    public void setLocator(String locator){
        this.locator=locator;
        init();
    }
    
    /**
     * Closes the current player, then builds and starts one for the new locator; validate() lays
     * out the panel afterwards.
     */
    public void updateLocator(String locator){
        stop();
        destroy();
        setLocator(locator);
        start();
        validate();
    }
    
    /**
     * Called from controllerUpdate after each realize event, once the video component has been
     * added; empty here.
     */
    public void firePlayerAdded(){
        
    }
    /** Construit l'objet Player*/
    private void init() {
        String mediaFile = null;
        MediaLocator mrl = null;

        // Cree le player
        try {
            // Cree le media locator
            if ((mrl = new MediaLocator(locator)) == null) {
                Fatal("Can't build URL for " + mediaFile);
            }

            // Cree le player pour ce mediaLocator
            try {
                // Manager picks a player for the locator's protocol and content; NoPlayerException
                // means none fits.
                player = Manager.createPlayer(mrl);
            } catch (NoPlayerException e) {
                Fatal("Could not create player for " + mrl);
            }

            // Listen to the controller's events.
            player.addControllerListener(this);

        } catch (MalformedURLException e) {
            Fatal("Invalid media file URL!");
        } catch (java.io.IOException e) {
            Fatal("IO exception creating player for " + mrl);
        }
    }

    /**
     * La video commence
     */
    public void start() {
        if (player != null) player.start();
    }

    /**
     * La video s'arrête
     */
    public void stop() {
        if(player != null){
            player.stop();
            // deallocate releases the resources gathered while prefetching, so the next start()
            // must gather them again.
            player.deallocate();
        }
    }

    /**
     * Expects a player to exist; calling this on the no-argument instance throws. The next player
     * adds its own video component.
     */
    public void destroy(){
        player.close();
        visualComponent=null;
    }
    /**
     * le Controleur met à jour les événements
     */

    private String locator;
    private boolean firstTime = true;
    private long CachingSize = 0;
    private int controlPanelHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private Player player = null;
    private Component visualComponent = null;
    private Component controlComponent = null;
    private Component progressBar = null;

    /**
     * Synchronized so each event is handled in full before the next one touches the player or the
     * child components.
     */
    public synchronized void controllerUpdate(ControllerEvent event) {
        if (player == null)
            return;

        // le player est réalisé : on ajoute le composant vidéo
        if (event instanceof RealizeCompleteEvent) {
            // si il y à une barre de progression
            if (progressBar != null) {
                remove(progressBar);
                progressBar = null;
            }

            // The visual component is added once per player, and stays null for audio-only media.
            if (visualComponent == null) {

                if ((visualComponent = player.getVisualComponent()) != null)
                    add(visualComponent, BorderLayout.CENTER);
            }

           firePlayerAdded();
        } else if (event instanceof CachingControlEvent) {
            // Comportement particulier avec une connection réseau
            if (player.getState() > Controller.Realizing) {
                return;
            }
            // Obtient la barre de progression
            CachingControlEvent e = (CachingControlEvent) event;
            CachingControl cc = e.getCachingControl();

            // affiche la barre
            if (progressBar == null) {
                if ((progressBar = cc.getControlComponent()) != null) {

                    add(progressBar);
                    // Sizes the panel to the bar, since the bar is the only content before
                    // realization.
                    setSize(progressBar.getPreferredSize());
                    validate();
                }
            }
        }
        else if (event instanceof EndOfMediaEvent) {// Fin de flux
            // Rewinds to time zero and restarts, so the media plays in a loop.
            player.setMediaTime(new Time(0));
            player.start();
        } else if (event instanceof ControllerErrorEvent) {
            // Clearing player first makes later events return at the top of this method, and makes
            // start() and stop() do nothing.
            player = null;
            Fatal(((ControllerErrorEvent) event).getMessage());
        } else if (event instanceof ControllerClosedEvent) {
           // Closing removes the video and any other child components.
           removeAll();
        }
    }

    /**
     * Logs the message, then throws an Error, which callers do not have to declare.
     */
    void Fatal(String s) {
        System.err.println("FATAL ERROR: " + s);
        throw new Error(s);
    }

    /**
     * Demo that opens a fixed file locator in a 320x300 window and starts playback.
     */
    public static void main(String [] args){
        SimplePlayer spa=new SimplePlayer("file:/c:/a.mpg");
        JFrame frame=new JFrame("player");
        frame.getContentPane().add(spa,BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(320,300);
        frame.setVisible(true);
        spa.start();
    }
}
