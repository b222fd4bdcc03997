/*
 * Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served here): an in-memory e-mail and
 * password sign-in service for this process. Sign-in fails for an unknown e-mail or a wrong password,
 * sign-up fails for an e-mail already taken and otherwise makes a user with a new unique uid.
 * The returned tasks complete on the main looper; getCurrentUser() is null until a sign-in or sign-up
 * has completed, then the signed-in user.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** e-mail (lower case) -> {password, uid} */
    private final Map<String, String[]> users = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) {
            return complete(null, new IllegalArgumentException("The e-mail and password must not be empty."));
        }
        String[] user;
        synchronized (users) {
            user = users.get(email.toLowerCase(Locale.US));
        }
        if (user == null) {
            return complete(null, new Exception("There is no user record corresponding to this identifier."));
        }
        if (!user[0].equals(password)) {
            return complete(null, new Exception("The password is invalid or the user does not have a password."));
        }
        return complete(new FirebaseUser(user[1]), null);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (isEmpty(email) || isEmpty(password)) {
            return complete(null, new IllegalArgumentException("The e-mail and password must not be empty."));
        }
        String uid;
        synchronized (users) {
            String key = email.toLowerCase(Locale.US);
            if (users.containsKey(key)) {
                return complete(null, new Exception("The email address is already in use by another account."));
            }
            uid = newUid();
            users.put(key, new String[]{password, uid});
        }
        return complete(new FirebaseUser(uid), null);
    }

    /** Completes the task on the main looper: signs the user in first, so listeners see getCurrentUser(). */
    private Task<AuthResult> complete(final FirebaseUser user, final Exception error) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    source.setException(error);
                    return;
                }
                currentUser = user;
                source.setResult(new AuthResult() {
                    @Override
                    public FirebaseUser getUser() {
                        return user;
                    }
                });
            }
        });
        return source.getTask();
    }

    /** A new 28-character uid, unique among the users made so far (called holding the users lock). */
    private String newUid() {
        while (true) {
            StringBuilder uid = new StringBuilder();
            for (int i = 0; i < 28; i++) {
                uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
            }
            boolean taken = false;
            for (String[] user : users.values()) {
                taken |= user[1].contentEquals(uid);
            }
            if (!taken) {
                return uid.toString();
            }
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
