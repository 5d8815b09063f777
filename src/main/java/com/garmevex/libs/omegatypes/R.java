package com.garmevex.libs.omegatypes;

public final class R {
    private R() {}

    public static final class attr {
        public static final int omegaTypePlaceholderDefault = 0x7f040256;
        private attr() {}
    }

    public static final class string {
        public static final int hello_world = 0x7f11014e;
        private string() {}
    }

    public static final class styleable {
        public static final int OmegaTypesAttrs_omegaTypePlaceholderDefault = 0;
        public static final int[] OmegaTypesAttrs = { 0x7f040256 };
        private styleable() {}
    }
}
