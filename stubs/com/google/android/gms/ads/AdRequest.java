// Stand-in for the Google Mobile Ads library, written for this project: no ads are ever served.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
