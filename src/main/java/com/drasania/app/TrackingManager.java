package com.drasania.app;

import G1.j_2;

import H2.g_2;
import H2.k_2;

import M2.J_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Iterator;

public final class TrackingManager {
    String currentFriendSessionId;
    
    // Peer Devices Listener
    private H2.n_2 peerDevicesListener;

    public void startListeningForPeerDevices(t3.l_2 onUpdate) {
        D2.l_2 firebaseUser = auth.f;
        if (firebaseUser == null) return;
        String userId = ((E2.d_2) firebaseUser).b.a;
        if (userId == null) return;
        
        stopListeningForPeerDevices();

        peerDevicesListener = new H2.n_2() {
            @Override public void onDataChange(H2.b_2 snapshot) {
                ArrayList<DeviceLocation> peers = new ArrayList<>();
                Iterator it = new H2.a_2(snapshot, snapshot.a.iterator()).iterator();
                while (it.hasNext()) {
                    H2.b_2 child = (H2.b_2) it.next();
                    DeviceLocation loc = (DeviceLocation) Q2.b_2.b(DeviceLocation.class, child.a.a.getValue());
                    // Skip this device's own entry
                    if (loc != null && !j_2.e(loc.getDeviceId(), deviceId)) {
                        peers.add(loc);
                    }
                }
                onUpdate.invoke(peers);
            }

            @Override public void onCancelled(H2.c_2 error) {}
        };
        
        J.m_2 devicesRef = usersDatabase
                .k(userId)
                .k("devices");
        devicesRef.a(new J_2((M2.o_2) devicesRef.b, peerDevicesListener, devicesRef.d()));
    }

    public void stopListeningForPeerDevices() {
        if (peerDevicesListener != null) {
            D2.l_2 firebaseUser = auth.f;
            if (firebaseUser == null) return;
            String userId = ((E2.d_2) firebaseUser).b.a;
            if (userId == null) return;
            
            usersDatabase
                    .k(userId)
                    .k("devices")
                    .i(peerDevicesListener);
            peerDevicesListener = null;
        }
    }

    private static final String PREF_ACTIVE_SESSION = "active_session_id";
    private static final long WEEK_MS = 7L * 24L * 60L * 60L * 1000L; // 7 days

    private final FirebaseAuth auth;
    private final H2.e_2 database;
    private final H2.e_2 usersDatabase;
    private final SharedPreferences prefs;
    private final Context context;
    private final String deviceId;

    private String _currentSessionId;
    TrackingSession lastFriendSession;

    public TrackingManager(Context context) {
        this.context = context;
        g_2 instance = g_2.b();
        instance.a();
        P2.m_2.b("sessions");
        this.database = new H2.e_2(instance.c, new M2.g_2("sessions"));
        
        g_2 usersInstance = g_2.b();
        usersInstance.a();
        P2.m_2.b("users");
        this.usersDatabase = new H2.e_2(usersInstance.c, new M2.g_2("users"));
        prefs = context.getSharedPreferences("drasania_tracking_prefs", Context.MODE_PRIVATE);
        _currentSessionId = prefs.getString(PREF_ACTIVE_SESSION, null);

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        auth = FirebaseAuth.getInstance();
    }


    // ─── Host ──────────────────────────────────────────────────────────────────────


    public void startSharing(
            String name,
            String pin,
            t3.p_2 onResult) {
            
        String sessionId = getOrGenerateWeeklySessionId();
        
        // Check if pin is same as last saved pin
        String lastPin = prefs.getString("last_used_pin", "");
        if (pin.equals(lastPin)) {
            onResult.invoke(false, "For your privacy, please choose a different PIN than your last session.");
            return;
        }
        
        _currentSessionId = sessionId;
        prefs.edit().putString(PREF_ACTIVE_SESSION, sessionId).putString("last_used_pin", pin).apply();

        long now = System.currentTimeMillis();
        
        D2.l_2 firebaseUser = auth.f;
        String userId = "";
        if (firebaseUser != null) {
            String uid = ((E2.d_2) firebaseUser).b.a;
            if (uid != null) userId = uid;
        }

        TrackingSession session = new TrackingSession(
                sessionId,
                userId,
                name,
                pin,
                0.0,
                0.0,
                now,
                true);

        database.k(sessionId).m(session)
                .addOnSuccessListener(new CallbackSuccessListener(2, new SharingStartedCallback(onResult, sessionId)))
                .addOnFailureListener(e -> deliverFailure(onResult, e));
    }

    public static void deliverSuccess(t3.l_2 callback, Object result) {
        callback.invoke(result);
    }

    public static void deliverFailure(t3.p_2 onResult, Exception e) {
        onResult.invoke(false, "Failed to start sharing: " + e.getMessage());
    }

    public void updateLocation(double latitude, double longitude) {
        if (_currentSessionId == null) return;

        java.util.Map<String, Object> updates = i3.s_2.T(
                new h3.d_2("latitude",    (Object) Double.valueOf(latitude)),
                new h3.d_2("longitude",   (Object) Double.valueOf(longitude)),
                new h3.d_2("lastUpdated", (Object) Long.valueOf(System.currentTimeMillis()))
        );

        database.k(_currentSessionId).n(updates);
    }

    public void syncDeviceLocation(double latitude, double longitude) {
        D2.l_2 firebaseUser = auth.f;
        if (firebaseUser == null) return;
        String userId = ((E2.d_2) firebaseUser).b.a;
        if (userId == null) return;

        // Sync direct location to /users/{userId}/devices/DEVICE_ID
        String modelName = Build.MODEL;
        DeviceLocation loc = new DeviceLocation(
            deviceId,
            modelName,
            latitude,
            longitude,
            System.currentTimeMillis(),
            isActive() || isBeingTracked()
        );

        usersDatabase
                .k(userId)
                .k("devices")
                .k(deviceId)
                .m(loc);
    }

    public void startListeningToBeingTracked() {
        D2.l_2 firebaseUser = auth.f;
        if (firebaseUser == null) return;
        String userId = ((E2.d_2) firebaseUser).b.a;
        if (userId == null) return;
        
        isBeingTrackedListener = new H2.n_2() {
            @Override public void onDataChange(H2.b_2 snapshot) {
                Boolean tracked = (Boolean) Q2.b_2.b(boolean.class, snapshot.a.a.getValue());
                _isBeingTracked = tracked != null && tracked;
            }

            @Override public void onCancelled(H2.c_2 error) {}
        };
        
        J.m_2 trackedRef = usersDatabase
                .k(userId)
                .k("devices")
                .k(deviceId)
                .k("isBeingTracked");
        trackedRef.a(new J_2((M2.o_2) trackedRef.b, isBeingTrackedListener, trackedRef.d()));
    }

    public void stopListeningToBeingTracked() {
        if (isBeingTrackedListener != null) {
            D2.l_2 firebaseUser = auth.f;
            if (firebaseUser == null) return;
            String userId = ((E2.d_2) firebaseUser).b.a;
            if (userId == null) return;

            usersDatabase
                    .k(userId)
                    .k("devices")
                    .k(deviceId)
                    .k("isBeingTracked")
                    .i(isBeingTrackedListener);
            isBeingTrackedListener = null;
        }
    }
    private boolean _isBeingTracked = false;
    private H2.n_2 isBeingTrackedListener;

    public boolean isBeingTracked() {
        return _isBeingTracked;
    }

    public void stopSharing() {
        if (_currentSessionId == null) return;
        java.util.Map<String, Object> updates = i3.s_2.T(
                new h3.d_2("active", (Object) Boolean.FALSE),
                new h3.d_2("pin", (Object) ("EXPIRED_" + System.currentTimeMillis()))
        );
        database.k(_currentSessionId).n(updates);
        _currentSessionId = null;
        prefs.edit().remove(PREF_ACTIVE_SESSION).apply();
    }

    // ─── Accessors ────────────────────────────────────────────────────────────────

    public boolean isActive() {
        return _currentSessionId != null;
    }

    public String getSessionId() {
        return _currentSessionId != null ? _currentSessionId : "";
    }

    // ─── Receiver ─────────────────────────────────────────────────────────────────

    public void startTrackingFriend(
            String sessionId,
            String pin,
            t3.l_2 onUpdate,
            t3.l_2 onError) {

        if (trackingListener != null && currentFriendSessionId != null && currentFriendSessionId.equals(sessionId)) {
            // Already tracking this same session
            return;
        }

        H2.e_2 ref = database.k(sessionId);
        H2.n_2 oneShot = new H2.n_2() {

            @Override public void onDataChange(H2.b_2 snapshot) {
                TrackingSession session = (TrackingSession) Q2.b_2.b(TrackingSession.class, snapshot.a.a.getValue());
                if (session == null) { onError.invoke("Session not found"); return; }
                if (!j_2.e(session.getPin(), pin)) { onError.invoke("Incorrect PIN"); return; }
                if (!session.getActive())          { onError.invoke("Session is no longer active"); return; }
                
                stopTrackingFriend();
                currentFriendSessionId = sessionId;
                setupLiveListener(sessionId, pin, onUpdate);
            }
            @Override public void onCancelled(H2.c_2 error) { onError.invoke(error.b); }
        };

        // Read the session once to validate it before attaching the live listener
        ref.a(new J_2((M2.o_2) ref.b, new k_2(ref, oneShot), ref.d()));
    }

    /** Live listener on the friend's session, kept so it can be removed later. */
    private H2.n_2 trackingListener;

    final void setupLiveListener(
            String sessionId,
            String pin,
            t3.l_2 onUpdate) {

        trackingListener = new H2.n_2() {
            @Override
            public void onDataChange(H2.b_2 snapshot) {
                TrackingSession session = (TrackingSession) Q2.b_2.b(TrackingSession.class, snapshot.a.a.getValue());
                if (session != null
                        && pin.equals(session.getPin())
                        && session.getActive()) {
                    lastFriendSession = session;
                    onUpdate.invoke(session);
                } else {
                    lastFriendSession = null;
                    onUpdate.invoke(null);
                    stopTrackingFriend();
                }
            }

            @Override
            public void onCancelled(H2.c_2 error) {
                // Intentionally empty
            }
        };

        J.m_2 sessionRef = database.k(sessionId);
        sessionRef.a(new J_2((M2.o_2) sessionRef.b, trackingListener, sessionRef.d()));
    }


    public TrackingSession getFriendSession() {
        return lastFriendSession;
    }

    public void stopTrackingFriend() {
        if (trackingListener != null) {
            database.k(currentFriendSessionId != null ? currentFriendSessionId : "").i(trackingListener);
            trackingListener = null;
            currentFriendSessionId = null;
            lastFriendSession = null;
        }
    }

    // ─── Utilities ────────────────────────────────────────────────────────────────

    /** Generates an ID of two four-character groups joined by a hyphen. */
    private String generateReadableId() {
        y3.d_2 firstRange = new y3.f_2(1, 4, 1);
        ArrayList part1 = new ArrayList<>(A3.g_2.P(firstRange));
        y3.e_2 firstIterator = firstRange.iterator();
        while (firstIterator.c) {
            firstIterator.b();
            part1.add(Character.valueOf(B3.j_2.C0(w3.d_2.a)));
        }
        String first = i3.m_2.X(part1, "", null, null, null, 62);
        y3.d_2 secondRange = new y3.f_2(1, 4, 1);
        ArrayList part2 = new ArrayList<>(A3.g_2.P(secondRange));
        y3.e_2 secondIterator = secondRange.iterator();
        while (secondIterator.c) {
            secondIterator.b();
            part2.add(Character.valueOf(B3.j_2.C0(w3.d_2.a)));
        }
        return first + "-" + i3.m_2.X(part2, "", null, null, null, 62);
    }

    /** Returns the stored weekly session ID, or generates a new one once it is 7 days old. */
    private String getOrGenerateWeeklySessionId() {
        String id = prefs.getString("weekly_session_id", null);
        long ts = prefs.getLong("session_generated_at", 0L);
        if (id == null || (System.currentTimeMillis() - ts) >= WEEK_MS) {
            id = generateReadableId();
            prefs.edit()
                 .putString("weekly_session_id", id)
                 .putLong("session_generated_at", System.currentTimeMillis())
                 .apply();
        }
        return id;
    }
}
