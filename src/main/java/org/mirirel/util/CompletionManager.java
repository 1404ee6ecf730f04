/*
 * Loads a word list for auto completion from dico.txt in the working directory. Each line is
 * trimmed and the words are sorted with the shared collator, so they are held in locale order. A
 * single lazily created instance reads the file in its constructor, and restart rereads it.
 * getList returns the last sorted array, or an empty array when reading failed.
 */
package org.mirirel.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;

import org.mirirel.irc.JChatCollator;
import org.mirirel.ui.JChat;

/**
 * Parses a words list file for auto completion.
 */
public class CompletionManager{
    private static CompletionManager instance = null;
    private JChat parent;
    private Collator collator;
    private static String[] list = null;
    private int cpt = 0;
    private URL url;
    private ArrayList alist;
    public static final String COMPLETION_FILE =
            new StringBuffer().append(System.getProperty("user.dir")).append("/dico.txt").toString();

    /**
     * Synchronized so that two first callers cannot each build an instance and read the file
     * twice.
     */
    public synchronized static CompletionManager getInstance() {
        if (null == instance) instance = new CompletionManager();
        return instance;
    }


    private CompletionManager() {
        collator = JChatCollator.getCollator();
        alist = new ArrayList(50);
        init();
    }

    private void init() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(
                    new FileReader(COMPLETION_FILE));
            String line = null;
            while ((line = br.readLine()) != null) {
                alist.add(line.trim());
                cpt++;
            }
            Object[] items = alist.toArray();
            list = new String[items.length];
            for (int i = 0; i < items.length; i++) {
                list[i] = String.valueOf(items[i]);
            }

            Arrays.sort(list, collator);//sort them with the collator

        } catch (Exception e) {
            System.out.println("fichier dico.txt not found");
            list = new String[0];
        } finally {
            if (br != null) try {
                br.close();
            } catch (Exception ex) {
            }
        }
    }

    public void restart() {
        // The list is cleared first because init appends to it; without this, restart would put
        // every word in twice.
        alist.clear();
        init();
    }

    public String[] getList() {
        return list;
    }


}
