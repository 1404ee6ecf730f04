package org.mirirel.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.apache.regexp.RE;
import org.mirirel.JChatManager;
import org.mirirel.re.REUtilities;

/*
This service manages the smileys.
*/

public class Smiley{
    private int compteur = 0;
    private java.net.URL url;
    private String iconRep;
    private boolean forceAnim;
    private Hashtable hashtable;
    private int matchIndex = 0;
    private RE re;
    protected static JChatManager manager = JChatManager.getInstance();

    public Smiley(URL properties, String rep){
        url = properties;

        iconRep = rep;

        BufferedReader br = null;
        hashtable = new Hashtable(65);
        try{
            br = new BufferedReader(new InputStreamReader(url.openStream()));
            String line = null;
            while ((line = br.readLine()) != null){
                int sep = line.indexOf('=');
                // indexOf finds the first '=', so the line "a=b=c" gives key "a" and value "b=c".
                // Lines with no '=' are skipped and are not counted.
                if ((sep == -1)) continue;
                String key = line.substring(0, sep).trim();
                String value = line.substring(sep + 1).trim();
                // A repeated key overwrites the earlier value but still increments compteur, so
                // getSmileyCount can be larger than the table size.
                hashtable.put(key, value);
                compteur++;
            }
            setMatchIndex(0);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally{
            if (br != null)
                try{
                    br.close();
                }
                catch (Exception e){
                }
        }
        try{
            re = new RE(
                    REUtilities.getRE(
                            getSmileys(),
                            true));

        }
        catch (Exception e){

        }
    }

    public Smiley(){
        hashtable = new Hashtable(0);
        compteur = 0;
        re = new RE();
    }

    public int getMatchIndex(){
        return matchIndex;
    }

    public void setMatchIndex(int i){
        matchIndex = i;
    }

    public Enumeration getSmileys(){
        return hashtable.keys();
    }

    public ImageIcon getIcon(String key){
        ImageIcon icon = null;
        try{
            // An unknown key becomes the text "null", whose resource lookup fails, so the catch
            // returns null.
            String value = String.valueOf(hashtable.get(key));
            if (value.startsWith("http://"))
                icon = new ImageIcon(new URL(value));
            else
                icon = new ImageIcon(getClass().getResource(iconRep + value));
            return icon;
        }
        catch (Exception e){
            return null;
        }
    }

    public int getSmileyCount(){
        return compteur;
    }

    public RE getRE(){
        return re;
    }

    public String getSmileList(){
        final Enumeration e = getSmileys();
        final StringBuffer key = new StringBuffer();

        while (e.hasMoreElements())
            key.append(e.nextElement().toString()).append(" ");

        return key.toString();
    }

}
