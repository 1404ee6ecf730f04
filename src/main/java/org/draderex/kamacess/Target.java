/*
 * Plain holder of a remote address, a remote port and a local port, all as text.
 */
package org.draderex.kamacess;

public class Target{

    String ip;
    String port;
    String localPort;

    public Target(String ip,String port,String localPort){
        this.ip=ip;
        this.port=port;
        this.localPort=localPort;
    }
}
