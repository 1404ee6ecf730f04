/*
 * An empty panel: the constructor takes the main window but builds and keeps nothing.
 */
package org.mirirel.config;

import javax.swing.JPanel;

import org.mirirel.ui.JChat;

/**
 * Proxy settings. The preference dialog builds it but shows no tab for it.
 */
public class ProxyConfig extends JPanel {

    public ProxyConfig(JChat chat) {
    }
}
