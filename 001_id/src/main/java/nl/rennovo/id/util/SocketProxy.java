/*
 * Connects to a board over TCP and relays bytes both ways. open connects to the given host and
 * port and starts a reader thread running run, which hands each received byte to the listeners
 * until running turns false. close only clears that flag; the thread itself then flushes and
 * closes the streams and the socket. The volatile running flag is also what isOpen reports, so it
 * turns false as soon as close is called, at end of stream or after a read error.
 */
package nl.rennovo.id.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>This class can be used to comunicate with Arduino via a TCP
 * socket connection.</p>
 *
 */
public class SocketProxy extends ConnectionProxy implements Runnable {

    private Socket              soc       = null;
    private DataOutputStream    os        = null;
    private BufferedReader      is        = null;
    volatile boolean            running   = false;
    Vector                      listeners = new Vector();

    public void close() {
        running = false;
    }

    public boolean open(Hashtable parameters) {
        String host = (String)parameters.get("host");
        int port = ((Integer)parameters.get("port")).intValue();

        try
        {
            soc = new Socket(host, port);
            // The 100 ms read timeout lets the reader thread wake regularly and notice that
            // close() has cleared running, so closing takes effect within about that time.
            soc.setSoTimeout(100);
            // Input is decoded as ISO-8859-1, where each byte maps to the char of the same value,
            // so read() yields byte values 0 to 255.
            os = new DataOutputStream(soc.getOutputStream());
            is = new BufferedReader(new InputStreamReader(soc.getInputStream(), "8859_1"));
            // Set before the thread starts so its loop does not end at once.
            running = true;
            new Thread(this).start();
            return true;
        }
        catch(UnknownHostException ex)
        {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
            running = false;
        }
        catch(IOException ex)
        {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
            running = false;
        }
        return false;
    }

    public boolean isOpen() {
        return running;
    }

    public void write(int d) {
        if(os != null)
        {
            try
            {
                // Only the low eight bits of d are sent; the flush pushes each byte out
                // immediately instead of holding it in a buffer.
                os.write(d);
                os.flush();
            }
            catch(Exception ex)
            {
                Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void run()
    {
        while(running)
        {
            try
            {
                // A read timeout is not an error: it is swallowed and the loop checks running
                // again.
                int c = is.read();
                // End of stream, -1, is never forwarded to listeners: the peer has closed the
                // connection, so the loop ends.
                if(c != -1)
                    notifyListeners(c);
                else
                    running = false;
            }
            catch(SocketTimeoutException e)
            {
            }
            catch(UnknownHostException ex)
            {
                Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
                running = false;
            }
            catch(Exception ex)
            {
                Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
                running = false;
            }
        }

        // Reached once the loop ends for any reason, so the socket is always released on the
        // reader thread.
        try
        {
            os.flush();
            os.close();
            is.close();
            soc.close();
            // Clearing os makes any later write call do nothing.
            soc = null;
            os = null;
            is = null;
        }
        catch(IOException ex)
        {
            Logger.getLogger(this.getClass().getPackage().getName()).log(Level.SEVERE, null, ex);
            running = false;
            // A failed flush or close must not leave the connection open; closing the socket
            // also closes both of its streams.
            try
            {
                soc.close();
            }
            catch(IOException e)
            {
            }
        }
    }
}
