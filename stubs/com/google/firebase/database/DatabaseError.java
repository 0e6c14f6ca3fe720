// Stand-in for com.google.firebase:firebase-database (see FirebaseDatabase): a failed read. The
// local tree never fails a read, so nothing creates one.
package com.google.firebase.database;

/**
 * Has none of the library's members, such as getMessage or getCode.
 */
public class DatabaseError {
}
