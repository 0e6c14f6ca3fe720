package com.google.firebase.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirebaseDatabaseTest {

    private static ValueEventListener collect(List<DataSnapshot> into) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                into.add(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
    }

    @Test
    public void continuousListenerHearsEachWriteAndStopsWhenRemoved() {
        DatabaseReference bots = FirebaseDatabase.getInstance("https://test-listen.example/").getReference().child("selreTro").child("u1");
        List<DataSnapshot> seen = new ArrayList<>();
        ValueEventListener listener = bots.addValueEventListener(collect(seen));
        bots.child("b1").child("status").setValue(2);
        shadowOf(Looper.getMainLooper()).idle();
        bots.removeEventListener(listener);
        bots.child("b1").child("status").setValue(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, seen.size());
        assertNull(seen.get(0).getValue());
        assertEquals(Integer.valueOf(2), seen.get(1).child("b1/status").getValue(Integer.class));
    }

    @Test
    public void orderByChildEqualToAnswersTheMatchingChildren() {
        DatabaseReference bots = FirebaseDatabase.getInstance("https://test-query.example/").getReference().child("bots");
        Map<String, Object> b1 = new HashMap<>();
        b1.put("brokerAccountIndex", 1);
        bots.child("b1").setValue(b1);
        bots.child("b2").child("brokerAccountIndex").setValue(2);
        List<DataSnapshot> seen = new ArrayList<>();
        bots.orderByChild("brokerAccountIndex").equalTo(2).addListenerForSingleValueEvent(collect(seen));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());
        List<String> keys = new ArrayList<>();
        for (DataSnapshot child : seen.get(0).getChildren()) keys.add(child.getKey());
        assertEquals(List.of("b2"), keys);
    }

    @Test
    public void incrementAddsToTheStoredNumber() {
        DatabaseReference user = FirebaseDatabase.getInstance("https://test-increment.example/").getReference().child("users").child("u1");
        Map<String, Object> update = new HashMap<>();
        update.put("totalPoints", ServerValue.increment(5));
        user.updateChildren(update);
        user.updateChildren(update);
        List<DataSnapshot> seen = new ArrayList<>();
        user.addListenerForSingleValueEvent(collect(seen));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Long.valueOf(10), seen.get(0).child("totalPoints").getValue(Long.class));
    }
}
