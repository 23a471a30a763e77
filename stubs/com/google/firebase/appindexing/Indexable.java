// Stand-in for Firebase App Indexing's Indexable (firebase-appindexing is not served here): only the members this app calls.
package com.google.firebase.appindexing;

public interface Indexable {
}
