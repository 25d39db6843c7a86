// Stand-in for Firebase Authentication (firebase-auth is not served by the registry here): a sign-in
// service is not rebuilt. This one holds no user until one signs in, which nothing here does; it
// only carries the members the app's code calls.
package com.google.firebase.auth;

import com.google.firebase.FirebaseApp;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {
    /** Told whenever the signed-in user changes. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private Object currentUser;
    private boolean useAppLanguage;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return getInstance();
    }

    public void useAppLanguage() {
        useAppLanguage = true;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public Object getCurrentUser() {
        return currentUser;
    }

    /** The signed-in user's ID token; with nobody signed in here, the task fails. */
    public com.google.android.gms.tasks.Task<Object> getAccessToken(Object user, boolean forceRefresh) {
        return com.google.android.gms.tasks.Tasks.forException(new IllegalStateException("No user is signed in"));
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void signOut() {
        currentUser = null;
        for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
    }
}
