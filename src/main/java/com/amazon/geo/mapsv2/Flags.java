package com.amazon.geo.mapsv2;

/** Immutable set of boolean flags. */
public class Flags {

    /**
     * FULL sets flags two and three; MINIMAL sets none.
     */
    public static final Flags FULL = new FlagsBuilder().enableFlagTwo().enableFlagThree().build();
    public static final Flags MINIMAL = new FlagsBuilder().build();

    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final boolean flagFour;

    /** Never call directly. Use a builder to construct. */
    Flags(FlagsBuilder flagsBuilder) {
        this.flagOne = flagsBuilder.flagOne;
        // flagOne implies flagTwo: flagOne true always yields flagTwo true.
        this.flagTwo = flagsBuilder.flagTwo | flagsBuilder.flagOne;
        this.flagThree = flagsBuilder.flagThree;
        this.flagFour = flagsBuilder.flagFour;
    }
}
