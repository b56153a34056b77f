/*
 * Plain stand-in for a device: the concentrator that confirms a location's password. A small TCP server on
 * 127.0.0.1 that knows one id and password and answers the protocol of BroadcastService/server.java:
 * "CHECK <id> <password>" -> "OK" when both match, else "NO". Port 0 = any free port (getPort()).
 * new ConcentratorStandIn(0, "5", "secret").start(); ... stop();
 */
package com.dorlelin.smartbridge.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ConcentratorStandIn {

    private final int port;
    private final String id;
    private final String password;
    private ServerSocket serverSocket;
    private Thread thread;

    public ConcentratorStandIn(int port, String id, String password) {
        this.port = port;
        this.id = id;
        this.password = password;
    }

    public void start() throws Exception {
        serverSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    // One client at a time, each bounded by a 3 s read timeout.
                    try (Socket socket = serverSocket.accept()) {
                        socket.setSoTimeout(3000);
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        String line = in.readLine();
                        OutputStream out = socket.getOutputStream();
                        out.write(((("CHECK " + id + " " + password).equals(line) ? "OK" : "NO") + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    } catch (Exception ignored) {
                    }
                }
            }
        }, "ConcentratorStandIn");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    // Returns once the server thread has ended, so later connections are refused.
    public void stop() throws Exception {
        serverSocket.close();
        thread.join(5000);
    }
}
