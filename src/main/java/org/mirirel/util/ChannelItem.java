/*
 * Holds one channel's name, user count and topic, all fixed by the constructor and read back
 * through getters.
 */
package org.mirirel.util;

/**
 * @noinspection ALL
 */
public class ChannelItem{
    private String name;
    private int size;
    private String topic;


	public ChannelItem(String name, int size, String topic){
        this.name = name;
        this.size = size;
        this.topic = topic;
    }

    public String getName() {
        return name;
    }

    public int getUsersCount() {
        return size;
    }

    public String getTopic() {
        return topic;
    }
}
