/*
 * Collects flag settings for Flags, each false until enabled. The enable methods return this so
 * calls can be chained. build hands this builder to the Flags constructor, which copies the fields
 * as they stand at that moment.
 */
package com.amazon.geo.mapsv2;

/**
 * Builder used to construct an instance of Flags.
 */
public class FlagsBuilder {

    boolean flagOne = false;
    boolean flagTwo = false;
    boolean flagThree = false;
    boolean flagFour = false;

    public FlagsBuilder enableFlagTwo() {
        this.flagTwo = true;
        return this;
    }

    public FlagsBuilder enableFlagThree() {
        this.flagThree = true;
        return this;
    }

    public FlagsBuilder enableFlagFour() {
        this.flagFour = true;
        return this;
    }

    public Flags build() {
        return new Flags(this);
    }
}
