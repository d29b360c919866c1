/*
 * Base for HTTP commands: the constructor builds an Apache DefaultHttpClient with the connection,
 * socket-read and connection-manager timeouts all set to timeOut, and stores the target URL and
 * parameter list for subclasses. execute returns null here, so a subclass must override it to do
 * any work.
 */
package com.raltenor.ddtv.net;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;

public class BaseCommand {
    protected String urlServer;
    protected ArrayList<NameValuePair> params;
    protected HttpClient client;
    /**
     * In milliseconds; 60000 gives each of the three waits one minute.
     */
    private Integer timeOut = 60000;

    public BaseCommand(String urlServer, ArrayList<NameValuePair> params) {
        // Initialize HTTP client
        this.client = new DefaultHttpClient();

        // Setting the Timeout
        HttpConnectionParams.setConnectionTimeout(this.client.getParams(), timeOut);
        HttpConnectionParams.setSoTimeout(this.client.getParams(), timeOut);
        ConnManagerParams.setTimeout(this.client.getParams(), timeOut);

        this.urlServer = urlServer;
        this.params = params;
    }

    public Object execute() throws IOException, JSONException {
        return null;
    }
}
