// Stand-in for the com.youth.banner library, written for this app; only the members the app calls.
package com.youth.banner;

/** Page-turn animations. The stand-in has only Default and does not animate. */
public final class Transformer {
    public static final Class<?> Default = Transformer.class;

    private Transformer() {
    }
}
