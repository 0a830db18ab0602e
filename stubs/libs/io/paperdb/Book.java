/*
 * Stand-in for the Paper storage library (io.paperdb), which no registry serves: a named store of
 * objects, each key a file written with Kryo (which keeps the object's class, so reads give back
 * the type that was written).
 */
package io.paperdb;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps each key as a Kryo file that is first written to key.tmp and then renamed to key.pt. Read
 * and write failures come out here as IllegalStateException, where Paper throws its own
 * PaperDbException.
 */
public class Book {

    private final File dir;

    Book(File dir) {
        this.dir = dir;
    }

    private static Kryo kryo() {
        Kryo kryo = new Kryo();
        kryo.setRegistrationRequired(false);
        kryo.setReferences(true);
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        return kryo;
    }

    private File file(String key) {
        return new File(dir, key + ".pt");
    }

    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Paper can't save a null value");
        }
        dir.mkdirs();
        File tmp = new File(dir, key + ".tmp");
        try (Output output = new Output(new FileOutputStream(tmp))) {
            kryo().writeClassAndObject(output, value);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + key, e);
        }
        if (!tmp.renameTo(file(key))) {
            throw new IllegalStateException("Can't write " + key);
        }
        return this;
    }

    public <T> T read(String key) {
        return read(key, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = file(key);
        if (!file.exists()) {
            return defaultValue;
        }
        try (Input input = new Input(new FileInputStream(file))) {
            return (T) kryo().readClassAndObject(input);
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + key, e);
        }
    }


    public synchronized void destroy() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }
}
