/*
 * Stand-in for the Paper storage library (io.paperdb), which no registry serves: the calls the app
 * makes (init, book, write, read, destroy), written for this project. Objects are stored with Kryo,
 * one file per key under the app's files directory.
 */
package io.paperdb;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Paper {

    static final String DEFAULT_BOOK = "io.paperdb";

    private static Context context;
    private static final Map<String, Book> books = new HashMap<>();

    public static void init(Context context) {
        Paper.context = context.getApplicationContext();
    }

    public static Book book() {
        return book(DEFAULT_BOOK);
    }

    public static synchronized Book book(String name) {
        if (context == null) {
            throw new IllegalStateException("Paper.init must be called first");
        }
        Book book = books.get(name);
        if (book == null) {
            book = new Book(new File(context.getFilesDir(), name));
            books.put(name, book);
        }
        return book;
    }
}
