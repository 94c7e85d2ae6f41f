package com.google.android.gms.plus;

/**
 * @hide
 */
public final class R {
    /**
     * @hide
     */
    private R() {}
    
    /**
     * @hide
     */
    public static final class drawable {
        /** Drawable for a button. */
        public static final int ic_plusone_medium_off_client = 0x7f06018b;
        /** Drawable for a button. */
        public static final int ic_plusone_small_off_client = 0x7f06018c;
        /** Drawable for a button. */
        public static final int ic_plusone_standard_off_client = 0x7f06018d;
        /** Drawable for a button. */
        public static final int ic_plusone_tall_off_client = 0x7f06018e;
        
        /**
         * @hide
         */
        private drawable(){}
    }
    
}
