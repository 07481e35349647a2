/*
 * Keeps a list of storable worlds and moves them to and from XML or JSON. read picks a parser from
 * the stream path's suffix and feeds it a WorldLibraryRW, whose parsed worlds fill a new library.
 * write picks the format from an exact extension string and delegates to WorldLibraryRW.
 */
package com.ixledex.tutorial.util;

import com.ixledex.io.JsonTagParser;
import com.ixledex.io.Stream;
import com.ixledex.io.XmlTagParser;
import com.ixledex.util.Array;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Objects;

public class WorldLibraryIO {

    public static final String XML_EXT = "world.xml";
    public static final String JSON_EXT = "world.json";

    enum Tag {
        worlds,
        world,
        // libraries
        model_library,
        spline_library,
        animgraph_library,
        materialgraph_library,
        texture_library,
        // instance
        instance,
        model,
        transform,
        pos,
        rot,
        scl,
        @Deprecated
        animation,

        ;

        /**
         * valueOf throws for a null or unknown name; catching that turns any unrecognised tag into
         * null.
         */
        public static Tag findTag(String s) {
            try {
                return valueOf(s);
            } catch (Throwable t) {
                return null;
            }
        }
    }

    private final Array<WorldIO> worlds;

    public WorldLibraryIO() {
        worlds = new Array<>();
    }

    public final void add(WorldIO world) {
        worlds.add(world);
    }

    public final Array<WorldIO> getEntries() {
        return worlds;
    }

    /**
     * Returns the first world with a matching name, or null; a null name matches a world with no
     * name.
     */
    public final WorldIO find(String name) {
        for (WorldIO world : worlds) {
            if (Objects.equals(name, world.getName())) {
                return world;
            }
        }
        return null;
    }

    public final void sort() {
        Collections.sort(worlds);
        for (WorldIO world : worlds) {
            world.sort();
        }
    }

    /**
     * The suffix test ignores case, so a path ending in WORLD.JSON is read as JSON and any other
     * path as XML. The stream is closed even when parsing throws.
     */
    public static final WorldLibraryIO read(Stream stream) throws IOException {
        WorldLibraryRW parser = new WorldLibraryRW();

        try {
            if (stream.getPath().toLowerCase().endsWith(JSON_EXT)) {
                JsonTagParser.parse(parser, stream.open());
            } else {
                XmlTagParser.parse(parser, stream.open());
            }
        } finally {
            stream.close();
        }

        WorldLibraryIO worldLibrary = new WorldLibraryIO();
        worldLibrary.worlds.set(parser.get());

        return worldLibrary;
    }

    /**
     * Unlike read, the format must equal one of the extension constants exactly, case included;
     * anything else is rejected before any output.
     */
    public final void write(OutputStream os, String format) throws IOException {
        boolean xml;
        if (XML_EXT.equals(format)) {
            xml = true;
        } else if (JSON_EXT.equals(format)) {
            xml = false;
        } else {
            throw new IllegalArgumentException("Bad format: " + format);
        }
        WorldLibraryRW.writeWorldLibrary(os, xml, this);
    }

}
