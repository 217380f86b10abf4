// Stand-in for firebase-database's DatabaseReference (the library is not served): a path of FirebaseDatabase's stand-in,
// written at once, answered with real play-services-tasks Tasks.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        synchronized (database.values) {
            // Keeps the object itself, while the real client converts and syncs it.
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
