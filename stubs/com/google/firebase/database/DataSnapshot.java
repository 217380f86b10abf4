// Stand-in for firebase-database's DataSnapshot (the library is not served): the value read at a path.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
