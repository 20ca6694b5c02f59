package com.bm001.stub.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * Host stand-in for dalvik.system.DexFile under Robolectric, which runs no dex: entries() lists the
 * classes in the class-path folders, so that the real ARouter.init finds its generated route tables.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    /**
     * The constructor ignores fileName and opens nothing, unlike the real DexFile, which loads
     * that dex file and throws IOException when it cannot.
     */
    @Implementation
    protected void __constructor__(String fileName) {
    }

    /**
     * Every instance gives the same class-path names, whatever file it was made for.
     */
    @Implementation
    protected Enumeration<String> entries() throws IOException {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = ShadowDexFile.class.getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            Path root;
            try {
                root = Paths.get(url.toURI());
            } catch (URISyntaxException e) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root)) {
                files.map(path -> root.relativize(path).toString())
                        .filter(name -> name.endsWith(".class"))
                        .forEach(name -> names.add(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')));
            }
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }
}
