package org.mirirel.config;

import java.awt.Component;

/**
 * Configuration panel. This interface defines the required methods to provide
 * an new configuration panel.
 */
public interface ConfigPanel {

    /**
     * Notify that this panel is selected for validation.
     */
    public void valid(Component lastSelected);


    /**
     * Notiy that this panel should cancel. No validation and back to previous sate.
     */
    public void cancel();
}
