/*
 * Keeps location sharing for one device in Firebase Realtime Database. As host, it writes a
 * session under "sessions/{id}" and updates its coordinates. As receiver, it checks a friend's
 * session against a PIN once and then follows it live. It also mirrors this device's position
 * under "users/{uid}/devices" and watches the other devices listed there. State that must survive
 * restarts (the hosted session ID, the last PIN, and the weekly ID with its creation time) lives
 * in SharedPreferences. Listeners are held in fields so the matching stop method can detach them,
 * and user-scoped calls do nothing while no user is signed in.
 */
package com.drasania.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

public final class TrackingManager {
    /**
     * The session the receiver side is following. It is set only after the one-shot check passes
     * and is cleared by stopTrackingFriend.
     */
    String currentFriendSessionId;
    
    // Peer Devices Listener
    private ValueEventListener peerDevicesListener;

    public void startListeningForPeerDevices(Function1<? super List<DeviceLocation>, Unit> onUpdate) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null) return;
        String userId = firebaseUser.getUid();
        if (userId == null) return;
        
        // Detaches any earlier listener first, so repeated starts don't stack listeners and
        // deliver every change more than once.
        stopListeningForPeerDevices();

        peerDevicesListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                ArrayList<DeviceLocation> peers = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Children that don't map to DeviceLocation come back null and are dropped.
                    DeviceLocation loc = child.getValue(DeviceLocation.class);
                    // Skip this device's own entry
                    if (loc != null && !Intrinsics.areEqual(loc.getDeviceId(), deviceId)) {
                        peers.add(loc);
                    }
                }
                // The callback receives the whole filtered list on every change, not just what
                // changed. An empty list means no other devices are registered.
                onUpdate.invoke(peers);
            }

            // Errors are ignored, so onUpdate simply stops being called.
            @Override public void onCancelled(DatabaseError error) {}
        };
        
        DatabaseReference devicesRef = usersDatabase
                .child(userId)
                .child("devices");
        devicesRef.addValueEventListener(peerDevicesListener);
    }

    public void stopListeningForPeerDevices() {
        if (peerDevicesListener != null) {
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser == null) return;
            String userId = firebaseUser.getUid();
            if (userId == null) return;
            
            usersDatabase
                    .child(userId)
                    .child("devices")
                    .removeEventListener(peerDevicesListener);
            peerDevicesListener = null;
        }
    }

    private static final String PREF_ACTIVE_SESSION = "active_session_id";
    /**
     * 36 symbols, so each four-character group has 36^4 = 1,679,616 possible values.
     */
    private static final String SESSION_ID_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private static final long WEEK_MS = 7L * 24L * 60L * 60L * 1000L; // 7 days

    private final FirebaseAuth auth;
    private final DatabaseReference database;
    private final DatabaseReference usersDatabase;
    private final SharedPreferences prefs;
    private final Context context;
    private final String deviceId;

    /**
     * Non-null exactly while hosting. It drives isActive and getSessionId, and whether
     * updateLocation writes anything.
     */
    private String _currentSessionId;
    TrackingSession lastFriendSession;

    public TrackingManager(Context context) {
        this.context = context;
        this.database = FirebaseDatabase.getInstance().getReference("sessions");
        
        this.usersDatabase = FirebaseDatabase.getInstance().getReference("users");
        prefs = context.getSharedPreferences("drasania_tracking_prefs", Context.MODE_PRIVATE);
        // Restores hosting state from a previous run, so isActive can be true before this instance
        // has called startSharing.
        _currentSessionId = prefs.getString(PREF_ACTIVE_SESSION, null);

        // Names this device's entry under users/{uid}/devices and lets the peer list leave this
        // device out.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        auth = FirebaseAuth.getInstance();
    }


    // ─── Host ──────────────────────────────────────────────────────────────────────


    public void startSharing(
            String name,
            String pin,
            Function2<? super Boolean, ? super String, Unit> onResult) {
            
        // Runs before the PIN check, so even a rejected attempt may create and store a new weekly
        // ID. Every session started within the same week writes to the same "sessions" node and
        // overwrites the one before it.
        String sessionId = getOrGenerateWeeklySessionId();
        
        // Check if pin is same as last saved pin
        String lastPin = prefs.getString("last_used_pin", "");
        // The stored PIN is saved only after a successful start, so this compares against the last
        // session that was actually written. pin must not be null, because equals is called on it.
        if (pin.equals(lastPin)) {
            onResult.invoke(false, "For your privacy, please choose a different PIN than your last session.");
            return;
        }
        
        long now = System.currentTimeMillis();
        
        FirebaseUser firebaseUser = auth.getCurrentUser();
        // With no signed-in user, the session's owner field is written as an empty string.
        String userId = "";
        if (firebaseUser != null) {
            String uid = firebaseUser.getUid();
            if (uid != null) userId = uid;
        }

        // Starts at 0.0, 0.0 with active set to true. Real coordinates arrive only through
        // updateLocation, which writes nothing until the success listener below sets
        // _currentSessionId.
        TrackingSession session = new TrackingSession(
                sessionId,
                userId,
                name,
                pin,
                0.0,
                0.0,
                now,
                true);

        // Sharing counts as started, and the PIN as used, only once the session is written.
        database.child(sessionId).setValue(session)
                .addOnSuccessListener(unused -> {
                    // Set in memory first, so isActive is true at once even though apply below
                    // writes to disk later.
                    _currentSessionId = sessionId;
                    prefs.edit().putString(PREF_ACTIVE_SESSION, sessionId).putString("last_used_pin", pin).apply();
                })
                .addOnSuccessListener(new CallbackSuccessListener(2, new SharingStartedCallback(onResult, sessionId)))
                .addOnFailureListener(e -> deliverFailure(onResult, e));
    }

    public static void deliverSuccess(Function1 callback, Object result) {
        callback.invoke(result);
    }

    public static void deliverFailure(Function2<? super Boolean, ? super String, Unit> onResult, Exception e) {
        // Appends the exception message; for example, "Permission denied" becomes "Failed to start
        // sharing: Permission denied".
        onResult.invoke(false, "Failed to start sharing: " + e.getMessage());
    }

    public void updateLocation(double latitude, double longitude) {
        // With no hosted session there is no node to write to, so the position is dropped.
        if (_currentSessionId == null) return;

        // updateChildren changes only these three fields and leaves name, pin and active as they
        // are.
        java.util.Map<String, Object> updates = MapsKt.mapOf(
                new Pair<>("latitude",    latitude),
                new Pair<>("longitude",   longitude),
                new Pair<>("lastUpdated", System.currentTimeMillis())
        );

        database.child(_currentSessionId).updateChildren(updates);
    }

    public void syncDeviceLocation(double latitude, double longitude) {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null) return;
        String userId = firebaseUser.getUid();
        if (userId == null) return;

        // Sync direct location to /users/{userId}/devices/DEVICE_ID
        String modelName = Build.MODEL;
        // The active flag is true while this device hosts a session or is being tracked by
        // someone.
        DeviceLocation loc = new DeviceLocation(
            deviceId,
            modelName,
            latitude,
            longitude,
            System.currentTimeMillis(),
            isActive() || isBeingTracked()
        );

        // setValue replaces this device's whole node on every sync.
        usersDatabase
                .child(userId)
                .child("devices")
                .child(deviceId)
                .setValue(loc);
    }

    public void startListeningToBeingTracked() {
        FirebaseUser firebaseUser = auth.getCurrentUser();
        if (firebaseUser == null) return;
        String userId = firebaseUser.getUid();
        if (userId == null) return;
        
        // Keeps _isBeingTracked in step with the isBeingTracked child of this device's entry, so
        // syncDeviceLocation can read it without a database call.
        isBeingTrackedListener = new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) {
                Boolean tracked = snapshot.getValue(Boolean.class);
                // A missing value reads as null and counts as not tracked.
                _isBeingTracked = tracked != null && tracked;
            }

            // Errors leave the cached flag at its last value.
            @Override public void onCancelled(DatabaseError error) {}
        };
        
        DatabaseReference trackedRef = usersDatabase
                .child(userId)
                .child("devices")
                .child(deviceId)
                .child("isBeingTracked");
        trackedRef.addValueEventListener(isBeingTrackedListener);
    }

    public void stopListeningToBeingTracked() {
        if (isBeingTrackedListener != null) {
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser == null) return;
            String userId = firebaseUser.getUid();
            if (userId == null) return;

            usersDatabase
                    .child(userId)
                    .child("devices")
                    .child(deviceId)
                    .child("isBeingTracked")
                    .removeEventListener(isBeingTrackedListener);
            isBeingTrackedListener = null;
        }
    }
    /**
     * Cached copy of the remote flag. It stays false until the first snapshot arrives.
     */
    private boolean _isBeingTracked = false;
    private ValueEventListener isBeingTrackedListener;

    public boolean isBeingTracked() {
        return _isBeingTracked;
    }

    public void stopSharing() {
        if (_currentSessionId == null) return;
        // Marks the node inactive and replaces the PIN with a time-stamped marker. A receiver's
        // live listener then fails both checks and stops, and the old PIN no longer validates.
        java.util.Map<String, Object> updates = MapsKt.mapOf(
                new Pair<>("active", false),
                new Pair<>("pin", "EXPIRED_" + System.currentTimeMillis())
        );
        database.child(_currentSessionId).updateChildren(updates);
        // Local state is cleared at once, without waiting for the remote write to finish.
        _currentSessionId = null;
        prefs.edit().remove(PREF_ACTIVE_SESSION).apply();
    }

    // ─── Accessors ────────────────────────────────────────────────────────────────

    public boolean isActive() {
        return _currentSessionId != null;
    }

    public String getSessionId() {
        // Returns an empty string rather than null when not hosting.
        return _currentSessionId != null ? _currentSessionId : "";
    }

    // ─── Receiver ─────────────────────────────────────────────────────────────────

    public void startTrackingFriend(
            String sessionId,
            String pin,
            Function1<? super TrackingSession, Unit> onUpdate,
            Function1<? super String, Unit> onError) {

        // A repeat call for the session already being followed is ignored, even if it brings a
        // different PIN or different callbacks.
        if (trackingListener != null && currentFriendSessionId != null && currentFriendSessionId.equals(sessionId)) {
            // Already tracking this same session
            return;
        }

        DatabaseReference ref = database.child(sessionId);
        ValueEventListener oneShot = new ValueEventListener() {

            @Override public void onDataChange(DataSnapshot snapshot) {
                TrackingSession session = snapshot.getValue(TrackingSession.class);
                if (session == null) { onError.invoke("Session not found"); return; }
                // Intrinsics.areEqual tolerates a null stored PIN, which simply fails the match.
                if (!Intrinsics.areEqual(session.getPin(), pin)) { onError.invoke("Incorrect PIN"); return; }
                if (!session.getActive())          { onError.invoke("Session is no longer active"); return; }
                
                // The previous friend listener is removed only after the new session passes every
                // check, so a failed attempt leaves the current tracking untouched.
                stopTrackingFriend();
                currentFriendSessionId = sessionId;
                // The session is read once here, then followed live. For example, a wrong PIN
                // gives "Incorrect PIN" and nothing is attached, while a match attaches a listener
                // that keeps delivering updates.
                setupLiveListener(sessionId, pin, onUpdate);
            }
            @Override public void onCancelled(DatabaseError error) { onError.invoke(error.getMessage()); }
        };

        // Read the session once to validate it before attaching the live listener
        ref.addListenerForSingleValueEvent(oneShot);
    }

    /** Live listener on the friend's session, kept so it can be removed later. */
    private ValueEventListener trackingListener;

    /**
     * Every snapshot is checked again. A matching PIN and an active flag deliver the session.
     * Anything else, such as a deleted node, a PIN replaced the way stopSharing does it, or active
     * set to false, sends null once and then detaches.
     */
    final void setupLiveListener(
            String sessionId,
            String pin,
            Function1<? super TrackingSession, Unit> onUpdate) {

        trackingListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                TrackingSession session = snapshot.getValue(TrackingSession.class);
                if (session != null
                        && pin.equals(session.getPin())
                        && session.getActive()) {
                    // Cached so getFriendSession can return the latest valid state without a
                    // database read.
                    lastFriendSession = session;
                    onUpdate.invoke(session);
                } else {
                    lastFriendSession = null;
                    onUpdate.invoke(null);
                    // Removes this very listener and clears currentFriendSessionId, so the next
                    // startTrackingFriend call must pass validation again.
                    stopTrackingFriend();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Intentionally empty
            }
        };

        DatabaseReference sessionRef = database.child(sessionId);
        sessionRef.addValueEventListener(trackingListener);
    }


    public TrackingSession getFriendSession() {
        return lastFriendSession;
    }

    public void stopTrackingFriend() {
        // The fields are cleared only when a listener exists; with none attached, the call changes
        // nothing.
        if (trackingListener != null) {
            database.child(currentFriendSessionId != null ? currentFriendSessionId : "").removeEventListener(trackingListener);
            trackingListener = null;
            currentFriendSessionId = null;
            lastFriendSession = null;
        }
    }

    // ─── Utilities ────────────────────────────────────────────────────────────────

    /** Generates an ID of two four-character groups joined by a hyphen. */
    private String generateReadableId() {
        // Picks four random characters from the alphabet. The IntRange only counts the iterations,
        // and its values are thrown away.
        IntProgression firstRange = new IntRange(1, 4);
        ArrayList part1 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(firstRange, 10));
        IntIterator firstIterator = firstRange.iterator();
        while (firstIterator.hasNext()) {
            firstIterator.nextInt();
            part1.add(Character.valueOf(StringsKt.random(SESSION_ID_ALPHABET, Random.Default)));
        }
        String first = TextUtils.join("", part1);
        IntProgression secondRange = new IntRange(1, 4);
        ArrayList part2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(secondRange, 10));
        IntIterator secondIterator = secondRange.iterator();
        while (secondIterator.hasNext()) {
            secondIterator.nextInt();
            part2.add(Character.valueOf(StringsKt.random(SESSION_ID_ALPHABET, Random.Default)));
        }
        // Produces nine characters, for example "Q4ZK-7B2M".
        return first + "-" + TextUtils.join("", part2);
    }

    /** Returns the stored weekly session ID, or generates a new one once it is 7 days old. */
    private String getOrGenerateWeeklySessionId() {
        String id = prefs.getString("weekly_session_id", null);
        long ts = prefs.getLong("session_generated_at", 0L);
        // Regenerates when no ID is stored or when at least a week has passed. For example, an ID
        // stored at time t is replaced at t + 604,800,000 ms. A clock set backwards gives a
        // negative difference and keeps the old ID.
        if (id == null || (System.currentTimeMillis() - ts) >= WEEK_MS) {
            id = generateReadableId();
            // The new time stamp starts the next seven-day window.
            prefs.edit()
                 .putString("weekly_session_id", id)
                 .putLong("session_generated_at", System.currentTimeMillis())
                 .apply();
        }
        return id;
    }
}
