/*
 * Stand-in for com.google.firebase.database.DatabaseReference of the Firebase Realtime Database
 * client (not served to this build). It reads the database through its REST face: while a value
 * listener is attached, a background thread GETs <firebase.database.url>/<path>.json about once a
 * second and posts onDataChange to the main looper the first time and whenever the body changed.
 * When the server cannot be read it posts onCancelled, once until a read succeeds again.
 * firebase.database.url is a Java system property; without it the api.base.url property, or
 * http://127.0.0.1:8080/, is used.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DatabaseReference {

    private static final long POLL_INTERVAL_MS = 1000L;

    /**
     * Attached listeners of every reference. It is shared because references are made anew for
     * each child() call: removing a listener through another reference to the same path must
     * stop it, as in the real client.
     */
    private static final List<Poller> POLLERS = new ArrayList<>();

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Poller poller = new Poller(path, listener);
        synchronized (POLLERS) {
            POLLERS.add(poller);
        }
        poller.start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (POLLERS) {
            Iterator<Poller> it = POLLERS.iterator();
            while (it.hasNext()) {
                Poller poller = it.next();
                if (poller.listener == listener && poller.path.equals(path)) {
                    poller.stopped = true;
                    it.remove();
                }
            }
        }
    }

    private static String databaseUrl() {
        String base = System.getProperty("firebase.database.url",
                System.getProperty("api.base.url", "http://127.0.0.1:8080/"));
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private static final class Poller extends Thread {

        final String path;
        final ValueEventListener listener;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        volatile boolean stopped;

        Poller(String path, ValueEventListener listener) {
            super("database-poll " + path);
            this.path = path;
            this.listener = listener;
            setDaemon(true);
        }

        @Override
        public void run() {
            String lastBody = null;
            boolean failing = false;
            while (!stopped) {
                try {
                    String body = read(databaseUrl() + "/" + path + ".json");
                    if (!body.equals(lastBody)) {
                        final DataSnapshot snapshot =
                                new DataSnapshot(DataSnapshot.convert(new JSONTokener(body).nextValue()));
                        lastBody = body;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!stopped) {
                                    listener.onDataChange(snapshot);
                                }
                            }
                        });
                    }
                    failing = false;
                } catch (Exception e) {
                    if (!failing) {
                        failing = true;
                        final DatabaseError error = new DatabaseError(String.valueOf(e));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!stopped) {
                                    listener.onCancelled(error);
                                }
                            }
                        });
                    }
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private static String read(String address) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        }
    }
}
