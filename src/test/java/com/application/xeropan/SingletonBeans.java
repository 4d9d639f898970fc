package com.application.xeropan;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Robolectric gives each test its own Application, while the app's singleton beans (a static
 * instance_ in their generated class) would keep the one of the test before.
 */
public final class SingletonBeans {

    private SingletonBeans() {
    }

    /** Forgets every singleton bean, so that each is made anew for the current Application. */
    public static void forget() {
        Path classes = Paths.get("target/classes");
        try (Stream<Path> files = Files.walk(classes.resolve("com/application/xeropan"))) {
            files.filter(f -> f.toString().endsWith("_.class")).forEach(f -> {
                String name = classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                try {
                    Field instance = Class.forName(name, false, SingletonBeans.class.getClassLoader()).getDeclaredField("instance_");
                    instance.setAccessible(true);
                    instance.set(null, null);
                } catch (NoSuchFieldException notASingleton) {
                    // only singleton beans hold an instance_
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
